/*
 * Builds a comment panel with a row of role avatars, a tab pager of record and voice-package tabs,
 * and a send button. onInitView starts observing RoleViewModel and requests the role list.
 * initPager sizes the layout, sets up the tabs, loads the tab categories and creates
 * VoiceSendPresenter. The selected role lives in one holder object that is shared with the
 * presenter and the record tab, so role loads and taps change what it holds instead of replacing
 * it. The success path of a send is showCommunication, which posts a CommunicationItem on EventBus
 * and finishes the host Activity.
 */
package com.jallenia.douqu.square.mvp.views;

import android.app.Activity;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProvider;
import android.arch.lifecycle.LifecycleOwner;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.jallenia.douqu.arch.BaseEntity;
import com.zallarix.ccplayer.base.CommonModelList;
import com.zallarix.ccplayer.base.TabViewPagerHelper;
import com.zallarix.ccplayer.servicemodules.PicUrl;
import com.zallarix.ccplayer.servicemodules.config.LinkRouter;
import com.zallarix.ccplayer.servicemodules.unification.models.LinkModel;
import com.zallarix.util.ImageUrlBuilder;
import com.zallarix.util.ScreenUtil;
import com.zallarix.widget.HeadImageView;
import com.zallarix.widget.util.ToastUtil;
import com.zallarix.widget.util.ViewUtil;
import com.shizhefei.view.indicator.ScrollIndicatorView;
import com.jallenia.douqu.R;
import com.jallenia.douqu.arch.BaseActivity;
import com.jallenia.douqu.arch.BaseTabViewPager;
import com.jallenia.douqu.arch.BaseViewDelegate;
import com.jallenia.douqu.arch.DialogHelper;
import com.jallenia.douqu.arch.ICommon;
import com.jallenia.douqu.arch.ViewDelegateFragment;
import com.jallenia.douqu.base.PageContract;
import com.jallenia.douqu.models.Voice;
import com.jallenia.douqu.session.SessionCallbacks;
import com.jallenia.douqu.session.VoicePackageAdapter;
import com.jallenia.douqu.square.VoiceSendPresenter;
import com.jallenia.douqu.square.models.CommunicationModel;
import com.jallenia.douqu.square.mvp.entity.CommunicationItem;
import com.jallenia.douqu.square.mvp.entity.RoleEntity;
import com.jallenia.douqu.square.mvp.entity.SelectedRoleEntity;
import com.jallenia.douqu.square.mvp.entity.SelectedVoiceEntity;
import com.jallenia.douqu.square.mvp.presenters.CategoryListPresenter;
import com.jallenia.douqu.viewmodel.RoleViewModel;
import com.jallenia.douqu.voice.VoiceContract;
import com.jallenia.douqu.widgets.HorizontalRecyclerView;

import adapter.BaseRecyclerAdapter;
import api.endpoints.ApiUrls;
import app.itemview.ViewHelper;

