/*
 * Holds the app's remotely delivered display and feature configuration. Gson reads it from JSON
 * using the key names given by the KEY_ constants and SerializedName annotations.
 * parseConfigAndSave merges a newly fetched JSON text into an existing instance key by key, then
 * copies the real-time subset into a fresh instance and passes that to UserCache. Colors are kept
 * as strings and turned into ARGB ints on each read by parseColor, with a default for each field.
 * Nested types carry share text with placeholder substitution, version content, home tab entries
 * and discovery list items, several of which fill empty values lazily from ConfigManager lookups
 * or the static drawable map and cache the result in their own fields.
 */
package com.zallarix.ccplayer.servicemodules.config;

import android.graphics.Color;
import android.support.annotation.ColorInt;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.zallarix.ccplayer.servicemodules.PicUrl;
import com.zallarix.ccplayer.servicemodules.RedPoint;
import com.zallarix.ccplayer.servicemodules.me.activities.CommonSettingAdapter;
import com.zallarix.util.AppLogger;
import com.zallarix.util.cache.UserCache;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.jallenia.douqu.R;

import app2.AppContext;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 应用配置实体类
 */
public class AppDynamicConfig implements Serializable, Cloneable {

    private static final long serialVersionUID = -7728948057056221018L;
    /**
     * Each KEY_ constant is both the Gson field name and the key parseConfigAndSave tests with
     * JSONObject.has, so renaming one changes which payload key is read and also whether that key
     * gets merged.
     */
    private static final String KEY_THEME_COLOR = "themeColor";
    private static final String KEY_NAVIGATION_BACKGROUND_COLOR = "navigationBackgroundColor";
    private static final String KEY_POLL_INTERVAL = "pollInterval";
    private static final String KEY_WX_LOGIN_ENABLED = "wxloginEnabled";
    private static final String KEY_QQ_LOGIN_ENABLED = "qqLoginEnabled";
    private static final String KEY_MAIN_TAB_ITEMS = "main_tab_items";
    private static final String KEY_CHAT_TAB_ITEMS = "chat_tab_items";


    /**
     * Int fallbacks that parseColor returns when a stored color string is empty or unparseable.
     */
    private static final int DEFAULT_THEME_COLOR_GL = 0xfffff600;
    private static final int DEFAULT_THEME_COLOR_YX = 0xfffff600;
    private static final int DEFAULT_NAVIGATION_BG_COLOR = 0xfffff600;
    private static final int DEFAULT_TITLE_BAR_TEXT_COLOR = 0xff333333;
    private static final int DEFAULT_TITLE_BAR_ICON_COLOR = 0xff333333;
    private static final int DEFAULT_MAIN_TAB_BACKGROUND_COLOR = 0xffffffff;

    /**
     * Initial string values of the color fields, holding the same digits as the int defaults, so
     * an untouched field parses to the same color: "0xfffff600" becomes "#fffff600" and then
     * 0xfffff600.
     */
    private static final String STRING_DEFAULT_THEME_COLOR_GL = "0xfffff600";
    private static final String STRING_DEFAULT_THEME_COLOR_YX = "0xfffff600";
    private static final String STRING_DEFAULT_NAVIGATION_BG_COLOR = "0xfffff600";
    private static final String STRING_DEFAULT_TITLE_BAR_TEXT_COLOR = "0xff333333";
    private static final String STRING_DEFAULT_TITLE_BAR_ICON_COLOR = "0xff333333";
    private static final String STRING_DEFAULT_MAIN_TAB_BACKGROUND_COLOR = "0xffffffff";

