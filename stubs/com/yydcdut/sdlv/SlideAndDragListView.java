// Stand-in for SlideAndDragListView (yydcdut), which no registry serves: a ListView whose rows slide sideways to show menu buttons (no drag-to-reorder).
package com.yydcdut.sdlv;

import android.animation.ValueAnimator;
import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.WrapperListAdapter;

public class SlideAndDragListView extends ListView {
    private final SparseArray<Menu> menus = new SparseArray<>();
    private OnMenuItemClickListener onMenuItemClickListener;
    private final int touchSlop;

    private ItemLayout openItem;
    private ItemLayout touchItem;
    private float downX;
    private float downY;
    private int startOffset;
    private boolean swiping;
    private boolean swallowGesture;

    public SlideAndDragListView(Context context) {
        this(context, null);
    }

    public SlideAndDragListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /** The menu for the rows of menu.getMenuViewType(); it replaces any menus set before. */
    public void setMenu(Menu menu) {
        menus.clear();
        menus.put(menu.getMenuViewType(), menu);
        closeOpenItem(false);
        invalidateViews();
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        onMenuItemClickListener = listener;
    }

    /** Rows are wrapped so that their menu buttons can sit behind them. */
    @Override
    public void setAdapter(ListAdapter adapter) {
        closeOpenItem(false);
        super.setAdapter(adapter == null ? null : new MenuAdapter(adapter));
    }

    private Menu menuForViewType(int viewType) {
        Menu menu = menus.get(viewType);
        return menu != null || menus.size() != 1 ? menu : menus.valueAt(0);
    }

    private void closeOpenItem(boolean animate) {
        if (openItem != null) {
            openItem.moveTo(0, animate);
            openItem = null;
        }
    }

    private ItemLayout itemAt(float x, float y) {
        int position = pointToPosition((int) x, (int) y);
        if (position == INVALID_POSITION) {
            return null;
        }
        View child = getChildAt(position - getFirstVisiblePosition());
        return child instanceof ItemLayout ? (ItemLayout) child : null;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        float x = ev.getX();
        float y = ev.getY();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = x;
                downY = y;
                swiping = false;
                swallowGesture = false;
                touchItem = itemAt(x, y);
                if (openItem != null && !(touchItem == openItem && openItem.isOnMenu(x - openItem.getLeft()))) {
                    // A touch anywhere but on the open row's buttons only closes the menu.
                    closeOpenItem(true);
                    swallowGesture = true;
                    return true;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (swallowGesture) {
                    return true;
                }
                if (!swiping && touchItem != null && touchItem.hasMenu()) {
                    float dx = x - downX;
                    if (Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(y - downY)) {
                        startSwipe(ev);
                    }
                }
                if (swiping) {
                    touchItem.moveTo(startOffset + (int) (x - downX), false);
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (swallowGesture) {
                    swallowGesture = false;
                    return true;
                }
                if (swiping) {
                    swiping = false;
                    openItem = touchItem.settle() ? touchItem : null;
                    return true;
                }
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    private void startSwipe(MotionEvent ev) {
        swiping = true;
        downX += ev.getX() > downX ? touchSlop : -touchSlop;
        startOffset = touchItem.offset;
        if (openItem != null && openItem != touchItem) {
            closeOpenItem(true);
        }
        MotionEvent cancel = MotionEvent.obtain(ev);
        cancel.setAction(MotionEvent.ACTION_CANCEL);
        super.dispatchTouchEvent(cancel);
        cancel.recycle();
        ViewParent parent = getParent();
        if (parent != null) {
            parent.requestDisallowInterceptTouchEvent(true);
        }
    }

    private void onMenuButtonClick(ItemLayout item, View button, int buttonPosition, int direction) {
        int result = Menu.ITEM_SCROLL_BACK;
        if (onMenuItemClickListener != null) {
            int itemPosition = getPositionForView(item);
            if (itemPosition != INVALID_POSITION) {
                result = onMenuItemClickListener.onMenuItemClick(button, itemPosition, buttonPosition, direction);
            }
        }
        // Only ITEM_SCROLL_BACK closes the row here; the library's ITEM_DELETE_FROM_BOTTOM_TO_TOP
        // result, which animates the row away, has no constant in this stub and leaves the row
        // open, like ITEM_NOTHING.
        if (result == Menu.ITEM_SCROLL_BACK && openItem == item) {
            closeOpenItem(true);
        }
    }

    public interface OnMenuItemClickListener {
        /**
         * @param itemPosition   list position of the row (header views included)
         * @param buttonPosition index of the button among the buttons on its side
         * @param direction      MenuItem.DIRECTION_LEFT or DIRECTION_RIGHT
         * @return Menu.ITEM_NOTHING or Menu.ITEM_SCROLL_BACK
         */
        int onMenuItemClick(View v, int itemPosition, int buttonPosition, int direction);
    }

    /** A row: the left and right button bars behind, the adapter's view in front. */
    private final class ItemLayout extends FrameLayout {
        private final LinearLayout leftMenu;
        private final LinearLayout rightMenu;
        private View content;
        private Menu boundMenu;
        private int leftWidth;
        private int rightWidth;
        int offset;
        private ValueAnimator animator;

        ItemLayout(Context context) {
            super(context);
            leftMenu = new LinearLayout(context);
            rightMenu = new LinearLayout(context);
            addView(leftMenu, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, Gravity.START));
            addView(rightMenu, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, Gravity.END));
        }

        void bind(View newContent, Menu menu) {
            if (newContent != content) {
                if (content != null) {
                    removeView(content);
                }
                if (newContent.getParent() instanceof ViewGroup) {
                    ((ViewGroup) newContent.getParent()).removeView(newContent);
                }
                addView(newContent);
                content = newContent;
            }
            // The adapter may hand back list-style layout params; the row needs frame ones.
            ViewGroup.LayoutParams lp = content.getLayoutParams();
            if (!(lp instanceof LayoutParams)) {
                content.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
                        lp == null ? LayoutParams.WRAP_CONTENT : lp.height));
            }
            if (menu != boundMenu) {
                boundMenu = menu;
                buildButtons(menu);
            }
            if (openItem == this) {
                openItem = null;
            }
            moveTo(0, false);
        }

