/*
 * Shows the detail page of a voice trend: a tag list in a RecyclerView, a footer of operator
 * icons, and a ViewPager of tabs where each tab hosts a list fragment built from a LinkModel.
 * onCreate builds the presenter from the "id" argument, and bindData and every later step read the
 * detail through mPresenter.getDetail(). The presenter reports back through showDetail or
 * setButtonState. showDetail lazily creates the footer helpers and the pager adapter. The footer
 * comment count is kept in step by the comment dialog's result and by EventBus events, and new
 * comments and favors are re-posted under keys of prefix plus uniId that match each tab's
 * pageViewId.
 */
package com.jallenia.douqu.square;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

import butterknife.BindView;

import com.zallarix.ccplayer.base.BaseActivity;
import com.zallarix.ccplayer.base.BaseTitleBarFragment;
import com.zallarix.ccplayer.base.TabDataManager;
import com.zallarix.ccplayer.base.TabViewPagerHelper;
import com.zallarix.ccplayer.servicemodules.config.ConfigManager;
import com.zallarix.ccplayer.servicemodules.emptyview.EmptyView;
import com.zallarix.ccplayer.servicemodules.shares.ShareDialog2;
import com.zallarix.ccplayer.servicemodules.shares.ShareMsg;
import com.zallarix.ccplayer.servicemodules.unification.models.LinkModel;
import com.zallarix.util.AppLogger;
import com.zallarix.util.ScreenUtil;
import com.zallarix.widget.ViewPagerFixed;
import com.zallarix.widget.headerViewPager.HeaderScrollHelper;
import com.zallarix.widget.roundedimageview.RoundedImageView;
import com.zallarix.widget.util.ToastUtil;
import com.zallarix.widget.xlistview.XListView;
import com.sina.weibo.sdk.share.WbShareCallback;
import com.jallenia.douqu.R;
import com.jallenia.douqu.PlainTagListAdapter;
import com.jallenia.douqu.arch.CommonActivity;
import com.jallenia.douqu.arch.CommonListView;
import com.jallenia.douqu.arch.KeyedEntity;
import com.jallenia.douqu.arch.ViewDelegateFragment;
import com.jallenia.douqu.dao.User;
import com.jallenia.douqu.square.models.CommunicationModel;
import com.jallenia.douqu.square.models.TagModel;
import com.jallenia.douqu.square.models.UnificationOperatorModel;
import com.jallenia.douqu.square.models.VoiceTrendsDetailCategory;
import com.jallenia.douqu.square.models.VoiceTrendsDetailModel;
import com.jallenia.douqu.square.mvp.entity.CommunicationItem;
import com.jallenia.douqu.square.mvp.views.AnswerQuestionView;
import com.jallenia.douqu.square.mvp.views.CommentAdapter;
import com.jallenia.douqu.square.mvp.views.CommentView;
import com.jallenia.douqu.square.mvp.views.FavorCommentAdapter;

import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import api.endpoints.ApiUrls;
import app2.AppContext;
import app.tagview.OperatorTagHolder;
import imagekey.ImageKeyUtil;
import app.itemview.ViewHelper;

/**
 * 动态声音详情页
 */
