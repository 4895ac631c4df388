/*
 * Builds absolute endpoint URLs by joining a host prefix to a fixed path constant. There are three
 * prefixes: the API host copied once into baseUrl, that host plus /v1 from getVersionedApiBase,
 * and the upload host read from ServerConfig on each call. Paths containing :id are templates. The
 * getters that take an id pass them through resolvePathId, and every other getter appends its path
 * unchanged. No getter keeps state beyond baseUrl, so once the class has loaded the getters can be
 * called in any order.
 */
package api.endpoints;

public class ApiUrls {

    private static final String LOGIN_PATH = "/api/user/login";

    /**
     * Template path. getUserInfosUrl replaces the :id segment with its uid, so uid 42 gives
     * /api/user/42/infos.
     */
    private static final String USER_INFOS_PATH = "/api/user/:id/infos";

    private static final String SUBAPP_INFO_PATH = "/subapp/info";

    private static final String COLLECTION_PATH = "/common/collection";

    private static final String LOGOUT_PATH = "/user/logout";

    private static final String CHECK_PASS_PATH = "/user/checkpass";

    private static final String SEND_REG_MSG_PATH = "/user/sendregmsg";

    private static final String BIND_ACCT_PATH = "/user/bindacct";

    private static final String CHECK_MSG_PATH = "/user/checkmsg";

    private static final String RESET_PASS_PATH = "/user/resetpass";

    private static final String USER_REPORT_PATH = "/user/report";

    private static final String INVITE_CODE_PATH = "/parttime/user/invitecode";

    private static final String UPLOAD_REPORT_PATH = "/upload/report";

    private static final String UPLOAD_IMAGE_PATH = "/upload/image";

    private static final String UPLOAD_AUDIO_PATH = "/upload/audio";

    private static final String UPLOAD_PLUGIN_PATH = "/upload/plugin";

    private static final String EVENTS_PATH = "/api/user/events";

    private static final String STORE_PATH = "/api/store";

    private static final String REWARD_PATH = "/reward";

    private static final String STORE_VOICEPACKS_PATH = "/api/store/voicepacks";

    /**
     * Template resolved by resolvePathId with a voice pack id, in the same way as the download
     * template below.
     */
    private static final String STORE_VOICEPACK_DETAIL_PATH = "/api/store/voicepack/:id/detail";

    private static final String STORE_VOICEPACK_DOWNLOAD_PATH = "/api/store/voicepack/:id/download";

    private static final String NOTIFY_PATH = "/api/user/notify";

    private static final String USER_VOICEPACKS_PATH = "/api/user/:id/voicepacks";

    private static final String ROBOT_PATH = "/api/msg/robot";

    private static final String CONSUME_PATH = "/api/payment/consume";

    private static final String PRODUCTS_PATH = "/api/payment/products";

    private static final String RECHARGE_PATH = "/api/record/recharge";

    private static final String CASHOUT_PATH = "/api/payment/cashout";

    private static final String INCOME_PATH = "/api/payment/income";

    private static final String FIGHT_VOICEPACKS_PATH = "/api/store/fight/voicepacks";

    private static final String FIGHT_RULE_PATH = "/api/txt/fightrule";

    private static final String SQUARE_TAGS_PATH = "/api/square/tags";

    private static final String SQUARE_DIALOGS_PATH = "/api/square/dialogs";

    private static final String SOUND_EFFECTS_PATH = "/api/square/soundeffects";

    private static final String RANDOM_DIALOG_PATH = "/api/square/dialog/random";

    private static final String SQUARE_DYNAMIC_PATH = "/api/square/dynamic";

    private static final String SQUARE_DYNAMICS_PATH = "/api/square/dynamics";

    private static final String FAVOR_PATH = "/api/operate/favor";

    private static final String OPERATE_REWARD_PATH = "/api/operate/reward";

    private static final String ALIPAY_TRADE_PATH = "/api/payment/alipay/trade";

    private static final String ALIPAY_AUTH_PATH = "/api/payment/alipay/auth";

    private static final String ALIPAY_CASHOUT_PATH = "/api/payment/alipay/cashout";

    private static final String TENPAY_TRADE_PATH = "/api/payment/tenpay/trade";

    private static final String DEPOSIT_PATH = "/api/payment/deposit";

    /**
     * Points at an HTML page rather than an /api route, yet getCoinRulesUrl serves it from the
     * same API host.
     */
    private static final String COIN_RULES_PATH = "/h5/rules/coin.html";

    private static final String OPERATE_DELETE_PATH = "/api/operate/delete";