        private void buildButtons(Menu menu) {
            leftMenu.removeAllViews();
            rightMenu.removeAllViews();
            leftWidth = 0;
            rightWidth = 0;
            if (menu == null) {
                return;
            }
            int leftIndex = 0;
            int rightIndex = 0;
            for (MenuItem item : menu.items) {
                boolean left = item.direction == MenuItem.DIRECTION_LEFT;
                TextView button = new TextView(getContext());
                button.setGravity(Gravity.CENTER);
                button.setText(item.text);
                button.setTextColor(item.textColor);
                button.setTextSize(TypedValue.COMPLEX_UNIT_SP, item.textSize);
                button.setBackground(copy(item.background));
                final int buttonPosition = left ? leftIndex++ : rightIndex++;
                button.setOnClickListener(v -> onMenuButtonClick(this, v, buttonPosition, item.direction));
                (left ? leftMenu : rightMenu).addView(button, new LinearLayout.LayoutParams(item.width, LayoutParams.MATCH_PARENT));
                if (left) {
                    leftWidth += item.width;
                } else {
                    rightWidth += item.width;
                }
            }
        }

        private Drawable copy(Drawable drawable) {
            if (drawable == null || drawable.getConstantState() == null) {
                return drawable;
            }
            return drawable.getConstantState().newDrawable().mutate();
        }

        boolean hasMenu() {
            return leftWidth > 0 || rightWidth > 0;
        }

        boolean isOnMenu(float x) {
            return (offset > 0 && x < offset) || (offset < 0 && x > getWidth() + offset);
        }

        void moveTo(int target, boolean animate) {
            // The offset is clamped to the button widths whatever wannaOver was given to Menu,
            // whereas the library lets a row be pulled past its buttons when wannaOver is true.
            target = Math.max(-rightWidth, Math.min(leftWidth, target));
            if (animator != null) {
                animator.cancel();
                animator = null;
            }
            if (!animate || target == offset) {
                applyOffset(target);
                return;
            }
            animator = ValueAnimator.ofInt(offset, target);
            animator.setDuration(200);
            animator.addUpdateListener(a -> applyOffset((Integer) a.getAnimatedValue()));
            animator.start();
        }

        /** Opens the side pulled past half its width, otherwise closes; returns whether open. */
        boolean settle() {
            int target = 0;
            if (offset < 0 && -offset > rightWidth / 2) {
                target = -rightWidth;
            } else if (offset > 0 && offset > leftWidth / 2) {
                target = leftWidth;
            }
            moveTo(target, true);
            return target != 0;
        }

        private void applyOffset(int value) {
            offset = value;
            if (content != null) {
                content.setTranslationX(value);
            }
            // Hidden bars must not catch touches meant for the row.
            leftMenu.setVisibility(value > 0 ? VISIBLE : INVISIBLE);
            rightMenu.setVisibility(value < 0 ? VISIBLE : INVISIBLE);
        }

        /** Lets a parent ViewPager leave the swipe to this row while a menu can still be shown or hidden. */
        @Override
        public boolean canScrollHorizontally(int direction) {
            if (direction > 0) {
                return offset > 0 || offset > -rightWidth && rightWidth > 0;
            }
            return offset < 0 || offset < leftWidth && leftWidth > 0;
        }
    }

    /** Hands out the adapter's rows wrapped in ItemLayouts, and everything else unchanged. */
    private final class MenuAdapter implements WrapperListAdapter {
        private final ListAdapter adapter;

        MenuAdapter(ListAdapter adapter) {
            this.adapter = adapter;
        }

        @Override
        public ListAdapter getWrappedAdapter() {
            return adapter;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ItemLayout item = convertView instanceof ItemLayout ? (ItemLayout) convertView : new ItemLayout(getContext());
            View content = adapter.getView(position, item.content, parent);
            item.bind(content, menuForViewType(adapter.getItemViewType(position)));
            return item;
        }

        @Override
        public boolean areAllItemsEnabled() {
            return adapter.areAllItemsEnabled();
        }

        @Override
        public boolean isEnabled(int position) {
            return adapter.isEnabled(position);
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            adapter.registerDataSetObserver(observer);
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            adapter.unregisterDataSetObserver(observer);
        }

        @Override
        public int getCount() {
            return adapter.getCount();
        }

        @Override
        public Object getItem(int position) {
            return adapter.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return adapter.getItemId(position);
        }

        @Override
        public boolean hasStableIds() {
            return adapter.hasStableIds();
        }

        @Override
        public int getItemViewType(int position) {
            return adapter.getItemViewType(position);
        }

        @Override
        public int getViewTypeCount() {
            return adapter.getViewTypeCount();
        }

        @Override
        public boolean isEmpty() {
            return adapter.isEmpty();
        }
    }
}