    /**
     * Default poll interval, also substituted by getPollInterval whenever the stored value is
     * zero.
     */
    private static final int POLL_INTERVAL = 60;
    private static final String KEY_SOCKET_ENABLED = "socketEnabled";
    private static final String KEY_SHARE_ITEMS = "shareItems";
    private static final String KEY_VERSION = "version";
    private static final String KEY_MARQUEE_ENABLED = "marqueeEnabled";
    private static final String KEY_THIRD_SHARE_INFO = "thirdShareInfo";
    private static final String KEY_THIRD_SHARE_URL = "thirdShareUrl";
    private static final String KEY_LAUNCH_VIDEO = "launchVideo";
    private static final String KEY_SCREENSHOT_DIRS = "screenshotDirs";
    private static final String KEY_CLEAR_CACHE = "clearCache";
    private static final String KEY_SETTINGS = "settingItems";
    private static final String KEY_ACCOUNT_SAFE_SETTINGS = "accountSafeItems";
    private static final String KEY_NEW_MSG_NOTIFICATION_ITEMS = "msgNotificationItems";
    private static final String KEY_PRIVACY_ITEMS = "privacyItems";
    private static final String KEY_MATCH_ITEMS = "matchItems";
    // 类型:1.探索 2.我的
    public static int TYPE_DISCOVERY = 1;
    public static int TYPE_ME = 2;
    /**
     * Only the value 1 makes isMainApp return true; any other number counts as not the main app.
     */
    @SerializedName("isMainApp")
    private int mIsMainApp = 1;
    @SerializedName(KEY_LAUNCH_VIDEO)
    private String mLaunchVideo = "";
    @SerializedName(KEY_SOCKET_ENABLED)
    private int mSocketEnabled = 1;
    @SerializedName(KEY_THEME_COLOR)
    private String mThemeColor = STRING_DEFAULT_THEME_COLOR_GL;
    @SerializedName(KEY_POLL_INTERVAL)
    private int mPollInterval = POLL_INTERVAL;
    /**
     * Gson accepts either spelling of the key for this field.
     */
    @SerializedName(alternate = "wxLoginEnabled", value = KEY_WX_LOGIN_ENABLED)
    private int mWeiXinLoginEnabled = 1;
    /**
     * Gson accepts either spelling here, and parseConfigAndSave tests both spellings before
     * copying this value.
     */
    @SerializedName(alternate = "qqLoginEnabled", value = "qqloginEnabled")
    private int mQQLoginEnabled = 1;
    @SerializedName(KEY_NAVIGATION_BACKGROUND_COLOR)
    private String mNavigationBgColor = STRING_DEFAULT_NAVIGATION_BG_COLOR;
    @SerializedName("titleBarTextColor")
    private String mTitleBarTextColor = STRING_DEFAULT_TITLE_BAR_TEXT_COLOR;
    @SerializedName("titleBarIconColor")
    private String mTitleBarIconColor = STRING_DEFAULT_TITLE_BAR_ICON_COLOR;
    @SerializedName("mainTabBackgroundColor")
    private String mMainTabBackgroundColor = STRING_DEFAULT_MAIN_TAB_BACKGROUND_COLOR;
    @SerializedName(KEY_SHARE_ITEMS)
    private List<String> mShareItems = new ArrayList<>();
    @SerializedName(KEY_SCREENSHOT_DIRS)
    private List<String> mScreenshotDirs = new ArrayList<>();
    /**
     * Creating the default instance initializes ThirdShareInfo, whose static block reads the
     * account from AppContext, so building an AppDynamicConfig, including through Gson, needs that
     * account to be available.
     */
    @SerializedName(KEY_THIRD_SHARE_INFO)
    private ThirdShareInfo mThirdShareInfo = new ThirdShareInfo();
    /**
     * Read through getDefaultTabItems, which replaces a null list, and re-created by clone so
     * clones do not share this list object.
     */
    @SerializedName(KEY_MAIN_TAB_ITEMS)
    private List<HomeTabBarItem> mDefaultTabItems = new ArrayList<>(5);
    @SerializedName(KEY_CHAT_TAB_ITEMS)
    private List<HomeTabBarItem> mChatTabItems = new ArrayList<>(5);
    @SerializedName(KEY_THIRD_SHARE_URL)
    private String mThirdShareUrl;
    @SerializedName(KEY_VERSION)
    private String mVersion;
    /**
     * Default of 180 used when the JSON lacks the key; read through getIntervalUploadEvents and
     * carried over by copyWithRealTimeFields.
     */
    @SerializedName("intervalUploadEvents")
    private long mIntervalUploadEvents = 180;
    @SerializedName(KEY_CLEAR_CACHE)
    private int mClearCache = 1;

    @SerializedName(KEY_SETTINGS)
    private List<CommonSettingAdapter.CommonSettingItem> mSettingItems = new ArrayList<>();
    @SerializedName(KEY_ACCOUNT_SAFE_SETTINGS)
    private List<CommonSettingAdapter.CommonSettingItem> mAccountSafeSettingItems = new ArrayList<>(2);

    @SerializedName(KEY_NEW_MSG_NOTIFICATION_ITEMS)
    private List<CommonSettingAdapter.CommonSettingItem> mNewMsgNotificationItems = new ArrayList<>(7);

    @SerializedName(KEY_PRIVACY_ITEMS)
    private List<CommonSettingAdapter.CommonSettingItem> mPrivacyItems = new ArrayList<>(6);

    @SerializedName(KEY_MATCH_ITEMS)
    private List<CommonSettingAdapter.CommonSettingItem> mMatchItems = new ArrayList<>(6);

    public List<CommonSettingAdapter.CommonSettingItem> getMatchItems() {
        return mMatchItems;
    }

    public void setMatchItems(List<CommonSettingAdapter.CommonSettingItem> items){
        mMatchItems = items;
    }


    public List<CommonSettingAdapter.CommonSettingItem> getSettingItems() {
        return mSettingItems;
    }

    public void setSettingItems(List<CommonSettingAdapter.CommonSettingItem> settingItems) {
        mSettingItems = settingItems;
    }
    public List<CommonSettingAdapter.CommonSettingItem> getAccountSafeSettingItems() {
        return mAccountSafeSettingItems;
    }
    public void setAccountSafeSettingItems
            (List<CommonSettingAdapter.CommonSettingItem> accountSafeSettingItems) {
        mAccountSafeSettingItems = accountSafeSettingItems;
    }
    public List<CommonSettingAdapter.CommonSettingItem> getNewMsgNotificationItems() {
        return mNewMsgNotificationItems;
    }
    public void setNewMsgNotificationItems
            (List<CommonSettingAdapter.CommonSettingItem> newMsgNotificationItems) {
        mNewMsgNotificationItems = newMsgNotificationItems;
    }
    public List<CommonSettingAdapter.CommonSettingItem> getPrivacyItems() {
        return mPrivacyItems;
    }

