package com.zallarix.util;

import android.content.Context;
import android.content.res.Resources;

/**
 * Size of the system navigation bar.
 */
public class NavBarUtil {

    private NavBarUtil() {
    }

    /**
     * The navigation bar height in pixels, or 0 on devices without one (hardware keys).
     */
    public static int getNavBarHeight(Context context) {
        Resources res = context.getResources();
        int showId = res.getIdentifier("config_showNavigationBar", "bool", "android");
        if (showId > 0 && !res.getBoolean(showId)) {
            return 0;
        }
        int heightId = res.getIdentifier("navigation_bar_height", "dimen", "android");
        return heightId > 0 ? res.getDimensionPixelSize(heightId) : 0;
    }
}
