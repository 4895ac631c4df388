/*
 * A LinearLayout of TintImageView dots, one per page, in which the selected state marks the
 * current page. setNum grows or shrinks the dot list to the requested count. setViewPager
 * registers a listener that maps each page to a dot as page modulo count, so a pager with more
 * items than dots still lands on a dot. Subclasses change dot size, drawable and colors through
 * the protected getters.
 */
package com.zallarix.widget.autoscrollviewpager;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zallarix.ccplayer.servicemodules.config.ConfigManager;
import com.zallarix.util.ScreenUtil;
import com.zallarix.util.ViewTintStyles;
import com.zallarix.util.AppLogger;
import com.zallarix.widget.tint.TintImageView;
import com.jallenia.douqu.R;

public class IndicatorView extends LinearLayout {
	private Context context;
	private Bitmap selectedBitmap;
	private Bitmap normalBitmap;
	/**
	 * Protected so subclasses that override setSelectedIndex can update it; it is not adjusted
	 * when dots are removed.
	 */
	protected int currentIndex;
    /**
     * Kept at 1 or more, so the modulo operations never divide by zero.
     */
    private int count = 1;
	public IndicatorView(Context context) {
        super(context);
        this.context = context;
		init();
	}

	public IndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
		init();
	}

	public IndicatorView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
		init();
	}

	private void init() {
	}

    public void setNum(int num) {
        // Zero or a negative value becomes 1, so setNum(0) still leaves one dot.
        this.count = num <= 0 ? 1 : num;
        updateIndicators();
    }

    protected int getIndicatorWidth() {
        return ScreenUtil.dpToPx(8.0F);
    }
    protected int getIndicatorHeight() {
        return ScreenUtil.dpToPx(8.0F);
    }
    private void updateIndicators() {
        // The difference between wanted and existing dots: a count of 5 with 3 children adds 2,
        // and a count of 2 with 3 children gives -1 and removes one.
        int diff = count- getChildCount();
        for (int i=0; i<diff; i++) {
            ImageView child = new TintImageView(context);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(getIndicatorWidth(), getIndicatorHeight());
            lp.setMargins(ScreenUtil.dpToPx(2.0F), ScreenUtil.dpToPx(2.0F),
                    ScreenUtil.dpToPx(2.0F), ScreenUtil.dpToPx(2.0F));
            child.setLayoutParams(lp);
            setIndicatorStyle(child);

            addView(child);
        }
        if (diff < 0) {
            for (int i=diff; i < 0; i++) {
                // Removes from the front, so the remaining dots shift down by the number removed.
                removeView(getChildAt(0));
            }
        }
        // Selection is resynced only when a pager is attached: all dots are cleared, then item
        // modulo count is selected, so item 7 with 5 dots selects dot 2. An exception while
        // clearing is logged only when logging is available and otherwise ignored, and the
        // selection step still runs.
        if(viewPager != null){
            try{
                resetSelectedState();
            }catch(Exception e){
                if(AppLogger.isLoggingAvailable()){
                    AppLogger.logWarnTrace("HomeActivity",e);
                }
            }
            setSelectedIndex(viewPager.getCurrentItem() % count);
        }
        requestLayout();
    }

    private void setIndicatorStyle(ImageView v) {
        int normalColor = getNormalColor();
        int selectedColor = getSelectedColor();
        ViewTintStyles.setImageTintFromResource(context, v, getIndicatorRes(), normalColor, count, count, selectedColor);
    }

    protected int getIndicatorRes() {
        return com.jallenia.douqu.R.drawable.indicator_drawable_selector;
    }

    protected int getNormalColor() {
        return ContextCompat.getColor(getContext(), com.jallenia.douqu.R.color.pure_white);
    }

    protected int getSelectedColor() {
        return ConfigManager.getInstance().getThemeColor();
    }

    private void resetSelectedState(){
        for(int i=0;i<getChildCount();i++){
            ImageView current = (ImageView) getChildAt(i);
            current.setSelected(false);
        }
    }

	/**
	 * Clears the previous dot and marks the new one; getChildAt returns null for an out-of-range
	 * index, so such an index only clears.
	 */
	public void setSelectedIndex(int index) {
        ImageView current = (ImageView) getChildAt(currentIndex);
        if (current != null) {
            current.setSelected(false);
        }
        currentIndex = index;
        current = (ImageView) getChildAt(currentIndex);
        if (current != null) {
            current.setSelected(true);
        }
    }

    /**
     * Kept so updateIndicators can restore the selection after the dot count changes.
     */
    private ViewPager viewPager;
    public void setViewPager(ViewPager vp) {
        this.viewPager = vp;
        // Each call adds another listener and removes none, including listeners added for an
        // earlier pager.
        vp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i2) {

            }

            @Override
            public void onPageSelected(int i) {
                // With 3 dots, page 4 selects dot 1.
                setSelectedIndex(i%count);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }
}