    /**
     * 解析新的配置文件，并保存，只更新实时值
     */
    static void parseConfigAndSave(String content, AppDynamicConfig oldConfig) {
        // Package entry point that always asks for the merged result to be written to UserCache.
        parseConfigAndSave(content, oldConfig, true);
    }

    /**
     * 解析新的配置文件，只更新实时值
     *
     * @param isSave 是否更新本地配置文件
     */
    private static void parseConfigAndSave(String content, AppDynamicConfig oldConfig, boolean isSave) {
        // An empty payload with saving requested clears the stored config by passing null to
        // UserCache and returns without touching oldConfig.
        if (TextUtils.isEmpty(content) && isSave) {
            UserCache.saveDynamicConfig(null);
            return;
        }
        try {
            //只更新实时字段
            JSONObject jsonObject = new JSONObject(content);
            // The JSONObject only reports which keys the payload contains, while Gson supplies the
            // typed values; without the has checks, every absent key would come back as its
            // constructor default and overwrite oldConfig. Malformed JSON throws here, before any
            // setter runs, so oldConfig is left as it was. For example, content
            // {"pollInterval":30} changes only oldConfig's poll interval to 30 and keeps its
            // colors, tabs and lists.
            AppDynamicConfig config = new Gson().fromJson(content, AppDynamicConfig.class);
            // Fresh instance that receives the real-time fields from the merged oldConfig; this is
            // what gets stored, while oldConfig itself is changed in place for the caller.
            AppDynamicConfig newConfig = new AppDynamicConfig();
            if (jsonObject.has(KEY_LAUNCH_VIDEO)) {
                oldConfig.setLaunchVideo(config.getLaunchVideo());
            }
            if (jsonObject.has(KEY_NAVIGATION_BACKGROUND_COLOR)) {
                oldConfig.setNavigationBgColorStr(config.getNavigationBgColorStr());
            }
            if (jsonObject.has(KEY_POLL_INTERVAL)) {
                oldConfig.setPollInterval(config.getPollInterval());
            }
            if (jsonObject.has(KEY_SHARE_ITEMS)) {
                oldConfig.setShareItems(config.getShareItems());
            }
            if (jsonObject.has(KEY_SOCKET_ENABLED)) {
                oldConfig.setSocketEnabled(config.getSocketEnabled());
            }
            if (jsonObject.has(KEY_THEME_COLOR)) {
                oldConfig.setThemeColorStr(config.getThemeColorStr());
            }
            if (jsonObject.has(KEY_VERSION)) {
                oldConfig.setVersion(config.getVersion());
            }
            if (jsonObject.has(KEY_WX_LOGIN_ENABLED)) {
                oldConfig.setWeiXinLoginEnabled(config.getWeiXinLoginEnabled());
            }
            // Both spellings are tested because Gson fills this field from either one, so
            // whichever key the server sends leads to the copy.
            if (jsonObject.has(KEY_QQ_LOGIN_ENABLED) || jsonObject.has("qqloginEnabled")) {
                oldConfig.setQQLoginEnabled(config.getQQLoginEnabled());
            }
            if (jsonObject.has(KEY_THIRD_SHARE_URL)) {
                oldConfig.setThirdShareUrl(config.getThirdShareUrl());
            }
            if (jsonObject.has(KEY_THIRD_SHARE_INFO)) {
                oldConfig.setThirdShareInfo(config.getThirdShareInfo());
            }
            if (jsonObject.has(KEY_MAIN_TAB_ITEMS)) {
                oldConfig.setDefaultTabItems(config.getDefaultTabItems());
            }
            if (jsonObject.has(KEY_SCREENSHOT_DIRS)) {
                oldConfig.setScreenshotDirs(config.getScreenshotDirs());
            }
            if (jsonObject.has("isMainApp")) {
                oldConfig.setIsMainApp(config.getIsMainApp());
            }
            if (jsonObject.has(KEY_CLEAR_CACHE)) {
                oldConfig.setClearCache(config.getClearCache());
            }
            if (jsonObject.has(KEY_CHAT_TAB_ITEMS)) {
                oldConfig.setChatTabItems(config.getChatTabItems());
            }
            if (jsonObject.has(KEY_SETTINGS)) {
                oldConfig.setSettingItems(config.getSettingItems());
            }
            if (jsonObject.has(KEY_ACCOUNT_SAFE_SETTINGS)) {
                oldConfig.setAccountSafeSettingItems(config.getAccountSafeSettingItems());
            }
            if (jsonObject.has(KEY_PRIVACY_ITEMS)) {
                oldConfig.setPrivacyItems(config.getPrivacyItems());
            }
            if (jsonObject.has(KEY_MATCH_ITEMS)) {
                oldConfig.setMatchItems(config.getMatchItems());
            }
            if (jsonObject.has(KEY_NEW_MSG_NOTIFICATION_ITEMS)) {
                oldConfig.setNewMsgNotificationItems(config.getNewMsgNotificationItems());
            }
            // Runs after all the merges, so the stored values combine the payload's keys with
            // oldConfig's values for the keys the payload omitted; fields outside
            // copyWithRealTimeFields keep newConfig's constructor defaults.
            newConfig.copyWithRealTimeFields(oldConfig);
            if (isSave) {
                UserCache.saveDynamicConfig(newConfig);
            }
        } catch (Exception e) {
            // Failures are only logged, and only when logging is available; the caller gets no
            // signal. An exception raised before the save leaves the stored config unchanged.
            if (AppLogger.isLoggingAvailable()) {
                AppLogger.logWarnTrace(ConfigManager.TAG, e);
            }
        }
    }


