package com.zallarix.widget.xlistview;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListAdapter;

import com.zallarix.ccplayer.servicemodules.emptyview.EmptyView;
import com.zallarix.ccplayer.servicemodules.unification.models.EmptyModel;
import com.zallarix.lib.localalbum.PauseOnScrollListener;
import com.orangegangsters.github.swiperefreshlayout.library.SwipeRefreshLayoutDirection;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

/**
 * the enhanced listview with pull-down to refresh, pull-up to loadmore and supporting
 * emptyview.
 */
public class XListView extends SmartRefreshLayout {

    /**
     * refreshLayout always refers to this layout itself. It stays null until init runs, so it must
     * not be used by code that runs before init.
     */
    protected SmartRefreshLayout refreshLayout;
    protected SmartHeaderView header;

    protected LoadMoreListView listView;

    private boolean refreshing;

    protected EmptyView emptyView;

    /**
     * This overload passes null for the SpannableStringBuilder. Everything else goes through
     * unchanged to EmptyView.fillEmptyView.
     */
    public static void configureEmptyView(View container, int drawableId, int textId, CharSequence linkText, CharSequence description,
                                          OnClickListener onClickListener) {
        configureEmptyView(container, drawableId, textId, linkText, null, description, onClickListener);
    }

    public static void configureEmptyView(View container, int drawableId, int textId, CharSequence linkText, SpannableStringBuilder ssb,
                                          CharSequence description,
                                          OnClickListener onClickListener) {
        EmptyView.fillEmptyView(container, drawableId, textId, linkText, ssb, description, onClickListener);
    }

    public XListView(Context context) {
        super(context);
        init(context);
    }

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public LoadMoreListView getListView() {
        return listView;
    }

    /**
     * Both constructors call this. The header is added before the list view, so the header is
     * always child 0 and the list is child 1.
     */
    protected void init(Context context) {
        this.refreshLayout = this;

        header = new SmartHeaderView(context, null, 0);

        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        header.setLayoutParams(layoutParams);

        // 初始化ListView对象
        listView = createListView();

        addView(header);
        addView(listView);

        listView.setOverScrollMode(View.OVER_SCROLL_NEVER);

        // The empty view exists from here on but is not attached to the list until setEmptyView.
        // emptyView never becomes null afterwards, because setEmptyView dereferences its argument
        // before storing it.
        emptyView = new EmptyView(context);

        // 设置自带的刷新为false;
        listView.setPullRefreshEnable(false);
    }

    /**
     * Subclasses may override this to supply another list. The R.id.listView id is set only here,
     * so an override must set its own id if lookups by that id are expected.
     */
    protected LoadMoreListView createListView() {
        LoadMoreListView mListView = new LoadMoreListView(getContext());
        mListView.setId(com.jallenia.douqu.R.id.listView);
        return mListView;
    }

    public void setDefaultEmptyView(int imgId, CharSequence linkText, CharSequence description, OnClickListener listener) {
        // The id is passed as the icon, with visibility 0 so the content shows.
        setDefaultEmptyView(0, imgId, linkText, description, listener);
    }

    public void setDefaultEmptyView(int visibility, int iconResId, CharSequence linkText, CharSequence description, OnClickListener listener) {
        emptyView.showContent(visibility, iconResId, linkText, description, listener);
        setEmptyView(emptyView);

    }

    public void setDefaultEmptyView(int drawableId, EmptyModel model, OnClickListener listener) {
        emptyView.showModel(drawableId, model, listener);
        setEmptyView(emptyView);
    }

    /**
     * The view is forced visible before it is attached. It also replaces the stored emptyView, so
     * later calls to setEmptyViewVisibility and clearEmptyView act on this view.
     */
    public void setEmptyView(EmptyView view) {
        view.setVisibility(View.VISIBLE);
        this.emptyView = view;
        listView.setEmptyView(view);
    }

    public void setEmptyViewVisibility(int visibility) {
        if (emptyView != null) {
            emptyView.setVisibility(visibility);
        }
    }

    /**
     * This detaches the view from the list first, then hides it. The stored reference is kept, so
     * a later setDefaultEmptyView reuses and reattaches the same view.
     */
    public void clearEmptyView() {
        listView.setEmptyView(null);
        emptyView.setVisibility(View.GONE);
    }

    /**
     * 设置ListView 的adapter
     */
    public void setAdapter(ListAdapter adapter) {
        listView.setAdapter(adapter);
    }

    /**
     * 设置 下拉刷新的事件,拉下请求的事件会被触发
     */
    public void setOnRefreshListener(OnRefreshListener2 listener) {

        // 对下拉刷新的事件进行监听,
        listView.setOnRefreshListener(listener);

        // 把Smart的下拉刷新监听,换成对ListView的监听,
        refreshLayout.setOnRefreshListener((OnRefreshListener) layout -> {
            // The listener receives refreshLayout, which is this XListView, not the inner
            // LoadMoreListView.
            listener.onPullDownToRefresh(refreshLayout);
        });
    }

    @Override
    public boolean autoRefresh() {
        return super.autoRefresh();
    }

