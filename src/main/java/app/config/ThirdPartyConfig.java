package app.config;

/**
 * Ids and keys the app registers with outside services (IM, WeChat, QQ, Weibo, Umeng). The real
 * values are not part of the sources; these are placeholders of the right shape.
 */
public class ThirdPartyConfig {

    /** App id of the IM SDK (TIMSdkConfig / ImConfig). */
    private static final int IM_SDK_APP_ID = 1400000000;
    /** Version reported to the IM login helpers. */
    private static final String IM_SDK_VERSION = "1.0";
    private static final String WEIXIN_APP_ID = "YOUR_WECHAT_APP_ID";
    private static final String QQ_APP_ID = "YOUR_QQ_APP_ID";
    private static final String WEIBO_APP_KEY = "YOUR_WEIBO_APP_KEY";
    private static final String WEIBO_REDIRECT_URL = "https://api.weibo.com/oauth2/default.html";
    private static final String WEIBO_SCOPES = "email,direct_messages_read,direct_messages_write,"
            + "friendships_groups_read,friendships_groups_write,statuses_to_me_read,"
            + "follow_app_official_microblog,invitation_write";
    private static final String UMENG_APP_KEY = "YOUR_UMENG_APP_KEY";

    private ThirdPartyConfig() {
    }

    public static int getSdkBuildNumber() {
        return IM_SDK_APP_ID;
    }

    public static String getThirdPartyCode() {
        return IM_SDK_VERSION;
    }

    public static String getWeixinAppId() {
        return WEIXIN_APP_ID;
    }

    public static String getQqAppId() {
        return QQ_APP_ID;
    }

    public static String getWeiboAppKey() {
        return WEIBO_APP_KEY;
    }

    /** The Weibo OAuth redirect URL. */
    public static String getShareUrl() {
        return WEIBO_REDIRECT_URL;
    }

    public static String getWeiboScopes() {
        return WEIBO_SCOPES;
    }

    public static String getUmengAppKey() {
        return UMENG_APP_KEY;
    }
}
