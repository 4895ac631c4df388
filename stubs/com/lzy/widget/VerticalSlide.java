// Stand-in for the com.lzy.widget slide views, which no registry serves: a FrameLayout whose first child can be dragged up or down; letting go far enough calls the pull-down listener.
package com.lzy.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class VerticalSlide extends FrameLayout {
    private final ViewDragHelper dragHelper;
    private final int touchSlop;
    private OnPullDownListener onPullDownListener;
    private ViewDragHelper.Callback outDragCallBack;
    private boolean captureAllowed;
    private float downX;
    private float downY;

    public VerticalSlide(Context context) {
        this(context, null);
    }

    public VerticalSlide(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        dragHelper = ViewDragHelper.create(this, 1f, new DragCallback());
    }

    public void setOnPullDownListener(OnPullDownListener listener) {
        onPullDownListener = listener;
    }

    /** Also told where the dragged page moves (onViewPositionChanged) and when it is let go. */
    public void setOutDragCallBack(ViewDragHelper.Callback callback) {
        outDragCallBack = callback;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        View page = getChildCount() > 0 ? getChildAt(0) : null;
        if (page == null) {
            return super.onInterceptTouchEvent(ev);
        }
        // The helper sees every event so that it can follow the drag once it is started below.
        dragHelper.shouldInterceptTouchEvent(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - downX;
                float dy = ev.getY() - downY;
                if (ev.getPointerCount() == 1 && Math.abs(dy) > touchSlop && Math.abs(dy) > 2 * Math.abs(dx)
                        && !canScrollVertically(page, dy > 0 ? -1 : 1, (int) ev.getX(), (int) ev.getY())) {
                    captureAllowed = true;
                    dragHelper.captureChildView(page, ev.getPointerId(0));
                    captureAllowed = false;
                    return true;
                }
                break;
            default:
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (dragHelper.getViewDragState() == ViewDragHelper.STATE_DRAGGING) {
            dragHelper.processTouchEvent(event);
            return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void computeScroll() {
        if (dragHelper.continueSettling(true)) {
            postInvalidateOnAnimation();
        }
    }

    /** Whether view, or a child of it under (x, y), can still scroll in that direction. */
    private static boolean canScrollVertically(View view, int direction, int x, int y) {
        if (view.canScrollVertically(direction)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            int localX = x - view.getLeft() + view.getScrollX();
            int localY = y - view.getTop() + view.getScrollY();
            for (int i = group.getChildCount() - 1; i >= 0; i--) {
                View child = group.getChildAt(i);
                if (child.getVisibility() == VISIBLE && localX >= child.getLeft() && localX < child.getRight()
                        && localY >= child.getTop() && localY < child.getBottom()
                        && canScrollVertically(child, direction, localX, localY)) {
                    return true;
                }
            }
        }
        return false;
    }

    public interface OnPullDownListener {
        /** The page was let go far enough; return true to leave it there, false to slide it back. */
        boolean onPullDown();
    }

    private final class DragCallback extends ViewDragHelper.Callback {
        @Override
        public boolean tryCaptureView(@NonNull View child, int pointerId) {
            return captureAllowed;
        }

        @Override
        public int clampViewPositionVertical(@NonNull View child, int top, int dy) {
            return top;
        }

        @Override
        public int clampViewPositionHorizontal(@NonNull View child, int left, int dx) {
            return child.getLeft();
        }

        @Override
        public int getViewVerticalDragRange(@NonNull View child) {
            return getHeight();
        }

        @Override
        public void onViewPositionChanged(@NonNull View changedView, int left, int top, int dx, int dy) {
            if (outDragCallBack != null) {
                outDragCallBack.onViewPositionChanged(changedView, left, top, dx, dy);
            }
        }

        @Override
        public void onViewReleased(@NonNull View releasedChild, float xvel, float yvel) {
            if (outDragCallBack != null) {
                outDragCallBack.onViewReleased(releasedChild, xvel, yvel);
            }
            int top = releasedChild.getTop();
            boolean farEnough = Math.abs(top) > getHeight() / 6
                    || (Math.abs(yvel) > 2000 && Math.signum(yvel) == Math.signum(top));
            if (farEnough && onPullDownListener != null && onPullDownListener.onPullDown()) {
                return;
            }
            dragHelper.settleCapturedViewAt(releasedChild.getLeft(), getPaddingTop());
            invalidate();
        }
    }
}
