// Stand-in for shizhefei ViewPagerIndicator, which no registry serves: the bar drawn under (or over) the selected tab.
package com.shizhefei.view.indicator.slidebar;

import android.view.View;

public interface ScrollBar {

    View getSlideView();

    Gravity getGravity();

    /** Height of the bar for a tab of the given height. */
    int getHeight(int tabHeight);

    /** Width of the bar for a tab of the given width. */
    int getWidth(int tabWidth);

    /** Gap between the bar and the bottom edge when the gravity is BOTTOM. */
    int getMarginBottom();

    enum Gravity {
        TOP, BOTTOM, CENTENT
    }
}
