package com.zallarix.widget.headerViewPager;

import android.view.View;

/**
 * Scroll contract between a header and the scrollable pages below it.
 */
public class HeaderScrollHelper {

    /**
     * Implemented by pages that expose their scrollable view to the header above them.
     */
    public interface ScrollableContainer {
        View getScrollableView();
    }
}
