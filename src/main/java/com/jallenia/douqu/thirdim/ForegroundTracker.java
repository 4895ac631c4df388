/*
 * Tracks whether the app has an activity in the foreground, using lifecycle callbacks registered
 * once on the `Application`. A resume marks the app foreground at once. A pause schedules a check
 * 500 ms later that marks it background only if no activity resumed in between. `MessageNotifier`
 * reads `isForeground` to decide whether to post a notification. The `Handler` binds to the looper
 * of the thread that first loads this class.
 */
package com.jallenia.douqu.thirdim;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

public class ForegroundTracker implements Application.ActivityLifecycleCallbacks {
    private static ForegroundTracker INSTANCE = new ForegroundTracker();
    private static String TAG = ForegroundTracker.class.getSimpleName();
    private final int BACKGROUND_DELAY_MS = 500;
    /**
     * Stays false until the first activity resumes, so code running before any resume sees the app
     * as background.
     */
    private boolean inForeground = false;
    private boolean paused = true;
    private Handler handler = new Handler();
    /**
     * At most one check is pending at a time: each pause replaces it and each resume removes it.
     */
    private Runnable pendingBackgroundCheck;

    private ForegroundTracker() {
    }

    public static void register(Application application) {
        application.registerActivityLifecycleCallbacks(INSTANCE);
    }

    public static ForegroundTracker getInstance() {
        return INSTANCE;
    }

    @Override
    public void onActivityPaused(Activity activity) {
        // For example, if A pauses at t=0 and B resumes at t=100, the check is removed and the app
        // stays foreground. If nothing resumes, the check at t=500 sees `paused` still true and
        // marks the app background.
        this.paused = true;
        if (this.pendingBackgroundCheck != null) {
            this.handler.removeCallbacks(this.pendingBackgroundCheck);
        }

        // Delayed so that switching between activities is not taken as going to background
        this.handler.postDelayed(this.pendingBackgroundCheck = () -> {
            this.checkBackground();
        }, 500L);
    }

    private void checkBackground() {
        if (this.inForeground && this.paused) {
            this.inForeground = false;
            Log.i(TAG, "went background");
        } else {
            Log.i(TAG, "still foreground");
        }

    }

    @Override
    public void onActivityResumed(Activity activity) {
        this.paused = false;
        this.inForeground = true;
        if (this.pendingBackgroundCheck != null) {
            this.handler.removeCallbacks(this.pendingBackgroundCheck);
        }

    }

    public boolean isForeground() {
        return this.inForeground;
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