import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class CommentView extends BaseTabViewPager implements SessionCallbacks.SelectedVoiceListener, VoiceContract.CommunicationView {

    /**
     * Passed when the role picker is launched and matched in onResultReceived; results with other
     * request codes are ignored there.
     */
    private static final int REQUEST_CODE_SELECT_ROLE = 100;

    @BindView(R.id.contentView)
    protected View mContentView;
    @BindView(R.id.userListView)
    protected HorizontalRecyclerView mUserListView;
    @BindView(R.id.addImageView)
    protected HeadImageView mAddImageView;
    @BindView(R.id.sendTextView)
    protected TextView mSendTextView;
    @BindView(R.id.sendView)
    protected View mSendView;

    private RoleViewModel mRoleViewModel;
    private String mUniId;
    /**
     * Never reassigned. VoiceSendPresenter and the record tab get this instance, and onRolesLoaded
     * and role taps only swap the entity inside it.
     */
    private SelectedRoleEntity mSelectedRole = new SelectedRoleEntity();
    // 选择语音的model
    private SelectedVoiceEntity mSelectedVoice = new SelectedVoiceEntity();
    private VoiceSendPresenter mPresenter;

    /**
     * Kept in a field; removing the observer needs this same instance.
     */
    private Observer<CommonModelList<RoleEntity>> mRoleObserver = this::onRolesLoaded;

    /**
     * Last tab position seen by onTabSelected; tab 0 is the starting tab.
     */
    private int mCurrentTabPosition = 0;

    @Override
    public View createView(Context context, ViewGroup viewGroup) {
        this.context3 = context;
        // Inflated without a parent, so the caller attaches it. The context is kept for the later
        // casts to Activity, BaseActivity and DialogHelper.
        return View.inflate(this.context3, R.layout.view_comment, null);
    }

    /**
     * The adapter keeps the first data list object. onResultReceived clears and refills that same
     * list, so later notifies show the change.
     */
    private void onRolesLoaded(CommonModelList<RoleEntity> userInfoCommonModelList) {
        RecyclerView.Adapter adapter = mUserListView.getAdapter();
        // A null delivery leaves the list and the selection as they are.
        if (userInfoCommonModelList == null) {
            return;
        }

        if (adapter == null) {
            adapter = new RoleAdapter(context3, R.layout.item_view_role, userInfoCommonModelList.getData());
            mUserListView.setAdapter(adapter);
        }
        adapter.notifyDataSetChanged();
        // Each non-empty delivery makes the first role the selected one, replacing any earlier
        // pick. Only the holder changes; the role's status, which drives the highlight in convert,
        // is left as delivered.
        if (!userInfoCommonModelList.getData().isEmpty()) {
            mSelectedRole.setRoleEntity(userInfoCommonModelList.getData().get(0));
        }
    }

    private void bindEmptyView() {
        // Registers this delegate as the click listener on the add and send views.
        mAddImageView.setOnClickListener(this);
        mSendTextView.setOnClickListener(this);
        mAddImageView.setBorderColor(ContextCompat.getColor(context3, R.color.cl_99));
        mAddImageView.setBorderWidth(ScreenUtil.dpToPx(1));
        mAddImageView.setCircle(true);
        // The send button gets a rounded background with a 4 dp radius, built from the two send
        // colors.
        ViewUtil.setRoundedBackground(mSendTextView, R.color.chat_send_color, R.color.chat_send_color_, ScreenUtil.dpToPx(4));
    }

    @Override
    protected PageContract.Presenter createPresenter() {
        return new CategoryListPresenter(this);
    }

    @Override
    protected void initPager() {
        adjustLayoutSizes();
        // The record tab receives this value, while createVoiceTab reads uniId from the args
        // Intent instead.
        mUniId = linkModel.getParams().get("uniId");
        mPagerSlidingTabStripViewPager.setDividerLineVisible(0);
        mPagerSlidingTabStripViewPager.setViewPagerTopMargin(0);
        mPagerSlidingTabStripViewPager.getPagerSlidingTabStrip().setScrollBar(null);
        tabViewPagerHelper = new TabViewPagerHelper(this, 0);
        tabViewPagerHelper.setTabLayoutRes(R.layout.tab_item_view_comment);
        tabViewPagerHelper.setTabSpacing(ScreenUtil.dpToPx(15), 0);
        tabViewPagerHelper.bindPager(mPagerSlidingTabStripViewPager, fragmentManager);
        // The presenter is created and loadData runs only after bindPager, so the tab categories
        // that feed createFragment are requested once the pager is bound.
        loader = createPresenter();
        loadData();

        bindEmptyView();
        mContentView.setOnClickListener(this);
        // Hidden at start because tab 0 is showing; onTabSelected toggles it from then on.
        mSendTextView.setVisibility(View.GONE);

        mPresenter = new VoiceSendPresenter(this, mUniId, mSelectedRole);
    }

    private void adjustLayoutSizes() {
        // All sizes scale with 0.63868064 of the longer screen side. For a 1920-pixel side this is
        // about 1226.27, giving a tab height of 143, a pager height of ROW_HEIGHT + 354, and send
        // margins of 34 above and 100 below.
        float screenSide = ScreenUtil.getMaxScreenSide() * 0.63868064f;
        ScrollIndicatorView indicatorView = (ScrollIndicatorView) mPagerSlidingTabStripViewPager.getPagerSlidingTabStrip();
        // tab 高度
        int height = (int) (screenSide * 0.11737089f);
        View tabParentView = (View) indicatorView.getParent();
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) (tabParentView.getLayoutParams());
        lp.height = height;

        // 正文height
        height = VoicePackageAdapter.ROW_HEIGHT + (int) (screenSide * 0.28873238f);
        ViewGroup.MarginLayoutParams lp2 = (ViewGroup.MarginLayoutParams) (mPagerSlidingTabStripViewPager.getLayoutParams());
        lp2.height = height;

        // sendView margin
        lp = (ViewGroup.MarginLayoutParams) (mSendView.getLayoutParams());
        lp.topMargin = (int) (screenSide * 0.028169014f);
        lp.bottomMargin = (int) (screenSide * 0.08215962f);

        // The indicator wraps its tabs and is centered within its parent's full height.
        FrameLayout.LayoutParams lp3 = (FrameLayout.LayoutParams) indicatorView.getLayoutParams();
        lp3.width = FrameLayout.LayoutParams.WRAP_CONTENT;
        lp3.height = FrameLayout.LayoutParams.MATCH_PARENT;
        lp3.gravity = Gravity.CENTER;
    }

    @Override
    protected void onInitView(LifecycleOwner owner, LinkModel linkModel, View view) {
        super.onInitView(owner, linkModel, view);
        initViewModel(owner);
    }

    private void initViewModel(LifecycleOwner owner) {
        ViewModelProvider viewModelProvider = getViewModelProvider(owner);
        if (viewModelProvider != null) {
            mRoleViewModel = viewModelProvider.get(RoleViewModel.class);
        }
        // Observing before binding means whatever the role view model publishes, including the
        // setValue calls from onResultReceived, reaches onRolesLoaded.
        mRoleViewModel.getLiveData().observe(owner, mRoleObserver);
        LinkModel<ICommon.IBaseEntity> rolelinkModel = new LinkModel<>();
        rolelinkModel.setApi(ApiUrls.getRolesUrl());
        rolelinkModel.setApiMethod("get");
        mRoleViewModel.onBindView(this, rolelinkModel, 0);
    }

    @Override
    protected void onViewClicked(View v) {
        super.onViewClicked(v);
        switch (v.getId()) {
            case R.id.addImageView:
                // The picked roles come back through onResultReceived under
                // REQUEST_CODE_SELECT_ROLE.
                LinkRouter.openCommentRoleManage(context3, REQUEST_CODE_SELECT_ROLE);
                break;
            case R.id.sendTextView:
                onSendClick();
                break;
            default:
                break;
        }
    }

    private void onSendClick() {
        // On tab 0, send retries in the first tab's RecordView; on any other tab, it sends the
        // voice held in mSelectedVoice. A missing fragment or delegate makes the tap do nothing.
        if (mPagerSlidingTabStripViewPager.getCurrentItem() == 0) {
            ViewDelegateFragment fragment = (ViewDelegateFragment) tabViewPagerHelper.getFragmentAt(0);
            if (fragment == null) {
                return;
            }
            RecordView recordView = (RecordView) ((BaseViewDelegate) fragment.getViewDelegate());
            if (recordView == null) {
                return;
            }
            recordView.onRetry();
        } else {
            Voice voice = mSelectedVoice.getVoice();
            if (voice == null) {
                ToastUtil.showToastMessage("请选择要发送的语音");
                return;
            }
            mPresenter.submitVoiceToServer(voice, null);
        }
    }

    @Override
    public TabViewPagerHelper.TabFragment createFragment(TabViewPagerHelper.ICategory category) {
        // Only the exact type "voicePackage" makes a voice tab, and any other type makes a record
        // tab. A null type throws NullPointerException in the string switch.
        String categoryType = category.getCategoryType();
        switch (categoryType) {
            case "voicePackage":
                return createVoiceTab(category);
            default:
                return createRecordTab(category);

        }
    }

    @Override
    public void onResultReceived(int requestCode, int resultCode, Intent data) {
        // Other request codes, a cancelled picker or null data leave the roles untouched.
        if (requestCode == REQUEST_CODE_SELECT_ROLE && resultCode == Activity.RESULT_OK) {
            if (data == null) {
                return;
            }

            // A missing "data" extra gives null and is skipped.
            List<RoleEntity> list = (List<RoleEntity>) data.getSerializableExtra("data");
            if (list != null) {
                // 更改选择的状态
                for (int i = 0; i < list.size(); i++) {
                    RoleEntity roleEntity = list.get(i);
                    // Every returned role is reset to normal, so none shows the highlight until it
                    // is tapped.
                    roleEntity.setStatus(BaseEntity.STATUS_NORMAL);
                }
                // Reusing the current CommonModelList keeps the list object the adapter was built
                // with, as onRolesLoaded's note requires. A new list is made only when there is no
                // value yet.
                CommonModelList<RoleEntity> modelList = mRoleViewModel.getLiveData().getValue();
                if (modelList == null) {
                    modelList = new CommonModelList<>();
                }
                modelList.getData().clear();
                modelList.getData().addAll(list);

                // setValue notifies the observer, and onRolesLoaded then makes the first returned
                // role the selected one. Example: picking three roles leaves all three normal,
                // with the first one in mSelectedRole.
                mRoleViewModel.getLiveData().setValue(modelList);
            }
        }
    }

    private TabViewPagerHelper.TabFragment createRecordTab(TabViewPagerHelper.ICategory category) {
        LinkModel model = new LinkModel();

        model.setApi(ApiUrls.getOperateCommentUrl());
        HashMap<String, String> map = new HashMap<>(1);
        map.put("uniId", mUniId);
        model.setParams(map);

        Intent intent = new Intent();
        // The record tab is given the shared role holder as an extra.
        intent.putExtra("selectedRole", mSelectedRole);
        model.setArgs(intent);
        model.setUseFragment(1);
        model.setViewDelegateCls(RecordView.class);
        return ViewDelegateFragment.newInstance(model, category);
    }

    private TabViewPagerHelper.TabFragment createVoiceTab(TabViewPagerHelper.ICategory category) {
        Intent intent = linkModel.getArgs();
        // Reads uniId from the page's args Intent, unlike the record tab, which uses mUniId taken
        // from params.
        String uniId = intent.getStringExtra("uniId");
        LinkModel model = new LinkModel();
        model.setApi(ApiUrls.getOperateCommentUrl());
        HashMap<String, String> map = new HashMap<>(1);
        map.put("uniId", uniId);
        model.setParams(map);

        intent = new Intent();
        intent.putExtra("selectedVoice", mSelectedVoice);
        model.setArgs(intent);
        model.setUseFragment(1);
        model.setViewDelegateCls(VoicePackageTabViewPager.class);
        // Only the voice tab sets this flag.
        model.setUserChildFragmentManager(1);
        return ViewDelegateFragment.newInstance(model, category);
    }

    @Override
    public void setLoadingVisible(boolean loadingVisible) {
        if (mSendTextView != null) {
            // The flag becomes the send button's clickable state directly: true makes it
            // clickable, and false blocks taps.
            mSendTextView.setClickable(loadingVisible);
        }
    }

    @Override
    public void updateTime(int all, int current) {

    }

    @Override
    public void showToast(String msg) {
        ((BaseActivity) context3).runOnUiThread(this::enableSend);
    }

    private void enableSend() {
        if (mSendTextView != null) {
            mSendTextView.setClickable(true);
        }
        // Repeats the clickable call through setLoadingVisible; both leave the button clickable.
        setLoadingVisible(true);
    }

    @Override
    public void showError(String errMsg) {
        setLoadingVisible(true);
    }

    @Override
    public void resetView() {

    }

    @Override
    public void finishView() {

    }

    @Override
    public Activity getHostActivity() {
        // Both getters assume the context from createView is the host Activity and also a
        // DialogHelper; otherwise the cast throws ClassCastException.
        return (Activity) context3;
    }

    @Override
    public DialogHelper getPresenter() {
        return (DialogHelper) context3;
    }

    @Override
    public void showCommunication(CommunicationModel communicationModel) {
        // Re-enables send, posts the new communication for mUniId on the default EventBus, then
        // closes the host Activity.
        showToast("");
        EventBus.getDefault().post(CommunicationItem.create(mUniId, communicationModel));
        ((BaseActivity)context3).finish();
    }

    @Override
    public void onTabSelected(TabViewPagerHelper.ICategory entity, TabViewPagerHelper.TabFragment fragment, boolean selected, int position) {
        super.onTabSelected(entity, fragment, selected, position);
        if (position == 0) {
            mSendTextView.setVisibility(View.GONE);
        } else {
            mSendTextView.setVisibility(View.VISIBLE);
        }
        // Any change of position, in either direction, calls onPermissionResume on the first tab's
        // RecordView. If that fragment or delegate is missing, the method returns before storing
        // the position, so the next selection counts as a change again.
        if (position != mCurrentTabPosition) {
            ViewDelegateFragment fragment2 = (ViewDelegateFragment) tabViewPagerHelper.getFragmentAt(0);
            if (fragment2 == null) {
                return;
            }
            RecordView recordView = (RecordView) ((BaseViewDelegate) fragment2.getViewDelegate());
            if (recordView == null) {
                return;
            }
            recordView.onPermissionResume();
        }
        mCurrentTabPosition = position;
    }

    @Override
    public SelectedVoiceEntity getSelectedVoice() {
        return mSelectedVoice;
    }

    @Override
    public void setSelectedVoice(SelectedVoiceEntity selectedVoice) {
        // Replaces the holder itself. Tabs created earlier were given the previous object in their
        // args, while onSendClick reads this field.
        this.mSelectedVoice = selectedVoice;
    }

    /**
     * Avatar row for roles; the selection ring follows each role's status.
     */
    private class RoleAdapter extends BaseRecyclerAdapter<RoleEntity> {

        RoleAdapter(Context context, int layoutResId, List<RoleEntity> data) {
            super(context, layoutResId, data);
            this.mContext = context;
        }

        @Override
        public void onViewHolderCreated(ViewHelper helper, View view) {
            super.onViewHolderCreated(helper, view);
            ViewUtil.setStrokeBackground(helper.getView(R.id.selectedLayout), R.color.bg_role, R.color.bg_role , 0, 1);
        }

        @Override
        protected void convert(ViewHelper helper, final RoleEntity entity, int position) {
            // Avatars are 30 dp square, and the image URL is requested at that size as a header
            // picture.
            int size = ScreenUtil.dpToPx(30);
            helper.setVisible(R.id.selectedLayout, entity.getStatus() == BaseEntity.STATUS_SELECTED);
            PicUrl url = entity.getPicUrl();
            String urlStr = url.getUrlBySize(size, ImageUrlBuilder.PicType.HEADER);
            ImageView headImageView = (ImageView) helper.getView(R.id.imageView);
            ImageUrlBuilder.display(headImageView, url, urlStr, R.drawable.icon_default_avatar_110, size, size);
            helper.setOnClickListener(R.id.imageView, v -> onRoleClick(entity, v));
        }

        private void onRoleClick(RoleEntity entity, View v) {
            // With A selected, tapping B makes A normal, makes B selected and holds B. Tapping A
            // again makes A normal but still holds A, so no ring shows while A remains the role
            // used.
            RoleEntity selectedRole = mSelectedRole.getRoleEntity();
            if (selectedRole != null) {
                selectedRole.setStatus(BaseEntity.STATUS_NORMAL);
            }
            if (entity != selectedRole) {
                entity.setStatus(BaseEntity.STATUS_SELECTED);
            }
            mSelectedRole.setRoleEntity(entity);

            // A full redraw is needed because both the old role and the new role may change.
            notifyDataSetChanged();
        }
    }
}