    public void setPrivacyItems(List<CommonSettingAdapter.CommonSettingItem> privacyItems) {
        mPrivacyItems = privacyItems;
    }

    /**
     * Turns a stored color string into an ARGB int for the public color getters. The server's "0x"
     * form is rewritten to the '#' form Color.parseColor expects, so "0xff333333" becomes
     * "#ff333333" and yields 0xff333333; strings already starting with '#' pass through unchanged.
     * Empty or null input returns defaultColor directly. A string Color.parseColor rejects is
     * caught, logged as a warning and also answered with defaultColor.
     */
    private static int parseColor(String color, @ColorInt int defaultColor) {
        if (TextUtils.isEmpty(color)) {
            return defaultColor;
        }
        String parsedColor = color;
        if (color.startsWith("0x")) {
            parsedColor = "#" + color.substring(2);
        }
        try {
            return Color.parseColor(parsedColor);
        } catch (Exception e) {
            AppLogger.logWarn(ConfigManager.TAG, "颜色" + color + "格式出错，请重新配置");
        }
        return defaultColor;
    }

    public List<HomeTabBarItem> getChatTabItems  () {
        return mChatTabItems;
    }

    public void setChatTabItems(List<HomeTabBarItem> chatTabItems)   {
        mChatTabItems = chatTabItems;
    }

    int getClearCache() {
        return mClearCache;
    }

    void setClearCache(int clearCache) {
        mClearCache = clearCache;
    }

    /**
     * 上报事件的时间间隔
     */
    long getIntervalUploadEvents() {
        return mIntervalUploadEvents;
    }

    private void setIntervalUploadEvents(long intervalUploadEvents) {
        this.mIntervalUploadEvents = intervalUploadEvents;
    }

    public int getIsMainApp() {
        return mIsMainApp;
    }

    public void setIsMainApp(int isMainApp) {
        mIsMainApp = isMainApp;
    }

    List<String> getScreenshotDirs() {
        return mScreenshotDirs;
    }

    public void setScreenshotDirs(List<String> screenshotDirs) {
        mScreenshotDirs = screenshotDirs;
    }

    boolean isMainApp() {
        return mIsMainApp == 1;
    }

    String getThirdShareUrl() {
        return mThirdShareUrl;
    }

    private void setThirdShareUrl(String thirdShareUrl) {
        mThirdShareUrl = thirdShareUrl;
    }

    int getQQLoginEnabled() {
        return mQQLoginEnabled;
    }

    private void setQQLoginEnabled(int QQLoginEnabled) {
        mQQLoginEnabled = QQLoginEnabled;
    }

    List<HomeTabBarItem> getDefaultTabItems() {
        // Gson can leave this field null when the JSON holds an explicit null; replacing it here
        // lets clone, updateConfigByConfig and getHomeTabItemsBy call size() or isEmpty() without
        // a null check.
        if (mDefaultTabItems == null) {
            mDefaultTabItems = new ArrayList<>(5);
        }
        return mDefaultTabItems;
    }

    private void setDefaultTabItems(List<HomeTabBarItem> defaultTabItems) {
        mDefaultTabItems = defaultTabItems;
    }

    String getLaunchVideo() {
        return mLaunchVideo;
    }

    private void setLaunchVideo(String launchVideo) {
        mLaunchVideo = launchVideo;
    }

    int getSocketEnabled() {
        return mSocketEnabled;
    }

    private void setSocketEnabled(int socketEnabled) {
        mSocketEnabled = socketEnabled;
    }

    List<String> getShareItems() {
        // Same null replacement as for the tab list, so callers and copyWithRealTimeFields always
        // get a list.
        if (mShareItems == null) {
            mShareItems = new ArrayList<>(5);
        }
        return mShareItems;
    }

    void setShareItems(List<String> shareItems) {
        mShareItems = shareItems;
    }

    public String getVersion() {
        return mVersion;
    }

    public void setVersion(String version) {
        mVersion = version;
    }

