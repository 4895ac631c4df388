package com.zallarix.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The app's general ViewPager: an ImageViewPager, so it survives the pointer-index errors that
 * nested touch handling (zoomable pages, horizontal lists) causes.
 */
public class ViewPagerFixed extends ImageViewPager {

    public ViewPagerFixed(Context context) {
        super(context);
    }

    public ViewPagerFixed(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
