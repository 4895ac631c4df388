package pay;

import android.text.TextUtils;

import com.lzy.okcallback.JsonCallback;
import com.lzy.okcallback.LzyResponse;
import com.zallarix.widget.util.ToastUtil;
import com.jallenia.douqu.pay.model.AliPayTradeInfo;
import com.jallenia.douqu.wallet.WalletContract;

import api.endpoints.HttpRequestUtils;
import okhttp3.Call;
import okhttp3.Response;

/**
 * Cash-out of diamonds to Alipay. The server hands out the Alipay authorisation request; the
 * user has to confirm it in the Alipay client, whose auth code the cash-out call needs. That
 * client is not part of this build, so a withdrawal stops after the request and nothing is paid
 * out.
 */
public final class PayHelper {

    private PayHelper() {
    }

    public static void withdraw(final WalletContract.View2 view, final String amount) {
        if (view == null) {
            return;
        }
        if (TextUtils.isEmpty(amount)) {
            view.showLoading(true);
            return;
        }
        HttpRequestUtils.createAliPayOrder(view.getHostActivity(), new JsonCallback<LzyResponse<AliPayTradeInfo>>() {
            @Override
            public void onSuccess(LzyResponse<AliPayTradeInfo> response, Call call, Response rawResponse) {
                AliPayTradeInfo auth = response == null ? null : response.getData();
                if (auth == null || TextUtils.isEmpty(auth.getOrderInfo())) {
                    finish(view, "提现授权失败");
                    return;
                }
                finish(view, "未安装支付宝，无法完成提现授权");
            }

            @Override
            public void onError(LzyResponse<AliPayTradeInfo> response, Call call, Response rawResponse, Exception e) {
                String desc = response == null ? null : HttpRequestUtils.getResponseDesc(response);
                finish(view, TextUtils.isEmpty(desc) ? "提现授权失败" : desc);
            }
        });
    }

    /**
     * Shows the message and enables the confirm button again.
     */
    private static void finish(WalletContract.View2 view, String message) {
        ToastUtil.showToastMessage(message);
        view.showLoading(true);
    }
}
