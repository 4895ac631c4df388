/*
 * Generic list page driven by a LinkModel, which selects the request, the list's pull mode and the
 * title bar. Rows arrive as CommonModelList pages and are merged into one shared modelList that a
 * ChildrenAdapter displays. Every load goes through onPositionChanged, with page codes 0, 1 and 2
 * for the initial load, pull-down and pull-up. Cache and network success both feed onDataLoaded,
 * which merges the page, refreshes the adapter if one exists and recomputes the pull mode.
 * Arguments from newInstance are read in onCreate, so the link must be present before bindData or
 * any request runs.
 */
package com.zallarix.ccplayer.servicemodules.unification;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.zallarix.ccplayer.base.BaseXListViewActivity;
import com.zallarix.ccplayer.base.BaseXListViewFragment;
import com.zallarix.ccplayer.base.TabViewPagerHelper;
import com.zallarix.ccplayer.base.TabViewPagerHelper.ICategory;
import com.zallarix.ccplayer.servicemodules.unification.models.CommonChildrenModel;
import com.zallarix.ccplayer.servicemodules.unification.models.CommonModelList;
import com.zallarix.ccplayer.servicemodules.unification.models.LinkModel;
import com.zallarix.ccplayer.servicemodules.unification.models.OptionsEntity;
import com.zallarix.ccplayer.servicemodules.unification.models.TitleBarModel;
import com.zallarix.util.AppLogger;
import com.zallarix.util.ScreenUtil;
import com.zallarix.widget.TitleBar.TitleBarViewType;
import com.zallarix.widget.headerViewPager.HeaderScrollHelper;
import com.zallarix.widget.xlistview.XListView;
import com.lzy.okcallback.LzyResponse;
import com.jallenia.douqu.R;

import api.endpoints.HttpRequestUtils;
import okhttp3.Call;
import okhttp3.Response;

/**
 * 统一的展示容器
 */