    private static final String BATCH_USER_INFOS_PATH = "/api/user/batchuserinfos";

    private static final String PHONE_IDENTIFY_CODE_PATH = "/api/user/phoneidentifycode";

    private static final String CHECK_IDENTIFY_CODE_PATH = "/api/user/checkidentifycode";

    private static final String PASSWORD_PATH = "/api/user/password";

    private static final String REG_PATH = "/api/user/reg";

    private static final String SALT_PATH = "/api/user/salt";

    private static final String APP_UPDATE_PATH = "/api/getappupdate";

    private static final String SEND_LOG_PATH = "/api/sendlog";

    /**
     * This template, like the comments, QA detail and QA answer templates, is appended without
     * resolvePathId, so the returned URL still contains the literal :id segment.
     */
    private static final String DYNAMIC_FAVORS_PATH = "/api/square/dynamic/:id/favors";

    private static final String DIALOG_CATEGORY_RANK_PATH = "/api/square/dialog/category/rank";

    private static final String DYNAMIC_COMMENTS_PATH = "/api/square/dynamic/:id/comments";

    private static final String OPERATE_COMMENT_PATH = "/api/operate/comment";

    private static final String DYNAMIC_RECORD_RANK_PATH = "/api/square/dynamic/record/rank";

    private static final String AREA_PATH = "/api/area";

    private static final String QA_AWARDS_PATH = "/api/qa/awards";

    private static final String QA_DETAIL_PATH = "/api/qa/:id";

    private static final String QA_ANSWER_PATH = "/api/qa/:id/answer";

    private static final String NEXT_QA_PATH = "/api/qa/next";

    private static final String ROLES_PATH = "/api/user/roles";

    private static final String PLAY_VOICE_PATH = "/api/square/dynamic/comment/playvoice";

    private static final String DYNAMIC_COMMENT_EVALUATE_PATH = "/api/square/dynamic/comment/evaluate";

    private static final String OPERATE_REPORT_PATH = "/api/operate/report";

    private static final String DYNAMIC_RANDOM_PATH = "/api/square/dynamic/random";

    /**
     * Set only in the static initializer, so every getter built on getBaseUrl sees the host value
     * that was present when this class initialized.
     */
    private static String baseUrl;

    static {
        // ServerConfig.API_HOST is an implicitly final interface field, so copying it once here
        // gives the same value as reading it on each call.
        baseUrl = ServerConfig.API_HOST;
    }

    /**
     * With API host H this returns H/v1, so getLogoutUrl yields H/v1/user/logout. Ten getters use
     * this prefix: those for the /subapp, /common, /user and /parttime paths.
     */
    public static String getVersionedApiBase() {
        return getBaseUrl() + "/v1";
    }

    /**
     * Returns null if API_HOST is null. Every getter built on it then starts with the text null,
     * because string concatenation turns a null reference into that word.
     */
    public static String getBaseUrl() {
        return baseUrl;
    }

    /**
     * Reads the upload host directly on each call instead of through a cached field. Only the four
     * /upload getters use it.
     */
    private static String getUploadBaseUrl() {
        return ServerConfig.UPLOAD_HOST;
    }

    /**
     * Package-private, like every getter here declared without public, so only classes in
     * api.endpoints can call it. Login sits under /api on the unversioned base, not under /v1.
     */
    static String getLoginUrl() {
        return getBaseUrl() + LOGIN_PATH;
    }

    /**
     * Example: uid 42 resolves USER_INFOS_PATH to /api/user/42/infos, giving H/api/user/42/infos.
     * A null uid makes String.replace in resolvePathId throw NullPointerException.
     */
    public static String getUserInfosUrl(String uid) {
        return getBaseUrl() + resolvePathId(USER_INFOS_PATH, uid);
    }

    static String getSubappInfoUrl() {
        return getVersionedApiBase() + SUBAPP_INFO_PATH;
    }

    public static String getCollectionUrl() {
        return getVersionedApiBase() + COLLECTION_PATH;
    }

    static String getLogoutUrl() {
        return getVersionedApiBase() + LOGOUT_PATH;
    }

    static String getCheckPassUrl() {
        return getVersionedApiBase() + CHECK_PASS_PATH;
    }

    static String getSendRegMsgUrl() {
        return getVersionedApiBase() + SEND_REG_MSG_PATH;
    }

    static String getBindAcctUrl() {
        return getVersionedApiBase() + BIND_ACCT_PATH;
    }

    static String getCheckMsgUrl() {
        return getVersionedApiBase() + CHECK_MSG_PATH;
    }

