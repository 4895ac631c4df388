/*
 * Puts the activity's window content inside this layout and lets a ViewDragHelper move it sideways
 * with drags that begin only at the left edge. The drag offset is kept in contentLeft so that
 * onLayout keeps the content where the drag placed it. scrollPercent, the offset divided by the
 * width plus a small overhang, sets the scrim strength, fires the one-time threshold callback and
 * finishes the activity once it reaches 1. Settling animations are advanced frame by frame from
 * computeScroll. Touches are not intercepted until attachToActivity has set the content view.
 */
package com.zallarix.widget.swipeback;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Wraps an activity's content so that dragging from the left edge slides the screen to the
 * right; released past the threshold (or flung) the screen leaves and the activity finishes.
 */
public class SwipeBackLayout extends FrameLayout {

    /**
     * These constants mirror the ViewDragHelper values, so listeners can compare edges and states
     * without using the helper class.
     */
    public static final int EDGE_LEFT = ViewDragHelper.EDGE_LEFT;

    public static final int STATE_IDLE = ViewDragHelper.STATE_IDLE;
    public static final int STATE_DRAGGING = ViewDragHelper.STATE_DRAGGING;
    public static final int STATE_SETTLING = ViewDragHelper.STATE_SETTLING;

    /**
     * Fraction of the travel past which a release without velocity leaves, and at which
     * onScrollOverThreshold fires.
     */
    private static final float DEFAULT_SCROLL_THRESHOLD = 0.3F;
    /**
     * drawChild scales the alpha byte of this color by (1 - scrollPercent) and keeps its RGB part.
     */
    private static final int SCRIM_COLOR = 0x99000000;

    public interface SwipeListener {
        void onScrollStateChange(int state, float scrollPercent);

        void onEdgeTouch(int edgeFlag);

        void onScrollOverThreshold();
    }

    private final ViewDragHelper dragHelper;
    private final List<SwipeListener> listeners = new ArrayList<>();
    private Activity activity;
    private View contentView;
    private boolean enableGesture = true;
    /**
     * 0 at rest; it reaches 1 when the content's left edge equals its width plus the overhang.
     */
    private float scrollPercent;
    /**
     * Last left position from the drag callback, so a layout pass during a drag does not snap the
     * content back.
     */
    private int contentLeft;
    /**
     * Makes onScrollOverThreshold fire at most once for each capture from the edge.
     */
    private boolean overThresholdReported;

    public SwipeBackLayout(Context context) {
        this(context, null);
    }

