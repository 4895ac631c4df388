/*
 * Shows a list menu as a dialog, with each string as a tappable row in a vertical LinearLayout.
 * Tapping a row dismisses the dialog and reports the row's index to an
 * AdapterView.OnItemClickListener. The constructor sets up the window and an empty layout.
 * setItems or showItems then passes an array to updateItems, which copies it and rebuilds the rows
 * only when the text has changed. Row views are cached in itemViews and reused by position, so a
 * rebuild rebinds their text, tag and background. A listener must be set before any row is tapped.
 */
package com.zallarix.lib.showlargeimage.showimage;

import android.app.Dialog;
import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zallarix.util.ScreenUtil;
import com.jallenia.douqu.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 列表菜单对话框
 */
public class MiddleDialog extends Dialog implements View.OnClickListener{

    /**
     * Holds the rows in display order; rebuildItemViews clears and refills it.
     */
    protected LinearLayout contentLayout;
    protected List<String> items;
    private AdapterView.OnItemClickListener itemClickListener;
	/**
	 * Cache of every row created so far, indexed by position. It only grows, so rows beyond the
	 * current item count stay cached but detached.
	 */
	private List<ViewGroup> itemViews;

    public MiddleDialog(Context context) {
        super(context, R.style.common_dialog);

        // 去标题
	    requestWindowFeature(Window.FEATURE_NO_TITLE);
        initWindow();
    }

    /**
     * 初始化Window
     */
    private void initWindow() {

        // Dialog初始化
        configureWindow();
        setCanceledOnTouchOutside(true);
        // Runs after configureWindow, so the BOTTOM gravity set there is replaced and the gravity
        // field ends as CENTER.
        setWindowGravity(Gravity.CENTER);

        // 内容视图
        contentLayout = createContentLayout();
        setContentView(contentLayout);

        // 设置动画
        Window window = this.getWindow();
        if (window != null) {

            window.setWindowAnimations(R.style.Animations_PopDownMenu_Center);
            // Replaces the width configureWindow set from ScreenUtil.getMinScreenSide(); the decor
            // padding below then keeps the menu 40dp from each side.
            window.getAttributes().width = WindowManager.LayoutParams.MATCH_PARENT;
            window.setBackgroundDrawableResource(android.R.color.transparent);
            window.getDecorView().setPadding(ScreenUtil.dpToPx(40), 0, ScreenUtil.dpToPx(40), 0);
        }
    }
    /**
     * 创建内容布局 并加入通用样式。
     */
    private LinearLayout createContentLayout() {

        // 主容器
        LinearLayout contentLayout = new LinearLayout(getContext());

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);

        // 样式
        contentLayout.setLayoutParams(layoutParams);
        contentLayout.setOrientation(LinearLayout.VERTICAL);

