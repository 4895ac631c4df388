/*
 * Shows a refreshable list of TagModel items for a LinkModel, with a CP count badge, an optional
 * record entry and a love-space shortcut. Arguments from newInstance are read in parseArguments;
 * bindData then builds a TagListPresenter over the link, takes its TagListAdapter, sets the pull
 * directions from the link's mode and registers on the default EventBus. Every load goes through
 * onPositionChanged, which passes a flag (0 from requestData, 1 from startRefresh and
 * bindCategory, 2 from startLoad) and the link's params map to the presenter's onResult.
 * OperatorEvent posts, delivered on the main thread, patch counts inside footer items of the
 * adapter's data and redraw only the changed row. Sharing builds one ShareDialog2 on demand and
 * forwards results to it, and onDestroy releases the adapter, dialog, presenter, popup and bus
 * registration.
 */
package com.jallenia.douqu.visituserdetail;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zallarix.ccplayer.base.BaseActivity;
import com.zallarix.ccplayer.base.ObjectListAdapter;
import com.zallarix.ccplayer.base.TabViewPagerHelper;
import com.zallarix.ccplayer.servicemodules.config.ConfigManager;
import com.zallarix.ccplayer.servicemodules.shares.ShareChannel;
import com.zallarix.ccplayer.servicemodules.shares.ShareDialog2;
import com.zallarix.ccplayer.servicemodules.shares.ShareMsg;
import com.zallarix.ccplayer.servicemodules.unification.models.LinkModel;
import com.zallarix.ccplayer.servicemodules.unification.models.TitleBarModel;
import com.zallarix.util.ResourceUtil;
import com.zallarix.util.ScreenUtil;
import com.zallarix.util.ViewTintStyles;
import com.zallarix.widget.TitleBar;
import com.zallarix.widget.roundedimageview.RoundedImageView;
import com.zallarix.widget.xlistview.RefreshRecyclerView;
import com.sina.weibo.sdk.share.WbShareCallback;
import com.jallenia.douqu.R;
import com.jallenia.douqu.arch.CommonActivity;
import com.jallenia.douqu.base.BaseListPresenter;
import com.jallenia.douqu.base.IBase;
import com.jallenia.douqu.base.RefreshListFragment;
import com.jallenia.douqu.square.OperatorEvent;
import com.jallenia.douqu.square.SquareRecordActivity;
import com.jallenia.douqu.square.TagListAdapter;
import com.jallenia.douqu.square.TagListPresenter;
import com.jallenia.douqu.square.models.FooterModel;
import com.jallenia.douqu.square.models.TagModel;
import com.jallenia.douqu.square.models.UnificationOperatorModel;
import com.jallenia.douqu.square.mvp.views.LoveView;

import app.listadapter.MultiTypeAdapter;
import api.endpoints.ApiUrls;

