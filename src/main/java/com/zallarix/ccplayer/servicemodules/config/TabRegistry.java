/*
 * Holds the string type keys shared by tab items and settings items, and fills the three lookup
 * tables that ConfigManager owns. populateTabTables writes fragment classes for four tab types,
 * icon pairs for tab types, and display titles for tabs and settings entries into maps that the
 * caller passes in; it keeps no state of its own. ConfigManager calls it when its class table is
 * empty, then uses the maps for reflective fragment creation, icon lookup and fallback titles.
 */
package com.zallarix.ccplayer.servicemodules.config;

import android.support.v4.util.ArrayMap;

import com.zallarix.util.ResourceUtil;
import com.jallenia.douqu.HistoryFragment;
import com.jallenia.douqu.R;
import com.jallenia.douqu.store.views.StoreFragment;
import com.jallenia.douqu.visituserdetail.VisitUserContentFragment;
import com.jallenia.douqu.visituserdetail.views.UserMainFragment;

/**
 * The keys must stay compile-time constants, because ConfigManager uses SQUARE, STORE, ME and
 * VIDEO as switch case labels; changing a value changes which configured type matches.
 */
public class TabRegistry {
    public static final String HISTORY = "history";
    public static final String MATCH = "match";
    public static final String STORE = "store";
    public static final String VOICE = "voice";
    public static final String TEASE_VOICE_MODEL = "tease_voice_model";
    public static final String GIFT = "gift";
    public static final String SQUARE = "square";
    public static final String ME = "me";
    public static final String PRIVACY = "privacy";
    public static final String CHAT = "chat";
    public static final String ACCOUNT_SAFE = "account_safe";
    public static final String RECEIVER_NEW_MSG_NOTIFICATION = "receiverNewMsgNotification";
    public static final String VIBRATION = "vibration";
    public static final String LOGOUT = "logout";
    public static final String ADD_FRIEND_NEED_CONFIRM = "addFriendNeedConfirm";
    public static final String ALLOW_ALBUM_PROMPT = "allowAlbumPrompt";
    public static final String BLACKLIST = "blacklist";
    public static final String CLEAR_CACHE = "clearCache";
    public static final String NOTICE_REPLY = "notice_reply";
    public static final String COMMON_SETTING = "common_setting";
    public static final String MATCH_SETTING = "match_setting";
    public static final String NEWS_NOTIFICATION = "newsNotification";
    public static final String FEEDBACK = "feedback";
    public static final String MACHINE = "machine";
    public static final String AGREE_MATCH = "agree_match";
    /**
     * Package-private, unlike most keys, so only classes in this package can name it.
     */
    static final String COMMENT_ROLE_MANAGE = "comment_role_manage";

    public static final String TYPE = "type";

    /**
     * ConfigManager looks up community and session by literal strings equal to these values, so a
     * change here must be mirrored there.
     */
    public static final String COMMUNITY = "community";
    public static final String SESSION = "session";
    public static final String SETTING = "setting";
    public static final String WEBPAGE = "webpage";
    public static final String VIDEO = "video";
    public static final String CREATE_PASSWORD = "create_password";
    public static final String CHECK_UPDATE = "checkUpdate";
    public static final String SHARE_APP = "shareApp";
    public static final String FEATURE_INTRODUCE = "featureIntroduce";
    public static final String ABOUT_YOUXIN = "aboutYouXin";
    public static final String PHONE_BIND = "phoneBind";
    public static final String ACCOUNT = "account";
    public static final String WALLET_WITHDRAW = "walletWithdraw";
    public static final String FIND_PASSWORD = "findPassword";
    public static final String DIVIDER = "divider";
    public static final String SHAKE_FEEDBACK = "shakeFeedback";
    public static final String KOL = "kol";
    static final String OPEN_URL = "openURL";

