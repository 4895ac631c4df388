/*
 * Receives WeChat payment results: the API object is created in onCreate and reused by
 * onNewIntent, both handing their intent to this handler, and onResp shows a toast for a pay
 * command's success or failure before finishing the activity.
 */
package com.zallarix.wxshare;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import app.config.ThirdPartyConfig;

import com.zallarix.util.AppLogger;
import com.zallarix.util.ResourceUtil;
import com.zallarix.widget.util.ToastUtil;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.jallenia.douqu.R;

public class WXPayEntryActivity extends AppCompatActivity implements IWXAPIEventHandler {

    private IWXAPI wxApi;

    private static final String TAG = "WXPayEntryActivity";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        wxApi = WXAPIFactory.createWXAPI(this, ThirdPartyConfig.getWeixinAppId());
        wxApi.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent in step with the newest intent; wxApi is already set here
        // because onCreate always runs before onNewIntent.
        setIntent(intent);
        wxApi.handleIntent(intent, this);
    }

    // 微信发送请求到第三方应用时，会回调到该方法
    @Override
    public void onReq(BaseReq baseReq) {
        if (AppLogger.isLoggingAvailable()) {
            AppLogger.logInfo(TAG, "onReq baseReq.getType=" + baseReq.getType());
        }
    }

    // 第三方应用发送到微信的请求处理后的响应结果，会回调到该方法
    @Override
    public void onResp(BaseResp baseResp) {
        if (baseResp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            if (AppLogger.isLoggingAvailable()) {
                AppLogger.logInfo(TAG, "onResp errCode=" + baseResp.errCode + ",onResp errStr=" + baseResp.errStr + " openId = " + baseResp.openId);
            }
            // Only codes 0 and -1 get a toast; any other code shows nothing, yet the activity
            // still finishes below.
            if (baseResp.errCode == 0) {
                // 微信支付成功
                ToastUtil.showToastMessage(ResourceUtil.getString(R.string.pay_success));
            } else if (baseResp.errCode == -1) {
                // 失败
                ToastUtil.showToastMessage(ResourceUtil.getString(R.string.pay_fail));
            }
        }
        // Runs for every response type, not just payment, so this activity never stays open after
        // a callback.
        finish();
    }
}
