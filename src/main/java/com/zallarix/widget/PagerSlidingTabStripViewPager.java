/*
 * Builds a vertical layout with a tab indicator above a ViewPager from an inflated layout, and
 * ties the two together through an IndicatorViewPager. Each constructor runs init once in a fixed
 * order: inflate, look up the four child views, style the indicator, enable pager scrolling, then
 * bind. Subclasses can swap the layout, background and split rule by overriding getLayout,
 * setupIndicatorBackground and setupIndicatorSplit, which init calls. The remaining public methods
 * adjust visibility, sizes, gravity and the current page after construction.
 */
package com.zallarix.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.zallarix.ccplayer.servicemodules.config.ConfigManager;
import com.zallarix.util.ScreenUtil;
import com.shizhefei.view.indicator.Indicator;
import com.shizhefei.view.indicator.IndicatorViewPager;
import com.shizhefei.view.indicator.ScrollIndicatorView;
import com.shizhefei.view.indicator.slidebar.ColorBar;
import com.jallenia.douqu.R;

import com.shizhefei.view.indicator.transition.OnTransitionTextListener;

public class PagerSlidingTabStripViewPager extends LinearLayout {
    protected NoScrollViewPager viewPager;
    protected Indicator indicatorView; // 指示器
    protected IndicatorViewPager indicatorViewPager;
    protected View dividerLine;
    private View wrapperIndicatorView;

    public PagerSlidingTabStripViewPager(Context context) {
        super(context);
        init(context);
    }

    public PagerSlidingTabStripViewPager(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public IndicatorViewPager getIndicatorViewPager(){
        return indicatorViewPager;
    }

    public Indicator getPagerSlidingTabStrip(){
        return indicatorView;
    }

    public ViewPager getViewPager(){
        return viewPager;
    }

    protected void init(Context context) {
        // In the layout editor nothing is inflated, so every field stays null.
        if (isInEditMode())
            return;

        setOrientation(LinearLayout.VERTICAL);
        // Inflates straight into this layout. The layout must hold the ids looked up below, with
        // an Indicator and a NoScrollViewPager, or the casts fail.
        View view = View.inflate(context, getLayout(), this);

        indicatorView = (Indicator) view.findViewById(R.id.pagerSlidingTabStrip);
        viewPager = (NoScrollViewPager) view.findViewById(R.id.viewPager);
        dividerLine = view.findViewById(R.id.dividerLine);
        // The divider stays hidden until setDividerLineVisible is called.
        dividerLine.setVisibility(GONE);
        wrapperIndicatorView = view.findViewById(R.id.wrapperIndicatorView);

        setupIndicatorBackground();

        viewPager.setNoScroll(false);

        setupIndicatorSplit();
        initIndicator();

        setLayerType(View.LAYER_TYPE_HARDWARE, null);
    }

    protected void setupIndicatorBackground(){
        ((View) indicatorView).setBackgroundResource(R.color.pure_white);
    }

    public void setIndicatorBackground(int id){
        ((View) indicatorView).setBackgroundResource(id);
    }

    public void setIndicatorHeight(int height){
        ((View) indicatorView).getLayoutParams().height = height;
    }

    protected void setupIndicatorSplit() {
        if(indicatorView instanceof ScrollIndicatorView){
            ((ScrollIndicatorView) indicatorView).setSplitAuto(false);
        }
    }

    public void initIndicator() {
        // The scroll bar is 1 dp thick and 32 dp wide, whatever the tab width.
        indicatorView.setScrollBar(new ColorBar(getContext(), ContextCompat.getColor(getContext(), R.color.chat_send_color), ScreenUtil.dpToPx(1.0F)) {

            @Override
            public int getWidth(int tabWidth) {
                return ScreenUtil.dpToPx(32.0F);
            }
        });

        // Passes the configured navigation color and cl_99 as the two tab text colors.
        int colorPrimary = ConfigManager.getInstance().getNavigationBgColor();
        int navigationColor = ContextCompat.getColor(getContext(), R.color.cl_99);
        indicatorView.setOnTransitionListener(new OnTransitionTextListener().setColor(colorPrimary, navigationColor));

        // Built last, after the scroll bar and the listener are set.
        indicatorViewPager = new IndicatorViewPager(indicatorView, viewPager);
    }

    public int getCurrentItem() {
        return viewPager.getCurrentItem();
    }

    public void setCurrentItem(int currentItem) {
        // Goes through indicatorViewPager rather than the pager directly.
        indicatorViewPager.setCurrentItem(currentItem, false);
    }

    public void hideIndicator(){
        wrapperIndicatorView.setVisibility(GONE);
    }

    public boolean isIndicatorVisible(){
        return wrapperIndicatorView.getVisibility() == VISIBLE;
    }

    public void setViewPagerTopMargin(int topMargin){
        ((MarginLayoutParams)viewPager.getLayoutParams()).topMargin = topMargin;
    }

    public void setIndicatorWrapperHeight(int height){
        ViewGroup.LayoutParams params = wrapperIndicatorView.getLayoutParams();
        params.height = height;
        wrapperIndicatorView.setLayoutParams(params);
    }

    public void setIndicatorGravity(int gravity){
        if(wrapperIndicatorView.getLayoutParams() instanceof LinearLayout.LayoutParams){
            LinearLayout.LayoutParams params = (LayoutParams) wrapperIndicatorView.getLayoutParams();
            params.gravity = gravity;
            wrapperIndicatorView.setLayoutParams(params);
        }

        // Casts the indicator to ScrollIndicatorView without a check, so it must be that type.
        if(((ScrollIndicatorView) indicatorView).getLayoutParams() instanceof FrameLayout.LayoutParams){
            FrameLayout.LayoutParams frameParams = (FrameLayout.LayoutParams) ((ScrollIndicatorView) indicatorView).getLayoutParams();
            frameParams.gravity = gravity;
        }
    }

    public void setDividerLineVisible(int visible){
        dividerLine.setVisibility(visible);
    }

    /**
     * Only swaps the field; indicatorViewPager and the inflated view keep the indicator bound in
     * init.
     */
    public void setPagerSlidingTabStrip(Indicator indicatorView) {
        this.indicatorView = indicatorView;
    }

    /**
     * Subclasses may return another layout, which must hold the same ids and view types.
     */
    protected int getLayout(){
        return R.layout.view_tab_strip_view_pager;
    }
}
