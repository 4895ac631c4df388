/*
 * Pull-to-zoom container whose header is a HeaderViewPager inflated from a layout named in XML
 * attributes. While the user pulls, resizeHeader sets both the pager's own zoom view and the
 * separately set zoomView to the pull distance plus headHeight. On release, smoothScrollToTop
 * animates both heights from the pager zoom view's current height back to headHeight. One
 * ValueAnimator is created lazily and reused, and resizeHeader cancels it so a new pull overrides
 * a settle still running. headHeight starts at zero, so setHeadHeight should be given the resting
 * height before any pull.
 */
package com.zallarix.widget.pullzoom;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zallarix.util.AppLogger;
import com.zallarix.widget.headerViewPager.HeaderViewPager;
import com.jallenia.douqu.AppResources;

public class PullToZoomHeaderViewpager extends PullToZoomBase {
    private ValueAnimator zoomAnimator;
    /**
     * Resting header height in pixels; both the pull sizing and the settle animation measure from
     * it.
     */
    private int headHeight;

    @Override
    public void setHeaderView(View headerView) {

    }

    @Override
    public void applyStyledAttributes(TypedArray arr) {

    }

    @Override
    protected View createHeaderView(Context context, AttributeSet attrs) {
        return this.createHeaderViewPager(context, attrs);
    }

    public PullToZoomHeaderViewpager(Context context) {
        super(context);
    }

    public PullToZoomHeaderViewpager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setHideHeader(boolean isHideHeader) {
        super.setHideHeader(isHideHeader);

    }

    @Override
    protected void resizeHeader(int newHeight) {
        if (zoomAnimator != null) {
            zoomAnimator.cancel();
        }
        // With no zoom view set, the pager's own zoom view is left unchanged too, because this
        // return comes before either resize.
        if (zoomView == null) return;

        //zoomView
        ViewGroup.LayoutParams zoomLp = ((HeaderViewPager) getPullRootView()).getZoomView().getLayoutParams();
        // The sign of the pull offset is dropped: for example, newHeight -120 with headHeight 300
        // gives 420 pixels.
        zoomLp.height = Math.abs(newHeight) + headHeight;
        ((HeaderViewPager) getPullRootView()).getZoomView().setLayoutParams(zoomLp);

        // Set scale view height
        ViewGroup.LayoutParams lp = zoomView.getLayoutParams();
        lp.height = Math.abs(newHeight) + headHeight;
        zoomView.setLayoutParams(lp);
    }

    public void setHeadHeight(int headHeight) {
        this.headHeight = headHeight;
    }

    @Override
    public void setZoomView(View view) {

        // A null view is ignored, so the previous zoom view stays in place.
        if (null == view) return;
        zoomView = view;
    }

    protected HeaderViewPager createHeaderViewPager(Context context, AttributeSet attrs) {
        int headId = 0;
        if (null != attrs) {
            // Attributes are required here; index 0 of the styleable gives the layout resource
            // inflated as the new pager's children, and it falls back to 0 if unset.
            TypedArray a = context.obtainStyledAttributes(attrs, AppResources.AttrStyleables.PullToRefreshHeadViewPager);
            headId = a.getResourceId(0, 0);
            a.recycle();
        } else throw new IllegalStateException("don't have attrs");


        HeaderViewPager view = new HeaderViewPager(context);
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(headId, view);

        return view;
    }


    @Override
    protected void smoothScrollToTop() {

        // Starts from the height the pager's zoom view has as currently laid out, so the animation
        // begins where the last pull left it.
        int from = ((HeaderViewPager) getPullRootView()).getZoomView().getHeight();
        int to = headHeight;

        AppLogger.logDebug("tag", "smoothScrollToTop(): from " + from + ", to " + to);
        // The update listener is attached only once; later calls just replace the start and end
        // values on the same animator.
        if (zoomAnimator == null) {
            zoomAnimator = ValueAnimator.ofInt(from, to);
            zoomAnimator.addUpdateListener(animation -> PullToZoomHeaderViewpager.this.onZoomAnimationUpdate(animation));
        } else {
            zoomAnimator.setIntValues(from, to);
        }
        zoomAnimator.setDuration(500);
        zoomAnimator.start();
    }

    private void onZoomAnimationUpdate(ValueAnimator animation) {
        // Each frame writes the same height to the pager's zoom view and to zoomView, which keeps
        // the two in step.
        int newHeight = (Integer) animation.getAnimatedValue();

        // Set zoom view height
        ViewGroup.LayoutParams zoomLp = ((HeaderViewPager) getPullRootView()).getZoomView().getLayoutParams();
        zoomLp.height = newHeight;
        ((HeaderViewPager) getPullRootView()).getZoomView().setLayoutParams(zoomLp);

        // Set scale view height
        ViewGroup.LayoutParams lp = zoomView.getLayoutParams();

        lp.height = newHeight;

        AppLogger.logDebug("tag", "smoothScrollToTop(): " + lp.height + "," + newHeight);

        zoomView.setLayoutParams(lp);
    }

    @Override
    protected boolean isReadyForPull() {
        // The pager decides whether a pull may begin; the cast throws ClassCastException if the
        // root view is of another type.
        return ((HeaderViewPager) getPullRootView()).isReadyForPull();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