    /**
     * Parsed on every call rather than cached, so a later setThemeColorStr takes effect at once;
     * an invalid string yields DEFAULT_THEME_COLOR_GL.
     */
    public int getThemeColor() {
        return parseColor(mThemeColor, DEFAULT_THEME_COLOR_GL);
    }

    ThirdShareInfo getThirdShareInfo() {
        return mThirdShareInfo;
    }

    private void setThirdShareInfo(ThirdShareInfo thirdShareInfo) {
        mThirdShareInfo = thirdShareInfo;
    }

    int getNavigationBgColor() {
        return parseColor(mNavigationBgColor, DEFAULT_NAVIGATION_BG_COLOR);
    }

    int getTitleBarTextColor() {
        return parseColor(mTitleBarTextColor, DEFAULT_TITLE_BAR_TEXT_COLOR);
    }

    int getTitleBarIconColor() {
        return parseColor(mTitleBarIconColor, DEFAULT_TITLE_BAR_ICON_COLOR);
    }

    int getDefaultMainTabBackgroundColor() {
        return parseColor(mMainTabBackgroundColor, DEFAULT_MAIN_TAB_BACKGROUND_COLOR);
    }

    int getPollInterval() {
        // Zero, including an explicit 0 from the server, is replaced by POLL_INTERVAL (60) and
        // written back; negative values are returned as they are.
        if (mPollInterval == 0) {
            mPollInterval = POLL_INTERVAL;
        }
        return mPollInterval;
    }

    private void setPollInterval(int pollInterval) {
        mPollInterval = pollInterval;
    }

    int getWeiXinLoginEnabled() {
        return mWeiXinLoginEnabled;
    }

    private void setWeiXinLoginEnabled(int weiXinLoginEnabled) {
        mWeiXinLoginEnabled = weiXinLoginEnabled;
    }

    /**
     * The raw string accessors let the merge and copy steps move color text without parsing it, so
     * an invalid color string is stored as is and only falls back to a default when a color getter
     * reads it.
     */
    private String getThemeColorStr() {
        return mThemeColor;
    }

    private void setThemeColorStr(String themeColor) {
        mThemeColor = themeColor;
    }

    private String getNavigationBgColorStr() {
        return mNavigationBgColor;
    }

    private void setNavigationBgColorStr(String navigationBgColor) {
        mNavigationBgColor = navigationBgColor;
    }

    /**
     * 只拷贝实时变化的字段
     */
    private void copyWithRealTimeFields(AppDynamicConfig config) {
        // Assigns list references instead of copying lists, so afterwards this instance and config
        // share the same share, screenshot, chat tab and setting lists. Values pass through the
        // getters, so a null share list arrives as an empty list and a zero poll interval as 60.
        // Default tab items, third share info, the QQ login flag and the title bar and main tab
        // colors are not copied here.
        setLaunchVideo(config.getLaunchVideo());
        setPollInterval(config.getPollInterval());
        setShareItems(config.getShareItems());
        setSocketEnabled(config.getSocketEnabled());
        setVersion(config.getVersion());
        setWeiXinLoginEnabled(config.getWeiXinLoginEnabled());
        setThemeColorStr(config.getThemeColorStr());
        setNavigationBgColorStr(config.getNavigationBgColorStr());
        setThirdShareUrl(config.getThirdShareUrl());
        setScreenshotDirs(config.getScreenshotDirs());
        setIsMainApp(config.getIsMainApp());
        setIntervalUploadEvents(config.getIntervalUploadEvents());
        setClearCache(config.getClearCache());
        setChatTabItems(config.getChatTabItems());
        setSettingItems(config.getSettingItems());
        setPrivacyItems(config.getPrivacyItems());
        setNewMsgNotificationItems(config.getNewMsgNotificationItems());
        setAccountSafeSettingItems(config.getAccountSafeSettingItems());
        setMatchItems(config.getMatchItems());
    }

    /**
     * Returns the same list object as getDefaultTabItems, so it is never null and changes to it
     * reach this config.
     */
    List<HomeTabBarItem> getHomeTabItemsBy() {
        return getDefaultTabItems();
    }

    @Override
    public AppDynamicConfig clone() throws CloneNotSupportedException {
        // Object.clone makes a shallow copy. Only the default tab list is rebuilt, so adding or
        // removing tabs on the clone leaves the original's list intact. The HomeTabBarItem
        // objects, every other list and the ThirdShareInfo are still shared between the two
        // instances.
        AppDynamicConfig appDynamicConfig = (AppDynamicConfig) super.clone();
        List<HomeTabBarItem> items = new ArrayList<>(appDynamicConfig.getDefaultTabItems().size());
        items.addAll(appDynamicConfig.getDefaultTabItems());
        appDynamicConfig.setDefaultTabItems(items);
        return appDynamicConfig;
    }

    /**
     * 用传入配置中非空的首页标签和分享项覆盖当前值
     */
    void updateConfigByConfig(AppDynamicConfig testConfig) {
        if (testConfig == null) {
            return;
        }
        // Only non-empty lists replace the current ones, so a test config with no tabs or share
        // items keeps the existing values; the list references are taken over directly, without
        // copying.
        if (!testConfig.getDefaultTabItems().isEmpty()) {
            setDefaultTabItems(testConfig.getDefaultTabItems());
        }
        if (!testConfig.getShareItems().isEmpty()) {
            setShareItems(testConfig.getShareItems());
        }
    }

