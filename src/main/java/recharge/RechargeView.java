package recharge;

/**
 * Page told about the outcome of a recharge.
 */
public interface RechargeView {

    void onRechargeSuccess();

    void onRechargeFailed();
}
