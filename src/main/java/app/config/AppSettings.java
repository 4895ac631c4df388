/*
 * Reads and writes the app's persistent settings as static calls on one private SharedPreferences
 * file. Typed accessors pair each fixed key with its default, and the verification and bind
 * entries build their keys by joining a prefix with the numbers passed in. Every call fetches the
 * file again from AppHolder.application, so that field must be set before the first call. Writes
 * go through apply, so a value reads back at once in this process while the disk write happens
 * later.
 */
package app.config;

import android.content.Context;
import android.content.SharedPreferences;

import com.zallarix.util.GuideHelper;

import boot.AppHolder;

/**
 * App-wide settings kept in one SharedPreferences file of the Application held by AppHolder.
 * Switches default to on, first-time flags to true.
 */
public class AppSettings {

    /**
     * Name of the shared file; the accessors here and callers of the public getString/getInt
     * family all use it, so a caller's own key must differ from the constants below.
     */
    private static final String PREFS_NAME = "app_settings";

    /**
     * Stored key names; renaming one leaves the saved value unreachable and its getter falls back
     * to the default.
     */
    private static final String KEY_NEW_MSG_NOTICE = "new_msg_notice";
    private static final String KEY_VOICE = "voice";
    private static final String KEY_SHAKE = "shake";
    private static final String KEY_MATCH = "match";
    private static final String KEY_AGREE_MATCH = "agree_match";
    private static final String KEY_FIRST_ENTER_IN = "first_enter_in";
    private static final String KEY_SHOW_CHAT_TIPS = "show_chat_tips";
    private static final String KEY_FIRST_MATCH = "first_match";
    private static final String KEY_FIRST_SHOW_APP_GUIDE = "first_show_app_guide";
    private static final String KEY_AUTO_PLAY = "auto_play";
    private static final String KEY_AUDIO_MODE = "audio_mode";
    private static final String KEY_HAS_PASSWORD = "has_password";
    private static final String KEY_SHAKE_DIALOG_FLAG = "shake_dialog_flag";
    private static final String KEY_CHANNEL_NAME = "channel_name";
    private static final String KEY_CLEAR_API_DATA_CACHE = "clear_api_data_cache";

    private AppSettings() {
    }