    void initImageUrls() {
        // Sets both image strings of every default tab item to empty; a null list is skipped.
        List<HomeTabBarItem> items = mDefaultTabItems;
        if (null != items) {
            for (int i = 0; i < items.size(); i++) {
                items.get(i).setNormalImage("");
                items.get(i).setSelectedImage("");
            }
        }
    }

    private void checkTabItemsValidation(List<HomeTabBarItem> items) {
        ArrayMap<String, Class> tabClasses = ConfigManager.getInstance().getTabClasses();
        // The index advances only when an item is kept, because a removal shifts the next item
        // into the same slot. Example: with types [a, x, b] where x is neither a known tab class
        // nor "match", i=0 keeps a, i=1 removes x, and i stays 1 to check b. The list is changed
        // in place.
        for (int i = 0; i < items.size(); ) {
            if (tabClasses.containsKey(items.get(i).getType()) || TextUtils.equals(items.get(i).getType(),
                    "match")) {
                i++;
            } else {
                items.remove(i);
            }
        }
    }


    public static class ThirdShareInfo implements Serializable {
        private static final String ACCOUNT = "@account";
        private static final String NICKNAME = "@nickname";
        private static final String SHARE_TITLE_FOR_VISITOR = "邀请你加入《斗趣语音》";
        private static final String SHARE_TITLE_FOR_LOGIN_USER;
        private static final String SHARE_DESC_FOR_VISITOR = "这里有专业的游戏攻略，有大神交流玩法和趣事，帮助你进阶，带你找到" +
                "组织！";
        private static final String SHARE_DESC_FOR_LOGIN_USER = "这里有专业的游戏攻略，有大神交流玩法和趣事，帮助你进阶。我的游信号：" +
                ACCOUNT + "，加我为好友，带你找到组织！";
        private static final long serialVersionUID = -2854839862717804899L;

        static {
            // Runs once, when the class is first initialized, so the default login-user title
            // depends on the nickname at that moment: an empty nickname selects the visitor title,
            // otherwise a template containing @nickname that the getters later replace.
            SHARE_TITLE_FOR_LOGIN_USER = TextUtils.isEmpty(AppContext.getInstance().getAccount().getNickname()) ?
                    SHARE_TITLE_FOR_VISITOR : ("我是" + NICKNAME + ", 邀请你加入《斗趣语音》");
        }

        @SerializedName("shareTitleForLoginUser")
        private String mShareTitleForLoginUser = SHARE_TITLE_FOR_LOGIN_USER;
        @SerializedName("shareTitleForVisitor")
        private String mShareTitleForVisitor = SHARE_TITLE_FOR_VISITOR;
        @SerializedName("shareDescForLoginUser")
        private String mShareDescForLoginUser = SHARE_DESC_FOR_LOGIN_USER;
        @SerializedName("shareDescForVisitor ")
        private String mShareDescForVisitor = SHARE_DESC_FOR_VISITOR;

        private String replaceName(String inputStr, String replacedStr, String targetStr) {
            if (!TextUtils.isEmpty(inputStr) && inputStr.contains(replacedStr)) {
                return inputStr.replace(replacedStr, targetStr);
            } else {
                return inputStr;
            }
        }

        private String getShareDescForVisitor() {
            // The substituted text is written back into the field, so after the first call the
            // placeholder is gone and later account changes no longer affect it; an empty result
            // falls back to the visitor default text.
            mShareDescForVisitor = replaceName(mShareDescForVisitor, ACCOUNT, AppContext.getInstance().getAccount().getId());
            if (TextUtils.isEmpty(mShareDescForVisitor)) {
                mShareDescForVisitor = SHARE_DESC_FOR_VISITOR;
            }
            return mShareDescForVisitor;
        }

        private String getShareDescForLoginUser() {
            mShareDescForLoginUser = replaceName(mShareDescForLoginUser, ACCOUNT,
                    AppContext.getInstance().getAccount().getId());
            if (TextUtils.isEmpty(mShareDescForLoginUser)) {
                mShareDescForLoginUser = SHARE_DESC_FOR_LOGIN_USER;
            }
            return mShareDescForLoginUser;
        }

        private String getShareTitleForVisitor() {
            mShareTitleForVisitor = replaceName(mShareTitleForVisitor, NICKNAME,
                    AppContext.getInstance().getAccount().getNickname());
            if (TextUtils.isEmpty(mShareTitleForVisitor)) {
                mShareTitleForVisitor = SHARE_TITLE_FOR_VISITOR;
            }
            return mShareTitleForVisitor;
        }

