/*
 * Shows a user's home page: a collapsing header with avatar, name, ID, level badges, manifesto and
 * wallet entry, above a one-tab pager of that user's dynamics. newInstance packs the identity and
 * back-button flag into arguments, and bindData reads them, creates a UserDetailPresenter, builds
 * the tab pager and asks the presenter to load the user. The presenter answers through showUser,
 * which fills the header and, for the logged-in user, refreshes the shared account. An EventBus
 * VisitUserInfo event triggers a reload, and onDestroy unregisters, detaches the presenter and
 * releases the tab helper, after which onPageShow does nothing.
 */
package com.jallenia.douqu.visituserdetail.views;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.settings.provider.UpdateSettingsProvider;

import api.endpoints.ApiUrls;

import app2.AppContext;

import com.zallarix.ccplayer.base.BaseTitleBarFragment;
import com.zallarix.ccplayer.base.TabViewPagerHelper;
import com.zallarix.ccplayer.servicemodules.me.activities.CommonSettingAdapter;
import com.zallarix.ccplayer.servicemodules.unification.models.LinkModel;
import com.zallarix.util.ResourceUtil;
import com.zallarix.util.ScreenUtil;
import com.zallarix.widget.AvatarPendantView;
import com.zallarix.widget.TitleBar;
import com.zallarix.widget.headerViewPager.HeaderScrollHelper;
import com.zallarix.widget.util.ViewUtil;
import com.zallarix.widget.xlistview.XListView;
import com.jallenia.douqu.R;
import com.jallenia.douqu.commonlist.CommonListActivity;
import com.jallenia.douqu.commonlist.processes.ProcessSwitchToNextImpl;
import com.jallenia.douqu.dao.User;
import com.jallenia.douqu.store.models.CategoryModel;
import com.jallenia.douqu.visituserdetail.VisitUserSpaceFragment;
import com.jallenia.douqu.visituserdetail.VisitUserInfo;
import com.jallenia.douqu.visituserdetail.model.LevelModel;
import com.jallenia.douqu.visituserdetail.model.UserDetailRepository;
import com.jallenia.douqu.wallet.WalletActivity;

import com.shizhefei.view.indicator.transition.OnTransitionTextListener;

import delegates.ChatView2;
import delegates.CommonArrowDelegate;
import delegates.CommonDividerDelegate;
import delegates.CommonSwitchDelegate;
import delegates.CommonTitleDelegate;

import in.UserDetailPresenter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 用户首页
 */
