/*
 * Supplies a ViewPagerFixed as the content view of BaseShowImageWindowView. onContentUpdate
 * creates the pager once and sizes it to fill this layout. It repoints contentView at the pager on
 * every call. getContentView returns null until that first call.
 */
package com.zallarix.lib.showlargeimage.showimage;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.zallarix.widget.ViewPagerFixed;

/**
 * 带viewpager的子View
 */
public class ShowImageWindowView extends BaseShowImageWindowView {
    private ViewPagerFixed viewPager;

    public ShowImageWindowView(Context context) {
        super(context);
    }

    public ShowImageWindowView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ShowImageWindowView(Context context, int defStyle) {
        super(context, defStyle);
    }

    @Override
    protected void onContentUpdate() {
        if (viewPager == null) {
            viewPager = new ViewPagerFixed(getContext());
            addView(viewPager);
            // The cast relies on addView having given the pager RelativeLayout params.
            RelativeLayout.LayoutParams relative = (RelativeLayout.LayoutParams) viewPager.getLayoutParams();
            relative.width = LayoutParams.MATCH_PARENT;
            relative.height = LayoutParams.MATCH_PARENT;
        }
        contentView = viewPager;
    }

    @Override
    public ViewPagerFixed getContentView() {
        return viewPager;
    }
}
