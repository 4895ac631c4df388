/*
 * Turns vertical touch gestures into header callbacks for subclasses. onInterceptTouchEvent
 * watches each gesture and claims it once the content is ready for a pull and the finger has moved
 * far enough downward. After that, onTouchEvent feeds each move to resizeHeader and ends the drag
 * on up or cancel. Both handlers share the last position, the start position and the drag flags,
 * and both stop handling touches while zoom is disabled or the header is hidden. createHeaderView
 * is called from this constructor before any subclass constructor body or field initializer runs,
 * so it must not rely on subclass fields.
 */
package com.zallarix.widget.pullzoom;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

/**
 * Container that wraps the view made by createHeaderView. A downward drag that starts while
 * isReadyForPull() is true is reported to resizeHeader as a negative pull distance (drag divided
 * by FRICTION); releasing calls smoothScrollToTop so the subclass can settle the header.
 */
public abstract class PullToZoomBase extends LinearLayout implements IPullToZoom<View> {
    /**
     * The drag is divided by this factor, so a 100 px pull gives a distance of -50.
     */
    private static final float FRICTION = 2.0f;

    protected View zoomView;
    protected View headerView;
    private View rootView;

    /**
     * Minimum downward movement, in pixels scaled for the display, before a gesture counts as a
     * pull.
     */
    private final int touchSlop;
    private boolean zoomEnabled = true;
    private boolean isHideHeader;
    private boolean isBeingDragged;
    private boolean isZooming;
    /**
     * Y of the touch-down that started the pull. Every resize distance is measured from it, so the
     * slop movement is included.
     */
    private float initialY;
    private float lastX;
    private float lastY;

    public PullToZoomBase(Context context) {
        this(context, null);
    }

    public PullToZoomBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(android.view.Gravity.CENTER);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // Added at full size as the only child this class creates.
        rootView = createHeaderView(context, attrs);
        addView(rootView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** Makes the view this container wraps; getPullRootView returns it. */
    protected abstract View createHeaderView(Context context, AttributeSet attrs);

    /** Called while dragging with the pull distance (0 or negative). */
    protected abstract void resizeHeader(int newHeight);

    /** Called when a drag ends, to bring the header back to its resting size. */
    protected abstract void smoothScrollToTop();

    /**
     * Checked on down and on every move before a drag is claimed.
     */
    protected abstract boolean isReadyForPull();

    public abstract void setHeaderView(View headerView);

    public abstract void setZoomView(View zoomView);

    @Override
    public View getPullRootView() {
        return rootView;
    }

    @Override
    public View getHeaderView() {
        return headerView;
    }

    @Override
    public View getZoomView() {
        return zoomView;
    }

    public void setHideHeader(boolean isHideHeader) {
        this.isHideHeader = isHideHeader;
    }

    public boolean isHideHeader() {
        return isHideHeader;
    }

    public void setZoomEnabled(boolean zoomEnabled) {
        this.zoomEnabled = zoomEnabled;
    }

    public boolean isZooming() {
        return isZooming;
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
        return isReadyForPull();
    }

    @Override
    public boolean isReadyForPullEnd() {
        return false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Disabled or hidden: children receive every touch.
        if (!isPullToZoomEnabled() || isHideHeader()) {
            return false;
        }
        int action = event.getActionMasked();
        // Up or cancel ends the gesture, and the next one starts unclaimed.
        if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
            isBeingDragged = false;
            return false;
        }
        // Once claimed, every later event of the gesture stays claimed.
        if (action != MotionEvent.ACTION_DOWN && isBeingDragged) {
            return true;
        }
        switch (action) {
            case MotionEvent.ACTION_MOVE:
                if (isReadyForPull()) {
                    float y = event.getY();
                    float dy = y - lastY;
                    float dx = event.getX() - lastX;
                    // Example with a slop of 8: dy 12 and dx 5 starts a drag, while dy 12 and dx
                    // -15 does not, because the movement is more sideways than down.
                    if (dy > touchSlop && dy > Math.abs(dx)) {
                        lastY = y;
                        lastX = event.getX();
                        isBeingDragged = true;
                    }
                }
                break;
            case MotionEvent.ACTION_DOWN:
                if (isReadyForPull()) {
                    // Records the start point only when a pull could begin; otherwise the values
                    // from an earlier gesture remain.
                    lastY = initialY = event.getY();
                    lastX = event.getX();
                    isBeingDragged = false;
                }
                break;
            default:
                break;
        }
        // Returning true takes the gesture from the child, and later events then go to
        // onTouchEvent.
        return isBeingDragged;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isPullToZoomEnabled() || isHideHeader()) {
            return false;
        }
        // A down that begins on a screen edge is refused.
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN && event.getEdgeFlags() != 0) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                if (isBeingDragged) {
                    lastY = event.getY();
                    lastX = event.getX();
                    // Example: initialY 100 and y 180 give min(-80, 0) = -80, then -40 after
                    // friction. Moving back above the start gives 0, never a positive value.
                    resizeHeader(Math.round(Math.min(initialY - lastY, 0f) / FRICTION));
                    isZooming = true;
                    return true;
                }
                break;
            case MotionEvent.ACTION_DOWN:
                // Consumes the down so that this view keeps receiving the gesture when no child
                // took it.
                if (isReadyForPull()) {
                    lastY = initialY = event.getY();
                    lastX = event.getX();
                    return true;
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                if (isBeingDragged) {
                    isBeingDragged = false;
                    // smoothScrollToTop runs only if a move actually resized the header during
                    // this drag.
                    if (isZooming) {
                        smoothScrollToTop();
                        isZooming = false;
                    }
                    // An up or cancel is consumed only when it ends an active drag.
                    return true;
                }
                break;
            default:
                break;
        }
        return false;
    }
}
