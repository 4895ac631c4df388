// Stand-in for ImmersionBar (gyf), which no registry serves: lays the page out under a coloured (optionally darkened) status bar and switches to dark status bar text, through the Window APIs.
package com.gyf.barlibrary;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import java.util.Map;
import java.util.WeakHashMap;

public final class ImmersionBar {
    /** One bar per activity or fragment, so settings made in earlier calls are kept. */
    private static final Map<Object, ImmersionBar> BARS = new WeakHashMap<>();

    private final Activity activity;
    private int statusBarColor = Color.TRANSPARENT;
    /** How much of statusBarColorTransform is mixed in, 0..1. */
    private float statusBarAlpha;
    private final int statusBarColorTransform = Color.BLACK;
    private boolean darkFont;
    /** Darkening applied when dark text is asked for but the system cannot draw it. */
    private float darkFontAlpha;
    private boolean keyboardEnable;

    private ImmersionBar(Activity activity) {
        this.activity = activity;
    }

    public static ImmersionBar with(Activity activity) {
        return obtain(activity, activity);
    }

    public static ImmersionBar with(Fragment fragment) {
        if (fragment.getActivity() == null) {
            throw new IllegalArgumentException("Fragment is not attached to an activity");
        }
        return obtain(fragment, fragment.getActivity());
    }

    private static synchronized ImmersionBar obtain(Object key, Activity activity) {
        ImmersionBar bar = BARS.get(key);
        if (bar == null || bar.activity != activity) {
            bar = new ImmersionBar(activity);
            BARS.put(key, bar);
        }
        return bar;
    }

    public ImmersionBar statusBarColorInt(int color) {
        statusBarColor = color;
        return this;
    }

    /** alpha is clamped to 0..1. */
    public ImmersionBar statusBarAlpha(float alpha) {
        statusBarAlpha = Math.max(0f, Math.min(1f, alpha));
        return this;
    }

    public ImmersionBar statusBarDarkFont(boolean isDarkFont) {
        return statusBarDarkFont(isDarkFont, 0f);
    }

    public ImmersionBar statusBarDarkFont(boolean isDarkFont, float statusAlpha) {
        darkFont = isDarkFont;
        darkFontAlpha = Math.max(0f, Math.min(1f, statusAlpha));
        return this;
    }

    /** Resize the page when the soft keyboard shows. */
    public ImmersionBar keyboardEnable(boolean enable) {
        keyboardEnable = enable;
        return this;
    }

    public void init() {
        Window window = activity.getWindow();
        if (window == null) {
            return;
        }
        View decor = window.getDecorView();
        int flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        float alpha = statusBarAlpha;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (darkFont) {
                flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            }
        } else if (darkFont) {
            alpha = Math.max(alpha, darkFontAlpha);
        }
        decor.setSystemUiVisibility((decor.getSystemUiVisibility()
                & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR) | flags);
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(blend(statusBarColor, statusBarColorTransform, alpha));
        if (keyboardEnable) {
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }
    }

    /** Forgets the settings kept for this activity or fragment. */
    public void destroy() {
        synchronized (ImmersionBar.class) {
            BARS.values().remove(this);
        }
    }

    private static int blend(int from, int to, float ratio) {
        float inverse = 1f - ratio;
        int a = (int) (Color.alpha(from) * inverse + Color.alpha(to) * ratio);
        int r = (int) (Color.red(from) * inverse + Color.red(to) * ratio);
        int g = (int) (Color.green(from) * inverse + Color.green(to) * ratio);
        int b = (int) (Color.blue(from) * inverse + Color.blue(to) * ratio);
        return Color.argb(a, r, g, b);
    }
}
