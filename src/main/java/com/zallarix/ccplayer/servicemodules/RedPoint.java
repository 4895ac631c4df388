package com.zallarix.ccplayer.servicemodules;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.IntDef;
import android.view.View;
import android.widget.TextView;

import app2.AppContext;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.HashMap;
import java.util.Map;

/**
 * Badge state of a tab, category or setting row: hidden, a plain dot, or a number. The unread
 * counts per badge type are kept in one process-wide store that is loaded from and saved to
 * SharedPreferences.
 */
public class RedPoint implements Serializable {

    private static final long serialVersionUID = -5480221309420718155L;

    public static final int MODE_NONE = 0;
    public static final int MODE_DOT = 1;
    public static final int MODE_COUNT = 2;

    @IntDef({MODE_NONE, MODE_DOT, MODE_COUNT})
    @Retention(RetentionPolicy.SOURCE)
    public @interface RedPointType {
    }

    private static final String PREFS_NAME = "red_points";
    private static final int MAX_SHOWN_COUNT = 99;
    private static final Map<String, Integer> COUNTS = new HashMap<>();

    @SerializedName("displayMode")
    @RedPointType
    private int mDisplayMode = MODE_NONE;

    @SerializedName("count")
    private int mRedPointCount;

    @RedPointType
    public int getDisplayMode() {
        return mDisplayMode;
    }

    public void setDisplayMode(@RedPointType int displayMode) {
        mDisplayMode = displayMode;
    }

    public int getRedPointCount() {
        return mRedPointCount;
    }

    public void setRedPointCount(int count) {
        mRedPointCount = count;
    }

    /**
     * Takes the stored count of the badge type. A badge without a mode of its own becomes a dot
     * while the count is positive.
     */
    public void update(String type) {
        int count = getCount(type);
        mRedPointCount = count;
        if (mDisplayMode == MODE_NONE && count > 0) {
            mDisplayMode = MODE_DOT;
        } else if (mDisplayMode == MODE_DOT && count <= 0) {
            mDisplayMode = MODE_NONE;
        }
    }

    // ---------------------------------------------------------------- the store

    private static synchronized int getCount(String type) {
        if (type == null) {
            return 0;
        }
        Integer count = COUNTS.get(type);
        return count == null ? 0 : count;
    }

    /**
     * Loads the saved counts; counts already in memory win over the saved ones.
     */
    public static synchronized void initAllRedPoints() {
        SharedPreferences prefs = getPrefs();
        if (prefs == null) {
            return;
        }
        for (Map.Entry<String, ?> entry : prefs.getAll().entrySet()) {
            if (entry.getValue() instanceof Integer && !COUNTS.containsKey(entry.getKey())) {
                COUNTS.put(entry.getKey(), (Integer) entry.getValue());
            }
        }
    }

    public static synchronized void saveAllRedPoints() {
        SharedPreferences prefs = getPrefs();
        if (prefs == null) {
            return;
        }
        SharedPreferences.Editor editor = prefs.edit().clear();
        for (Map.Entry<String, Integer> entry : COUNTS.entrySet()) {
            editor.putInt(entry.getKey(), entry.getValue());
        }
        editor.apply();
    }

    /**
     * Sum of all stored counts, used for the launcher badge.
     */
    public static synchronized int getAllRedPointCount() {
        int total = 0;
        for (Integer count : COUNTS.values()) {
            if (count != null && count > 0) {
                total += count;
            }
        }
        return total;
    }

    private static SharedPreferences getPrefs() {
        AppContext appContext = AppContext.getInstance();
        if (appContext == null || appContext.getApplication() == null) {
            return null;
        }
        return appContext.getApplication().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    // ---------------------------------------------------------------- views

    /**
     * Shows the badge as its mode says; a null badge hides the view.
     */
    public static void handleRedPointView(TextView view, RedPoint redPoint) {
        if (redPoint == null) {
            if (view != null) {
                view.setVisibility(View.GONE);
            }
            return;
        }
        handleRedPointView(view, redPoint.getRedPointCount(), redPoint.getDisplayMode(), false);
    }

    /**
     * Shows the number, or hides the view when it is not positive.
     */
    public static void handleRedPointView(TextView view, int count) {
        handleRedPointView(view, count, MODE_COUNT, false);
    }

    public static void handleRedPointView(TextView view, int count, @RedPointType int mode) {
        handleRedPointView(view, count, mode, false);
    }

    /**
     * mode 1 shows an empty dot while count is positive, mode 2 the number ("99+" above 99), mode 0
     * hides the view. showZero keeps a number badge visible at 0.
     */
    public static void handleRedPointView(TextView view, int count, @RedPointType int mode, boolean showZero) {
        if (view == null) {
            return;
        }
        if (mode == MODE_DOT) {
            view.setText("");
            view.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
        } else if (mode == MODE_COUNT) {
            if (count <= 0 && !showZero) {
                view.setVisibility(View.GONE);
                return;
            }
            view.setText(count > MAX_SHOWN_COUNT ? MAX_SHOWN_COUNT + "+" : String.valueOf(Math.max(count, 0)));
            view.setVisibility(View.VISIBLE);
        } else {
            view.setVisibility(View.GONE);
        }
    }
}