    static String getResetPassUrl() {
        return getVersionedApiBase() + RESET_PASS_PATH;
    }

    public static String getUserReportUrl() {
        return getVersionedApiBase() + USER_REPORT_PATH;
    }

    /**
     * The app update and send log routes live at the host root under /api, not under the /v1
     * prefix.
     */
    static String getAppUpdateUrl() {
        return getBaseUrl() + APP_UPDATE_PATH;
    }

    static String getSendLogUrl() {
        return getBaseUrl() + SEND_LOG_PATH;
    }

    /**
     * Gives H/v1/parttime/user/invitecode, with the /parttime segment after the version prefix.
     */
    static String getInviteCodeUrl() {
        return getVersionedApiBase() + INVITE_CODE_PATH;
    }

    /**
     * These four getters use the upload host instead of the API host, so uploads can go to a
     * different server than API calls.
     */
    public static String getUploadReportUrl() {
        return getUploadBaseUrl() + UPLOAD_REPORT_PATH;
    }

    public static String getUploadImageUrl() {
        return getUploadBaseUrl() + UPLOAD_IMAGE_PATH;
    }

    public static String getUploadAudioUrl() {
        return getUploadBaseUrl() + UPLOAD_AUDIO_PATH;
    }

    public static String getUploadPluginUrl() {
        return getUploadBaseUrl() + UPLOAD_PLUGIN_PATH;
    }

    static String getUserEventsUrl() {
        return getBaseUrl() + EVENTS_PATH;
    }

    public static String getStoreUrl() {
        return getBaseUrl() + STORE_PATH;
    }

    public static String getStoreVoicePacksUrl() {
        return getBaseUrl() + STORE_VOICEPACKS_PATH;
    }

    public static String getRewardUrl() {
        return getBaseUrl() + REWARD_PATH;
    }


    /**
     * For vid 7 this gives H/api/store/voicepack/7/detail. The download getter below fills the
     * same slot in its own template.
     */
    public static String getVoicePackDetailUrl(String vid) {
        return getBaseUrl() + resolvePathId(STORE_VOICEPACK_DETAIL_PATH, vid);
    }

    public static String getVoicePackDownloadUrl(String vid) {
        return getBaseUrl() + resolvePathId(STORE_VOICEPACK_DOWNLOAD_PATH, vid);
    }

    public static String getNotifyUrl() {
        return getBaseUrl() + NOTIFY_PATH;
    }

    /**
     * Replaces every :id with the id exactly as given, with no URL encoding, so an id containing /
     * or ? changes the path's structure. A template without :id comes back unchanged, and in that
     * case a null id never reaches replace and causes no exception.
     */
    private static String resolvePathId(String pathTemplate, String id) {
        return pathTemplate.contains(":id") ? pathTemplate.replace(":id", id) : pathTemplate;
    }

    public static String getUserVoicePacksUrl(String uid) {
        return getBaseUrl() + resolvePathId(USER_VOICEPACKS_PATH, uid);
    }

    public static String getRobotUrl() {
        return getBaseUrl() + ROBOT_PATH;
    }

    public static String getConsumeUrl() {
        return getBaseUrl() + CONSUME_PATH;
    }

    public static String getProductsUrl() {
        return getBaseUrl() + PRODUCTS_PATH;
    }

    public static String getRechargeUrl() {
        return getBaseUrl() + RECHARGE_PATH;
    }

    public static String getCashoutUrl() {
        return getBaseUrl() + CASHOUT_PATH;
    }

    public static String getIncomeUrl() {
        return getBaseUrl() + INCOME_PATH;
    }

    public static String getFightVoicePacksUrl() {
        return getBaseUrl() + FIGHT_VOICEPACKS_PATH;
    }

    public static String getFightRuleUrl() {
        return getBaseUrl() + FIGHT_RULE_PATH;
    }

    public static String getSquareTagsUrl() {
        return getBaseUrl() + SQUARE_TAGS_PATH;
    }

    public static String getSquareDialogsUrl() {
        return getBaseUrl() + SQUARE_DIALOGS_PATH;
    }

    public static String getSoundEffectsUrl() {
        return getBaseUrl() + SOUND_EFFECTS_PATH;
    }

    public static String getRandomDialogUrl() {
        return getBaseUrl() + RANDOM_DIALOG_PATH;
    }

    public static String getSquareDynamicsUrl() {
        return getBaseUrl() + SQUARE_DYNAMICS_PATH;
    }

    public static String getSquareDynamicUrl() {
        return getBaseUrl() + SQUARE_DYNAMIC_PATH;
    }

