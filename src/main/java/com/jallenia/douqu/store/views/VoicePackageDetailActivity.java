/*
 * Shows one voice package: its cover, title, intro, author, reward count and users, tags, a
 * preview player and a download button. It starts from the VoicePackageModel in the "item" extra,
 * binds what that model already holds, then asks VoicePackageDetailPresenter for the full detail,
 * and onDataLoaded fills the views from the result. Playback panel calls are forwarded to a
 * VoicePlayerPresenter, and a successful reward goes through applyReward. EventBus events for
 * finished downloads and package deletion keep the download button's state in step; registration
 * happens in bindData and is undone in onDestroy.
 */
package com.jallenia.douqu.store.views;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.zallarix.ccplayer.base.BaseTitleBarActivity;
import com.zallarix.ccplayer.servicemodules.PicUrl;
import com.zallarix.util.ImageUrlBuilder;
import com.zallarix.util.ResourceUtil;
import com.zallarix.util.ScreenUtil;
import com.zallarix.widget.TitleBar;
import com.zallarix.widget.util.ToastUtil;
import com.zallarix.widget.util.ViewUtil;
import com.lzy.okserver.download.DownloadInfo;
import com.lzy.okserver.download.DownloadManager;
import com.jallenia.douqu.R;
import com.jallenia.douqu.MatchManager;
import com.jallenia.douqu.VoicePackageStateBinder;
import com.jallenia.douqu.VoiceTextPopup;
import com.jallenia.douqu.dao.User;
import com.jallenia.douqu.models.VoiceSet;
import com.jallenia.douqu.session.ChatVoiceView;
import com.jallenia.douqu.session.SessionCallbacks;
import com.jallenia.douqu.session.VoicePackageAdapter;
import com.jallenia.douqu.session.VoicePlayerHelper;
import com.jallenia.douqu.session.VoicePlayerPresenter;
import com.jallenia.douqu.square.models.UnificationOperatorModel;
import com.jallenia.douqu.square.mvp.entity.SelectedVoiceEntity;
import com.jallenia.douqu.store.models.VoicePackageDetailModel;
import com.jallenia.douqu.store.models.VoicePackageModel;
import com.jallenia.douqu.visituserdetail.views.UserOtherDetailActivity;
import com.jallenia.douqu.widgets.HorizontalRecyclerView;
import com.jallenia.douqu.widgets.StateTextView;

import app2.AppContext;
import event.PackageDeleteEvent;
import mvp.StoreContract;
import presenter.VoicePackageDetailPresenter;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 语音包详情
 */
