/*
 * Decides where the splash screen goes next and enforces a minimum splash time. startHomeOrLogin
 * shows the app guide once when it is due. Otherwise it sends a signed-in user home, and for a
 * signed-out user it either finishes the caller or runs an update check. Going home waits until
 * MIN_SPLASH_MILLIS have passed since lastStartTime unless skipDelay is set, then picks the home
 * launch from the caller intent's action code. Both public statics are read here and not written.
 */
package com.zallarix.ccplayer.servicemodules;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;

import app2.AppContext;
import app2.TaskExecutor;
import app.config.AppSettings;
import com.zallarix.ccplayer.servicemodules.appguide.AppGuideActivity;
import com.zallarix.ccplayer.servicemodules.login.models.Account;
import com.zallarix.ccplayer.servicemodules.setting.UpdateChecker;
import com.zallarix.util.AppLogger;
import com.zallarix.util.DeviceInfoStore;

public class SplashSwitcher {

    // 设置最少的闪屏时间
    private static final long MIN_SPLASH_MILLIS = 1000L;
    private static final String TAG = "SplashSwitchControlHelper";

    /**
     * Splash start time in System.currentTimeMillis units; the minimum delay is measured from it.
     */
    public static long lastStartTime;
    /**
     * When true, home opens at once even if the minimum time has not passed.
     */
    public static boolean skipDelay;

    private SplashSwitcher() {

    }

    /**
     * Shorthand with an empty trigger that does not finish a signed-out caller.
     */
    public static void startHome(Context mContext) {
        startHome(mContext, "", false);
    }

    public static void startHome(Context mContext, boolean toLogin) {
        startHome(mContext, "", toLogin);
    }

    public static void startHome(Context mContext, String trigger, boolean toLogin) {
        startHomeOrLogin(mContext, trigger, toLogin, false);
    }

    /**
     * mContext must be an AppCompatActivity whenever this path finishes it, which happens with a
     * trigger or with finishIfNotLogin.
     */
    public static void startHomeOrLogin(Context mContext, String trigger, boolean toLogin, boolean finishIfNotLogin) {
        Account account = AppContext.getInstance().getAccount();

        // The guide flag is cleared before the guide starts, so it shows once.
        if (AppGuideActivity.initAll() && AppSettings.isFirstShowAppGuide()) {
            // 重新开启引导页
            AppSettings.setFirstShowAppGuide(false);
            AppGuideActivity.start(mContext);
        } else {
            if(AppLogger.isLoggingAvailable()){
                AppLogger.logDebug(TAG, "android_id = " + DeviceInfoStore.getDeviceUniqueId(AppContext.getInstance().getApplication()));
            }

            if (account.isLogin()) {
                switchToHome(mContext, trigger);
                // Only a non-empty trigger makes this call finish the caller.
                if (!TextUtils.isEmpty(trigger))
                    ((AppCompatActivity) mContext).finish();
            } else {
                if (finishIfNotLogin) {
                    ((AppCompatActivity) mContext).finish();
                } else {
                    //检测更新
                    UpdateChecker.checkUpdate(mContext);
                }
            }
        }
    }

    private static void finishSplash(Context mContext) {
        if (mContext instanceof Finishable) {
            ((Finishable) mContext).finishPage(false);
        } else {
            ((AppCompatActivity) mContext).finish();
        }
    }

    /**
     * 切换到主页
     */
    private static void switchToHome(final Context mContext, String trigger) {
        if (AppLogger.isLoggingAvailable()) {
            AppLogger.logInfo(TAG, "switchToHomeActivity()");
        }
        if (mContext == null) {
            return;
        }

        // Remaining wait is the minimum minus the time already spent: started 300 ms ago gives 700
        // ms, while 1200 ms ago gives -200 and home opens at once.
        long delayTime = MIN_SPLASH_MILLIS - (System.currentTimeMillis() - lastStartTime);
        if (AppLogger.isDebugEnabled()) {
            AppLogger.logDebug(TAG, "delayTime = " + delayTime);
        }
        if (delayTime > 0 && !skipDelay) {
            TaskExecutor.postDelayed(() -> switchToHomeDelayed(mContext, trigger), delayTime);
        } else {
            dispatchHomeIntent(mContext, trigger);
        }
    }

    private static void switchToHomeDelayed(final Context mContext, String trigger) {
        dispatchHomeIntent(mContext, trigger);
    }

    private static void dispatchHomeIntent(final Context mContext, String trigger) {
        // SplashActivity is told it has handed over before home starts.
        if (mContext instanceof SplashActivity) {
            ((SplashActivity) mContext).markHandedOver();
        }

        // Requires an AppCompatActivity context.
        Intent fromIntent = ((AppCompatActivity) mContext).getIntent();
        if (fromIntent == null) {
            HomeActivity.start(mContext, null);
        } else {
            // ACTION_YOUXIN re-sends the whole intent with clear-top. ACTION_SHARE_URI with data
            // passes the url query parameter. Anything else carries trigger under qqOrWXUrl, the
            // key that openHomeWithExtras copies and handleStartAction opens as an external
            // scheme.
            int action = fromIntent.getIntExtra(HomeNavigator.KEY_ACTION, 0);
            Uri data = fromIntent.getData();
            if (action == HomeNavigator.ACTION_YOUXIN) {
                HomeActivity.startClearTop(mContext, fromIntent, false);
            } else if (action == HomeNavigator.ACTION_SHARE_URI && data != null) {
                HomeActivity.startWithTab(mContext, data.getQueryParameter("url"));
            } else {
                // Writes into the caller's own intent, not into a copy.
                fromIntent.putExtra("qqOrWXUrl", trigger);
                HomeActivity.start(mContext, fromIntent);
            }
        }

        if (AppLogger.isDebugEnabled()) {
            AppLogger.logInfo(TAG, "启动页面停留时间 = " + (System.currentTimeMillis() - lastStartTime)
                    + " 从启动到启动页面结束的时间 = " + (System.currentTimeMillis() - AppContext.getInstance().getStartTime()));
        }

    }

    /**
     * Lets a screen close itself its own way; openHomeWithExtras calls it with false instead of
     * finish.
     */
    public interface Finishable {
        void finishPage(boolean waitReady);
    }

}
