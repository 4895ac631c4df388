package com.zallarix.util;

import com.zallarix.ccplayer.servicemodules.userbehavior.UserBehaviorAnalytics;

/**
 * Start-up work that runs on a background thread (BaseApplicationLogic.initThirdParty).
 */
public class BackgroundInitializer {

    private static final String TAG = "BackgroundInitializer";

    private BackgroundInitializer() {
    }

    /**
     * Restores the usage-time tasks that were cached before the last exit, so they are uploaded
     * with the current ones (UserBehaviorAnalytics.flushTasks).
     */
    public static void init() {
        try {
            UserBehaviorAnalytics.initTasksFromCache();
        } catch (Exception e) {
            if (AppLogger.isLoggingAvailable()) {
                AppLogger.logWarnTrace(TAG, e);
            }
        }
    }
}
