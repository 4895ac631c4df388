/*
 * Shows a horizontally scrolling strip of equal-width item views built from a list. All items live
 * in one horizontal LinearLayout created in initView. setData reconciles that layout's child count
 * with the list size, removing extra views from the end or inflating the missing ones. It then
 * passes every child, reused or new, to the caller's updater together with its data and position.
 * Item width and layout id must be set before setData, because they only apply to views inflated
 * afterwards.
 */
package com.jallenia.douqu.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.zallarix.util.ScreenUtil;
import com.jallenia.douqu.R;

import java.util.List;

public class CommonHorizontalScrollView extends HorizontalScrollView {


    /**
     * Static, so it is computed once when the class loads: a shorter screen side of 1080px gives
     * 270px, which is four items per screen width.
     */
    private static final int defaultItemWidth = ScreenUtil.getMinScreenSide() / 4;
    private LinearLayout contentLayout;

    private int layoutId;
    private int itemWidth = defaultItemWidth;

    public interface ItemViewUpdater<T> {
        void updateView(View itemView, T data, int position);
    }

    public CommonHorizontalScrollView(Context context) {
        super(context);
        initView();
    }

    public CommonHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public CommonHorizontalScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    public void setItemWidth(int screenDivides) {
        // Divides the shorter screen side, so 3 on a 1080px side gives 360px; 0 throws
        // ArithmeticException. Only items inflated after this call get the new width.
        this.itemWidth = ScreenUtil.getMinScreenSide() / screenDivides;
    }

    public void setLayoutId(int layoutId) {
        this.layoutId = layoutId;
    }

    private int getLayoutId(){
        // 0 means no layout was set, so the default tab item layout is used.
        return layoutId == 0 ? R.layout.view_plusv_tab_item:layoutId;
    }

    public void setContentMinHeight(int height) {
        contentLayout.setMinimumHeight(height);
    }

    private void initView() {
        contentLayout = new LinearLayout(getContext());
        LinearLayout.LayoutParams contentLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        contentLayoutParams.gravity = Gravity.CENTER_VERTICAL;
        contentLayout.setOrientation(LinearLayout.HORIZONTAL);
        contentLayout.setGravity(Gravity.CENTER_VERTICAL);
        contentLayout.setLayoutParams(contentLayoutParams);
        // A HorizontalScrollView holds exactly one direct child, so all items go into this layout.
        addView(contentLayout);
        setHorizontalScrollBarEnabled(false);
    }

    /**
     * 更新控件数据（这里只可以更新数据,不可以更新控件宽高,可以更新文字颜色以及背景色等操作）
     *
     * @param data
     * @param itemViewUpdater
     * @param <T>
     */
    public <T> void setData(List<T> data, ItemViewUpdater<T> itemViewUpdater) {
        // A null list changes nothing, while an empty list removes every existing item.
        if (data == null) {
            return;
        }
        int viewNum = data.size();
        int childCount = contentLayout.getChildCount();
        //移除多余的视图
        if (viewNum < childCount) {
            for (int i = 0; i < childCount - viewNum; i++) {
                contentLayout.removeViewAt(contentLayout.getChildCount() - 1);
            }
        } else if (viewNum > childCount) {
            for (int i = 0; i < viewNum - childCount; i++) {
                // Inflating against this view only resolves layout attributes; the item is
                // attached to contentLayout on the next line.
                View tabItem = LayoutInflater.from(getContext()).inflate(getLayoutId(), this, false);
                contentLayout.addView(tabItem);
                // The cast comes after addView because LinearLayout converts foreign layout params
                // when a child is added.
                LinearLayout.LayoutParams itemViewLayoutParams = (LinearLayout.LayoutParams) tabItem.getLayoutParams();
                itemViewLayoutParams.width = itemWidth;
                tabItem.setLayoutParams(itemViewLayoutParams);
            }
        }

        for (int i = 0; i < viewNum; i++) {
            View itemView = contentLayout.getChildAt(i);
            // Reused views still hold the previous data's state, so the updater must set
            // everything it changes on every call.
            itemViewUpdater.updateView(itemView, data.get(i), i);
        }
    }

    public void setContainerPadding(int left, int top, int right, int bottom) {
        contentLayout.setPadding(left, top, right, bottom);
    }
}