import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class VisitUserContentFragment extends RefreshListFragment<TagModel>
        implements TabViewPagerHelper.TabFragment, ShareChannel, IBase.ListPage<TagModel> {
    protected View emptyScrollView;
    protected View emptyView;
    protected View emptyImageView;
    protected View descView;
    protected TextView recordTextView;
    protected RoundedImageView loveImageView;
    /**
     * Set from the "category" argument and replaced by the three-argument bindCategory; stays null
     * if neither supplies one.
     */
    @Nullable
    private TabViewPagerHelper.ICategory category;
    /**
     * Never null: starts as an empty LinkModel and is replaced only when the "link" argument is
     * non-null.
     */
    @NonNull
    protected LinkModel<TagModel> link = new LinkModel<>();
    /**
     * Created on first use by bindData or onPositionChanged, whichever runs first, and then kept
     * for the fragment's life.
     */
    private BaseListPresenter<TagModel> dataController;
    private TagListAdapter squareAdapter;
    /**
     * Built on the first share call and reused afterwards, so its hidden channels are fixed by the
     * config at that first call.
     */
    private ShareDialog2 shareHelper;
    /**
     * Read from the arguments; Bundle.getBoolean gives false when the key is absent, as with
     * VisitUserSpaceFragment.newInstance, which hides cpView and loveImageView.
     */
    private boolean showRecordView;
    private ImageView favorImageView;
    private TextView cpCountTextView;
    private View cpView;
    /**
     * Created on the first cpLayout click and then toggled between shown and dismissed by later
     * clicks.
     */
    private PopupWindow cpPopupWindow;

    /**
     * Delegates with showRecordView set to true, so the CP badge and love shortcut are shown.
     */
    public static VisitUserContentFragment newInstance(TabViewPagerHelper.ICategory category, LinkModel linkModel) {
        return newInstance(category, linkModel, true);
    }

    public static VisitUserContentFragment newInstance(TabViewPagerHelper.ICategory category, LinkModel linkModel, boolean showRecordView) {
        VisitUserContentFragment f = new VisitUserContentFragment();
        Bundle args = new Bundle();
        // These keys must match the ones parseArguments reads back.
        args.putSerializable("category", category);
        args.putSerializable("link", linkModel);
        args.putBoolean("showRecordView", showRecordView);
        f.setArguments(args);
        return f;
    }

    @Override
    protected void parseArguments(Bundle bundle) {
        super.parseArguments(bundle);
        category = (TabViewPagerHelper.ICategory) bundle.getSerializable("category");

        // Unchecked cast; a missing "link" yields null and keeps the default empty LinkModel.
        LinkModel<TagModel> linkModel = (LinkModel<TagModel>) bundle.getSerializable("link");
        if (linkModel != null) {
            link = linkModel;
        }
        showRecordView = bundle.getBoolean("showRecordView");
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_content_list;
    }

    @Override
    public int getLayoutId() {
        return TYPE_LIST;
    }

    @Override
    public int getPageType() {
        return 1;
    }

    @Override
    public void findViews(View baseView) {
        super.findViews(baseView);
        emptyScrollView = baseView.findViewById(R.id.emptyNestedScrollView);
        emptyView = baseView.findViewById(R.id.emptyView);
        emptyImageView = baseView.findViewById(R.id.emptyImageView);
        descView = baseView.findViewById(R.id.descTextView);
        recordTextView = baseView.findViewById(R.id.recordTextView);
        loveImageView = baseView.findViewById(R.id.loveImageView);
        favorImageView = baseView.findViewById(R.id.imageView);
        cpCountTextView = baseView.findViewById(R.id.cpCountTextView);
        ViewTintStyles.setImageTintFromResource(getContext(),favorImageView,R.drawable.icon_favor,
                ConfigManager.getInstance().getTitleBarIconColor(),null,null,
                ResourceUtil.getColor(R.color.cl_22));
        cpView = baseView.findViewById(R.id.cpLayout);
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) cpView.getLayoutParams();
        // Pushes the CP badge below the status bar on Lollipop and later; the cast requires the
        // fragment to be hosted by an Activity.
        layoutParams.topMargin = Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP ? 0 : ScreenUtil.getStatusBarHeight((Activity) getContext());
        cpView.setVisibility(showRecordView ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void bindData() {
        if (dataController == null) {
            // Same lazy creation as onPositionChanged, so whichever runs first builds the
            // presenter and the other reuses it.
            dataController = new TagListPresenter(this, link);
        }

        // The adapter is rebuilt on every bindData call while the presenter is reused, so
        // squareAdapter always points at the adapter currently set on the list.
        squareAdapter = (TagListAdapter) dataController.createAdapter(link, this);
        setAdapter(squareAdapter);
        squareAdapter.attachRecyclerView(getRecyclerView());
        super.bindData();
        setupTitleBar();
        if (showRecordView) {
            loveImageView.setVisibility(View.VISIBLE);
            loveImageView.setCircle(true);
            loveImageView.setCornerRadius(0.0F);
        } else {
            loveImageView.setVisibility(View.GONE);
        }
        updateRefreshMode();

        // EventBus throws if a registered subscriber registers again, so registration is skipped
        // when bindData runs again before onDestroy unregisters.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        squareAdapter.setHeaderEnabled(false);
    }

    /**
     * Maps the link's mode onto the two pull switches: PULL_FROM_START allows only refresh,
     * PULL_FROM_END only load-more, DISABLED neither, and any other mode both.
     */
    private void updateRefreshMode() {
        RefreshRecyclerView refreshRecyclerView = getRefreshView();
        switch (link.getMode()) {
            case PULL_FROM_START:
                refreshRecyclerView.setEnableRefresh(true);
                refreshRecyclerView.setEnableLoadMore(false);
                break;
            case PULL_FROM_END:
                refreshRecyclerView.setEnableRefresh(false);
                refreshRecyclerView.setEnableLoadMore(true);
                break;
            case DISABLED:
                refreshRecyclerView.setEnableRefresh(false);
                refreshRecyclerView.setEnableLoadMore(false);
                break;
            default:
                refreshRecyclerView.setEnableRefresh(true);
                refreshRecyclerView.setEnableLoadMore(true);
                break;
        }
    }

    /**
     * With no title bar nothing changes; a link without a TitleBarModel hides the bar, otherwise
     * the model is applied in a posted runnable on the bar's message queue.
     */
    private void setupTitleBar() {
        TitleBar titleBar = getTitleBar();
        if (titleBar == null) return;

        TitleBarModel titleBarModel = link.getTitleBarModel();
        if (titleBarModel == null) {
            titleBar.setVisibility(View.GONE);
            return;
        }
        titleBar.post(() -> applyTitleBar(titleBar, titleBarModel));
    }

    private void applyTitleBar(TitleBar titleBar, TitleBarModel titleBarModel) {
        titleBar.setVisibility(View.VISIBLE);
        titleBarModel.initTitleBar(titleBar, link);
        // The bar's right button routes through onRightImage1Click, which opens
        // SquareRecordActivity.
        titleBar.setRightButtonClickListener(this::onNetworkRetry);
    }

    private void onNetworkRetry(View v) {
        onRightImage1Click();
    }

    @Override
    protected void setListeners() {
        super.setListeners();
        recordTextView.setOnClickListener(this);
        loveImageView.setOnClickListener(this);
        cpView.setOnClickListener(this);
    }

    /**
     * Handles the three views wired in setListeners after the base class has handled its own
     * clicks.
     */
    @Override
    protected void onViewClick(View v) {
        super.onViewClick(v);
        if (v.getId() == R.id.cpLayout) {
            if (getActivity() == null) return;
            if (cpPopupWindow == null) {
                View view = View.inflate(getContext(), R.layout.popup_square_cp, null);
                cpPopupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                cpPopupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
                cpPopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                cpPopupWindow.setAnimationStyle(R.style.popupWindowAnimation);
                // A non-null background drawable lets setOutsideTouchable dismiss the popup on
                // older platform versions, which ignore outside touches without one.
                cpPopupWindow.setBackgroundDrawable(new BitmapDrawable(getActivity().getResources(),
                        (Bitmap) null));
                cpPopupWindow.setFocusable(false);
                cpPopupWindow.setOutsideTouchable(true);
                cpPopupWindow.setContentView(view);
            }
            if (cpPopupWindow.isShowing()) {
                cpPopupWindow.dismiss();
            } else {
                // Anchors the popup under cpView, shifted 5 dp to the left.
                cpPopupWindow.showAsDropDown(cpView, -ScreenUtil.dpToPx(5.0F), 0);
            }
        } else if (v.getId() == R.id.recordTextView) {
            SquareRecordActivity.launch(getContext(), SquareRecordActivity.class);
        } else if (v.getId() == R.id.loveImageView) {
            // Builds a fresh LinkModel for CommonActivity that pulls from the random dynamic URL
            // and renders through LoveView under a titled bar with a left icon.
            LinkModel model = new LinkModel<>();
            model.setApi(ApiUrls.getRandomDynamicUrl());
            TitleBarModel titleBarModel = new TitleBarModel<>();
            titleBarModel.setTitle(ResourceUtil.getString(R.string.my_love_space));
            titleBarModel.setShowLeftView(true);
            titleBarModel.setLeftIcon("drawable://2131231168");
            model.setTitleBarModel(titleBarModel);
            model.setViewDelegateCls(LoveView.class);
            CommonActivity.start(getContext(),model);
        }
    }

    @Override
    public void onRightImage1Click() {
        super.onRightImage1Click();
        // The activity can be gone when the click arrives after the fragment detaches, so
        // launching is skipped then.
        if (getActivity() == null) return;
        SquareRecordActivity.launch(getActivity(), SquareRecordActivity.class);
    }

    @Override
    public void requestData() {
        // Flag 0 marks the initial request, as opposed to 1 for refresh and 2 for load-more.
        onPositionChanged(0);
    }

    @Override
    protected void startRefresh() {
        super.startRefresh();
        onPositionChanged(1);
    }

    @Override
    protected void startLoad() {
        super.startLoad();
        onPositionChanged(2);
    }

    @Override
    public void setUserVisible(boolean visible) {

    }

    @Override
    public boolean isEmptyAllowed() {
        return true;
    }

    /**
     * Resets the list to its first item each time the tab is shown.
     */
    @Override
    public void onShow() {
        getRecyclerView().scrollToPosition(0);
    }

    /**
     * Triggers a refresh only when canShowEmpty allows it for the given flag; position, category
     * and isPreload are not used.
     */
    @Override
    public void bindCategory(int position, TabViewPagerHelper.ICategory category, boolean b, boolean isPreload) {
        if (canShowEmpty(b)) {
            onPositionChanged(1);
        }
    }

    @Override
    public ObjectListAdapter<TagModel> createPage(int pageStart, int pageSize, List<TagModel> newPageData) {
        return null;
    }

    /**
     * All three load paths end here, so the presenter and the params map are guaranteed to exist
     * before onResult.
     */
    @Override
    public void onPositionChanged(int flag) {
        if (dataController == null) {
            dataController = new TagListPresenter(this, link);
        }
        HashMap<String, String> params = link.getParams();

        // A missing map is created and stored back into the link, so later calls and
        // VisitUserSpaceFragment's "searchAcct" lookup read the same instance.
        if (params == null) {
            params = new HashMap<>(5);
            link.setParams(params);
        }
        dataController.onResult(flag, params);
    }

    @Override
    public void bindCategory(int position, TabViewPagerHelper.ICategory category, boolean b) {
        this.category = category;
    }

    @Override
    public @Nullable
    TabViewPagerHelper.ICategory getCategory() {
        return category;
    }

    /**
     * Calls into dataController without a null check, so setLoading must come after bindData or
     * onPositionChanged has built the presenter.
     */
    @Override
    public void setLoading(boolean loading) {
        super.setLoading(loading);
        dataController.addCount(0);
    }

    @Override
    public void onPageChanged(int curPage) {
        // Shows the page number reported by the presenter in the CP badge.
        cpCountTextView.setText(String.valueOf(curPage));
    }

    @Override
    public void showError(String s, @Nullable Exception e) {
        // Only the exception reaches onLoadError; the message string is not shown here.
        onLoadError(e);
    }

    @Override
    public boolean canShowEmpty(boolean ignoreVisibility) {
        return super.canShowEmpty(ignoreVisibility);
    }

    @Override
    public void onStop() {
        super.onStop();
        // squareAdapter is null after onDestroy or before bindData, hence the check.
        if (squareAdapter != null) {
            squareAdapter.onPause();
        }
    }

    @Override
    public void onDestroy() {
        // Order matters: the adapter is released and nulled before unregistering, and
        // VisitUserSpaceFragment's onDestroy relies on this unregister having already run.
        super.onDestroy();
        if (squareAdapter != null) {
            squareAdapter.onDestroyView();
            squareAdapter = null;
        }
        if (shareHelper != null) {
            shareHelper.release();
        }
        if (dataController != null) {
            dataController.onReady();
        }
        if (cpPopupWindow != null) {
            cpPopupWindow.dismiss();
        }
        EventBus.getDefault().unregister(this);
    }

    @Override
    public MultiTypeAdapter<TagModel> createAdapter(LinkModel<TagModel> link, ShareChannel shareHandler, List<TagModel> data) {
        // The link's title is handed to the adapter alongside the share handler and data list.
        return new TagListAdapter(getContext(), data, shareHandler, link.getTitle());
    }

    @Override
    public boolean share(ShareMsg msg) {
        // COPY_LINK and REPORT are always hidden; WXF and WXT are added only when
        // isWeiXinLoginEnabled is false and QQ only when isQQLoginEnabled is false, and any slot
        // not filled stays null.
        String[] hideChannels = new String[5];
        hideChannels[0] = "COPY_LINK"; //隐藏复制链接
        hideChannels[1] = "REPORT";
        if (!ConfigManager.getInstance().isWeiXinLoginEnabled()) {
            hideChannels[2] = "WXF";
            hideChannels[3] = "WXT";
        }
        if (!ConfigManager.getInstance().isQQLoginEnabled()) {
            hideChannels[4] = "QQ";
        }
        if (shareHelper == null) {
            // The cast requires the host context to be a BaseActivity.
            shareHelper = new ShareDialog2(((BaseActivity) getContext()), hideChannels);
        }
        // The provider is replaced on every call, so the dialog always shares the latest msg even
        // though the dialog itself is reused.
        shareHelper.setProvider((channel) -> withShareType(msg, channel));
        shareHelper.reshow();
        return true;
    }

    /**
     * Mutates msg in place, tagging it with the channel the user picked, and returns the same
     * object.
     */
    private static ShareMsg withShareType(ShareMsg msg, String channel) {
        msg.setShareType(channel);
        return msg;
    }

    @Override
    public void onResultReceived(int requestCode, int resultCode, Intent data) {
        super.onResultReceived(requestCode, resultCode, data);
        // Results are forwarded only once a share dialog exists; before the first share they stop
        // at the base class.
        if (shareHelper != null) {
            shareHelper.dispatchActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onWeiboResult(Intent intent, WbShareCallback callback) {
        super.onIntentReceived(intent);
        // Forwards the intent and callback to the share dialog only if one has been created.
        if (shareHelper != null) {
            shareHelper.dispatchWeiboResult(intent, callback);
        }
    }

    /**
     * Delivered on the main thread, so the adapter data and notifyItemChanged are touched from the
     * UI thread; actions other than the four handled are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onOperatorEvent(OperatorEvent event) {
        if (event == null) return;

        String action = event.getAction();
        switch (action) {
            case "favor":
                // Relies on squareAdapter being non-null, which holds between bindData and
                // onDestroy while the fragment is registered.
                List<TagModel> list = squareAdapter.getData();
                // The count is lowered before the operator check, so it changes even when the
                // event carries no operator or no parent page.
                dataController.addCount(-1);
                UnificationOperatorModel operator = event.getOperator();
                if (operator == null || !operator.isHasParentPage()) return;
                // Stops at the first footer item whose favor uniId matches, copying the absolute
                // count and isMe flag rather than adjusting them.
                for (int i = 0; i < list.size(); i++) {
                    TagModel model = list.get(i);
                    if (TextUtils.equals(model.getTagName(), "footer")) {
                        FooterModel footerModel = model.getFooterModel();
                        UnificationOperatorModel favorOperate = footerModel.getFavorOperate();
                        if (TextUtils.equals(favorOperate.getUniId(), operator.getUniId())) {
                            favorOperate.setCount(operator.getCount());
                            favorOperate.setIsMe(operator.getIsMe());
                            getAdapter().notifyItemChanged(i);
                            break;
                        }
                    }
                }
                break;
            case "addComment": //增加评论
                // Adds one to the comment count of the footer whose favor uniId equals the event
                // id, for example 3 becomes 4.
                updateCommentCount(true, event.getId());
                break;
            case "deleteComment":
                // Removes one from the same count, for example 3 becomes 2.
                updateCommentCount(false, event.getId());
                break;
            case "reward":
                updateRewardCount(event.getOperator());
                break;
        }
    }

    /**
     * Footers are matched by their favor operate's uniId, while the count that changes is the
     * comment operate's; only the first match is updated and redrawn.
     */
    private void updateCommentCount(boolean increase, String id) {
        List<TagModel> list = squareAdapter.getData();
        for (int i = 0; i < list.size(); i++) {
            TagModel model = list.get(i);
            if (TextUtils.equals(model.getTagName(), "footer")) {
                FooterModel footerModel = model.getFooterModel();
                UnificationOperatorModel favorOperate = footerModel.getFavorOperate();
                if (TextUtils.equals(favorOperate.getUniId(), id)) {
                    UnificationOperatorModel commentOperate = footerModel.getCommentOperate();
                    commentOperate.setCount(commentOperate.getCount() + (increase ? 1 : -1));
                    getAdapter().notifyItemChanged(i);
                    break;
                }
            }
        }
    }

    /**
     * Unlike the comment counter, the reward count is set to the operator's value instead of being
     * incremented; only the first matching footer changes.
     */
    private void updateRewardCount(UnificationOperatorModel operator) {
        List<TagModel> list = squareAdapter.getData();
        for (int i = 0; i < list.size(); i++) {
            TagModel model = list.get(i);
            if (TextUtils.equals(model.getTagName(), "footer")) {
                FooterModel footerModel = model.getFooterModel();
                UnificationOperatorModel favorOperate = footerModel.getRewardOperate();
                if (TextUtils.equals(favorOperate.getUniId(), operator.getUniId())) {
                    favorOperate.setCount(operator.getCount());
                    getAdapter().notifyItemChanged(i);
                    break;
                }
            }
        }
    }

}
