// Stand-in for Swipecards (lorentzos flingswipe), which no registry serves: a stack of cards from an adapter; the top card is dragged or flung off left or right, and the listener is told.
package com.lorentzos.flingswipe;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;

public class SwipeFlingAdapterView extends AdapterView<Adapter> {
    /**
     * These three are fixed here, while the library reads them from the max_visible,
     * min_adapter_stack and rotation_degrees XML attributes and uses these values as the defaults.
     */
    private static final int MAX_VISIBLE = 4;
    private static final int MIN_ADAPTER_STACK = 6;
    private static final float MAX_ROTATION = 15f;

    private Adapter adapter;
    private onFlingListener flingListener;
    private OnItemClickListener onItemClickListener;
    private boolean stackDirty;
    private View topCard;
    private boolean flying;
    private final int touchSlop;
    private float downX;
    private float downY;
    private boolean dragging;

    private final DataSetObserver dataSetObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            onDataChanged();
        }

        @Override
        public void onInvalidated() {
            onDataChanged();
        }
    };

    public SwipeFlingAdapterView(Context context) {
        this(context, null);
    }

    public SwipeFlingAdapterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public Adapter getAdapter() {
        return adapter;
    }

    @Override
    public void setAdapter(Adapter adapter) {
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(dataSetObserver);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(dataSetObserver);
        }
        onDataChanged();
    }

    public void setFlingListener(onFlingListener listener) {
        flingListener = listener;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    @Override
    public View getSelectedView() {
        return topCard;
    }

    @Override
    public void setSelection(int position) {
        throw new UnsupportedOperationException("Not supported");
    }

    /** Throws the top card out to the left, as a swipe would. */
    public void selectLeft() {
        flyOut(-1);
    }

    /** Throws the top card out to the right, as a swipe would. */
    public void selectRight() {
        flyOut(1);
    }

    private void onDataChanged() {
        stackDirty = true;
        requestLayout();
        int count = adapter == null ? 0 : adapter.getCount();
        if (flingListener != null && adapter != null && count <= MIN_ADAPTER_STACK) {
            flingListener.onAdapterAboutToEmpty(count);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        if (stackDirty && !flying && !dragging) {
            stackDirty = false;
            rebuildStack();
        }
        int width = right - left;
        int height = bottom - top;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.isLayoutRequested() || child.getMeasuredWidth() == 0) {
                measureCard(child, width, height);
            }
            // Cards are always centred here, unlike the library, which places each card by its
            // layout gravity and margins, as a FrameLayout does.
            int childLeft = (width - child.getMeasuredWidth()) / 2;
            int childTop = (height - child.getMeasuredHeight()) / 2;
            child.layout(childLeft, childTop, childLeft + child.getMeasuredWidth(), childTop + child.getMeasuredHeight());
        }
    }

    /** Item 0 becomes the top card (drawn last), followed by up to three under it. */
    private void rebuildStack() {
        removeAllViewsInLayout();
        topCard = null;
        int count = adapter == null ? 0 : Math.min(adapter.getCount(), MAX_VISIBLE);
        for (int position = count - 1; position >= 0; position--) {
            View card = adapter.getView(position, null, this);
            if (card.getVisibility() == GONE) {
                continue;
            }
            ViewGroup.LayoutParams lp = card.getLayoutParams();
            if (lp == null) {
                lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            }
            addViewInLayout(card, -1, lp, true);
            measureCard(card, getWidth(), getHeight());
            if (position == 0) {
                topCard = card;
            }
        }
    }

    private void measureCard(View card, int width, int height) {
        ViewGroup.LayoutParams lp = card.getLayoutParams();
        int widthSpec = getChildMeasureSpec(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                getPaddingLeft() + getPaddingRight(), lp.width);
        int heightSpec = getChildMeasureSpec(MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY),
                getPaddingTop() + getPaddingBottom(), lp.height);
        card.measure(widthSpec, heightSpec);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return topCard != null && !flying && handleTouch(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (topCard == null || flying) {
            return super.onTouchEvent(ev);
        }
        handleTouch(ev);
        return true;
    }

    /** Follows a gesture that starts on the top card; returns whether a drag is under way. */
    private boolean handleTouch(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                dragging = false;
                return false;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - downX;
                float dy = ev.getY() - downY;
                if (!dragging && Math.hypot(dx, dy) > touchSlop) {
                    dragging = true;
                    if (getParent() != null) {
                        getParent().requestDisallowInterceptTouchEvent(true);
                    }
                }
                if (dragging) {
                    topCard.setTranslationX(dx);
                    topCard.setTranslationY(dy);
                    // Rotation here follows only the horizontal drag, while the library turns the
                    // card the other way when the drag starts on its lower half.
                    topCard.setRotation(MAX_ROTATION * dx / Math.max(1, getWidth()));
                    if (flingListener != null) {
                        float progress = Math.max(-1f, Math.min(1f, dx / Math.max(1f, getWidth() / 2f)));
                        flingListener.onScroll(progress, dx);
                    }
                }
                return dragging;
            case MotionEvent.ACTION_UP:
                if (dragging) {
                    dragging = false;
                    float offset = topCard.getTranslationX();
                    if (Math.abs(offset) > getWidth() / 4f) {
                        flyOut(offset < 0 ? -1 : 1);
                    } else {
                        resetTopCard();
                    }
                    return true;
                }
                // A tap is seen here while intercepting when the card itself takes the touch (its
                // callers give it a touch listener), else in onTouchEvent; a clickable view inside
                // the card keeps its own tap.
                if (onItemClickListener != null && adapter != null && adapter.getCount() > 0
                        && ev.getX() >= topCard.getLeft() && ev.getX() < topCard.getRight()
                        && ev.getY() >= topCard.getTop() && ev.getY() < topCard.getBottom()
                        && !onClickableChild(topCard, ev.getX() - topCard.getLeft(), ev.getY() - topCard.getTop())) {
                    onItemClickListener.onItemClicked(ev, topCard, adapter.getItem(0));
                }
                return false;
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    resetTopCard();
                }
                return false;
            default:
                return dragging;
        }
    }

    /** Whether (x, y), in the view's own coordinates, falls on a clickable view inside it. */
    private static boolean onClickableChild(View view, float x, float y) {
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View child = ((ViewGroup) view).getChildAt(i);
                if (child.getVisibility() == VISIBLE && x >= child.getLeft() && x < child.getRight()
                        && y >= child.getTop() && y < child.getBottom()
                        && (child.isClickable() || onClickableChild(child, x - child.getLeft(), y - child.getTop()))) {
                    return true;
                }
            }
        }
        return false;
    }

    private void resetTopCard() {
        topCard.animate().translationX(0).translationY(0).rotation(0).setDuration(200).setListener(null).start();
        if (flingListener != null) {
            flingListener.onScroll(0f, 0f);
        }
    }

    /** direction: -1 left, 1 right. The listener hears of it once the card is off screen. */
    private void flyOut(final int direction) {
        if (topCard == null || flying || adapter == null || adapter.getCount() == 0) {
            return;
        }
        flying = true;
        final Object dataObject = adapter.getItem(0);
        final View card = topCard;
        float distance = getWidth() + card.getWidth();
        card.animate().translationX(direction * distance).rotation(direction * MAX_ROTATION)
                .setDuration(250).setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        card.animate().setListener(null);
                        flying = false;
                        topCard = null;
                        stackDirty = true;
                        if (flingListener != null) {
                            flingListener.removeFirstObjectInAdapter();
                            if (direction < 0) {
                                flingListener.onLeftCardExit(dataObject);
                            } else {
                                flingListener.onRightCardExit(dataObject);
                            }
                        }
                        requestLayout();
                    }
                }).start();
    }

    /** The listener must remove item 0 from the adapter in removeFirstObjectInAdapter. */
    public interface onFlingListener {
        void removeFirstObjectInAdapter();

        void onLeftCardExit(Object dataObject);

        void onRightCardExit(Object dataObject);

        void onAdapterAboutToEmpty(int itemsInAdapter);

        /** progress: -1 (fully left) .. 1 (fully right); offset: horizontal drag in pixels. */
        void onScroll(float scrollProgressPercent, float scrollOffset);
    }

    public interface OnItemClickListener {
        void onItemClicked(MotionEvent event, View view, Object dataObject);
    }
}
