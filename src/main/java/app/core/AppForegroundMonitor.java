/*
 * Tracks whether the app has a started activity by counting start and stop callbacks, which
 * callers report in pairs. When the count goes from 0 to 1 the app returns to the foreground, and
 * when it goes from 1 to 0 the app moves to the background; inBackground records which of these
 * happened last. The singleton is created lazily with double-checked locking.
 */
package app.core;

import com.zallarix.util.AppLogger;

public class AppForegroundMonitor {
    private static final String TAG = "b";

    private static AppForegroundMonitor instance = null;

    private AppForegroundMonitor() {
    }

    /**
     * The inner null check stops two threads that both passed the outer check from each creating
     * an instance.
     */
    public static void ensureInstance() {
        if (instance == null) {
            synchronized (AppForegroundMonitor.class) {
                if (instance == null) {
                    instance = new AppForegroundMonitor();
                }
            }
        }
    }

    public static AppForegroundMonitor getInstance() {
        ensureInstance();
        return instance;
    }

    private boolean inBackground = false;

    private int activityCount = 0;

    private void onEnterForeground() {
        if (AppLogger.isDebugEnabled()) {
            AppLogger.logInfo(TAG, " onApp2Foreground ");
        }
        // inBackground starts false, so the very first launch leaves it false.
        if (inBackground) {
            inBackground = false;
        }
    }

    private void onEnterBackground() {
        if (AppLogger.isDebugEnabled()) {
            AppLogger.logInfo(TAG, " onApp2Background ");
        }
        inBackground = true;
    }

    /**
     * This is true while at least one activity is started, including while two overlap during a
     * switch.
     */
    public boolean isAppOnTop() {
        if (AppLogger.isDebugEnabled()) {
            AppLogger.logInfo(TAG, "isAppOnTop = " + (activityCount > 0));
        }
        return activityCount > 0;
    }

    /**
     * Expects an earlier matching onActivityStarted. A stop without one makes the count negative,
     * and isAppOnTop then stays false until enough starts bring the count back above zero.
     */
    public void onActivityStopped() {
        activityCount = activityCount - 1;
        if (activityCount == 0) {
            onEnterBackground();
        }
    }

    public void onActivityStarted() {
        activityCount = activityCount + 1;
        if (1 == activityCount) {
            onEnterForeground();
        }
    }

    public int getActivityCount() {
        return activityCount;
    }

    public boolean isLeavingBackground() {
        // activityCount + 1 == 1 holds only when the count is 0, so this is true only when no
        // activity is started and the last transition set inBackground.
        return (activityCount + 1 == 1) && inBackground;
    }
}