    public static String getFavorUrl() {
        return getBaseUrl() + FAVOR_PATH;
    }

    public static String getOperateRewardUrl() {
        return getBaseUrl() + OPERATE_REWARD_PATH;
    }

    public static String getAlipayTradeUrl() {
        return getBaseUrl() + ALIPAY_TRADE_PATH;
    }

    public static String getTenpayTradeUrl() {
        return getBaseUrl() + TENPAY_TRADE_PATH;
    }

    public static String getDepositUrl() {
        return getBaseUrl() + DEPOSIT_PATH;
    }

    /**
     * The only getter here whose URL ends in .html rather than an API route.
     */
    public static String getCoinRulesUrl() {
        return getBaseUrl() + COIN_RULES_PATH;
    }

    public static String getOperateDeleteUrl() {
        return getBaseUrl() + OPERATE_DELETE_PATH;
    }

    public static String getBatchUserInfosUrl() {
        return getBaseUrl() + BATCH_USER_INFOS_PATH;
    }

    public static String getPhoneIdentifyCodeUrl() {
        return getBaseUrl() + PHONE_IDENTIFY_CODE_PATH;
    }

    public static String getCheckIdentifyCodeUrl() {
        return getBaseUrl() + CHECK_IDENTIFY_CODE_PATH;
    }

    public static String getPasswordUrl() {
        return getBaseUrl() + PASSWORD_PATH;
    }

    public static String getRegUrl() {
        return getBaseUrl() + REG_PATH;
    }

    public static String getAlipayAuthUrl() {
        return getBaseUrl() + ALIPAY_AUTH_PATH;
    }

    public static String getAlipayCashoutUrl() {
        return getBaseUrl() + ALIPAY_CASHOUT_PATH;
    }

    public static String getSaltUrl() {
        return getBaseUrl() + SALT_PATH;
    }

    /**
     * Adds the id by plain concatenation instead of a template. For example, did 15 gives
     * H/api/square/dynamic/15, and a negative id keeps its minus sign.
     */
    public static String getSquareDynamicByIdUrl(int did) {
        return getBaseUrl() + SQUARE_DYNAMIC_PATH + "/" + did;
    }

    /**
     * Returns the template with its literal :id segment, because resolvePathId is not applied
     * here.
     */
    public static String getDynamicFavorsUrl() {
        return getBaseUrl() + DYNAMIC_FAVORS_PATH;
    }

    /**
     * As with the favors URL, the :id segment is returned unresolved.
     */
    public static String getDynamicCommentsUrl() {
        return getBaseUrl() + DYNAMIC_COMMENTS_PATH;
    }

    public static String getDialogCategoryRankUrl() {
        return getBaseUrl() + DIALOG_CATEGORY_RANK_PATH;
    }

    /**
     * Concatenating with an empty string makes this return the text null instead of a null
     * reference when baseUrl is null. Otherwise the result equals getBaseUrl.
     */
    public static String getBaseUrlString() {
        return "" + getBaseUrl();
    }

    public static String getOperateCommentUrl() {
        return getBaseUrl() + OPERATE_COMMENT_PATH;
    }

    public static String getDynamicRecordRankUrl() {
        return getBaseUrl() + DYNAMIC_RECORD_RANK_PATH;
    }

    public static String getAreaUrl() {
        return getBaseUrl() + AREA_PATH;
    }

    public static String getQaAwardsUrl() {
        return getBaseUrl() + QA_AWARDS_PATH;
    }

    /**
     * The returned URL still contains the literal :id segment.
     */
    public static String getQaDetailUrl() {
        return getBaseUrl() + QA_DETAIL_PATH;
    }

    /**
     * The :id segment is left in place here as well.
     */
    public static String getQaAnswerUrl() {
        return getBaseUrl() + QA_ANSWER_PATH;
    }

    public static String getNextQaUrl() {
        return getBaseUrl() + NEXT_QA_PATH;
    }

    public static String getRolesUrl() {
        return getBaseUrl() + ROLES_PATH;
    }

    public static String getPlayVoiceUrl() {
        return getBaseUrl() + PLAY_VOICE_PATH;
    }

    public static String getEvaluateUrl() {
        return getBaseUrl() + DYNAMIC_COMMENT_EVALUATE_PATH;
    }

    public static String getOperateReportUrl() {
        return getBaseUrl() + OPERATE_REPORT_PATH;
    }

    public static String getRandomDynamicUrl() {
        return getBaseUrl() + DYNAMIC_RANDOM_PATH;
    }
}