public class UnificationFragment extends BaseXListViewFragment<CommonChildrenModel> implements TabViewPagerHelper.TabFragment,
        IUnificationView<CommonChildrenModel>, HeaderScrollHelper.ScrollableContainer {

    /**
     * Read from the arguments in onCreate and dereferenced without a null check in bindData,
     * refreshTitleBar and updateListMode, so it must be non-null by then.
     */
    protected LinkModel link;

    /**
     * Accumulates every loaded page and also holds the order key that non-first page requests
     * send.
     */
    protected CommonModelList modelList = new CommonModelList();

    private ICategory category;
    private boolean showTitleBar;
    private boolean showLeftArrow;
    /**
     * Passed as ChildrenAdapter's tabType in bindData. The overloads without it default it to
     * 0.5dp converted to pixels.
     */
    private int topLineHeight;

    /**
     * isChild becomes showTitleBar, with no category and showLeftArrow set to true by the next
     * overload.
     */
    public static UnificationFragment newInstance(LinkModel link, boolean isChild) {
        return newInstance(link, null, isChild);
    }

    public static UnificationFragment newInstance(LinkModel link, ICategory category, boolean showTitleBar) {
        return newInstance(link, category, showTitleBar, true);
    }

    public static UnificationFragment newInstance(LinkModel link, ICategory category, boolean showTitleBar, int topLineHeight) {
        return newInstance(link, category, showTitleBar, true, topLineHeight);
    }

    public static UnificationFragment newInstance(LinkModel link, ICategory category, boolean showTitleBar, boolean showLeftArrow) {
        return newInstance(link, category, showTitleBar, showLeftArrow, ScreenUtil.dpToPx(0.5F));
    }

    /**
     * Each shorter overload fills in a default and lands here. Values are stored as fragment
     * arguments, which Android keeps across recreation, and onCreate reads them back under the
     * same keys.
     */
    public static UnificationFragment newInstance(LinkModel link, ICategory category, boolean showTitleBar, boolean showLeftArrow, int topLineHeight) {
        UnificationFragment fragment = new UnificationFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("link", link);
        bundle.putSerializable("category", category);
        bundle.putBoolean("showTitleBar", showTitleBar);
        bundle.putBoolean("showLeftArrow", showLeftArrow);
        bundle.putInt("topLineHeight", topLineHeight);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // Without arguments every field keeps its default: link and category stay null, both flags
        // are false and topLineHeight is 0.
        if (bundle != null) {
            category = (ICategory) bundle.getSerializable("category");
            showTitleBar = bundle.getBoolean("showTitleBar");
            showLeftArrow = bundle.getBoolean("showLeftArrow");
            link = (LinkModel) bundle.getSerializable("link");
            topLineHeight = bundle.getInt("topLineHeight");
        }
    }

    @Override
    protected void saveState(Bundle outState) {
        super.saveState(outState);
    }

    @Override
    public void findViews(View rootView) {
        super.findViews(rootView);
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_base_title_bar_xlistview;
    }

    /**
     * 数据绑定
     */
    @Override
    protected void bindData() {
        // The adapter is created over modelList's current data before super.bindData runs.
        setAdapter(new ChildrenAdapter(getContext(), modelList.getData(), topLineHeight));
        super.bindData();
        // The divider line, drawable and height are all cleared, so no separator is drawn between
        // rows.
        getListView().setDividerLineVisibility(View.GONE);
        getListView().setDivider(null);
        getListView().setDividerHeight(0);
        setMode(link.getMode());
        // A link that never pages also hides the footer, and updateListMode keeps such a list
        // DISABLED after every load.
        if (XListView.Mode.DISABLED.equals(link.getMode())) {
            getXListView().hideFooter();
        }
        refreshTitleBar();
    }

    protected void refreshTitleBar() {
        // The title bar is applied later through a post on titleBar rather than inside bindData.
        // When it is hidden, the link's model is never consulted.
        if (showTitleBar) {
            link.invalidateTitleBar();
            titleBar.post(() -> applyTitleBar());
        } else {
            titleBar.setVisibility(View.GONE);
        }
    }

    private void applyTitleBar(){
        titleBar.setVisibility(View.VISIBLE);
        TitleBarModel titleBarModel = link.getTitleBarModel();
        if (titleBarModel != null) {
            // An empty right text picks RIGHT_EMPTY; otherwise a single text button shows that
            // text.
            if (TextUtils.isEmpty(titleBarModel.getRightText())) {
                titleBar.setViewType(TitleBarViewType.RIGHT_EMPTY);
            } else {
                titleBar.setViewType(TitleBarViewType.RIGHT_ONE_NORMAL_TEXT);
                titleBar.setRightBtnTxt(titleBarModel.getRightText());
            }
            titleBar.setTitle(titleBarModel.getTitle());
        }
        if (showLeftArrow) {
            titleBar.showRightTextView();
        } else {
            titleBar.hideRightImageView();
        }
    }

    @Override
    public void setListeners() {
        super.setListeners();
    }

    @Override
    public void requestData() {
        // The initial load uses page 0; pull-down sends 1 and pull-up sends 2.
        onPositionChanged(0);
    }

    @Override
    protected void onPullDown() {
        super.onPullDown();
        onPositionChanged(1);
    }

    @Override
    protected void onPullUp() {
        super.onPullUp();
        onPositionChanged(2);
    }

    /**
     * Later pages send the order key that the last merged response left in modelList, so paging
     * continues from there. page is final because the callbacks below capture it.
     */
    @Override
    public void onPositionChanged(final int page) {
        // 首页请求不带分页 key
        HttpRequestUtils.requestCommonList(this, page, link, BaseXListViewActivity.isFirstPage(page) ? "" : modelList.getOrderKey(),
                new com.lzy.okcallback.JsonCallback<LzyResponse<CommonModelList>>() {
                    // Failure path. Both other hooks deliver data.
                    @Override
                    public void onError(LzyResponse<CommonModelList> response, Call call, Response rsp, Exception e) {
                        // The same page code goes to onLoadError, so a debug build can still merge
                        // an empty page for it.
                        onLoadError(page, e);
                    }

                    @Override
                    public void onCacheSuccess(LzyResponse<CommonModelList> response, Call call) {
                        // Calls super first, then merges the data like the other success hook.
                        super.onCacheSuccess(response, call);
                        // If both the cache hook and the network hook fire for one request, the
                        // same page is merged twice: first the cached data, then the fresh data.
                        onDataLoaded(page, response.getData());
                    }

                    @Override
                    public void onSuccess(LzyResponse<CommonModelList> response, Call call, Response rsp) {
                        onDataLoaded(page, response.getData());
                    }
                });
    }

    protected void onDataLoaded(int page, CommonModelList modelList) {
        // The empty model is replaced from every response, including responses for later pages.
        setEmptyModel(modelList.getEmptyModel());
        // updateData receives the page code, so CommonModelList decides whether a page replaces or
        // extends the rows.
        this.modelList.updateData(page, modelList);
        // A category page may load before its view is made (bindCategory); bindData then hands the
        // loaded rows to its new adapter.
        if (getAdapter() != null) {
            getAdapter().notifyDataSetChanged();
        }
        // Runs after the merge because the mode depends on the order key that was just stored.
        updateListMode();
    }

    /**
     * Derives the pull mode from the link mode and the current order key, and requires the link
     * mode to be non-null. Example: with link mode PULL_FROM_END, an empty key gives DISABLED and
     * a key gives PULL_FROM_END. Any other non-disabled link mode gives PULL_FROM_START without a
     * key and BOTH with one. DISABLED always stays DISABLED.
     */
    private void updateListMode() {
        if (link.getMode().equals(XListView.Mode.DISABLED)) {
            setMode(XListView.Mode.DISABLED);
        } else if (link.getMode().equals(XListView.Mode.PULL_FROM_END)) {
            setMode(TextUtils.isEmpty(modelList.getOrderKey()) ? XListView.Mode.DISABLED : XListView.Mode.PULL_FROM_END);
        } else {
            setMode(TextUtils.isEmpty(modelList.getOrderKey()) ? XListView.Mode.PULL_FROM_START : XListView.Mode.BOTH);
        }
    }

    protected void onLoadError(int page, Exception e) {
        showError(e);
        // Outside debug logging the list is left as it was. In debug an empty CommonModelList is
        // merged, so the empty-model and pull-mode updates still run.
        if (AppLogger.isDebugEnabled()) {
            onDataLoaded(page, new CommonModelList());
        }
    }

    @Override
    public void onShow() {

    }

    @Override
    public void onPageHide() {
        super.onPageHide();
    }

    @Override
    public void setUserVisible(boolean userVisible) {

    }

    /**
     * This overload does nothing; loading is wired only to the four-argument overload.
     */
    @Override
    public void bindCategory(int layoutId, ICategory category, boolean userVisible) {

    }

    @Override
    public void bindCategory(int layoutId, ICategory category, boolean userVisible, boolean force) {
        // shouldLoad decides from the visibility flag whether a first-page request is sent;
        // category and force are not used here.
        if (shouldLoad(userVisible)) {
            onPositionChanged(0);
        }
    }

    @Override
    public void onPageShow() {
        super.onPageShow();
        // Showing the page tests shouldLoad with false, the same test that bindCategory applies to
        // a page that is not visible.
        if (shouldLoad(false)) {
            onPositionChanged(0);
        }
    }

    @Override
    public ICategory getCategory() {
        return category;
    }

    @Override
    public View getScrollableView() {
        return getXListView();
    }

    /**
     * Option selection is accepted but ignored here.
     */
    @Override
    public void onOptionsSelected(OptionsEntity optionsEntity) {

    }

    /**
     * Shows the title as the title bar's right text button, which runs the listener on click.
     */
    @Override
    public void addButton(String title, View.OnClickListener onClickListener) {
        // applyTitleBar runs from a post and sets the view type again, so a button added before
        // that post runs can have its view type replaced.
        titleBar.setViewType(TitleBarViewType.RIGHT_ONE_NORMAL_TEXT);
        titleBar.setRightTextButtonClickListener(title, onClickListener);
    }

    @Override
    public void onItemUpdated(CommonChildrenModel data) {
        // Any item change redraws the whole list; data is not used to locate the changed row.
        getAdapter().notifyDataSetChanged();
    }
}