public class VoicePackageDetailActivity extends BaseTitleBarActivity
        implements SessionCallbacks.FightCallbacks
        , SessionCallbacks.ViewProvider
        , StoreContract.RewardCallback
        , StoreContract.StoreView<VoicePackageDetailModel> {


    @BindView(R.id.rootView)
    View mRootView;
    @BindView(R.id.coverImageView)
    ImageView mVoicePackageCoverImageView;
    @BindView(R.id.tagsView)
    TagsView mTagsView;
    @BindView(R.id.voiceView)
    ChatVoiceView mChatVoiceView;
    @BindView(R.id.rewardCountTextView)
    TextView mRewardCountTextView;
    @BindView(R.id.rewardTextView)
    TextView mRewardTextView;
    @BindView(R.id.nameTextView)
    TextView mNameTextView;
    @BindView(R.id.introTextView)
    TextView mIntroTextView;
    @BindView(R.id.userHeadImageView)
    ImageView mUserHeaderImageView;
    @BindView(R.id.userNameTextView)
    TextView mUserNameTextView;
    @BindView(R.id.userRightTextView)
    TextView mUserRightTextView;
    @BindView(R.id.rewardScrollView)
    HorizontalRecyclerView mRewardScrollView;
    @BindView(R.id.clickTipsTextView)
    TextView mClickTipsTextView;
    @BindView(R.id.tipsView)
    View mTipsView;
    @BindView(R.id.downloadView)
    StateTextView mDownloadView;


    /**
     * Computed once when the class loads. bindData hands both to ChatVoiceView and
     * adjustPlayerHeight sizes the voice list with them, so the two stay in step.
     */
    private static final int dividerHeight = ScreenUtil.dpToPx(8);
    private static final int itemHeight = ScreenUtil.dpToPx(40);

    /**
     * Holds the package from the launch intent, and the download events change its status and
     * rebind mDownloadView from it.
     */
    private VoicePackageModel voicePackage;
    private SelectedVoiceEntity selectedVoice = new SelectedVoiceEntity();
    private SessionCallbacks.FightCallbacks playerDelegate = new VoicePlayerPresenter();
    /**
     * Built with this activity as both its view and its reward callback, so results arrive in
     * onDataLoaded and onRewardSuccess.
     */
    private VoicePackageDetailPresenter detailPresenter = new VoicePackageDetailPresenter(this, this);
    private DownloadManager downloadService;

    private VoiceTextPopup popupHelper;
    private RewardAdapter rewardAdapter;

    /**
     * The model carries only the package number; the title and other fields stay unset until the
     * presenter's detail arrives.
     */
    public static void launchById(Context context, String packageId) {
        VoicePackageModel model = new VoicePackageModel();
        model.setNo(packageId);
        launch(context, model);
    }

    public static void launch(Context context, VoicePackageModel model) {
        Intent intent = new Intent(context, VoicePackageDetailActivity.class);
        intent.putExtra("item", model);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_voice_pagckage_detail);
    }


    @Override
    protected void loadParams(Intent intent) {
        super.loadParams(intent);
        // bindData dereferences this model, so the extra must be present.
        voicePackage = (VoicePackageModel) intent.getSerializableExtra("item");
    }

    @Override
    protected void findViews() {
        super.findViews();
    }


    @Override
    protected void bindData() {
        super.bindData();

        titleBar.setViewType(TitleBar.TitleBarViewType.RIGHT_EMPTY);
        titleBar.setTitle(voicePackage.getTitle());

        // Sets the button's first state from whatever status the incoming model carries.
        VoicePackageStateBinder.bind(mDownloadView, voicePackage);

        mChatVoiceView.setCanShowGuide(false);
        mChatVoiceView.setPopupWindowHelper(this);
        mChatVoiceView.setItemViewBgColor(R.color.chat_send_color, R.color.cl_ee);
        mChatVoiceView.setListViewDividerLineDrawableResId(R.color.pure_white);
        mChatVoiceView.settListViewDividerLineHeight(dividerHeight);
        mChatVoiceView.setIndicatorMarginTop(ScreenUtil.dpToPx(8));
        mChatVoiceView.setListViewItemHeight(itemHeight);
        mChatVoiceView.setKeepStatusAfterPlayComplete(false); // 单次播放
        mChatVoiceView.setWidthEqualHeight(true);
        mChatVoiceView.setData(this);
        mChatVoiceView.setSelectedVoice(selectedVoice);

        mDownloadView.setEndBg(R.drawable.bg_show_);
        mDownloadView.setNormalBg(R.drawable.selector_bg_show);
        mDownloadView.setNormalTextColor(ContextCompat.getColor(getContext(), R.color.chat_send_color));
        mDownloadView.setEndColor(ContextCompat.getColor(getContext(), R.color.cl_cc));
        mDownloadView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenUtil.dpToPx(12));

        ViewUtil.setRoundedBackground(mRewardTextView, R.color.chat_send_color, R.color.chat_send_color_, ScreenUtil.dpToPx(4));


        // applyReward edits the list returned by getRewardUsers and then notifies this adapter,
        // so both rely on it being the same list.
        rewardAdapter = new RewardAdapter(this, R.layout.item_view_reward, detailPresenter.getRewardUsers());
        mRewardScrollView.setAdapter(rewardAdapter);

        EventBus.getDefault().register(this);

        // Runs last, so the reward adapter and event subscriptions exist before onDataLoaded can
        // update them.
        loadDetail();
    }


    @Override
    protected void setListeners() {
        super.setListeners();
        mRewardTextView.setOnClickListener(this);
        mUserRightTextView.setOnClickListener(this);
        mDownloadView.setOnClickListener(this);
    }


    @Override
    protected void onClickHook(View v) {
        super.onClickHook(v);
        switch (v.getId()) {
            case R.id.rewardTextView:
                showNotOpenHint();
                break;

            case R.id.userRightTextView:
                VoicePackageDetailModel model = detailPresenter.getPackageDetail();
                // Skips the profile jump while the detail has no author.
                if (model.getAuthor() == null) {
                    return;
                }

                UserOtherDetailActivity.start(this, model.getAuthor().getId());
                break;
            case R.id.downloadView:
                startDownload(voicePackage);
                break;

        }
    }

    private void showNotOpenHint() {
        ToastUtil.showToastMessage(ResourceUtil.getText(R.string.hint_not_open));
    }

    private void startDownload(VoicePackageModel packageModel) {
        // Only the DownloadManager instance is fetched here; MatchManager starts the download
        // itself and is given the button view along with the package.
        if (downloadService == null) {
            downloadService = DownloadManager.getInstance();
        }

        MatchManager.getInstance().downloadVoicePackage(this, mDownloadView, packageModel);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDownloadStateChanged(DownloadInfo info) {
        // Only a finished download changes anything, and other states such as progress are
        // ignored.
        if (info == null || info.getState() != DownloadInfo.FINISH) {
            return;
        }
        voicePackage.setStatus(VoicePackageModel.DOWNLOAD_COMPLETE);
        VoicePackageStateBinder.bind(mDownloadView, voicePackage);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPackageStatusEvent(PackageDeleteEvent event) {
        if (event == null) {
            return;
        }

        // A deletion resets the button to the normal, not-downloaded state.
        voicePackage.setStatus(VoicePackageModel.DOWNLOAD_NORMAL);
        VoicePackageStateBinder.bind(mDownloadView, voicePackage);
    }

    private void loadDetail() {
        detailPresenter.loadDetail(voicePackage.getNo());
    }

    /**
     * 赞赏成功
     */
    private void applyReward(UnificationOperatorModel unificationOperatorModel) {
        VoicePackageDetailModel model = detailPresenter.getPackageDetail();
        // Bumps the count locally instead of reloading, so 9 becomes 10 and the text is refreshed
        // from the model.
        model.setRewardCount(model.getRewardCount() + 1);
        mRewardCountTextView.setText(model.getRewardCountText());

        User user = AppContext.getInstance().getAccount().getUser();

        List<User> dataList = detailPresenter.getRewardUsers();
        // contains relies on User equality, so a user who has already rewarded is not added twice,
        // and a new one goes to the front.
        if (!dataList.contains(user)) {
            dataList.add(0, user);
        }
        rewardAdapter.notifyDataSetChanged();
    }


    @Override
    public void showPanel(Context context, String absolutePath, VoicePlayerHelper.PlayerListener listener) {
        // Each panel callback is forwarded unchanged to playerDelegate.
        playerDelegate.showPanel(context, absolutePath, listener);

    }

    @Override
    public void showPanelTimed(Context context, String absolutePath, long duration, VoicePlayerHelper.PlayerListener listener) {
        playerDelegate.showPanelTimed(context, absolutePath, duration, listener);
    }

    @Override
    public void onPanelShown() {
        playerDelegate.onPanelShown();
    }

    @Override
    public void setPanelEnabled(boolean enable) {
        playerDelegate.setPanelEnabled(enable);
    }

    @Override
    public void onPanelHidden() {
        playerDelegate.onPanelHidden();
    }


    @Override
    protected void onStop() {
        super.onStop();
        if (playerDelegate != null) {
            playerDelegate.onPanelShown();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (playerDelegate != null) {
            playerDelegate.onPanelShown();
        }
        // The popup exists only if getSlidingHelper was called at some point.
        if (popupHelper != null) {
            popupHelper.hide();
        }
    }


    @Override
    public void onDataLoaded(VoicePackageDetailModel model, boolean isLoadMore) {
        loadCover(model);

        titleBar.setTitle(model.getTitle());
        mNameTextView.setText(model.getTitle());
        mIntroTextView.setText(model.getSubTitle());
        // With no voices, both the tips and the player are hidden. Otherwise the voices are
        // wrapped in a VoiceSet, together with a package model that carries only the format.
        if (model.getVoices() == null || model.getVoices().isEmpty()) {
            mTipsView.setVisibility(View.GONE);
            mChatVoiceView.setVisibility(View.GONE);
        } else {
            mTipsView.setVisibility(View.VISIBLE);
            mChatVoiceView.setVisibility(View.VISIBLE);
            // 绑定声音列表
            VoiceSet voiceSet = new VoiceSet();
            voiceSet.setVoices(model.getVoices());
            VoicePackageModel packageModel = new VoicePackageModel();
            packageModel.setFormat(model.getFormat());
            mChatVoiceView.bindVoices(packageModel, voiceSet);
            // Can hide the player again if the detail has no format.
            adjustPlayerHeight(model.getFormat(), voiceSet);
        }

        User user = model.getAuthor();
        if (user != null) {
            loadAvatar(mUserHeaderImageView, user);
            mUserNameTextView.setText(user.getNickname());
        }

        mRewardCountTextView.setText(model.getRewardCountText());

        // The presenter fills the reward list itself, so only a redraw is needed here.
        rewardAdapter.notifyDataSetChanged();
        // Uses the TagsView defaults, so at most two tags are shown.
        mTagsView.setData(model.getTags());
    }


    private void adjustPlayerHeight(String format, VoiceSet voices) {
        if (TextUtils.isEmpty(format)) {
            mChatVoiceView.setVisibility(View.GONE);
            return;
        }

        ViewGroup.LayoutParams layoutParams = mChatVoiceView.getViewPager().getLayoutParams();

        // onDataLoaded only calls this with at least one voice, so count is at least 1.
        int count = voices.getVoices().size();

        if (TextUtils.equals(format, "voice")) {
            int maxCount = 4;
            if (count < maxCount) {
                maxCount = count;
            }
            // One row per voice, up to 4, with dividers between them: 6 voices give 4 × 40dp + 3 ×
            // 8dp = 184dp.
            layoutParams.height = itemHeight * maxCount + dividerHeight * (maxCount - 1);
            mClickTipsTextView.setText("点击语音可试听");
        } else {
            int rowCount;
            int maxCount = 12;
            int each = 4;

            if (count >= maxCount) {
                rowCount = maxCount / each;
            } else {
                // Voices sit four to a row, at most 3 rows, by ceiling division: 5 voices give 2
                // rows, 8 give 2, and 12 or more give 3, each row ITEM_SIZE plus 25dp tall.
                rowCount = count % 4 == 0 ? count / 4 : count / 4 + 1;
            }
            int topPadding = ScreenUtil.dpToPx(25);
            layoutParams.height = (VoicePackageAdapter.ITEM_SIZE + topPadding) * rowCount;
            mClickTipsTextView.setText("点击图片可试听");
        }
    }


    /**
     * 语音包封面图
     */
    private void loadCover(VoicePackageDetailModel model) {
        // Asks for an image URL sized to the 180dp square and passes img_default as the default
        // drawable.
        int sizePx = ScreenUtil.dpToPx(180);
        PicUrl picUrl = model.getIconPicUrl();
        String picDetailUrl = picUrl.getUrlBySize(sizePx, ImageUrlBuilder.PicType.DYNAMIC);
        ImageUrlBuilder.display(mVoicePackageCoverImageView, picUrl, picDetailUrl, R.drawable.img_default, sizePx, sizePx);
    }


    /**
     * 用户头像
     */
    private void loadAvatar(ImageView imageView, User user) {
        // Same scheme as the cover at 24dp, with the default avatar drawable.
        int sizePx = ScreenUtil.dpToPx(24);
        PicUrl picUrl = user.getAvatarPicUrl();
        String picDetailUrl = picUrl.getUrlBySize(sizePx, ImageUrlBuilder.PicType.HEADER);
        ImageUrlBuilder.display(imageView, picUrl, picDetailUrl, R.drawable.icon_default_avatar_110, sizePx, sizePx);
    }


    /**
     * Package updates and playback progress are not used by this screen.
     */
    @Override
    public void onPackageUpdated(VoicePackageModel packageModel) {

    }

    @Override
    public void onProgress(long currentPlayTime) {

    }


    @Override
    public Context getContext() {
        // Returns the activity itself, which the presenter contract and bindData's ContextCompat
        // calls use.
        return this;
    }

    @Override
    public void onRewardSuccess(UnificationOperatorModel model) {
        applyReward(model);
    }


    @Override
    public View getContentView() {
        return mRootView;
    }

    @Override
    public VoiceTextPopup getSlidingHelper() {
        // Created lazily on first request and then reused, and onDestroy hides it only if it was
        // created.
        if (popupHelper == null) {
            popupHelper = new VoiceTextPopup(this);
        }
        return popupHelper;
    }


    /**
     * A failed load leaves the views as they were bound from the launch model.
     */
    @Override
    public void onLoadError(VoicePackageDetailModel model, String errorMsg, Exception e) {


    }

    @Override
    public void onPackageCleared() {

    }

    @Override
    public long getStartDelay() {
        // No delay at either the start or the end.
        return 0;
    }

    @Override
    public long getEndDelay() {
        return 0;
    }

    @Override
    public void onTimeReset(long time) {

    }
}
