/*
 * Receives WeChat SDK callbacks for this app: onCreate hands the launching intent to an IWXAPI
 * handler, and onResp treats a successful type 1 response as an auth response whose code is posted
 * on EventBus; every path through onResp closes the activity.
 */
package com.zallarix.wxshare;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import app.config.ThirdPartyConfig;

import com.zallarix.util.AppLogger;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.jallenia.douqu.StringHolder;

import org.greenrobot.eventbus.EventBus;

public class WXEntryActivity extends AppCompatActivity implements IWXAPIEventHandler {
    private final static int TYPE_ONE = 1;
    private final static int TYPE_TWO = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        String appId = ThirdPartyConfig.getWeixinAppId();
        IWXAPI api = WXAPIFactory.createWXAPI(this, appId, false);

        // Dispatches the launching intent to onReq or onResp with this activity as handler;
        // onNewIntent is not overridden, so only the intent that created the activity is handled.
        api.handleIntent(getIntent(), this);
        super.onCreate(savedInstanceState);
        api.registerApp(appId);
    }

    @Override
    public void onReq(BaseReq baseReq) {

    }

    @Override
    public void onResp(BaseResp resp) {
        if (AppLogger.isDebugEnabled()) {
            AppLogger.logInfo("WXLogin", "lh-- resp.errCode:" + resp.errCode + ",resp.errStr:" + resp.errStr);
        }
        // Denied, cancelled and any other error responses just close the activity.
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
            case BaseResp.ErrCode.ERR_USER_CANCEL:
            default:
                finish();
                break;
            case BaseResp.ErrCode.ERR_OK:
                if (AppLogger.isDebugEnabled()) {
                    AppLogger.logVerbose("WXLogin", "type=  " + resp.getType());
                }

                // The cast to SendAuth.Resp below relies on type 1 responses being auth responses;
                // type 2 does nothing here and falls through to finish.
                if (resp.getType() == TYPE_ONE) {
                    if (AppLogger.isDebugEnabled()) {
                        AppLogger.logVerbose("WXLogin", "code=  " + ((SendAuth.Resp) resp).code);
                    }
                    // Posts the code wrapped by StringHolder.of on the default EventBus, so any
                    // subscriber to that type receives it; nothing is stored in this activity.
                    EventBus.getDefault().post(StringHolder.of(((SendAuth.Resp) resp).code));
                } else if (resp.getType() == TYPE_TWO) {

                }
                finish();
                break;
        }
    }
}