        return contentLayout;
    }

    /**
     * Dialog初始化
     */
    private void configureWindow() {
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.width = ScreenUtil.getMinScreenSide();
            layoutParams.gravity = Gravity.BOTTOM;

            window.setAttributes(layoutParams);
        }
    }

    /**
     * 设置浮动层从屏幕那个位置出来
     */
    public void setWindowGravity(int gravity) {
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.gravity = gravity;
        }
    }

    public AdapterView.OnItemClickListener getOnItemClickListener() {
        return itemClickListener;
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public void setItems(String[] items) {
        updateItems(items);
    }

    /**
     * 设置items，并将浮动层居左。
     */
    public void showItems(List<String> items) {
        // Copies the list into an array so both entry points share updateItems' change check;
        // unlike setItems, a null list throws here on size().
        String[] array = new String[items.size()];
        for (int i = 0; i < items.size(); i++) {
            array[i] = items.get(i);
        }

        updateItems(array);
        // 将浮动层的位置居左
        setWindowGravity(Gravity.START);
    }

    /**
     * 更新item
     */
    protected void updateItems(String[] items) {
        // A null array leaves the current items and views unchanged. An empty array still replaces
        // items, and rebuildItemViews then clears the layout.
        if (items == null) {
            return;
        }

        // 是否存在实质更新内容
        boolean needUpdate = this.items == null || items.length != this.items.size();
        if (!needUpdate) {
            for (int i = 0; i < items.length; i++) {
                // TextUtils.equals counts two nulls as equal, so null entries compare without
                // throwing.
                needUpdate = !TextUtils.equals(items[i], this.items.get(i));
                if (needUpdate) {
                    break;
                }
            }
        }

        if (needUpdate) {
            copyItems(items);
            rebuildItemViews();
        }
    }

    private void copyItems(String[] items) {
        this.items = new ArrayList<>();

        int length = items.length;
        // subList(0, length) covers the whole array, and addAll copies the entries into a fresh
        // ArrayList, so later writes to the caller's array do not reach the dialog.
        this.items.addAll(Arrays.asList(items).subList(0, length));
    }
    /**
     * 重新添加itemViews。
     */
    private void rebuildItemViews() {
        if (items == null || items.size() == 0) {
            contentLayout.removeAllViews();
            return;
        }

        if (itemViews == null) {
            itemViews = new ArrayList<>();
        }

        // All rows are detached first so that cached rows can be added again without already
        // having a parent.
        contentLayout.removeAllViews();
        for (int i = 0; i < items.size(); i++) {

            ViewGroup itemView;
            // Position i reuses a cached row when one exists; going from 2 to 3 items reuses rows
            // 0 and 1 and creates row 2.
            if (itemViews.size() > i) {
                itemView = itemViews.get(i);
                // A reused row gets new text, a new tag and a background chosen from the current
                // item count.
                applyItemBackground(i, (LinearLayout) itemView);
                bindItemView(i, itemView);
            } else {
                itemView = createItemView(i);
                itemViews.add(itemView);
            }
            contentLayout.addView(itemView);
        }
    }

    protected ViewGroup createItemView(final int index) {
        /* 初始化Layout */
        LinearLayout item = new LinearLayout(getContext());
        // Every row shares this dialog as its click handler; onClick tells rows apart by the
        // Integer tag that bindItemView stores.
        item.setOnClickListener(this);
        applyItemBackground(index, item);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        // 样式
        item.setLayoutParams(params);
        item.setOrientation(LinearLayout.VERTICAL);

        /* 初始化文字 */
        TextView itemText = new TextView(getContext());
        params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                ScreenUtil.dpToPx(48));
        // Each text line is 48dp tall with 15dp side margins. The text size below is given in
        // pixels, so it follows dp rather than the user's font scale.
        params.leftMargin = params.rightMargin = ScreenUtil.dpToPx(15);
        // Subclasses receive the params before they are applied, so their edits take effect on the
        // next line.
        configureTextView(itemText, params);
        itemText.setLayoutParams(params);

        // 样式
        itemText.setGravity(Gravity.CENTER_VERTICAL);
        itemText.setTextColor(ContextCompat.getColor(getContext(), R.color.midledialog_text_color));
        itemText.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenUtil.dpToPx(16));

        item.addView(itemText);

        /* 绑定文字和位置 */
        bindItemView(index, item);
        return item;
    }

    /**
     * 根据位置判断应用的背景。
     */
    protected void applyItemBackground(int index, LinearLayout item) {
        // With one item the row gets the single shape. Otherwise the first row gets up, the last
        // gets down and the rest get middle, so 3 items give up, middle, down. Because it reads
        // items.size(), a reused row is restyled whenever the list length changes.
        if (items.size() == 1) {
            item.setBackgroundResource(R.drawable.bg_quick_action_single);

        } else if (index == 0) {
            item.setBackgroundResource(R.drawable.bg_quick_action_up);

        } else if (index == items.size() - 1) {
            item.setBackgroundResource(R.drawable.bg_quick_action_down);

        } else {
            item.setBackgroundResource(R.drawable.bg_quick_action_middle);
        }
    }

    /**
     * 绑定item
     */
    protected void bindItemView(final int index, ViewGroup item) {
        if (index < 0) {
            return;
        }

        // Child 0 must be the TextView, which createItemView adds as the row's only child.
        final TextView itemText = (TextView) item.getChildAt(0);
        itemText.setText(items.get(index));
        item.setTag(index);
    }

    /**
     * 配置文字控件，子类可复写。
     *
     * @param itemText textView
     * @param params params
     */
    protected void configureTextView(TextView itemText, LinearLayout.LayoutParams params) {

    }

    @Override
    public void onClick(View v) {
        // The loop only checks that the tagged index lies inside the current list. On a match it
        // dismisses first, then passes a null AdapterView, the TextView, and the index as both
        // position and id.
        int index = (Integer) v.getTag();
        for (int i = 0; i < items.size(); i++)
            if (i == index) {

                this.dismiss();
                View itemText = ((LinearLayout) v).getChildAt(0);
                itemClickListener.onItemClick(null, itemText, index, index);
                break;
            }
    }

	@Override
	public void hide() {
		super.hide();
	}

	@Override
	public void dismiss() {
		super.dismiss();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	public void cancel() {
		super.cancel();
	}
}
