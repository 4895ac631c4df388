/*
 * Static helpers for the emoticon keyboard: flags and the keyboard height stored in default
 * SharedPreferences, a cached screen width, dp/px conversion, and showing or hiding the soft
 * keyboard. The keyboard height is kept both in preferences and in the static
 * defaultKeyboardHeight. getKeyboardHeight copies a stored positive value into that cache before
 * returning it. The screen-size helpers and hideSoftInput cast their Context to AppCompatActivity.
 */
package com.zallarix.widget.emotionkbd.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public class Utils {
    /**
     * These fields are public and non-final, so other code can change the grid size at run time.
     */
    public static int EMOTION_COLUMNS = 7;
    public static int EMOTION_ROWS = 3;
    private static final String KEY_INIT_DB = "ISINITDB";
    private static final String KEY_KEYBOARD_HEIGHT = "DEF_KEYBOARDHEIGHT";
    /**
     * This starting value is returned until preferences hold a positive height.
     */
    private static int defaultKeyboardHeight = 224;
    private static int screenWidth;

    private static int screenHeight;

    public static boolean isDbInitialized(Context context) {
        final SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
        return settings.getBoolean(KEY_INIT_DB, false);
    }

    public static void setDbInitialized(Context context, boolean initialized) {
        final SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
        settings.edit().putBoolean(KEY_INIT_DB, initialized).apply();
    }

    public static int getKeyboardHeight(Context context) {
        final SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
        int currentKeyBoardHeight = settings.getInt(KEY_KEYBOARD_HEIGHT, 0);
        // A stored 0 means no height was saved, so the cache keeps its value. For example, a
        // stored 300 with a cache of 224 updates the cache, and the call returns 300.
        if (currentKeyBoardHeight > 0 && defaultKeyboardHeight != currentKeyBoardHeight) {
            setKeyboardHeight(context, currentKeyBoardHeight);
        }
        return defaultKeyboardHeight;
    }

    /**
     * Preferences are written only when the height differs from the stored value. The cache is
     * always updated.
     */
    public static void setKeyboardHeight(Context context, int keyboardHeight) {
        final SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
        if (settings.getInt(KEY_KEYBOARD_HEIGHT, 0) != keyboardHeight) {
            settings.edit().putInt(KEY_KEYBOARD_HEIGHT, keyboardHeight).apply();
        }
        defaultKeyboardHeight = keyboardHeight;
    }

    private static void updateScreenSize(Context context) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        // The context must be an AppCompatActivity, otherwise this cast throws ClassCastException.
        AppCompatActivity activity = (AppCompatActivity) context;
        activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        screenWidth = displayMetrics.widthPixels;
        screenHeight = displayMetrics.heightPixels;
    }

    public static int getScreenWidth(Context context){
        if (context == null){
            return -1;
        }

        // The size is measured only on the first call with a non-null context. After that the
        // cached width is returned.
        if (screenWidth == 0){
            updateScreenSize(context);
        }

        return screenWidth;
    }

    public static int dpToPx(Context context, float dp) {
        final float densityScale = context.getResources().getDisplayMetrics().density;

        // Adding 0.5 before truncating rounds to the nearest pixel. For example, 11 dp at density
        // 1.5 gives 16.5 + 0.5, so 17.
        return (int) (dp * densityScale + 0.5f);
    }

    public static int pxToDp(Context context, float px) {
        final float densityScale = context.getResources().getDisplayMetrics().density;

        // The same rounding applies here. For example, 25 px at density 1.5 gives 16.67 + 0.5, so
        // 17.
        return (int) (px / densityScale + 0.5f);
    }

    /**
     * Get content view of Activity
     * @param activity Activity
     * @return content view
     */
    public static View getContentView(AppCompatActivity activity) {
        ViewGroup view = (ViewGroup) activity.findViewById(android.R.id.content);
        // The content frame holds the layout passed to setContentView, so its first child is that
        // layout's root.
        return view.getChildAt(0);
    }

    public static void showSoftInput(EditText editText) {
        InputMethodManager inputMethodManager = (InputMethodManager) editText.getContext()
                .getSystemService(Activity.INPUT_METHOD_SERVICE);
        if (inputMethodManager != null) {
            inputMethodManager.showSoftInput(editText, 0);
        }
    }

    public static void hideSoftInput(Context context) {
        if (context != null) {
            InputMethodManager inputMethodManager =
                    (InputMethodManager) context.getSystemService(Activity.INPUT_METHOD_SERVICE);
            if (inputMethodManager != null) {
                // The keyboard is hidden only when some view has focus, because the window token
                // comes from that view. HIDE_NOT_ALWAYS leaves a keyboard that was shown with
                // SHOW_FORCED.
                AppCompatActivity activity = (AppCompatActivity) context;
                View view = activity.getCurrentFocus();
                if (view != null) {
                    inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }
        }
    }
}