    public SwipeBackLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        dragHelper = ViewDragHelper.create(this, new DragCallback());
        dragHelper.setEdgeTrackingEnabled(EDGE_LEFT);
        float density = getResources().getDisplayMetrics().density;
        // A minimum fling velocity of 400 dp/s, converted to px. The helper reports slower
        // releases as 0, so the threshold then decides.
        dragHelper.setMinVelocity(400 * density);
        setWillNotDraw(false);
    }

    public void addSwipeListener(SwipeListener listener) {
        // Null and duplicate listeners are ignored.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void setEnableGesture(boolean enable) {
        this.enableGesture = enable;
    }

    /**
     * Moves the activity's content into this layout and this layout into the window.
     */
    public void attachToActivity(Activity activity) {
        this.activity = activity;
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        View decorChild = decor.getChildAt(0);
        // With no decor child, contentView stays null and the gesture stays off.
        if (decorChild == null) {
            return;
        }
        decor.removeView(decorChild);
        addView(decorChild);
        contentView = decorChild;
        // This layout takes the moved child's place inside the decor view.
        decor.addView(this);
    }

    /**
     * Slides the content out to the right and then finishes the activity.
     */
    public void scrollToFinishActivity() {
        if (contentView == null) {
            // No content to slide: the activity finishes at once.
            finishActivity();
            return;
        }
        int width = contentView.getWidth();
        for (SwipeListener listener : listeners) {
            listener.onEdgeTouch(EDGE_LEFT);
        }
        // Example: a width of 1080 and a density of 3 give a target of 1110. This target is not
        // clamped, so scrollPercent reaches 1 and onViewPositionChanged finishes the activity.
        dragHelper.smoothSlideViewTo(contentView, width + getOverhang(), 0);
        // Starts the computeScroll cycle that moves the slide forward.
        invalidate();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (!enableGesture || contentView == null) {
            return false;
        }
        try {
            return dragHelper.shouldInterceptTouchEvent(event);
        } catch (ArrayIndexOutOfBoundsException e) {
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!enableGesture || contentView == null) {
            return super.onTouchEvent(event);
        }
        dragHelper.processTouchEvent(event);
        // Every event is consumed, so the helper sees the whole gesture.
        return true;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        if (contentView != null) {
            // Places only the content view, at the dragged offset and at its measured size.
            contentView.layout(contentLeft, 0, contentLeft + contentView.getMeasuredWidth(),
                    contentView.getMeasuredHeight());
        } else {
            super.onLayout(changed, left, top, right, bottom);
        }
    }

    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        boolean result = super.drawChild(canvas, child, drawingTime);
        // The scrim is drawn only while the content is being dragged or is settling.
        if (child == contentView && scrollPercent > 0 && dragHelper.getViewDragState() != STATE_IDLE) {
            int alpha = (int) (((SCRIM_COLOR & 0xff000000) >>> 24) * (1 - scrollPercent));
            int color = alpha << 24 | (SCRIM_COLOR & 0xffffff);
            canvas.save();
            // Limits the scrim to the strip uncovered to the left of the content.
            canvas.clipRect(0, 0, child.getLeft(), getHeight());
            canvas.drawColor(color);
            canvas.restore();
        }
        return result;
    }

    @Override
    public void computeScroll() {
        // true while the settle animation still runs; the next frame is scheduled until it stops.
        if (dragHelper.continueSettling(true)) {
            postInvalidateOnAnimation();
        }
    }

    private int getOverhang() {
        // Ten density-independent pixels, converted to px, added to the slide so the content ends
        // fully off screen.
        return (int) (10 * getResources().getDisplayMetrics().density);
    }

    private void finishActivity() {
        // The guard stops a second finish while positions at or past 1 keep arriving. Passing 0, 0
        // removes the exit transition, since the content has already slid away.
        if (activity != null && !activity.isFinishing()) {
            activity.finish();
            activity.overridePendingTransition(0, 0);
        }
    }

    private class DragCallback extends ViewDragHelper.Callback {

        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            boolean edgeTouched = dragHelper.isEdgeTouched(EDGE_LEFT, pointerId);
            // Only a touch that began at the left edge and lands on the content view captures it.
            if (edgeTouched && child == contentView) {
                overThresholdReported = false;
                for (SwipeListener listener : listeners) {
                    listener.onEdgeTouch(EDGE_LEFT);
                }
                return true;
            }
            return false;
        }

        @Override
        public int getViewHorizontalDragRange(View child) {
            // A positive range lets the helper treat horizontal movement as a drag of this child.
            return child.getWidth();
        }

        @Override
        public int clampViewPositionHorizontal(View child, int left, int dx) {
            // Drags stay between 0 and the width. Because the width is less than width plus
            // overhang, a drag alone stays below 1 (1080 / 1110 ≈ 0.97), and finishing happens
            // only after settling.
            return Math.min(child.getWidth(), Math.max(left, 0));
        }

        @Override
        public int clampViewPositionVertical(View child, int top, int dy) {
            return 0;
        }

        @Override
        public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
            contentLeft = left;
            // Example: left 333 with a width of 1080 and an overhang of 30 gives 333 / 1110 = 0.3,
            // which reaches the threshold.
            scrollPercent = changedView.getWidth() == 0 ? 0
                    : Math.abs((float) left / (changedView.getWidth() + getOverhang()));
            invalidate();
            if (scrollPercent >= DEFAULT_SCROLL_THRESHOLD && !overThresholdReported) {
                overThresholdReported = true;
                for (SwipeListener listener : listeners) {
                    listener.onScrollOverThreshold();
                }
            }
            // Reached only by settling past the edge, not by dragging.
            if (scrollPercent >= 1 && activity != null) {
                finishActivity();
            }
        }

        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {
            int width = releasedChild.getWidth();
            // Example: scrollPercent 0.35 with xvel 0 leaves, while any leftward velocity springs
            // back even past the threshold.
            boolean leave = xvel > 0 || (xvel == 0 && scrollPercent > DEFAULT_SCROLL_THRESHOLD);
            int finalLeft = leave ? width + getOverhang() : 0;
            dragHelper.settleCapturedViewAt(finalLeft, 0);
            invalidate();
        }

        @Override
        public void onViewDragStateChanged(int state) {
            for (SwipeListener listener : listeners) {
                // Listeners receive the new state together with the current fraction.
                listener.onScrollStateChange(state, scrollPercent);
            }
        }
    }
}