    /**
     * Looks the file up on each call instead of caching it; a null AppHolder.application throws
     * NullPointerException here.
     */
    private static SharedPreferences prefs() {
        return AppHolder.application.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    private static boolean getBoolean(String key, boolean def) {
        return prefs().getBoolean(key, def);
    }

    /**
     * apply updates memory at once and schedules the disk write, returning without waiting and
     * without reporting a failed write.
     */
    private static void putBoolean(String key, boolean value) {
        prefs().edit().putBoolean(key, value).apply();
    }

    /**
     * Merges the saved shown-flags of the one-time guides into GuideHelper (called at start-up).
     */
    public static void loadGuideState() {
        // Only forwards to GuideHelper; nothing in this class reads or stores the guide flags.
        GuideHelper.loadGuideState();
    }

    public static String getString(String key, String def) {
        return prefs().getString(key, def);
    }

    public static void setString(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }

    /**
     * Also used with keys outside this class, such as the privacy switches; a key must be read
     * with the type it was written with, or SharedPreferences throws ClassCastException.
     */
    public static int getInt(String key, int def) {
        return prefs().getInt(key, def);
    }

    public static void setInt(String key, int value) {
        prefs().edit().putInt(key, value).apply();
    }

    /**
     * Defaults to true, as every boolean getter in this class does, so a fresh install starts with
     * every switch and first-time flag on.
     */
    public static boolean isNewMsgNotice() {
        return getBoolean(KEY_NEW_MSG_NOTICE, true);
    }

    public static void setNewMsgNotice(boolean on) {
        putBoolean(KEY_NEW_MSG_NOTICE, on);
    }

    public static boolean isVoice() {
        return getBoolean(KEY_VOICE, true);
    }

    public static void setVoice(boolean on) {
        putBoolean(KEY_VOICE, on);
    }

    public static boolean isShake() {
        return getBoolean(KEY_SHAKE, true);
    }

    public static void setShake(boolean on) {
        putBoolean(KEY_SHAKE, on);
    }

    public static boolean isMatch() {
        return getBoolean(KEY_MATCH, true);
    }

    public static void setMatch(boolean on) {
        putBoolean(KEY_MATCH, on);
    }

    public static boolean isAgreeMatch() {
        return getBoolean(KEY_AGREE_MATCH, true);
    }

    public static void setAgreeMatch(boolean on) {
        putBoolean(KEY_AGREE_MATCH, on);
    }

    public static boolean isFirstEnterIn() {
        return getBoolean(KEY_FIRST_ENTER_IN, true);
    }

    public static boolean isShowChatTips() {
        return getBoolean(KEY_SHOW_CHAT_TIPS, true);
    }

    public static void setShowChatTips(boolean show) {
        putBoolean(KEY_SHOW_CHAT_TIPS, show);
    }

    /**
     * Stays true until something stores false, which marks the first match as done.
     */
    public static boolean isFirstMatch() {
        return getBoolean(KEY_FIRST_MATCH, true);
    }

    public static void setFirstMatch(boolean first) {
        putBoolean(KEY_FIRST_MATCH, first);
    }

    public static boolean isFirstShowAppGuide() {
        return getBoolean(KEY_FIRST_SHOW_APP_GUIDE, true);
    }

    public static void setFirstShowAppGuide(boolean first) {
        putBoolean(KEY_FIRST_SHOW_APP_GUIDE, first);
    }

    /** Whether received voice messages play by themselves. */
    public static boolean isAutoPlay() {
        return getBoolean(KEY_AUTO_PLAY, true);
    }

    /** Stores the chat screen's auto-play choice (read back by isAutoPlay). */
    public static void bindKey(boolean autoPlay) {
        putBoolean(KEY_AUTO_PLAY, autoPlay);
    }

    /** The audio mode for voice playback: 0 speaker, 2 earpiece. */
    public static int getDefaultInt() {
        // Stored as an int; 0 comes back until setAudioMode has run.
        return getInt(KEY_AUDIO_MODE, 0);
    }

    public static void setAudioMode(int mode) {
        setInt(KEY_AUDIO_MODE, mode);
    }

    public static void setHasPassword(boolean hasPassword) {
        putBoolean(KEY_HAS_PASSWORD, hasPassword);
    }

    /** 1 while shake-to-feedback is on, 0 after the user turned it off. */
    public static int getShakeDialogFlag() {
        return getInt(KEY_SHAKE_DIALOG_FLAG, 1);
    }

    public static void setShakeDialogFlag(int flag) {
        setInt(KEY_SHAKE_DIALOG_FLAG, flag);
    }

    public static String getChannelName() {
        // Empty string, not null, when no channel was stored.
        return getString(KEY_CHANNEL_NAME, "");
    }

    public static void setChannelName(String channel) {
        setString(KEY_CHANNEL_NAME, channel);
    }

    /** 1 when the cached API data must be cleared, else 0. */
    public static int getClearApiDataCache() {
        // A missing key reads as 0, so nothing is cleared until 1 is stored.
        return getInt(KEY_CLEAR_API_DATA_CACHE, 0);
    }

    public static void setClearApiDataCache(int clear) {
        setInt(KEY_CLEAR_API_DATA_CACHE, clear);
    }

    /** Server time (seconds) at which a verification code was last sent for this account type and mode. */
    public static int getVerifyCode(int type, int mode) {
        // The key joins both numbers, e.g. type 1 and mode 2 give "verify_code_1_2", so each pair
        // keeps its own time; 0 means none recorded. It is held as an int, while getBindTime
        // stores a long.
        return getInt("verify_code_" + type + "_" + mode, 0);
    }

    public static void saveVerifyCode(int type, int mode, int sentAtSeconds) {
        setInt("verify_code_" + type + "_" + mode, sentAtSeconds);
    }

    /**
     * Uses the same type/mode key scheme as getVerifyCode, so the account and the send time of one
     * pair sit side by side; empty string when none.
     */
    public static String getLastSendAccount(int type, int mode) {
        return getString("last_send_account_" + type + "_" + mode, "");
    }

    public static void saveLastSendAccount(int type, int mode, String account) {
        setString("last_send_account_" + type + "_" + mode, account);
    }

    /** Server time (seconds) at which a bind code was last sent for this account type. */
    public static long getBindTime(int type) {
        // Stored as a long, so this key must not be read through getInt.
        return prefs().getLong("bind_time_" + type, 0L);
    }

    public static void setBindTime(int type, long sentAtSeconds) {
        prefs().edit().putLong("bind_time_" + type, sentAtSeconds).apply();
    }

    /**
     * Keyed by type alone, e.g. "bind_value_3"; empty string when nothing is bound.
     */
    public static String getAccountBindValue(int type) {
        return getString("bind_value_" + type, "");
    }

    public static void setAccountBindValue(int type, String value) {
        setString("bind_value_" + type, value);
    }
}
