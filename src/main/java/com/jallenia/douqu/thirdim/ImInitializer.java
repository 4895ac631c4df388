package com.jallenia.douqu.thirdim;

import android.content.Context;

import app.config.ThirdPartyConfig;

public class ImInitializer {
    private ImInitializer() {
    }

    /**
     * All ImConfig values are set before init runs; keep init last. The request timeout is 8000
     * ms.
     */
    public static void initSdk(Context context) {
        ImConfig.setAppId((long) ThirdPartyConfig.getSdkBuildNumber());
        ImConfig.setSdkVersion(ThirdPartyConfig.getThirdPartyCode());
        ImConfig.setTimeoutMs(8000);
        ImConfig.setAccountCredentials(ThirdPartyConfig.getQqAppId(), "YOUR_APP_SECRET");
        ImConfig.setServerAddress("YOUR_WECHAT_APP_ID", "YOUR_WECHAT_APP_SECRET");
        LoginHelper.getInstance().init(context);
    }

    public static void login(String account) {
        LoginHelper.getInstance().clearLoginInfo(account);
    }

}