public class UserMainFragment extends BaseTitleBarFragment
        implements TabViewPagerHelper.TabCallback, UserProfileView{

    /**
     * Argument key for the back-button flag, shared by newInstance and bindData so the two stay in
     * step.
     */
    private static final String KEY_SHOW_BACK_VIEW = "showBackView";

    private View titleView;
    private AvatarPendantView headImageView;
    private TextView nameTextView;
    private TextView idTextView;
    private View levelView; //等级显示
    private TextView levelTextView1, levelTextView2, levelTextView3; //各等级信息
    private TextView introTextView;
    private View walletView;

    private View indicatorView;
    private com.shizhefei.view.indicator.Indicator pagerSlidingTabStrip;
    private ViewPager viewPager;
    private AppBarLayout appBarLayout; //上滑布局
    private UserDetailPresenter presenter;
    /**
     * Tab categories handed to the tab helper; bindData adds exactly one, so the list holds a
     * single entry.
     */
    private List<TabViewPagerHelper.ICategory> categories = new ArrayList<>(4); //分类列表
    private TabViewPagerHelper tabViewPagerHelper;
    /**
     * Read from arguments in bindData before the title bar and title margin use it; it decides
     * both the back button and the status-bar offset.
     */
    private boolean showBackView; //是否显示返回键


    /**
     * The identity goes into the bundle under "identify", and bindData passes the whole bundle to
     * the presenter, so the two keys here are all the arguments this fragment sets.
     */
    public static UserMainFragment newInstance(String identity, boolean showBackView){
        Bundle bundle = new Bundle();
        bundle.putString("identify", identity);
        bundle.putBoolean(KEY_SHOW_BACK_VIEW, showBackView);
        UserMainFragment fragment = new UserMainFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_user_main;
    }

    @Override
    protected void findViews(View rootView) {
        super.findViews(rootView);

        titleView = rootView.findViewById(R.id.titleView);
        headImageView = rootView.findViewById(R.id.headImageView);
        nameTextView = rootView.findViewById(R.id.nameTextView);
        idTextView = rootView.findViewById(R.id.idTextView);
        introTextView = rootView.findViewById(R.id.introTextView);
        levelView = rootView.findViewById(R.id.levelView);
        levelTextView1 = rootView.findViewById(R.id.levelTextView1);
        levelTextView2 = rootView.findViewById(R.id.levelTextView2);
        levelTextView3 = rootView.findViewById(R.id.levelTextView3);
        levelTextView1.setVisibility(View.GONE);
        levelTextView2.setVisibility(View.GONE);
        levelTextView3.setVisibility(View.GONE);
        // The level badges start hidden and are only shown by showUser for as many levels as the
        // user has.
        ViewUtil.setRoundedBackground(levelTextView1, R.color.trans_white_color, R.color.trans_white_color, ScreenUtil.dpToPx(10));
        ViewUtil.setRoundedBackground(levelTextView2, R.color.trans_white_color, R.color.trans_white_color, ScreenUtil.dpToPx(10));
        ViewUtil.setRoundedBackground(levelTextView3, R.color.trans_white_color, R.color.trans_white_color, ScreenUtil.dpToPx(10));
        walletView = rootView.findViewById(R.id.walletView);
        ViewUtil.setRoundedBackground(walletView, R.color.pure_white, R.color.pure_white, ScreenUtil.dpToPx(22));

        indicatorView = rootView.findViewById(R.id.indicatorView);
        pagerSlidingTabStrip = (com.shizhefei.view.indicator.Indicator) rootView.findViewById(R.id.pagerSlidingTabStrip);
        viewPager = rootView.findViewById(R.id.viewPager);
        appBarLayout = rootView.findViewById(R.id.appBarLayout);
        // Runs after every view is found because it resizes them; bindData later subtracts from
        // the title margin computed here, so this must come first.
        adjustViewSizes();
    }


    @Override
    protected void bindData() {
        super.bindData();

        Bundle data = getArguments();
        if (data != null){
            showBackView = data.getBoolean(KEY_SHOW_BACK_VIEW);
        }

        //创建presenter
        presenter = new UserDetailPresenter(this, new UserDetailRepository());
        //解析参数信息
        presenter.updateUserFromBundle(data);

        // EventBus rejects registering the same subscriber twice, so the check keeps a repeated
        // bindData from failing.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        if(titleBar != null) {
            // Deferred with post so the title bar is set up on a later pass of the UI queue; the
            // presenter and showBackView are already set by then.
            titleBar.post(() -> initTitleBar());
        }

        if (getContext() != null) {
            headImageView.getHeaderView().setBorderColor(ContextCompat.getColor(getContext(), R.color.pure_white));
            headImageView.getHeaderView().setBorderWidth(ScreenUtil.dpToPx(2));

            ViewGroup.MarginLayoutParams titleViewMLP = (ViewGroup.MarginLayoutParams) titleView.getLayoutParams();
            // Removes the status-bar height from the margin set in adjustViewSizes, e.g. a 120 px
            // margin with a 60 px status bar becomes 60 px, when a back button is shown or on
            // devices before Lollipop.
            if (showBackView || Build.VERSION.SDK_INT  < Build.VERSION_CODES.LOLLIPOP) {
                titleViewMLP.topMargin -= ScreenUtil.getStatusBarHeight(getActivity());
            }

            /* 滑动 */
            com.shizhefei.view.indicator.Indicator indicator = pagerSlidingTabStrip;
            // Clears any default scroll bar before the custom ColorBar below is installed.
            indicator.setScrollBar(null);
            int selectColor = ContextCompat.getColor(getContext(), R.color.chat_send_color);
            int unSelectColor = ContextCompat.getColor(getContext(), R.color.cl_cc);
            indicator.setOnTransitionListener(new OnTransitionTextListener().setColor(selectColor, unSelectColor));

            //自定义滚动条
            indicator.setScrollBar(new com.shizhefei.view.indicator.slidebar.ColorBar(getContext(), selectColor, ScreenUtil.dpToPx(1)){
                @Override
                public int getWidth(int index) {
                    return ScreenUtil.dpToPx(32);
                }
            });
        }


        CategoryModel categoryModel = new CategoryModel();
        categoryModel.setName("主页");
        categories.add(categoryModel);
        indicatorView.setBackgroundResource(R.color.pure_white);

        // The helper receives this fragment as its TabCallback, so tab fragments come from the
        // createFragment methods and selections go to onTabSelected.
        tabViewPagerHelper = new TabViewPagerHelper(this, 0);
        tabViewPagerHelper.setTabLayoutRes(R.layout.item_view_tab_wallet);
        tabViewPagerHelper.bindIndicator(pagerSlidingTabStrip, viewPager, getChildFragmentManager());
        tabViewPagerHelper.initFragments(0, categories, true);


        //钱包item
        if (!presenter.isCurrentUser()){
            walletView.setVisibility(View.GONE);
        }

        //加载用户数据
        presenter.loadUserDetail(this, -1);

        // With the single category added above, size is 1, so the tab strip is hidden and only the
        // pager shows.
        if (categories.size() <= 1){
            indicatorView.setVisibility(View.GONE);
        }
    }

    private void initTitleBar(){
        titleBar.setViewType(TitleBar.TitleBarViewType.RIGHT_ONE_IMAGE);
        titleBar.setRightImage(R.drawable.icon_top_setting);
        titleBar.showTitleLine();
        // Only other users' pages force the left view on; the showBackView check below can still
        // hide it or give it a click handler.
        if (!presenter.isCurrentUser()) //他人用户详情页
            titleBar.showLeftView();

        if (!showBackView){ //不显示返回键
            titleBar.setLeftViewVisible(View.GONE);
        }
        else {
            titleBar.setLeftButtonClickListener(this::onBackClick);
        }

        titleBar.setRightButtonClickListener(this::onSettingsClick);
    }

    private void onBackClick(View v){
        if (getActivity() != null){
            getActivity().finish();
        }
    }

    private void onSettingsClick(View v){
        onRightImage1Click(); //设置界面
    }

    @Override
    protected void setListeners() {
        super.setListeners();
        walletView.setOnClickListener(this);
        headImageView.setOnClickListener(this);

        // Fires on every scroll step of the collapsing header, so the title bar background follows
        // the collapse state.
        appBarLayout.addOnOffsetChangedListener(this::updateTitleBarBackground);
    }


    /** 更新标题栏的背景色 */
    private void updateTitleBarBackground(AppBarLayout appBarLayout, int verticalOffset){
        // verticalOffset is zero when fully expanded and negative while collapsing; with a total
        // scroll range of 300, offset -300 switches to the header image, while -299 keeps the bar
        // transparent.
        if (Math.abs(verticalOffset) >= appBarLayout.getTotalScrollRange()){
            titleBar.setBackgroundResource(R.drawable.bg_user_header); //标题栏背景
        }
        else {
            titleBar.setBackgroundResource(R.color.transparent);
        }
    }

    @Override
    protected void onViewClick(View v) {
        super.onViewClick(v);
        if (v.getId() == R.id.walletView){ //钱包
            WalletActivity.launch(getContext(), WalletActivity.class);
        }
        else if (v.getId() == R.id.headImageView){ //用户信息
            if (v.getId() == R.id.headImageView){
                // Only the logged-in user can open the profile editor by tapping the avatar; on
                // other users' pages the tap does nothing here.
                if (presenter != null && presenter.isCurrentUser()) { //跳转到修改用户信息界面
                    UserProfileActivity.launch(getActivity(), UserProfileActivity.class);
                }
            }
        }
    }


    @Override
    public TabViewPagerHelper.TabFragment createFragment(TabViewPagerHelper.ICategory category, List<Fragment> keepFragments) {
        // Reuses kept fragments in order by taking the first one, so the list must hold at least
        // one fragment when this variant is called.
        return (TabViewPagerHelper.TabFragment) keepFragments.remove(0);
    }

    @Override
    public TabViewPagerHelper.TabFragment createFragment(TabViewPagerHelper.ICategory category) {
        // Builds the request for the user's dynamics: pull-from-end loading on the square-dynamics
        // API, filtered by searchAcct set to the viewed user's ID.
        LinkModel linkModel = new LinkModel();
        linkModel.setMode(XListView.Mode.PULL_FROM_END.getIntValue());
        HashMap<String, String> paramMap = new HashMap<>(5);
        paramMap.put("searchAcct", presenter.getUserId());
        linkModel.setParams(paramMap);
        linkModel.setApi(ApiUrls.getSquareDynamicsUrl());
        return VisitUserSpaceFragment.newInstance(category, linkModel);
    }


    @Override
    public void onTabSelected(TabViewPagerHelper.ICategory preCategory, TabViewPagerHelper.TabFragment tabFragment, boolean isDoubleTap, int position) {
        // Passes the previous category with refresh set to true, so selecting a tab rebinds its
        // fragment.
        tabFragment.bindCategory(0, preCategory, isDoubleTap, true);
    }

    @Override
    public void bindScrollable(HeaderScrollHelper.ScrollableContainer container) {

    }

    @Override
    public Activity getHostActivity() {
        return getActivity();
    }

    @Override
    public void showUser(User user, boolean infoHasChanged) {
        // When the loaded user is the logged-in one, the shared account copy is replaced so other
        // screens see the new data.
        if (TextUtils.equals(user.getId(), AppContext.getInstance().getUserId())){ //更新当前用户数据
            AppContext.getInstance().getAccount().setUser(user);
        }

        bindUser(user); //绑定数据

        // The level section is hidden when the list is null or empty; otherwise all three badges
        // are reset first so leftovers from an earlier load disappear.
        List<LevelModel> levelModels = user.getLevelModelList(); //显示等级
        if (levelModels == null || levelModels.isEmpty()){
            levelView.setVisibility(View.GONE);
        }
        else {
            levelView.setVisibility(View.VISIBLE);
            levelTextView1.setVisibility(View.GONE);
            levelTextView2.setVisibility(View.GONE);
            levelTextView3.setVisibility(View.GONE);
            for (int i = 0; i < levelModels.size(); i++){
                LevelModel levelModel = levelModels.get(i);
                // Each listener captures its own levelModel, so every badge opens the link of the
                // level it shows.
                View.OnClickListener listener = v -> onLevelClick(levelModel, v);
                if (i == 0){
                    levelTextView1.setVisibility(View.VISIBLE);
                    levelTextView1.setText(levelModel.getTitle());
                    levelTextView1.setOnClickListener(listener);
                }
                else if (i == 1){
                    levelTextView2.setVisibility(View.VISIBLE);
                    levelTextView2.setText(levelModel.getTitle());
                    levelTextView2.setOnClickListener(listener);
                }
                else {
                    levelTextView3.setVisibility(View.VISIBLE);
                    levelTextView3.setText(levelModel.getTitle());
                    levelTextView3.setOnClickListener(listener);
                }
            }
        }
    }

    /** 等级点击事件 */
    private void onLevelClick(LevelModel levelModel, View v){
        // A level without a link is shown but does nothing on click.
        if (levelModel.getLink() != null)
            levelModel.getLink().linkTo(getContext());
    }

    private void bindUser(User user){
        headImageView.setData(user);
        nameTextView.setText(user.getNickname());
        // With app number 1024 the label reads "ID:1024".
        idTextView.setText(String.format("ID:%s", user.getAppNo()));
        // The manifesto string resource becomes part of the format pattern with %s appended, so
        // its text must contain no % of its own.
        introTextView.setText(String.format(ResourceUtil.getString(R.string.manifesto)+"%s", user.getManifesto()));
    }


    /*****  设置界面 ********************************************************/
    @Override
    public void onRightImage1Click() {
        super.onRightImage1Click();

        // Describes a settings screen for CommonListActivity: a titled list with a back button and
        // divider lines, items of CommonSettingItem type drawn by the listed delegates, and clicks
        // handled by ProcessSwitchToNextImpl.
        LinkModel linkModel = new LinkModel();
        linkModel.setTitle(ResourceUtil.getString(R.string.settings));
        linkModel.setShowLeftView(true);
        linkModel.setUseListViewDividerLine(true);
        linkModel.setItemDataCls(CommonSettingAdapter.CommonSettingItem.class);
        linkModel.addItemViewDelegateCls(CommonTitleDelegate.class);
        linkModel.addItemViewDelegateCls(CommonSwitchDelegate.class);
        linkModel.addItemViewDelegateCls(CommonArrowDelegate.class);
        linkModel.addItemViewDelegateCls(ChatView2.class);
        linkModel.addItemViewDelegateCls(CommonDividerDelegate.class);
        linkModel.setClickProcessCls(ProcessSwitchToNextImpl.class);

        // prepare needs a context before toModelList can build the item list.
        UpdateSettingsProvider updateSettingsProvider = new UpdateSettingsProvider();
        updateSettingsProvider.prepare(getContext());
        linkModel.setItemDataList(updateSettingsProvider.toModelList());
        // The items come only from the provider and paging is disabled, so the list screen makes
        // no network request.
        linkModel.setOnlyUseLocalData(true);
        linkModel.setMode(XListView.Mode.DISABLED.getIntValue());

        CommonListActivity.start(getContext(), linkModel, null);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserInfoChanged(VisitUserInfo visitUserInfo){
        // Null events are ignored; any other VisitUserInfo reloads the user through the presenter,
        // whose answer arrives in showUser.
        if (visitUserInfo == null){
            return;
        }
        // Null after onDestroy, so a late event causes no reload.
        if (presenter != null) //刷新数据
            presenter.loadUserDetail(this, -1);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Unregistering here stops further events from reaching this fragment once it is
        // destroyed.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }

        if (presenter != null){
            // Detached and cleared so the presenter no longer calls back into this fragment; the
            // null value also makes later onPageShow and event calls return early.
            presenter.detach();
            presenter = null;
        }

        if (tabViewPagerHelper != null){
            tabViewPagerHelper.release();
            tabViewPagerHelper = null;
        }
    }

    @Override
    public void onPageShow() {
        super.onPageShow();

        // presenter and tabViewPagerHelper are set together in bindData and cleared together in
        // onDestroy, so a non-null presenter means the helper can be used below.
        if (presenter == null){
            return;
        }

        // Each time the page becomes visible the current tab is rebound with double-tap and
        // refresh flags set.
        tabViewPagerHelper.getCurrentFragment().bindCategory(0, tabViewPagerHelper.getCurrentCategory(), true, true);
    }




    /**
     * Sizes header views as fractions of the screen so the header scales with the device: vertical
     * margins use the height left after title and status bars, widths and heights use the shorter
     * side.
     */
    protected void adjustViewSizes(){
        float minSide = ScreenUtil.getMinScreenSide();
        float maxSide = ScreenUtil.getMaxScreenSide();
        float titleBarHeight = getResources().getDimension(R.dimen.title_bar_height);
        float statusBarHeight = ScreenUtil.getStatusBarHeight(getActivity());
        // For a 2000 px long side, a 100 px title bar and a 60 px status bar, remainHeight is
        // 1840.
        float remainHeight = maxSide - titleBarHeight - statusBarHeight;

        if (titleView != null) {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) titleView.getLayoutParams();
            // With remainHeight 1840 the title margin becomes 228 px, before bindData may subtract
            // the status-bar height.
            params.topMargin = (int) (remainHeight * 0.12437811f);
        }

            if (headImageView != null) {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) headImageView.getLayoutParams();
            // With a 1080 px short side the avatar is 216 px tall.
            params.height = (int) (minSide * 0.2f);
        }

        if (nameTextView != null) {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) nameTextView.getLayoutParams();
            params.topMargin = (int) (remainHeight * 0.019900497f);
        }

        if (idTextView != null) {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) idTextView.getLayoutParams();
            params.topMargin = (int) (remainHeight * 0.008291874f);
        }

        if (levelView != null) {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) levelView.getLayoutParams();
            params.topMargin = (int) (remainHeight * 0.019900497f);
        }

        if (introTextView != null) {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) introTextView.getLayoutParams();
            params.topMargin = (int) (minSide * 0.04f);
        }


        if (walletView != null) {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) walletView.getLayoutParams();
            params.topMargin = (int) (minSide * 0.04f);
            // With a 1080 px short side the wallet entry gets a 43 px top margin and is 126 px
            // tall.
            params.height = (int) (minSide * 0.11733333f);
        }
    }

}
