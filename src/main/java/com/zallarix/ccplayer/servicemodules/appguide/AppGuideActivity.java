/*
 * Runs the app guide screen: it hosts an AppGuideFragment and makes the status bar transparent,
 * with dark text. start launches the screen from any Context. initAll reports whether there are
 * any guide pages to show.
 */
package com.zallarix.ccplayer.servicemodules.appguide;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.view.View;

import com.zallarix.ccplayer.base.BaseActivityFragment;
import com.zallarix.ccplayer.base.BaseFragment;
import com.zallarix.ccplayer.base.BaseTitleBarFragment;
import com.zallarix.util.AppLogger;
import com.gyf.barlibrary.ImmersionBar;

public class AppGuideActivity extends BaseActivityFragment {

    @Override
    protected BaseFragment createFragment() {
        // Delegates to createContentFragment so both entry points build the same fragment. Every call
        // returns a new instance.
        return createContentFragment();
    }

    public static void start(Context context) {
        context.startActivity(new Intent(context, AppGuideActivity.class));
    }

    /**
     * Returns true only when GUIDE_BG_IDS holds at least one background id, because the guide has
     * one page per id.
     */
    public static boolean initAll() {
        return AppGuideFragment.GUIDE_BG_IDS.length > 0;
    }

    @Override
    protected BaseTitleBarFragment createContentFragment() {
        return new AppGuideFragment();
    }

    @Override
    protected void initStatusBarColor() {
        // KitKat and below skip the status bar styling and keep the default bar.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
            return;
        }
        try {
            // LAYOUT_STABLE is set before ImmersionBar runs, so the content layout does not jump
            // as system bars show or hide.
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            ImmersionBar.with(this)
                        .statusBarDarkFont(true, 0f)
                        .statusBarAlpha(0f)
                        .init();
        } catch (Exception e) {
            if (AppLogger.isLoggingAvailable()) {
                AppLogger.logWarnTrace(getClassName(), e);
            }
        }
    }
}