        private String getShareTitleForLoginUser() {
            // Fills @nickname with the current nickname and stores the result; an empty result
            // restores the title chosen by the static initializer.
            mShareTitleForLoginUser = replaceName(mShareTitleForLoginUser, NICKNAME,
                    AppContext.getInstance().getAccount().getNickname());
            if (TextUtils.isEmpty(mShareTitleForLoginUser)) {
                mShareTitleForLoginUser = SHARE_TITLE_FOR_LOGIN_USER;
            }
            return mShareTitleForLoginUser;
        }

        /**
         * The public title and description always come from the login-user variants.
         */
        public String getTitle() {
            return getShareTitleForLoginUser();
        }

        public String getDesc() {
            return getShareDescForLoginUser();
        }

    }


    /**
     * Versioned payload attached to a DiscoveryItem; its url and version fill the item's own
     * values when those are empty.
     */
    public static class Content implements Serializable {

        private static final long serialVersionUID = 5060843582622488267L;
        @SerializedName(KEY_VERSION)
        private String mVersion = "";
        @SerializedName("url")
        private String mUrl;
        @SerializedName("alert")
        private String mAlert;
        @SerializedName("title")
        private String mTitle;
        @SerializedName("detail")
        private String mDetail;

        //版本号
        public String getVersion() {
            return mVersion;
        }

        public String getUrl() {
            return mUrl;
        }

        public String getAlert() {
            return mAlert;
        }

        public void setAlert(String alert) {
            mAlert = alert;
        }

        public String getTitle() {
            return mTitle;
        }

        public void setTitle(String title) {
            mTitle = title;
        }

        public String getDetail() {
            return mDetail;
        }

        public void setDetail(String detail) {
            mDetail = detail;
        }
    }

    /**
     * One home or chat tab entry, holding a type key, a title, normal and selected image strings
     * and a url.
     */
    public static class HomeTabBarItem implements Serializable {

        private static final long serialVersionUID = -5463366966463511866L;

        @SerializedName("title")
        private String mTitle;
        @SerializedName("type")
        private String mType;
        @SerializedName("normalImage")
        private String mNormalImage;
        @SerializedName("selectedImage")
        private String mSelectedImage;
        @SerializedName("url")
        private String mUrl;

        private PicUrl mNormalPicUrl;

        private PicUrl mSelectedPicUrl;

        public PicUrl getNormalPicUrl() {
            // Built once from the image string at the time of the first call and cached; later
            // setNormalImage calls do not rebuild it, and the selected variant below behaves the
            // same way.
            if (mNormalPicUrl == null) {
                mNormalPicUrl = PicUrl.newPicUrl(getNormalImage());
            }
            return mNormalPicUrl;
        }

        public PicUrl getSelectedPicUrl() {
            if (mSelectedPicUrl == null) {
                mSelectedPicUrl = PicUrl.newPicUrl(getSelectedImage());
            }
            return mSelectedPicUrl;
        }

        public String getTitle    () {
            // An empty title is looked up in ConfigManager.tabTitles by type and stored; when the
            // map has no entry the result stays null and the lookup repeats on the next call.
            if (TextUtils.isEmpty(mTitle)) {
                mTitle = ConfigManager.getInstance().tabTitles.get(mType);
            }
            return mTitle;
        }

        public void setTitle(String title) {
            mTitle = title;
        }

        public String getType    () {
            return mType;
        }

        public void setType(String type) {
            mType = type;
        }

        String getNormalImage() {
            return mNormalImage;
        }

        void setNormalImage(String normalImage) {
            mNormalImage = normalImage;
        }

        String getSelectedImage() {
            return mSelectedImage;
        }

        void setSelectedImage(String selectedImage) {
            mSelectedImage = selectedImage;
        }

        public String getUrl() {
            return mUrl;
        }

        public void setUrl(String url) {
            mUrl = url;
        }
    }

    /**
     * Row model for discovery and settings-style lists; empty title, image, url and version fall
     * back to ConfigManager titles, the static drawable map or the attached Content, and the
     * filled value is cached in the field.
     */
    public static class DiscoveryItem implements Serializable {

        private static final long serialVersionUID = 8260465840637139242L;
        // item 展示风格
        public static final String VIEW_STYLE_NORMAL = "normal";
        public static final String VIEW_STYLE_SWITCH = "switch";
        public static final String VIEW_STYLE_DIVIDER = "divider";

        public static final String VIEW_STYLE_MONEY = "money";


        /**
         * Marker annotation placed on the VIEW_STYLE_ string values; it declares no members or
         * retention.
         */
        public @interface ViewStyle {
        }

        @SerializedName("type")
        protected String mType = "";
        @SerializedName("title")
        private String mTitle = "";
        @SerializedName("normalImage")
        private String mNormalImage = "";
        @SerializedName("url")
        private String mUrl = "";
        @SerializedName(KEY_VERSION)
        private String mVersion = "";
        @SerializedName(alternate = "subTitle", value = "description")
        private String mDesc = "";

