/*
 * Supplies a VerticalViewPager as the content view of BaseShowImageWindowView, plus two arrow
 * icons. One icon is centred 20dp above the bottom and the other 40dp below the top.
 * onContentUpdate creates the pager and each icon only once, so later calls just repoint
 * contentView at the pager. The icons are added after the pager, so they are drawn over it.
 */
package com.zallarix.lib.showlargeimage.showimage;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.zallarix.util.ScreenUtil;
import fr.castorflex.android.verticalviewpager.VerticalViewPager;
import com.jallenia.douqu.R;

/**
 * 带viewpager的子View
 */
public class VerticalShowImageWindowView extends BaseShowImageWindowView {
    private VerticalViewPager viewPager;
    private ImageView slideDownIcon;
    private ImageView slideUpIcon;

    public VerticalShowImageWindowView(Context context) {
        super(context);
    }

    public VerticalShowImageWindowView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onContentUpdate() {
        if (viewPager == null) {
            viewPager = new VerticalViewPager(getContext());
            addView(viewPager);
            // Filling the parent relies on addView having given the pager RelativeLayout params;
            // the icons below use the same cast to add their alignment rules.
            RelativeLayout.LayoutParams relative = (RelativeLayout.LayoutParams) viewPager.getLayoutParams();
            relative.width = LayoutParams.MATCH_PARENT;
            relative.height = LayoutParams.MATCH_PARENT;
        }
        contentView = viewPager;

        if (slideDownIcon == null) {
            slideDownIcon = new ImageView(getContext());
            slideDownIcon.setImageResource(R.drawable.gsfm_drop_down);
            addView(slideDownIcon);
            RelativeLayout.LayoutParams relative = (RelativeLayout.LayoutParams) slideDownIcon.getLayoutParams();
            relative.addRule(ALIGN_PARENT_BOTTOM);
            relative.addRule(CENTER_HORIZONTAL);
            relative.bottomMargin = ScreenUtil.dpToPx(20);
        }

        if (slideUpIcon == null) {
            slideUpIcon = new ImageView(getContext());
            slideUpIcon.setImageResource(R.drawable.gsfm_drop_up);
            addView(slideUpIcon);
            RelativeLayout.LayoutParams relative = (RelativeLayout.LayoutParams) slideUpIcon.getLayoutParams();
            relative.addRule(ALIGN_PARENT_TOP);
            relative.addRule(CENTER_HORIZONTAL);
            relative.topMargin = ScreenUtil.dpToPx(40);
        }
    }

    @Override
    public VerticalViewPager getContentView() {
        return viewPager;
    }

    /**
     * Only valid after onContentUpdate has created both icons. Each argument is a View visibility
     * constant such as VISIBLE or GONE, applied to the top and bottom icon respectively.
     */
    public void setSlideIvVisible(int upVisibility, int downVisibility) {
        slideUpIcon.setVisibility(upVisibility);
        slideDownIcon.setVisibility(downVisibility);
    }
}
