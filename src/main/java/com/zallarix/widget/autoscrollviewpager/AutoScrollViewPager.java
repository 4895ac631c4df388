/*
 * Advances pages by posting a delayed message to a main-thread Handler; each handled message moves
 * one page and posts the next. Because posting first removes any queued message, at most one
 * scroll is pending. Touch dispatch pauses and resumes this chain, and in the border modes it
 * watches drags at the first or last page. Detaching drops the pending message, and reattaching
 * reposts it while auto scroll is on. Reflection swaps the pager's scroller for one whose
 * animation duration can be stretched during automatic moves.
 */
package com.zallarix.widget.autoscrollviewpager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.Interpolator;

import com.zallarix.util.AppLogger;
import com.zallarix.widget.ViewPagerFixed;

import java.lang.reflect.Field;

/**
 * ViewPager that moves to the next page every interval while auto scroll runs. A touch pauses it
 * and lifting the finger resumes it. After the last page it starts again at the first.
 */
public class AutoScrollViewPager extends ViewPagerFixed {

    /**
     * Milliseconds between automatic moves; also the default delay before the first move.
     */
    public static final int DEFAULT_INTERVAL = 1500;
    public static final int SLIDE_BORDER_MODE_NONE = 0;
    public static final int SLIDE_BORDER_MODE_CYCLE = 1;
    public static final int SLIDE_BORDER_MODE_TO_PARENT = 2;

    private static final String TAG = "AutoScrollViewPager";
    private static final int MSG_SCROLL = 0;

