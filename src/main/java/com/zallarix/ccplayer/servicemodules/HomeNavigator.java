/*
 * Builds the intents that route into the home screen, or into the splash screen first when called
 * from splash, and reads their extras back once home is showing. Each open method copies selected
 * extras from a caller's intent and tags the new intent with an action code under KEY_ACTION.
 * handleStartAction then checks the extras in order: a third-party share URI is opened as a link
 * or a full-screen web page, a qqOrWXUrl goes to an external scheme opener, and a history tab type
 * with a conversation id opens a one-to-one chat. initHomeData runs home start-up work: disk cache
 * trimming, red points, an optional cache clear and chat setup.
 */
package com.zallarix.ccplayer.servicemodules;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;

import app2.AlbumImageManager;
import app.chat.ChatInitializer;
import com.zallarix.ccplayer.servicemodules.config.ConfigManager;
import com.zallarix.util.AppLogger;
import com.zallarix.util.LinkClickSpan;
import com.lzy.okgo.cache.CacheManager;
import com.tencent.imsdk.TIMConversationType;
import com.jallenia.douqu.session.ChatListActivity;
import com.jallenia.douqu.web.WebActivity;

public class HomeNavigator {

    /**
     * Extra key for the action code; when it is missing, handleStartAction reads NO_ACTION and
     * SplashSwitcher reads 0.
     */
    public static final String KEY_ACTION = "ACTION";

    /**
     * Written as the fromPage extra by openHomeWithExtras.
     */
    static final int FROM_PAGE = 1;

    /**
     * Action code set by openHomeWithYouxinUrl, createMeTabIntent and openHomeWithShareUri;
     * SplashSwitcher sends intents carrying it on through HomeActivity.startClearTop.
     */
    static final int ACTION_YOUXIN = 6;

    /**
     * Action code that SplashSwitcher checks together with intent data, passing the data's url
     * query parameter to HomeActivity.startWithTab.
     */
    static final int ACTION_SHARE_URI = 7;

    public static final String KEY_MAIN_TAB_TYPE = "action_main_tab_type";
    public static final String KEY_PARAMS = "params";
    public static final String KEY_ID = "id";
    public static final String KEY_RID = "r_id";
    public static final String KEY_RNAME = "r_name";
    public static final String KEY_NAME = "name";
    public static final String KEY_UNREAD_NUM = "unreadNum";
    /**
     * Default for a missing KEY_ACTION, read only by the debug log in handleStartAction.
     */
    private static final int NO_ACTION = 0;
    private static final int ACTION_SESSION_CHAT = 2;
    private static final int ACTION_ME = 3;
    private static final int ACTION_HOME = 5;
    private static final String TAG = "c";

    /**
     * Opens home over the existing stack (CLEAR_TOP plus SINGLE_TOP) and then finishes the caller.
     * The r_id group of extras is copied only when r_id is present, with -2 marking it absent.
     * qqOrWXUrl is copied whenever fromIntent is non-null, even when its value is null. context
     * must be a Finishable or an AppCompatActivity, otherwise the final cast throws.
     */
    static void openHomeWithExtras(Context context, Intent fromIntent) {
        Intent intent = new Intent(context, HomeActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        if (fromIntent != null && fromIntent.getIntExtra("r_id", -2) != -2) {
            intent.putExtra("type", fromIntent.getStringExtra("type"));
            intent.putExtra("r_id", fromIntent.getIntExtra("r_id", -2));
            intent.putExtra("name", fromIntent.getStringExtra("name"));
            intent.putExtra("unreadNum", fromIntent.getIntExtra("unreadNum", 0));
        }
        intent.putExtra("fromPage", FROM_PAGE);
        if (null != fromIntent) {
            intent.putExtra("qqOrWXUrl", fromIntent.getStringExtra("qqOrWXUrl"));
        }
        context.startActivity(intent);
        // Finishable callers close through finishPage(false) instead of a plain finish.
        if (context instanceof SplashSwitcher.Finishable) {
            ((SplashSwitcher.Finishable)context).finishPage(false);
        }else {
            ((AppCompatActivity) context).finish();
        }
    }

    /**
     * Goes to splash when fromSplash is set, otherwise to home with ACTION_HOME, and copies type,
     * r_id, r_name, name and unreadNum. fromIntent must be non-null because its extras are read
     * without a check. An absent r_id is passed on as the same -2 marker.
     */
    static void openHomeOrSplash(Context context, Intent fromIntent, boolean fromSplash) {
        Intent intent = new Intent();
        if (fromSplash) {
            intent.setClass(context, SplashActivity.class);
        } else {
            intent.setClass(context, HomeActivity.class);
            intent.putExtra(KEY_ACTION, ACTION_HOME);
        }
        intent.putExtra("type", fromIntent.getStringExtra("type"));
        intent.putExtra("r_id", fromIntent.getIntExtra("r_id", -2));
        intent.putExtra("r_name", fromIntent.getStringExtra("r_name"));
        intent.putExtra("name", fromIntent.getStringExtra("name"));
        intent.putExtra("unreadNum", fromIntent.getIntExtra("unreadNum", 0));

        // NEW_TASK lets this start from a context that is not an activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);

        context.startActivity(intent);

    }

    /**
     * Forwards youxinUrl and an int type (default 0) under ACTION_YOUXIN, to splash or home
     * depending on fromSplash. fromIntent must be non-null.
     */
    static void openHomeWithYouxinUrl(Context context, Intent fromIntent, boolean fromSplash) {
        Intent intent = new Intent();
        if (fromSplash) {
            intent.setClass(context, SplashActivity.class);
        } else {
            intent.setClass(context, HomeActivity.class);
        }
        intent.putExtra(KEY_ACTION, ACTION_YOUXIN);
        String url = fromIntent.getStringExtra("youxinUrl");
        intent.putExtra("youxinUrl", url);
        intent.putExtra("type", fromIntent.getIntExtra("type", 0));

        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);

        context.startActivity(intent);
    }

