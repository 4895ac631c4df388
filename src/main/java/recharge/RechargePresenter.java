/*
 * Lets the user buy a conch product by choosing WeChat or Alipay in an options dialog, after which
 * the matching private method asks the server to open a trade. The WeChat path checks that WeChat
 * is installed, builds a PayReq from the server's trade fields and hands it to the WeChat SDK.
 * Every failure, whether a missing app, an empty trade, a server error or a refused hand-off, ends
 * in fail, which shows a message and tells the view. The WeChat SDK handle is made per payment.
 */
package recharge;

import android.text.TextUtils;

import app.config.ThirdPartyConfig;

import com.lzy.okcallback.JsonCallback;
import com.lzy.okcallback.LzyResponse;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.zallarix.ccplayer.base.BaseActivity;
import com.zallarix.ccplayer.servicemodules.unification.models.OptionsEntity;
import com.zallarix.widget.util.ToastUtil;
import com.jallenia.douqu.arch.DialogHelper;
import com.jallenia.douqu.pay.model.AliPayTradeInfo;
import com.jallenia.douqu.pay.model.WeChatTradeInfoWrapper;
import com.jallenia.douqu.pay.model.WxTradeInfo;
import com.jallenia.douqu.wallet.RechargeConchModel;

import java.util.ArrayList;
import java.util.List;

import api.endpoints.HttpRequestUtils;
import okhttp3.Call;
import okhttp3.Response;

/**
 * Buys a conch product: the user picks WeChat or Alipay, the server opens the trade, and the trade
 * goes to that payment app. The balance only changes on the server once the payment app reports
 * the trade paid; nothing is credited here.
 */
public class RechargePresenter {

    /**
     * These type strings tag the two dialog options, and the chosen option's type decides the
     * payment path.
     */
    private static final String TYPE_WECHAT = "wechat";
    private static final String TYPE_ALIPAY = "alipay";

    private final RechargeView view;
    /**
     * This field may stay null, in which case recharge uses the activity it is given as the dialog
     * host.
     */
    private DialogHelper dialogHelper;

    public RechargePresenter(RechargeView view) {
        this.view = view;
    }

    /**
     * The dialog host used for the payment choice; null falls back to the activity of the call.
     */
    public void setDialogHelper(DialogHelper dialogHelper) {
        this.dialogHelper = dialogHelper;
    }

    public void recharge(BaseActivity activity, RechargeConchModel product) {
        if (activity == null || product == null) {
            return;
        }
        List<OptionsEntity> options = new ArrayList<>(2);
        options.add(option("微信支付", TYPE_WECHAT));
        options.add(option("支付宝支付", TYPE_ALIPAY));
        // The activity is a DialogHelper itself, so a page that never called setDialogHelper still
        // gets the choice shown.
        DialogHelper host = dialogHelper != null ? dialogHelper : activity;
        host.setOptions(options, (position, entity) -> {
            // Only the WeChat type is matched, so any other chosen option takes the Alipay path.
            if (TextUtils.equals(entity.getType(), TYPE_WECHAT)) {
                payWithWeChat(activity, product);
            } else {
                payWithAlipay(activity, product);
            }
        });
    }

    private static OptionsEntity option(String title, String type) {
        OptionsEntity entity = new OptionsEntity();
        entity.setTitle(title);
        entity.setType(type);
        return entity;
    }

    private void payWithWeChat(BaseActivity activity, RechargeConchModel product) {
        final IWXAPI api = WXAPIFactory.createWXAPI(activity, ThirdPartyConfig.getWeixinAppId());
        // WeChat is checked before the server is asked, so no trade is opened when the payment
        // cannot be made.
        if (!api.isWXAppInstalled()) {
            fail("未安装微信，无法完成支付");
            return;
        }
        HttpRequestUtils.createWeChatTrade(activity, product, new JsonCallback<LzyResponse<WeChatTradeInfoWrapper>>() {
            @Override
            public void onSuccess(LzyResponse<WeChatTradeInfoWrapper> response, Call call, Response rawResponse) {
                WeChatTradeInfoWrapper wrapper = response == null ? null : response.getData();
                WxTradeInfo trade = wrapper == null ? null : wrapper.getTradeInfo();
                if (trade == null) {
                    fail("订单创建失败");
                    return;
                }
                PayReq request = new PayReq();
                // Every PayReq field comes unchanged from the server's trade, so the signature the
                // server made covers exactly these values.
                request.appId = trade.getAppID();
                request.partnerId = trade.getPartnerID();
                request.prepayId = trade.getPrepayID();
                request.nonceStr = trade.getNonceStr();
                request.timeStamp = trade.getTimeStamp();
                request.packageValue = trade.getPackageValue();
                request.sign = trade.getSign();
                // The app is registered under the trade's app id just before sending, which may
                // differ from the configured id the handle was made with.
                api.registerApp(trade.getAppID());
                // The payment result comes back to WXPayEntryActivity.
                if (!api.sendReq(request)) {
                    // sendReq returning false means WeChat was not opened, so the user is told at
                    // once.
                    fail("无法打开微信支付");
                }
            }

            @Override
            public void onError(LzyResponse<WeChatTradeInfoWrapper> response, Call call, Response rawResponse, Exception e) {
                fail(describe(response, "订单创建失败"));
            }
        });
    }

    /**
     * The server opens the Alipay trade, but the Alipay client is not part of this build, so the
     * trade cannot be paid here.
     */
    private void payWithAlipay(BaseActivity activity, RechargeConchModel product) {
        HttpRequestUtils.createAliPayTrade(activity, product, new JsonCallback<LzyResponse<AliPayTradeInfo>>() {
            @Override
            public void onSuccess(LzyResponse<AliPayTradeInfo> response, Call call, Response rawResponse) {
                AliPayTradeInfo trade = response == null ? null : response.getData();
                if (trade == null || TextUtils.isEmpty(trade.getOrderInfo())) {
                    fail("订单创建失败");
                    return;
                }
                fail("未安装支付宝，无法完成支付");
            }

            @Override
            public void onError(LzyResponse<AliPayTradeInfo> response, Call call, Response rawResponse, Exception e) {
                fail(describe(response, "订单创建失败"));
            }
        });
    }

    /**
     * The server's own description wins when present, and a null response or empty description
     * gives the fallback text.
     */
    private static String describe(LzyResponse<?> response, String fallback) {
        String desc = response == null ? null : HttpRequestUtils.getResponseDesc(response);
        return TextUtils.isEmpty(desc) ? fallback : desc;
    }

    /**
     * The view may be null, so only the message is shown then.
     */
    private void fail(String message) {
        ToastUtil.showToastMessage(message);
        if (view != null) {
            view.onRechargeFailed();
        }
    }
}