    private long interval = DEFAULT_INTERVAL;
    private int slideBorderMode = SLIDE_BORDER_MODE_NONE;
    private double autoScrollFactor = 1.0;
    /**
     * autoScrolling says whether the chain should run. pausedByTouch records that a touch stopped
     * it and that lifting the finger should restart it.
     */
    private boolean autoScrolling;
    private boolean pausedByTouch;
    /**
     * Null when reflection failed; automatic moves then animate at the pager's stock speed.
     */
    private CustomDurationScroller scroller;
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // Checks the flag so a message that still arrives after auto scroll was turned off
            // ends the chain.
            if (msg.what == MSG_SCROLL && autoScrolling) {
                scrollOnce();
                // Reposted after every move, so moves stay one interval apart.
                sendScrollMessage(interval);
            }
        }
    };

    public AutoScrollViewPager(Context context) {
        super(context);
        installScroller();
    }

    public AutoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        installScroller();
    }

    public void setInterval(long interval) {
        this.interval = interval;
    }

    /**
     * What a manual swipe does past the first or last page: 1 wraps around, 2 lets the parent take
     * the swipe, anything else does nothing special.
     */
    public void setSlideBorderMode(int slideBorderMode) {
        this.slideBorderMode = slideBorderMode;
    }

    /**
     * Stretches the page animation of automatic moves; 2.0 takes twice the normal time.
     */
    public void setAutoScrollDurationFactor(double factor) {
        this.autoScrollFactor = factor;
    }

    public boolean isAutoScroll() {
        return autoScrolling;
    }

    public boolean isAutoScrolling() {
        return autoScrolling;
    }

    public void startAutoScroll() {
        startAutoScroll(interval);
    }

    /**
     * delay applies to the first move only; every later move waits interval.
     */
    public void startAutoScroll(long delay) {
        autoScrolling = true;
        pausedByTouch = false;
        sendScrollMessage(delay);
    }

    public void stopAutoScroll() {
        autoScrolling = false;
        pausedByTouch = false;
        handler.removeMessages(MSG_SCROLL);
    }

    private void sendScrollMessage(long delay) {
        // Removing first keeps at most one scroll queued, so repeated start calls cannot stack up
        // faster moves.
        handler.removeMessages(MSG_SCROLL);
        handler.sendEmptyMessageDelayed(MSG_SCROLL, delay);
    }

    /**
     * Moves one page forward, wrapping to the first page at the end.
     */
    private void scrollOnce() {
        PagerAdapter adapter = getAdapter();
        int count = adapter == null ? 0 : adapter.getCount();
        // With fewer than two pages nothing moves, but handleMessage keeps reposting, so the chain
        // picks up once more pages appear.
        if (count <= 1) {
            return;
        }
        int next = getCurrentItem() + 1;
        if (scroller != null) {
            // The stretched duration is set only around this setCurrentItem call and set back to
            // 1.0 right after it.
            scroller.setDurationScale(autoScrollFactor);
        }
        // Wraps to the first page without animation; with 3 pages at item 2, next is 3, so the
        // pager jumps to item 0.
        if (next >= count) {
            setCurrentItem(0, false);
        } else {
            setCurrentItem(next, true);
        }
        if (scroller != null) {
            scroller.setDurationScale(1.0);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        // A down event pauses only a running chain and removes the pending message, so no page
        // turns under the finger.
        if (action == MotionEvent.ACTION_DOWN && autoScrolling) {
            pausedByTouch = true;
            handler.removeMessages(MSG_SCROLL);
        } else if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && pausedByTouch) {
            pausedByTouch = false;
            sendScrollMessage(interval);
        }
        if (slideBorderMode == SLIDE_BORDER_MODE_CYCLE || slideBorderMode == SLIDE_BORDER_MODE_TO_PARENT) {
            handleBorder(ev);
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * X of the last down event, compared with later events to tell the drag direction at a border
     * page.
     */
    private float downX;

    private void handleBorder(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            return;
        }
        PagerAdapter adapter = getAdapter();
        int count = adapter == null ? 0 : adapter.getCount();
        int current = getCurrentItem();
        float dx = ev.getX() - downX;
        boolean atStartPullingRight = current == 0 && dx > 0;
        // Compares the drag direction with the position: pulling right on the first page or left
        // on the last one. Any other case is left to the pager.
        boolean atEndPullingLeft = current == count - 1 && dx < 0;
        if (!atStartPullingRight && !atEndPullingLeft) {
            return;
        }
        if (slideBorderMode == SLIDE_BORDER_MODE_TO_PARENT) {
            // TO_PARENT lets the parent intercept again, so an enclosing scrollable can take a
            // swipe past the edge.
            getParent().requestDisallowInterceptTouchEvent(false);
        } else if (ev.getActionMasked() == MotionEvent.ACTION_UP && count > 1) {
            // CYCLE jumps to the other end without animation on lift; with 4 pages, pulling right
            // on page 0 lands on page 3. The pager then handles the same up event in
            // super.dispatchTouchEvent.
            setCurrentItem(atStartPullingRight ? count - 1 : 0, false);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Drops the pending move while detached but leaves autoScrolling set, so
        // onAttachedToWindow can resume.
        handler.removeMessages(MSG_SCROLL);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (autoScrolling) {
            sendScrollMessage(interval);
        }
    }

    /**
     * Puts a scroller with an adjustable duration into the ViewPager, whose own one is private.
     */
    private void installScroller() {
        try {
            // These names are private ViewPager internals; if lookup or assignment fails, the
            // catch keeps the stock scroller.
            Field scrollerField = ViewPager.class.getDeclaredField("mScroller");
            scrollerField.setAccessible(true);
            Field interpolatorField = ViewPager.class.getDeclaredField("sInterpolator");
            interpolatorField.setAccessible(true);
            // Reuses the pager's static interpolator so automatic moves follow the same curve as
            // normal paging.
            scroller = new CustomDurationScroller(getContext(), (Interpolator) interpolatorField.get(null));
            scrollerField.set(this, scroller);
        } catch (Exception e) {
            scroller = null;
            if (AppLogger.isDebugEnabled()) {
                AppLogger.logWarnTrace(TAG, e);
            }
        }
    }
}