    /**
     * Writes into the caller's maps without clearing them first; a put for an existing key
     * replaces its value.
     */
    static void populateTabTables(
            ArrayMap<String, Class> tabClasses,
            ArrayMap<String, String> tabTitles,
            ArrayMap<String, Integer[]> tabIcons) {
        // Only these four types get a class. ConfigManager builds square, store and me itself, so
        // reflection is used only for history, and getTabTitleFor takes the first key whose class
        // matches.
        tabClasses.put("history", HistoryFragment.class);
        tabClasses.put("square", VisitUserContentFragment.class);
        tabClasses.put("store", StoreFragment.class);
        tabClasses.put("me", UserMainFragment.class);

        // Each icon entry holds two drawable ids; match, voice and gift repeat one id in both
        // slots.
        tabIcons.put(HISTORY, new Integer[]{R.drawable.icon_tab_history, R.drawable.icon_tab_history_});
        tabIcons.put(MATCH, new Integer[]{R.drawable.icon_tab_match, R.drawable.icon_tab_match});
        tabIcons.put(STORE, new Integer[]{R.drawable.icon_tab_store, R.drawable.icon_tab_store_});
        tabIcons.put(VOICE, new Integer[]{R.drawable.icon_chat_tab_voice, R.drawable.icon_chat_tab_voice});
        // An explicit null entry, so getTabIcons returns null here just as it does for a type
        // never registered.
        tabIcons.put(TEASE_VOICE_MODEL, null);
        tabIcons.put(GIFT, new Integer[]{R.drawable.icon_chat_tab_gift, R.drawable.icon_chat_tab_gift});

        tabIcons.put(SQUARE, new Integer[]{R.drawable.icon_tab_square, R.drawable.icon_tab_square_});
        tabIcons.put(ME, new Integer[]{R.drawable.icon_tab_me, R.drawable.icon_tab_me_});

        // Titles mix literal text with resource strings that are read when this method runs.
        tabTitles.put("history", "斗趣");
        tabTitles.put("match", ResourceUtil.getString(R.string.match));
        tabTitles.put("store", ResourceUtil.getString(R.string.store));
        // A later put for voice replaces this resource title, because ArrayMap.put overwrites an
        // existing key.
        tabTitles.put("voice", ResourceUtil.getString(R.string.voice));
        tabTitles.put("gift", ResourceUtil.getString(R.string.send_gift));
        // This key holds an empty title, so a lookup finds an entry rather than null.
        tabTitles.put("tease_voice_model", "");
        tabTitles.put("square", ResourceUtil.getString(R.string.square));
        tabTitles.put("me", ResourceUtil.getString(R.string.me));

        // These keys are written as literals equal to the settings constants above, for example
        // account_safe equals ACCOUNT_SAFE. A changed constant value must therefore be changed
        // here as well.
        tabTitles.put("account_safe", ResourceUtil.getString(R.string.account_safety));
        tabTitles.put("newsNotification", ResourceUtil.getString(R.string.new_message_notification));
        tabTitles.put("privacy", ResourceUtil.getString(R.string.privacy_setting));
        tabTitles.put("chat", ResourceUtil.getString(R.string.chat));
        tabTitles.put("shakeFeedback", ResourceUtil.getString(R.string.shake_feedback));
        tabTitles.put("checkUpdate", ResourceUtil.getString(R.string.check_update));
        tabTitles.put("featureIntroduce", ResourceUtil.getString(R.string.new_features));
        // The about title is a literal prefix followed by the app_name resource.
        tabTitles.put("aboutYouXin", "关于" + ResourceUtil.getString(R.string.app_name));
        tabTitles.put("clearCache", ResourceUtil.getString(R.string.clear_disk_cache));
        tabTitles.put("account", ResourceUtil.getString(R.string.app_no));
        tabTitles.put("phoneBind", ResourceUtil.getString(R.string.phone_binding));
        tabTitles.put("create_password", ResourceUtil.getString(R.string.change_password));
        tabTitles.put("findPassword", ResourceUtil.getString(R.string.retrieve_password));
        tabTitles.put("receiverNewMsgNotification", ResourceUtil.getString(R.string.receive_new_message_notifications));
        //聊天设置
        tabTitles.put("voice", "声音");
        tabTitles.put("vibration", ResourceUtil.getString(R.string.vibration));
        tabTitles.put("logout", ResourceUtil.getString(R.string.logout));
        tabTitles.put("addFriendNeedConfirm", ResourceUtil.getString(R.string.hint_setting_add_friend));
        tabTitles.put("allowAlbumPrompt", ResourceUtil.getString(R.string.allow_all_view_my_album));
        tabTitles.put("blacklist", ResourceUtil.getString(R.string.blacklist));
        tabTitles.put("notice_reply", ResourceUtil.getString(R.string.confession_reply));
        tabTitles.put("common_setting", ResourceUtil.getString(R.string.common_setting));
        //匹配设置
        tabTitles.put("match_setting", ResourceUtil.getString(R.string.match_setting));
        //帮助与反馈
        tabTitles.put("feedback", ResourceUtil.getString(R.string.feedback));
        tabTitles.put("machine", ResourceUtil.getString(R.string.machine));
        //同意匹配
        tabTitles.put("agree_match", ResourceUtil.getString(R.string.agree_match));
        //留言人设
        tabTitles.put("comment_role_manage", ResourceUtil.getString(R.string.comment_role_manage));
    }
}
