/*
 * Puts a SmartHeaderView and a swipeable SlideAndDragListView into the SmartRefreshLayout that
 * this class extends. createListView can be overridden, so subclasses can supply their own list.
 * The adapter, divider and menu methods pass straight through to that list.
 */
package com.zallarix.widget.xlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ScrollView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.yydcdut.sdlv.SlideAndDragListView;
import com.yydcdut.sdlv.Menu;

import adapter.BaseItemAdapter;

/**
 * 可左右滑动的ListView
 *
 */

public class SlideXListView extends SmartRefreshLayout{
    protected SmartRefreshLayout refreshLayout;
    protected SmartHeaderView headerView;
    protected SlideAndDragListView listView;
    private boolean enabled;

    public SlideXListView(Context context) {
        super(context);
        init(context);
    }

    public SlideXListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * Called from both constructors. createListView runs here during construction, so a subclass
     * override runs before that subclass's own field initializers and must not rely on them.
     */
    protected void init(Context context) {
        refreshLayout = this;
        headerView = new SmartHeaderView<>(context, null, 0);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        headerView.setLayoutParams(layoutParams);
        listView = createListView();
        addView(headerView);
        addView(listView);
        // Turns off the list's own overscroll effect so that overscroll at the edges is left to
        // the refresh layout.
        listView.setOverScrollMode(ScrollView.OVER_SCROLL_NEVER);
    }
    /**
     * The default list gets a fixed id and a drawable for its pressed-item selector.
     */
    protected SlideAndDragListView createListView() {
        SlideAndDragListView view = new SlideAndDragListView(getContext());
        view.setId(com.jallenia.douqu.R.id.listView);
        view.setSelector(com.jallenia.douqu.R.drawable.session_item_press_bg);
        return view;
    }

    public void setAdapter(BaseItemAdapter adapter) {
        listView.setAdapter(adapter);
    }
    public void clearDivider() {
        // Clearing both the divider drawable and its height removes the gaps between rows.
        listView.setDivider(null);
        listView.setDividerHeight(0);
    }

    public SlideAndDragListView getRefreshListView() {
        return listView;
    }

    public void setMenu(Menu menu){
        listView.setMenu(menu);
    }

}