        /**
         * Read from the JSON key rightResId; the default of 1 makes isShowIndicator true, and any
         * other value makes it false.
         */
        @SerializedName("rightResId")
        private int isShowIndicator = 1;
        private boolean isShowRedPoint = false;
        private boolean isGroupHead = false;
        @SerializedName("content")
        private Content mContent;
        /**
         * Read from showImage or leftResId; 0 makes getNormalImageId return -1, and any other
         * value uses the drawable map.
         */
        @SerializedName(alternate = "leftResId", value = "showImage")
        private int mShowLeftImage = 1;
        @SerializedName("action")
        private int mAction;

        public void setIsShowIndicator(int isShowIndicator) {
            this.isShowIndicator = isShowIndicator;
        }

        public int getIsShowIndicator() {
            return isShowIndicator;
        }

        private RedPoint mRedPoint = new RedPoint();
        private int mCount;
        @SerializedName("viewStyleType")
        @ViewStyle
        private String mViewStyleType = VIEW_STYLE_NORMAL;
        private PicUrl mNormalPicUrl;

        public DiscoveryItem() {

        }

        public DiscoveryItem(String type, String itemTitle) {
            this.mType = type;
            this.mTitle = itemTitle;
        }

        public DiscoveryItem(String type) {
            this(type, "");
        }

        @ViewStyle
        public String getViewStyleType() {
            return mViewStyleType;
        }

        public void setViewStyleType(@ViewStyle String viewStyleType) {
            mViewStyleType = viewStyleType;
        }

        public String getDesc() {
            return mDesc;
        }

        public void setDesc(String desc) {
            mDesc = desc;
        }

        public String getUrl(){
            // An empty url is taken from the attached Content, if there is one, and cached;
            // without Content the empty or null value is returned.
            if(TextUtils.isEmpty(mUrl) && mContent != null){
                mUrl = mContent.getUrl();
            }
            return mUrl;
        }

        public void setUrl(String url) {
            mUrl = url;
        }

        public boolean isShowIndicator() {
            return isShowIndicator ==1;
        }

        public boolean isShowRedPoint() {
            return isShowRedPoint;
        }

        public void setShowRedPoint(boolean showRedPoint) {
            isShowRedPoint = showRedPoint;
        }

        public boolean isGroupHead() {
            return isGroupHead;
        }

        public void setGroupHead(boolean groupHead) {
            isGroupHead = groupHead;
        }

        public int getIsSelected() {
            return 0;
        }

        public String getNormalImage() {
            if (TextUtils.isEmpty(mNormalImage) && sDrawables.get(mType) != null) {
                mNormalImage = "drawable://" + String.valueOf(sDrawables.get(mType));//res直接转换为uri
            }
            return mNormalImage;
        }

        public void setNormalImage(String normalImage) {
            mNormalImage = normalImage;
        }

        public PicUrl getNormalPicUrl() {
            // Built once from getNormalImage, so it uses the drawable fallback; a later
            // setNormalImage does not rebuild it.
            if (mNormalPicUrl == null) {
                mNormalPicUrl = PicUrl.newPicUrl(getNormalImage());
            }
            return mNormalPicUrl;
        }

        public String getType() {
            return mType;
        }

        public void setType(String type) {
            mType = type;
        }

        public String getTitle() {
            // Unlike HomeTabBarItem, a missing tabTitles entry is stored as an empty string, so
            // this never returns null and the lookup is not repeated.
            if (!TextUtils.isEmpty(mTitle)) {
                return mTitle;
            } else {
                mTitle = ConfigManager.getInstance().tabTitles.get(mType);
                if (mTitle == null) {
                    mTitle = "";
                }
            }


            return mTitle;
        }

        public void setTitle(String title) {
            mTitle = title;
        }

        public CharSequence getDisplayTitle() {
            return getTitle();
        }

        public Content getContent() {
            return mContent;
        }

        public void setContent(Content content) {
            mContent = content;
        }

        public int getShowLeftImage() {
            return mShowLeftImage;
        }

        public void setShowLeftImage(int showLeftImage) {
            mShowLeftImage = showLeftImage;
        }

        public int getAction() {
            return mAction;
        }


        public int getNormalImageId() {
            // Returns -1 when the left image is turned off. Otherwise it returns the mapped
            // resource for the type, or R.drawable.img_default when the type has no entry.
            if (mShowLeftImage == 0) {
                return -1;
            }
            return sDrawables.containsKey(mType) ? sDrawables.get(mType) : R.drawable.img_default;
        }

        public RedPoint getRedPoint() {
            return mRedPoint;
        }

        public void setRedPoint(RedPoint redPoint) {
            mRedPoint = redPoint;
        }

        public int getCount() {
            return mCount;
        }

        public void setCount(int count) {
            mCount = count;
        }

        /**
         * Shared by every DiscoveryItem: maps an item type to a drawable resource id and is read
         * by getNormalImage and getNormalImageId.
         */
        static ArrayMap<String, Integer> sDrawables = new ArrayMap<>(10);


        public String getVersion() {
            // An empty version is taken from the attached Content, if there is one, and cached in
            // the field.
            if(TextUtils.isEmpty(mVersion) && mContent != null){
                mVersion = mContent.getVersion();
            }

            return mVersion;
        }

    }
}
