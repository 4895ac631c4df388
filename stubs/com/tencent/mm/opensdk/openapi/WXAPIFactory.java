// Stand-in for the WeChat open SDK, which no registry serves: WeChat is never installed, so requests are not sent and nothing gets paid.
package com.tencent.mm.opensdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

public final class WXAPIFactory {

    /** Extras of an intent WeChat would send back; a test may build such an intent itself. */
    public static final String EXTRA_COMMAND_TYPE = "_wxapi_command_type";
    public static final String EXTRA_ERR_CODE = "_wxapi_baseresp_errcode";
    public static final String EXTRA_ERR_STR = "_wxapi_baseresp_errstr";
    public static final String EXTRA_TRANSACTION = "_wxapi_baseresp_transaction";
    public static final String EXTRA_OPEN_ID = "_wxapi_baseresp_openId";
    public static final String EXTRA_AUTH_CODE = "_wxapi_sendauth_resp_token";
    public static final String EXTRA_AUTH_STATE = "_wxapi_sendauth_resp_state";

    private WXAPIFactory() {
    }

    public static IWXAPI createWXAPI(Context context, String appId) {
        return createWXAPI(context, appId, false);
    }

    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new Api();
    }

    private static final class Api implements IWXAPI {

        @Override
        public boolean registerApp(String appId) {
            // Registration needs the WeChat app.
            return false;
        }

        @Override
        public boolean isWXAppInstalled() {
            return false;
        }

        @Override
        public boolean sendReq(BaseReq req) {
            // No WeChat to hand the request to.
            return false;
        }

        /**
         * Decodes a response intent into a BaseResp. Without the command extra (any intent WeChat
         * did not send) nothing is called. A pay response without an error code counts as cancelled.
         */
        @Override
        public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
            Bundle extras = intent == null ? null : intent.getExtras();
            if (extras == null || !extras.containsKey(EXTRA_COMMAND_TYPE) || handler == null) {
                return false;
            }
            int type = extras.getInt(EXTRA_COMMAND_TYPE);
            BaseResp resp;
            if (type == 1) {
                SendAuth.Resp auth = new SendAuth.Resp();
                auth.code = extras.getString(EXTRA_AUTH_CODE);
                auth.state = extras.getString(EXTRA_AUTH_STATE);
                resp = auth;
            } else {
                resp = new CommandResp(type);
            }
            resp.errCode = extras.getInt(EXTRA_ERR_CODE, BaseResp.ErrCode.ERR_USER_CANCEL);
            resp.errStr = extras.getString(EXTRA_ERR_STR);
            resp.transaction = extras.getString(EXTRA_TRANSACTION);
            resp.openId = extras.getString(EXTRA_OPEN_ID);
            handler.onResp(resp);
            return true;
        }
    }

    private static final class CommandResp extends BaseResp {
        private final int type;

        CommandResp(int type) {
            this.type = type;
        }

        @Override
        public int getType() {
            return type;
        }
    }
}
