package com.zallarix.widget;

import android.view.View;

/**
 * The part of a pager that page adapters walk to reach the page views on screen.
 */
public interface IViewPager {

    int getChildCount();

    View getChildAt(int index);
}