    /**
     * Brings home to the top with sessionPageSelected set to 0.
     */
    static void openHomeSessions(Context context) {
        Intent intent = new Intent(context, HomeActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("sessionPageSelected", 0);
        context.startActivity(intent);
    }

    /**
     * Brings home to the top on the community tab index from ConfigManager, passing the group id
     * as gId.
     */
    static void openHomeGroup(Context context, int gid) {
        Intent intent = new Intent(context, HomeActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("homeIndex", ConfigManager.getInstance().getCommunityTabIndex());
        intent.putExtra("gId", gid);
        context.startActivity(intent);
    }

    /**
     * Starts the intent built by createMeTabIntent.
     */
    static void openMeTab(Context context, Intent fromIntent, boolean fromSplash) {
        Intent intent = createMeTabIntent(context, fromSplash);
        context.startActivity(intent);
    }

    /**
     * Builds the me-tab intent without starting it: ACTION_YOUXIN with type "me", aimed at splash
     * or home. NEW_TASK and SINGLE_TOP let callers start it from any context.
     */
    public static Intent createMeTabIntent(Context context, boolean fromSplash) {
        Intent intent = new Intent();
        if (fromSplash) {
            intent.setClass(context, SplashActivity.class);
        } else {
            intent.setClass(context, HomeActivity.class);
        }

        intent.putExtra(KEY_ACTION, ACTION_YOUXIN);
        intent.putExtra("type", "me");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        return intent;
    }

    /**
     * Same me-tab intent for home, plus the thirdShareJumpToYX flag and thirdShareUri that
     * handleStartAction consumes.
     */
    static void openHomeWithShareUri(Context context, String uri) {
        Intent intent = new Intent();
        intent.setClass(context, HomeActivity.class);
        intent.putExtra(KEY_ACTION, ACTION_YOUXIN);
        intent.putExtra("type", "me");
        intent.putExtra("thirdShareJumpToYX", true);
        intent.putExtra("thirdShareUri", uri);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);

        context.startActivity(intent);
    }

    public void initHomeData() {
        if(AppLogger.isDebugEnabled()){
            AppLogger.logDebug("HomeActivity", TAG+" initDataTask");
        }
        AlbumImageManager.getInstance().trimDiskCache(true);
        // 初始化红点
        RedPoint.initAllRedPoints();
        // 初始化IM
        try{

            // When the config flag is set, the OkGo cache is cleared and the flag reset to 0, so
            // one request causes one clear.
            if(ConfigManager.getInstance().isCacheClearEnabled()){
                CacheManager.INSTANCE.clear();
                ConfigManager.getInstance().setClearCache(0);
            }
            // If the cache clear throws, chat setup is skipped as well, because both are in the
            // same try.
            ChatInitializer.init();
        }catch (Exception e){
            if(AppLogger.isLoggingAvailable()){
                AppLogger.logWarnTrace(TAG, e);
            }
        }
    }

    /**
     * Handles the start extras by priority: a share jump wins, then qqOrWXUrl, then a history tab
     * with params. Any Throwable is caught and only logged, so a bad extra does not propagate out
     * of this method.
     */
    void handleStartAction(HomeActivity activity, Intent intent) {
        try{
            if(AppLogger.isDebugEnabled()){
                AppLogger.logDebug("HomeActivity", TAG+" handleStartAction "+intent.getIntExtra(KEY_ACTION, NO_ACTION));
            }
            if (intent == null) {
                return;
            }
            boolean thirdShareJumpToYX = intent.getBooleanExtra("thirdShareJumpToYX", false);
            String uri = intent.getStringExtra("thirdShareUri");
            // Needs both the flag and a non-empty URI.
            if (thirdShareJumpToYX && !TextUtils.isEmpty(uri)) {
                // Removing the extras from the activity's own intent keeps a later pass over that
                // intent from repeating the jump.
                if (activity.getIntent() != null) {
                    activity.getIntent().removeExtra("thirdShareJumpToYX");
                    activity.getIntent().removeExtra("thirdShareUri");
                }

                // When LinkClickSpan.handleUrl returns true it has dealt with the URI itself; only
                // otherwise does the URI open in a full-screen WebActivity.
                if(LinkClickSpan.handleUrl(activity, uri)) return;

                // 加载H5全屏展示
                WebActivity.start(activity, uri);
                return;
            }

            String qqOrWXUrl = intent.getStringExtra("qqOrWXUrl");
            if (!TextUtils.isEmpty(qqOrWXUrl)) {
                // 第三方直接打开某个图片或者动态
                WebActivity.openExternalScheme(activity, qqOrWXUrl);
            } else {

                String actionType = intent.getStringExtra(HomeNavigator.KEY_MAIN_TAB_TYPE);

                // Only the "history" type is acted on. It needs a params bundle whose id holds a
                // non-empty conversation id, which then opens as a C2C chat.
                if (TextUtils.equals(actionType, "history")) {

                    Bundle bundle = intent.getBundleExtra(HomeNavigator.KEY_PARAMS);
                    if (null != bundle) {
                        String conversationId = bundle.getString(HomeNavigator.KEY_ID);
                        if (!TextUtils.isEmpty(conversationId)) {
                            ChatListActivity.startChatActivity(activity, conversationId, TIMConversationType.C2C, ChatListActivity.class);
                        }
                    }
                }
            }
        }catch (Throwable e){
            if(AppLogger.isLoggingAvailable()){
                AppLogger.logWarnTrace(TAG, e);
            }
        }
    }

}
