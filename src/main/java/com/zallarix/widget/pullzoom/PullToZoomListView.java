/*
 * Places the zoom view under the header view inside one FrameLayout. That FrameLayout is the first
 * header row of a LoadMoreListView, and stretching works by changing the row's layout height.
 * onInterceptTouchEvent claims a downward drag once the header row sits fully at the top.
 * onTouchEvent then grows the row, and on release restoreHeader animates it back to its rest
 * height. A touch during that animation cancels it and continues from the current height. The
 * zooming flag links the touch handlers, the animator listeners and the list's scroll listener.
 */
package com.zallarix.widget.pullzoom;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.AbsListView;
import android.widget.FrameLayout;

import com.zallarix.widget.xlistview.LoadMoreListView;

/**
 * List whose first row is a header over a zoom view. Pulling down while the list is at its top
 * stretches the header (the zoom view grows with it); releasing springs it back. The vertical
 * scroll offset of the list is reported to a ScrollYListener: negative while stretched, the pixels
 * scrolled past the top otherwise.
 */
public class PullToZoomListView extends FrameLayout implements IPullToZoom<LoadMoreListView> {

    public interface ScrollYListener {
        void onScrollY(int scrollY);
    }

    /**
     * A 100 px drag stretches the row by 50 px.
     */
    private static final float FRICTION = 2.0F;
    /**
     * Length of the spring-back animation in milliseconds.
     */
    private static final long RESTORE_DURATION = 200L;

    private final LoadMoreListView listView;
    private final FrameLayout headerContainer;
    private View headerView;
    private View zoomView;
    /**
     * Rest height of the row. It stays 0 until setHeaderLayoutParams gives a positive height, and
     * both touch handlers ignore zooming while it is 0 or less.
     */
    private int headerHeight;
    private boolean zoomEnabled = true;
    /**
     * True from startZoom until a release finishes restoring the header, either at once or at the
     * end or cancel of the animation.
     */
    private boolean zooming;
    private float lastY;
    /**
     * Baseline for the stretch; it is moved back when a touch resumes an already stretched header.
     */
    private float downY;
    private final int touchSlop;
    private ValueAnimator restoreAnimator;
    private ScrollYListener scrollYListener;

    public PullToZoomListView(Context context) {
        this(context, null);
    }