public class VoiceTrendsDetailFragment extends BaseTitleBarFragment implements TabViewPagerHelper.TabCallback,
        VoiceTrendsContract.DetailView{

    /**
     * Matched in onResultReceived to recognise the result of the comment dialog opened by
     * openCommentView.
     */
    public static final int REQUEST_CODE_COMMENT = 10086;

    /**
     * Each prefix plus the detail's uniId is used twice: as the "pageViewId" of the matching tab
     * list in createFragment, and as the KeyedEntity key in publishComment and onCommentEvent, so
     * both uses must build the same string.
     */
    public static final String KEY_COMMENT_ID_PREFIX = "trends-detail-comment-id";
    public static final String KEY_FAVOR_ID_PREFIX = "trends-detail-favor-id";

    // elements related to detail
    @BindView(R.id.viewPager)
    ViewPagerFixed mViewPagerFixed;
    @BindView(R.id.emptyView)
    EmptyView mEmptyView;
    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;
    @BindView(R.id.footerView)
    View mFooterView;
    /**
     * Created together with mFooterHolder on the first showDetail call and null until then.
     * onTabSelected and onRewardSuccess use it, and they are only reached after the pager has
     * pages or a detail has loaded.
     */
    private OperatorTagHolder mFooterHelper;
    private ViewHelper mFooterHolder;
    /**
     * Lazily wraps the whole inflated layout in getViewHelper and is kept separate from
     * mFooterHolder, which wraps only the footer view.
     */
    private ViewHelper mCommentFooterHolder;
    /**
     * Built on the first share call and reused afterwards. onWeiboResult and onDestroy skip it
     * while it is still null.
     */
    private ShareDialog2 mShareHelper;
    private VoiceTrendsContract.Presenter mPresenter;

    @BindView(R.id.bottomCommentView)
    View mBottomCommentView;// 仅在评论Tab可显示
    @BindView(R.id.commentView)
    View mCommentView;

    @BindView(R.id.questionImageView)
    RoundedImageView mQuestionImageView;

    /**
     * Inflated at most once, by showHintView. Until then mHintView stays null, which is why every
     * hide and cleanup path checks it for null.
     */
    @BindView(R.id.hintViewStub)
    protected ViewStub mViewStub;

    protected View mHintView;


    /**
     * Created in bindData with this fragment as its TabCallback. It holds the categories and tab
     * fragments that the pager adapter in showDetail reads.
     */
    private TabDataManager mTabPagerHelper;

    private TagListAdapter mAdapter;
    /**
     * Shared with the presenter. onRefreshEvent replaces its detail directly instead of going
     * through the presenter.
     */
    private VoiceTrendsDetailModel2 mDataSource;

    /**
     * The id is stored under "id", and presenter.restore reads it back in onCreate.
     */
    public static VoiceTrendsDetailFragment newInstance(int id) {
        VoiceTrendsDetailFragment fragment = new VoiceTrendsDetailFragment();
        Bundle args = new Bundle();
        args.putInt("id", id);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_voice_trends_detail;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter must exist here, before bindData, because bindData reads
        // mPresenter.getDetail() to build the tag adapter.
        mDataSource = new VoiceTrendsDetailModel2();
        mPresenter = new VoiceTrendsDetailPresenter(this, mDataSource);
        mPresenter.restore(getArguments());
        if (AppLogger.isDebugEnabled()) {
            AppLogger.logDebug(getLogTag(), "onCreate id = " + mPresenter.getDetail().getId() + "fragment = " + this);
        }
    }

    @Override
    protected void bindData() {
        super.bindData();
        mTabPagerHelper = new TabDataManager(this, 1);
        mTabPagerHelper.setFragmentManager(getChildFragmentManager());
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The adapter gets the tag model list of the current detail. showDetail later only calls
        // notifyDataSetChanged on it and never passes in a new list.
        mRecyclerView.setAdapter(mAdapter = new PlainTagListAdapter(getActivity(), mPresenter.getDetail().getTagModels(), this));
        mAdapter.attachRecyclerView(mRecyclerView);
        // Shows empty-view status 1 until showDetail hides that same status. setButtonState shows
        // status 0 with a retry action instead.
        mEmptyView.showStatus(1, View.VISIBLE, null);
        mBottomCommentView.setVisibility(View.VISIBLE);
        mQuestionImageView.setOval(true);
        // Registered here and unregistered in onDestroy, so the @Subscribe methods run only
        // between these two points.
        EventBus.getDefault().register(this);
        mAdapter.setHeaderEnabled(true);
        // The bottom comment bar is lifted by getBottomMarginHeight, the same base offset that the
        // tab lists add 51dp to.
        ViewGroup.MarginLayoutParams lp2 = (ViewGroup.MarginLayoutParams) mBottomCommentView.getLayoutParams();
        lp2.bottomMargin = getBottomMarginHeight();
    }

    /**
     * Above KITKAT the result is the title bar height plus the status bar height; on KITKAT and
     * below it is the title bar height alone. The float sum is truncated to int, so a 96.5px title
     * bar plus a 24px status bar gives 120.
     */
    private int getBottomMarginHeight () {
        return (int) (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT ?
                getResources().getDimension(R.dimen.title_bar_height) + ScreenUtil.getStatusBarHeight((Activity) getContext())
                : getResources().getDimension(R.dimen.title_bar_height));
    }

    @Override
    protected void setListeners() {
        super.setListeners();
        mViewPagerFixed.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Only pager index 1 shows the comment bar, which matches showDetail always
                // selecting index 1.
                mBottomCommentView.setVisibility(position == 1 ? View.VISIBLE : View.GONE);
                onTabSelected(mPresenter.getDetail().getCategories().get(position),
                        mTabPagerHelper.getFragment(position), false, position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Both clicks go through this fragment's listener into onViewClick, which hides the hint
        // after opening either target.
        mCommentView.setOnClickListener(this);
        mQuestionImageView.setOnClickListener(this);
    }

    private void hideHintView() {
        if (mHintView != null) {
            mHintView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onViewClick(View v) {
        super.onViewClick(v);
        switch (v.getId()) {
            case R.id.commentView:
                openCommentView();
                hideHintView();
                break;
            case R.id.questionImageView:
                openAnswerQuestion();
                hideHintView();
                break;
            default:
                break;
        }
    }

    /**
     * Opens the Q&A screen as a dialog-style CommonActivity with no transition animation, passing
     * the answer-question id and the uniId. It is reached from the question image, which
     * showDetail makes visible only when that entity exists with an id above 0.
     */
    public void openAnswerQuestion() {
        LinkModel<AnswerQuestionView> linkBuilder = new LinkModel<>();
        linkBuilder.setViewDelegateCls(AnswerQuestionView.class);
        HashMap<String, String> params = new HashMap<>(1);
        params.put("id", String.valueOf(mPresenter.getDetail().getAnswerQuestionEntity().getId()));
        params.put("uniId", mPresenter.getDetail().getUniId());
        linkBuilder.setParams(params);
        linkBuilder.setApi(ApiUrls.getQaDetailUrl());
        Intent intent = new Intent();
        intent.putExtra("isDialog", true);
        linkBuilder.setArgs(intent);
        CommonActivity.start(getContext(), linkBuilder);
        if(getActivity() != null)
            getActivity().overridePendingTransition(0, 0);
    }

    @Override
    public TabViewPagerHelper.TabFragment createFragment(TabViewPagerHelper.ICategory category, List<Fragment> fragments) {
        // Finds a fragment that already exists for the category by reference equality, skipping
        // null slots. It returns null when none match.
        for (int i = 0; i < fragments.size(); i++) {
            Fragment entry = fragments.get(i);
            if (entry == null) {
                continue;
            }
            TabViewPagerHelper.TabFragment tagFragment = (TabViewPagerHelper.TabFragment) entry;
            if (tagFragment.getCategory() == category) {
                return tagFragment;
            }
        }
        return null;
    }

    /**
     * Does nothing without an attached activity or without a uniId. Starting the screen for a
     * result with REQUEST_CODE_COMMENT lets onResultReceived update the count and list when it
     * closes.
     */
    public void openCommentView() {
        if(getActivity() == null)
            return;
        String uniId = mPresenter.getDetail().getUniId();
        if(TextUtils.isEmpty(uniId))
            return;
        LinkModel<CommentView> linkBuilder = new LinkModel<>();
        linkBuilder.setApi(ApiUrls.getOperateCommentUrl());
        HashMap<String, String> params = new HashMap<>(1);
        params.put("uniId", uniId);
        linkBuilder.setParams(params);
        Intent intent = new Intent();
        intent.putExtra("isDialog", true);
        linkBuilder.setArgs(intent);
        linkBuilder.setViewDelegateCls(CommentView.class);
        CommonActivity.startForResult(getContext(), linkBuilder, REQUEST_CODE_COMMENT);
        getActivity().overridePendingTransition(0, 0);
    }

    @Override
    public void requestData() {
        startPresenter();
    }

    private void startPresenter() {
        mPresenter.start();
    }

    @Override
    public void onTabSelected(TabViewPagerHelper.ICategory category, TabViewPagerHelper.TabFragment fragment, boolean next, int position) {
        // Refreshes the footer icons first, then asks the selected tab fragment to bind its
        // category.
        mFooterHelper.updateIcons(mFooterHolder);
        fragment.bindCategory(0, category, false, true);
    }

    @Override
    public TabViewPagerHelper.TabFragment createFragment(TabViewPagerHelper.ICategory category) {
        // Only TYPE_TAB_FAVOR gets the favors list. Every other category type falls through to the
        // comments list below.
        if (TextUtils.equals(category.getCategoryType(), VoiceTrendsDetailCategory.TYPE_TAB_FAVOR)) {
            LinkModel<CommonListView> linkBuilder = new LinkModel<>();
            linkBuilder.setApi(ApiUrls.getDynamicFavorsUrl());
            HashMap<String, String> params = new HashMap<>(1);
            params.put("id", String.valueOf(mPresenter.getDetail().getId()));
            linkBuilder.setParams(params);
            Intent intent = new Intent();
            intent.putExtra("uniId", mPresenter.getDetail().getUniId());
            intent.putExtra("pageViewId", KEY_FAVOR_ID_PREFIX + mPresenter.getDetail().getUniId());
            linkBuilder.setArgs(intent);
            linkBuilder.setMode(XListView.Mode.PULL_FROM_END.getIntValue());
            linkBuilder.setUseListViewDividerLine(true);
            // The list's bottom margin is the bottom-bar offset plus 51dp converted to pixels, the
            // same value in both branches.
            linkBuilder.setRefreshViewBottomMargin(getBottomMarginHeight() + ScreenUtil.dpToPx(51.0f));
            linkBuilder.setItemDataCls(CommunicationModel.class);
            linkBuilder.addItemViewDelegateCls(FavorCommentAdapter.class);
            linkBuilder.setViewDelegateCls(CommonListView.class);
            return ViewDelegateFragment.newInstance(linkBuilder, category);
        }
        boolean isAuthor;
        // isAuthor is true only when the detail's user id equals the logged-in user id. It is
        // false when the detail has no user.
        User user = mPresenter.getDetail().getUser();
        if (user != null) {
            isAuthor = TextUtils.equals(user.getId(), AppContext.getInstance().getUserId());
        } else {
            isAuthor = false;
        }
        LinkModel<CommonListView> linkBuilder = new LinkModel<>();
        linkBuilder.setApi(ApiUrls.getDynamicCommentsUrl());
        HashMap<String, String> params = new HashMap<>(1);
        params.put("id", String.valueOf(mPresenter.getDetail().getId()));
        linkBuilder.setParams(params);
        Intent intent = new Intent();
        intent.putExtra("uniId", mPresenter.getDetail().getUniId());
        intent.putExtra("isAuthor", isAuthor);
        intent.putExtra("pageViewId", KEY_COMMENT_ID_PREFIX + mPresenter.getDetail().getUniId());
        linkBuilder.setArgs(intent);
        // 设置refreshView的mMode
        linkBuilder.setMode(XListView.Mode.PULL_FROM_END.getIntValue());
        linkBuilder.setUseListViewDividerLine(true);
        linkBuilder.setRefreshViewBottomMargin(getBottomMarginHeight() + ScreenUtil.dpToPx(51.0f));
        linkBuilder.setItemDataCls(CommunicationModel.class);
        linkBuilder.addItemViewDelegateCls(CommentAdapter.class);
        linkBuilder.setViewDelegateCls(CommonListView.class);
        return ViewDelegateFragment.newInstance(linkBuilder, category);
    }

    @Override
    public void showDetail(VoiceTrendsDetailModel detail) {
       // Runs only on the first call, because later refreshes reuse the same footer helper and
       // holder.
       if (mFooterHelper == null) {
           mFooterHelper = new OperatorTagHolder(getActivity(), null, null, this, mViewPagerFixed);
           mFooterHolder = new ViewHelper(getActivity(), mFooterView);
       }
        mEmptyView.showStatus(1, View.GONE, null);
        mRecyclerView.getAdapter().notifyDataSetChanged();
        mFooterHelper.bind(mFooterHolder, detail.getFooter(), 0);

        // The adapter and categories are set only once, so later details do not change the tab
        // set. Returning POSITION_NONE makes the pager rebuild its pages whenever the adapter is
        // notified.
        if (mViewPagerFixed.getAdapter() == null) {
            mTabPagerHelper.setCategories(detail.getCategories());
            mViewPagerFixed.setAdapter(new FragmentStatePagerAdapter(getChildFragmentManager()) {
                @Override
                public Fragment getItem(int position) {
                    return (Fragment) mTabPagerHelper.getFragment(position);
                }

                @Override
                public int getCount() {
                    return mTabPagerHelper.getCategories().size();
                }

                @Override
                public int getItemPosition(@NonNull Object object) {
                    return POSITION_NONE;
                }
            });
        }
        // Every showDetail call, including refreshes, moves the pager back to index 1.
        mViewPagerFixed.setCurrentItem(1);
        mFooterHelper.updateIcons(mFooterHolder);
        // The question button appears when the entity's id is above 0. The auto-hiding hint is
        // shown as well only when getHasAnswer() is 0.
        if(detail.getAnswerQuestionEntity() != null && detail.getAnswerQuestionEntity().getId() > 0) {
            mQuestionImageView.setVisibility(View.VISIBLE);
            if(detail.getAnswerQuestionEntity().getHasAnswer() == 0)
                showHintView();
        }
        else
            mQuestionImageView.setVisibility(View.GONE);
    }

    @Override
    public void setButtonState(String msg, int state, boolean createView) {
        if (!TextUtils.isEmpty(msg)) {
            ToastUtil.showToastMessage(msg);
        }
        // Only createView switches the empty view to status 0 with a retry. The retry calls
        // requestData, which restarts the presenter.
        if (createView) {
            mEmptyView.showStatus(0, View.VISIBLE, this::onEmptyRetry);
        }
    }

    private void onEmptyRetry(View v) {
        requestData();
    }

    @Override
    public ViewHelper getViewHelper() {
        if (mCommentFooterHolder == null) {
            mCommentFooterHolder = new ViewHelper(getActivity(), this.inflatedView);
        }
        return mCommentFooterHolder;
    }

    @Override
    public boolean share(ShareMsg shareMsg) {
        // The five share slots are filled once. COPY_LINK and REPORT are always present, the
        // WeChat pair and QQ depend on the two ConfigManager checks, and any slot left unset stays
        // null.
        if (mShareHelper == null) {
            // 未启用的分享渠道留空
            String[] shareTypes = new String[5];
            shareTypes[0] = "COPY_LINK";
            shareTypes[1] = "REPORT";
            if (!ConfigManager.getInstance().isWeiXinLoginEnabled()) {
                shareTypes[2] = "WXF";
                shareTypes[3] = "WXT";
            }
            if (!ConfigManager.getInstance().isQQLoginEnabled()) {
                shareTypes[4] = "QQ";
            }
            mShareHelper = new ShareDialog2((BaseActivity) getContext(), shareTypes);
        }
        // The provider is replaced on every call, so the dialog shares the latest shareMsg.
        // attachShareType sets the type on that same object and returns it.
        mShareHelper.setProvider((String item) -> attachShareType(shareMsg, item));
        mShareHelper.reshow();
        return true;
    }

    private static ShareMsg attachShareType(ShareMsg shareMessage, String item) {
        shareMessage.setShareType(item);
        return shareMessage;
    }

    @Override
    public void onWeiboResult(Intent paramIntent, WbShareCallback wbShareCallback) {
        if (mShareHelper != null) {
            mShareHelper.dispatchWeiboResult(paramIntent, wbShareCallback);
        }
    }

    private void onHintTimeout() {
        // Returns early only when the hint was never inflated and the hosting Activity is
        // finishing. In every other case it calls hideHintView, which does its own null check.
        if (mHintView == null && getContext() != null && ((Activity) getContext()).isFinishing()) {
            return;
        }
        hideHintView();
    }

    @Override
    public void onRewardSuccess(UnificationOperatorModel model) {
        // Copies only isMe and count into the reward operator of the current detail's footer, then
        // rebinds the whole footer from the detail.
        UnificationOperatorModel rewardModel = mPresenter.getDetail().getFooter().getFooterModel().getRewardOperate();
        rewardModel.setIsMe(model.getIsMe());
        rewardModel.setCount(model.getCount());
        mFooterHelper.bind(mFooterHolder, mPresenter.getDetail().getFooter(), 0);
    }
    /**
     * A single Runnable instance, so the postDelayed in showHintView and the removeCallbacks in
     * onDestroy refer to the same object.
     */
    private Runnable mHideHintRunnable = this::onHintTimeout;

    @Override
    public void onResultReceived(int requestCode, int resultCode, Intent data) {
        super.onResultReceived(requestCode, resultCode, data);
        // 评论、回复操作返回评论数据，重组数据后更新评论列表
        if (requestCode == REQUEST_CODE_COMMENT && resultCode == Activity.RESULT_OK) {
            // The count is incremented before the comment is read. A null intent or a failed cast
            // therefore leaves the count raised, and the exception is logged only when debug
            // logging is on.
            try {
                updateCommentCount(true);
                publishComment((CommunicationModel) data.getSerializableExtra("comment"));
            } catch (Throwable t) {
                if (AppLogger.isDebugEnabled()) {
                    AppLogger.logWarnTrace(getLogTag(), t);
                }
            }
        }
    }

    /**
     * Adjusts the stored comment count by one and redraws it. For example, a count of 1 with add
     * false becomes 0, which hides commentTextView.
     */
    private void updateCommentCount(boolean add) {
        UnificationOperatorModel operatorModel = this.mPresenter.getDetail().getFooter().getFooterModel().getCommentOperate();
        operatorModel.setCount(operatorModel.getCount() + (add ? 1 : -1));
        int commentCount = operatorModel.getCount();
        if (AppLogger.isDebugEnabled()) {
            AppLogger.logDebug(getLogTag(), "comment count = " + commentCount);
        }
        mFooterHolder.setVisible(R.id.commentTextView, commentCount > 0);
        mFooterHolder.setText(R.id.commentTextView, ImageKeyUtil.formatCount(commentCount, true));
    }

    private void publishComment(CommunicationModel model) {
        // A null model posts nothing, although both callers have already changed the count.
        if (model == null) {
            return;
        }
        // The KeyedEntity reaches the comment tab list through its pageViewId. The "addComment"
        // OperatorEvent also comes back to onCommentEvent here, which ignores that action.
        EventBus.getDefault().post(KeyedEntity.of(KEY_COMMENT_ID_PREFIX + mPresenter.getDetail().getUniId(), model));
        EventBus.getDefault().post(OperatorEvent.of("addComment", mPresenter.getDetail().getUniId()));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCommentEvent(OperatorEvent event) {
        if (event == null) {
            return;
        }
        // Events for other trends are dropped by comparing ids with this detail's uniId.
        if (!TextUtils.equals(event.getId(), mPresenter.getDetail().getUniId())) {
            return;
        }
        if (TextUtils.equals(event.getAction(), "favor")) {
            // For a favor, a model holding only the current account's user is posted to the favor
            // tab's key. A "deleteComment" action decrements the count instead.
            CommunicationModel item = new CommunicationModel();
            item.setUser(AppContext.getInstance().getAccount().getUser());
            EventBus.getDefault().post(KeyedEntity.of(KEY_FAVOR_ID_PREFIX + mPresenter.getDetail().getUniId(), item));
        } else if (TextUtils.equals(event.getAction(), "deleteComment")) {
            updateCommentCount(false);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshEvent(DetailWrapper detailWrapper) {
        if (detailWrapper == null) {
            return;
        }
        if (mDataSource != null) {
            // The detail is swapped in the shared data source before showDetail runs, so the
            // presenter then sees the refreshed detail.
            mDataSource.setDetail(detailWrapper.getDetail());
            showDetail(detailWrapper.getDetail());
            // Posted so the scan runs after the RecyclerView has laid out rows for the new detail.
            mRecyclerView.post(() -> scrollToVoiceTag(mRecyclerView));
        }
    }

    /**
     * Scans only the child views currently attached, reading each row's TagModel from the
     * R.id.tag_tv tag. The first row named "voice" is bound as the adapter's header view.
     */
    private static void scrollToVoiceTag(RecyclerView view) {
        for (int i = 0; i < view.getChildCount(); i++) {
            View v = view.getChildAt(i);
            TagModel tag = (TagModel) v.getTag(R.id.tag_tv);
            if (!TextUtils.equals(tag.getTagName(), "voice")) {
                continue;
            }
            TagListAdapter adapter2 = (TagListAdapter) view.getAdapter();
            if (adapter2 != null) {
                adapter2.bindHeaderView(v);
            }
            break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCommentAddedEvent(CommunicationItem item) {
        if (item == null) {
            return;
        }
        // Applies the same count and publish steps as a successful comment-dialog result, but only
        // for items whose key equals this uniId.
        if (!TextUtils.equals(mPresenter.getDetail().getUniId(), item.getKey())) {
            return;
        }
        updateCommentCount(true);
        publishComment(item.getModel());
    }

    @Override
    public void bindScrollable(HeaderScrollHelper.ScrollableContainer container) {

    }

    @Override
    public void onStop() {
        super.onStop();
        if (mAdapter != null) {
            // The adapter is paused on every stop. pausePlayback does the same thing for outside
            // callers.
            mAdapter.onPause();
        }
        if (AppLogger.isDebugEnabled()) {
            AppLogger.logDebug(getLogTag(), "onStop id = " + mPresenter.getDetail().getId() + "fragment = " + this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mShareHelper != null) {
            mShareHelper.release();
        }
        if (mAdapter != null) {
            mAdapter.onDestroyView();
        }
        // Unregisters the subscriber registered in bindData. A pending hint timeout is also
        // removed so it cannot run after destruction.
        EventBus.getDefault().unregister(this);
        if (mHintView != null) {
            mHintView.removeCallbacks(mHideHintRunnable);
        }
    }

    private void showHintView() {
        if (mHintView == null) {
            mHintView = mViewStub.inflate();
        }
        // Each call sets the touch listener again and schedules another hide after 2000 ms. The
        // listener returns false, so the touch still goes on to the views underneath.
        mHintView.setOnTouchListener((View v, MotionEvent event) -> onTitleBarTouch(v, event));
        mHintView.setVisibility(View.VISIBLE);
        mHintView.postDelayed(mHideHintRunnable, 2000L);
    }

    private boolean onTitleBarTouch(View v, MotionEvent event) {
        hideHintView();
        return false;
    }

    public void pausePlayback() {
        if (mAdapter != null) {
            mAdapter.onPause();
        }
    }

}
