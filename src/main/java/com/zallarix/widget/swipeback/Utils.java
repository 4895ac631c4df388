package com.zallarix.widget.swipeback;

import android.app.Activity;
import android.os.Build;

import com.zallarix.util.AppLogger;

import java.lang.reflect.Method;

/**
 * Window helpers for swipe-back screens.
 */
public final class Utils {

    private static final String TAG = "SwipeBackUtils";

    private Utils() {
    }

    /**
     * Makes the activity window translucent so the screen below shows while this one is dragged
     * away. Uses the public call where the platform has it and the hidden one before that.
     */
    public static void convertActivityToTranslucent(Activity activity) {
        if (activity == null) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            activity.setTranslucent(true);
            return;
        }
        try {
            Class<?> callbackClass = null;
            for (Class<?> clazz : Activity.class.getDeclaredClasses()) {
                if (clazz.getSimpleName().contains("TranslucentConversionListener")) {
                    callbackClass = clazz;
                }
            }
            Method method;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                method = Activity.class.getDeclaredMethod("convertToTranslucent", callbackClass,
                        android.app.ActivityOptions.class);
                method.setAccessible(true);
                method.invoke(activity, null, null);
            } else {
                method = Activity.class.getDeclaredMethod("convertToTranslucent", callbackClass);
                method.setAccessible(true);
                method.invoke(activity, new Object[]{null});
            }
        } catch (Throwable t) {
            if (AppLogger.isDebugEnabled()) {
                AppLogger.logWarnTrace(TAG, t);
            }
        }
    }
}
