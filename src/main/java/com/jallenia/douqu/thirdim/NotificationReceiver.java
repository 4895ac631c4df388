/*
 * Handles broadcasts with `ACTION_NOTIFICATION`, routing on the `PARAM_TYPE` extra. Private and
 * fight chats open `HomeActivity` through `startWithFlag`, group chats open it through
 * `startClearTop`, and any other type does nothing. Both paths first decide whether the app is in
 * the background by scanning running tasks. Any throwable raised while handling the intent is
 * caught and logged, so a bad intent cannot crash the receiver.
 */
package com.jallenia.douqu.thirdim;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zallarix.ccplayer.servicemodules.HomeActivity;
import com.zallarix.util.AppLogger;

import java.util.List;

public class NotificationReceiver extends BroadcastReceiver {
    public static final String ACTION_NOTIFICATION = "com.jallenia.douqu.notification";
    public static final String ACTION_CANCEL_NOTIFICATION = "com.jallenia.douqu.cancelnotification";
    public static final String EXTRA_PARAM_TYPE="PARAM_TYPE";
    public static final String EXTRA_PUSH_NEWS="PUSH_NEWS";
    public static final int TYPE_DEFAULT = 0;
    public static final int TYPE_PRIVATE_CHAT = 1;
    public static final int TYPE_FIGHT_CHAT=2;
    public static final int TYPE_GROUP_CHAT=3;
    public static final int TYPE_EXTRA = 4;

    /**
     * Scans at most 100 running tasks and returns false as soon as one has a top activity from
     * this package. If no `ActivityManager` is available, the app is treated as being in the
     * background.
     */
    public static boolean isAppInBackground(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (activityManager == null) {
            return true;
        } else {
            List<ActivityManager.RunningTaskInfo> runningTaskInfos = activityManager.getRunningTasks(100);
            int size = runningTaskInfos.size();

            for (int i = 0; i < size; ++i) {
                ActivityManager.RunningTaskInfo task = runningTaskInfos.get(i);
                if (task.topActivity.getPackageName().equals(context.getPackageName())) {
                    return false;
                }
            }

            return true;
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            if (AppLogger.isDebugEnabled()) {
                AppLogger.logDebug("NotificationReceiver", "action = " + intent.getAction());
            }

            String action = intent.getAction();
            if (ACTION_NOTIFICATION.equals(action)) {
                // A missing extra defaults to `TYPE_DEFAULT`, which, like `TYPE_EXTRA` or any
                // unknown value, falls to the default branch and does nothing.
                int type = intent.getIntExtra(EXTRA_PARAM_TYPE, TYPE_DEFAULT);
                switch (type) {
                    case TYPE_PRIVATE_CHAT:
                        this.openHome(context, intent);
                        break;
                    case TYPE_FIGHT_CHAT:
                        this.openHome(context, intent);
                        break;
                    case TYPE_GROUP_CHAT:
                        this.openHomeTab(context, intent);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable e) {
            if (AppLogger.isLoggingAvailable()) {
                AppLogger.logWarnTrace(NotificationReceiver.class.getSimpleName(), e);
            }
        }
    }

    public void openHome(Context context, Intent intent) {
        boolean isBack = isAppInBackground(context);
        HomeActivity.startWithFlag(context, intent, isBack);
    }

    public void openHomeTab(Context context, Intent intent) {
        boolean isBack = isAppInBackground(context);
        HomeActivity.startClearTop(context, intent, isBack);
    }


}