    /**
     * PULL_FROM_END additionally calls c(false) on this layout before the list's mode is set.
     */
    public void setMode(Mode mode) {
        if (mode == Mode.PULL_FROM_END) {

            // 把上拉加载
            setEnableRefresh(false);
        }
        // The inner list is never given BOTH. For BOTH it only gets PULL_FROM_END, and every other
        // mode is passed through unchanged.
        if (mode == Mode.BOTH) {

            // 设置LoadMoreListView 的拉模式
            listView.setMode(Mode.PULL_FROM_END);
        } else {

            // 设置Listview的模式;
            listView.setMode(mode);
        }
    }

    public void setOnScrollListener(PauseOnScrollListener mListener) {
        listView.setOnScrollListener(mListener);
    }

    public int getHeaderViewsCount() {
        return listView.getHeaderViewsCount();
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        listView.setOnItemClickListener(listener);
    }

    /**
     * listview 是否处理刷新状态
     */
    public boolean isRefreshing() {
        return refreshing;
    }

    /**
     * 设置listview下拉刷新状态
     */
    public void setRefreshing(boolean refreshing) {
        if (refreshing && !this.refreshing) {
            this.refreshing = true;
        }
        if (!refreshing) {
            this.refreshing = false;
            finishRefresh();
        }
        handleRefreshing(refreshing, null);
    }

    /**
     * 设置刷新状态.
     */
    public void setRefreshing(boolean refreshing, String cancelActionTitle) {
        // Only the inner list's state is driven here. onRefreshComplete is called only when
        // refreshing is false, and the refreshing field is not touched.
        listView.setRefreshing(refreshing);

        if (!refreshing) {
            listView.stopRefreshDelayed();
        }
        handleRefreshing(refreshing, cancelActionTitle);
    }

    public void setSelection(int i) {
        if (listView != null) {
            listView.setSelection(i);
        }
    }

    /**
     * Collapses the inner list's load-more footer, for pages that cannot be pulled.
     */
    public void hideFooter() {
        listView.resetFooterState();
    }

    /**
     * The int values work as flags: BOTH is PULL_FROM_START | PULL_FROM_END (1 | 2 = 3).
     * MANUAL_REFRESH_ONLY (4) combines with neither.
     */
    public static enum Mode {
        /**
         * Disable all Pull-to-Refresh gesture and Refreshing handling
         */
        DISABLED(0x0),

        /**
         * Only allow the user to Pull from the start of the Refreshable View to
         * refresh. The start is either the Top or Left, depending on the
         * scrolling direction.
         */
        PULL_FROM_START(0x1),

        /**
         * Only allow the user to Pull from the end of the Refreshable View to
         * refresh. The end is either the Bottom or Right, depending on the
         * scrolling direction.
         */
        PULL_FROM_END(0x2),

        /**
         * Allow the user to both Pull from the start, from the end to refresh.
         */
        BOTH(0x3),

        /**
         * Disables Pull-to-Refresh gesture handling, but allows manually
         * setting the Refresh state.
         */
        MANUAL_REFRESH_ONLY(0x4);

        /**
         * Maps an int to a specific mode.
         *
         * @param modeInt - int to map a Mode to
         *
         * @return Mode that modeInt maps to, or PULL_FROM_START by default.
         */
        public static Mode mapIntToValue(int modeInt) {
            // The first mode whose int matches is returned. Any other value falls back to
            // PULL_FROM_START; for example 3 gives BOTH and 7 gives PULL_FROM_START.
            for (Mode value : Mode.values()) {
                if (modeInt == value.getIntValue()) {
                    return value;
                }
            }
            // If not, return default
            return getDefault();
        }

        static Mode getDefault() {
            return PULL_FROM_START;
        }

        private int mIntValue;

        /**
         * These are aliases of the same constants, so comparing with == against PULL_FROM_START or
         * PULL_FROM_END still matches.
         */
        public static Mode PULL_DOWN_TO_REFRESH = PULL_FROM_START;

        public static Mode PULL_UP_TO_REFRESH = PULL_FROM_END;

        /**
         * @return true if the mode permits Pull-to-Refresh
         */
        boolean permitsPullToRefresh() {
            return !(this == DISABLED || this == MANUAL_REFRESH_ONLY);
        }

        /**
         * @return true if this mode wants the Loading Layout Header to be shown
         */
        public boolean showHeaderLoadingLayout() {
            return this == PULL_FROM_START || this == BOTH;
        }

        /**
         * @return true if this mode wants the Loading Layout Footer to be shown
         */
        public boolean showFooterLoadingLayout() {
            // MANUAL_REFRESH_ONLY shows the footer even though permitsPullToRefresh returns false
            // for it.
            return this == PULL_FROM_END || this == BOTH || this == MANUAL_REFRESH_ONLY;
        }

        private Mode(int modeInt) {
            mIntValue = modeInt;
        }

        public int getIntValue() {
            return mIntValue;
        }

    }

    public static interface OnTouchListener2 {
        public void onTouch(MotionEvent ev);
    }

    public static interface OnXScrollListener extends AbsListView.OnScrollListener {
        public void onXScroll(View listView);
    }

    public interface OnRefreshListener2<T extends View> {
        /**
         * Callback method to be invoked when the list should be refreshed.
         */
        public void onPullDownToRefresh(final T refreshView);

        public void onPullUpToRefresh(T view);
    }

    public void setDirection(SwipeRefreshLayoutDirection direction) {

    }

    private void handleRefreshing(boolean refreshing, String cancelActionTitle) {
    }
}