    public PullToZoomListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        listView = new LoadMoreListView(context);
        listView.setOverScrollMode(OVER_SCROLL_NEVER);
        addView(listView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        headerContainer = new FrameLayout(context);
        // A list row needs AbsListView.LayoutParams; resizeHeader later changes only the height of
        // these params.
        headerContainer.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                AbsListView.LayoutParams.WRAP_CONTENT));
        // Added as a header row that cannot be selected.
        listView.addHeaderView(headerContainer, null, false);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // While zooming, resizeHeader reports the offsets instead, so the listener does
                // not get two sources at once.
                if (!zooming) {
                    notifyScrollY(computeScrollY());
                }
            }
        });
    }

    @Override
    public LoadMoreListView getPullRootView() {
        return listView;
    }

    /**
     * The view drawn over the zoom view in the first row.
     */
    public void setHeaderView(View view) {
        if (headerView != null) {
            headerContainer.removeView(headerView);
        }
        headerView = view;
        if (view != null) {
            // The view is detached from any old parent first, because addView refuses a view that
            // already has a parent.
            detach(view);
            // Inside this class, LayoutParams means FrameLayout.LayoutParams, which is right for a
            // child of headerContainer.
            headerContainer.addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
    }

    /**
     * The view behind the header that grows while the header is pulled.
     */
    public void setZoomView(View view) {
        if (zoomView != null) {
            headerContainer.removeView(zoomView);
        }
        zoomView = view;
        if (view != null) {
            detach(view);
            // Index 0 draws the zoom view first, so it stays behind the header view whichever
            // setter is called first.
            headerContainer.addView(view, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
    }

    /**
     * Size of the first row at rest.
     */
    public void setHeaderLayoutParams(AbsListView.LayoutParams params) {
        if (params == null) {
            return;
        }
        // A negative height such as MATCH_PARENT or WRAP_CONTENT makes this 0 or less, which
        // leaves zooming off.
        headerHeight = params.height;
        headerContainer.setLayoutParams(params);
    }

    public void setScrollYListener(ScrollYListener listener) {
        this.scrollYListener = listener;
    }

    public boolean isZooming() {
        return zooming;
    }

    public void setZoomEnabled(boolean enabled) {
        this.zoomEnabled = enabled;
    }

    @Override
    public void applyStyledAttributes(TypedArray arr) {
    }

    @Override
    public boolean isPullToZoomEnabled() {
        return zoomEnabled;
    }

    @Override
    public boolean isParallaxEnabled() {
        return false;
    }

    @Override
    public boolean isReadyForPullStart() {
        // Ready only while the header row is the first visible row, is attached, and has not
        // scrolled above the list's top edge.
        return listView.getFirstVisiblePosition() == 0 && headerContainer.getParent() != null
                && headerContainer.getTop() >= 0;
    }

    @Override
    public boolean isReadyForPullEnd() {
        return false;
    }

    @Override
    public View getHeaderView() {
        return headerView;
    }

    @Override
    public View getZoomView() {
        return zoomView;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!zoomEnabled || headerHeight <= 0) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = lastY = ev.getY();
                // A down during the restore animation is claimed at once, so the list does not
                // scroll while the row is still stretched.
                return zooming;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - downY;
                // Only downward movement from the touch-down point is checked; sideways movement
                // does not stop a pull.
                if (dy > touchSlop && isReadyForPullStart()) {
                    lastY = ev.getY();
                    startZoom();
                    return true;
                }
                return false;
            default:
                return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!zoomEnabled || headerHeight <= 0) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = lastY = ev.getY();
                if (zooming) {
                    // Cancels the running restore animation so that the drag continues from the
                    // row's current height.
                    startZoom();
                    ViewGroup.LayoutParams current = headerContainer.getLayoutParams();
                    if (current != null && current.height > headerHeight) {
                        // Example: a rest height of 200 and a current height of 300 move downY
                        // back by 200. A move at the same y then gives a stretch of 100, and the
                        // height stays 300 with no jump.
                        downY -= (current.height - headerHeight) * FRICTION;
                    }
                }
                // Consumes the down only when a stretch is running or could start.
                return zooming || isReadyForPullStart();
            case MotionEvent.ACTION_MOVE:
                if (!zooming) {
                    if (ev.getY() - downY > touchSlop && isReadyForPullStart()) {
                        startZoom();
                    } else {
                        return false;
                    }
                }
                // Example: downY 100 and y 260 give a stretch of 80, so the row height becomes
                // headerHeight + 80. An upward drag clamps to 0, so the row never goes below its
                // rest height.
                int stretch = (int) ((ev.getY() - downY) / FRICTION);
                lastY = ev.getY();
                resizeHeader(headerHeight + Math.max(stretch, 0));
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (zooming) {
                    restoreHeader();
                    return true;
                }
                return false;
            default:
                // Other actions, such as extra pointers, are consumed while zooming.
                return zooming;
        }
    }

    private void startZoom() {
        // Cancelling runs the animator's cancel listener, which clears zooming. zooming must be
        // set afterwards, or it would end up false.
        if (restoreAnimator != null) {
            restoreAnimator.cancel();
        }
        zooming = true;
    }

    private void resizeHeader(int height) {
        ViewGroup.LayoutParams params = headerContainer.getLayoutParams();
        if (params == null) {
            return;
        }
        params.height = height;
        headerContainer.setLayoutParams(params);
        // A row stretched by 80 px reports -80. At rest it reports 0.
        notifyScrollY(headerHeight - height);
    }

    private void restoreHeader() {
        ViewGroup.LayoutParams params = headerContainer.getLayoutParams();
        int from = params == null ? headerHeight : params.height;
        // Nothing to animate: the rest height is set at once and zooming ends.
        if (from <= headerHeight) {
            zooming = false;
            resizeHeader(headerHeight);
            return;
        }
        restoreAnimator = ValueAnimator.ofInt(from, headerHeight);
        restoreAnimator.setDuration(RESTORE_DURATION);
        restoreAnimator.setInterpolator(new DecelerateInterpolator());
        // Every frame resizes the row, so listeners receive the shrinking negative offset.
        restoreAnimator.addUpdateListener(animation -> resizeHeader((Integer) animation.getAnimatedValue()));
        restoreAnimator.addListener(new android.animation.AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(android.animation.Animator animation) {
                // Clearing zooming lets the scroll listener report offsets again.
                zooming = false;
            }

            @Override
            public void onAnimationCancel(android.animation.Animator animation) {
                // Also runs when startZoom cancels the animation, before startZoom sets zooming
                // again.
                zooming = false;
            }
        });
        restoreAnimator.start();
    }

    /**
     * Pixels the list has moved up from its rest position; a large value once the header row has
     * left the screen.
     */
    private int computeScrollY() {
        if (listView.getFirstVisiblePosition() > 0 || headerContainer.getParent() == null) {
            // Example: with the header row scrolled away and a rest height of 200, this returns
            // 201, more than any visible offset.
            return Math.max(headerHeight, headerContainer.getHeight()) + 1;
        }
        // A row top at -50 gives a scroll of 50.
        return -headerContainer.getTop();
    }

    private void notifyScrollY(int scrollY) {
        if (scrollYListener != null) {
            scrollYListener.onScrollY(scrollY);
        }
    }

    /**
     * Makes the view free to be added to headerContainer.
     */
    private static void detach(View view) {
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }
}
