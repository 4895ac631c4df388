/*
 * Hosts the main screen: a ViewPager of tab fragments with swiping off, paired with a tab bar
 * built from ConfigManager and driven through HomeTabController. bindData builds the tab bar and
 * the pages, reusing fragments the FragmentManager already holds when their count matches the
 * config. The first onResume schedules home data loading, the update check and crash-log upload.
 * The fragments list is the shared state: the adapter, back handling, activity results, scroll
 * state and analytics all index it by the pager's current item. EventBus events update red points,
 * toggle scroll lock or end the process, and app-level start and stop tracking drive page
 * analytics and fragment show and hide.
 */
package com.zallarix.ccplayer.servicemodules;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.zallarix.ccplayer.base.BaseActivity;
import com.zallarix.ccplayer.base.BaseFragment;
import com.zallarix.ccplayer.base.RequestCallbacks;
import com.zallarix.ccplayer.base.ScrollLockEvent;
import com.zallarix.ccplayer.servicemodules.config.ConfigManager;
import com.zallarix.ccplayer.servicemodules.login.eventbuses.EBLogout;
import com.zallarix.ccplayer.servicemodules.login.models.Account;
import com.zallarix.ccplayer.servicemodules.setting.UpdateChecker;
import com.zallarix.log.LogUploadService;
import com.zallarix.util.AnalyticsUtil;
import com.zallarix.util.InputMethodUtils;
import com.zallarix.util.AppLogger;
import com.zallarix.util.ResourceUtil;
import com.zallarix.util.sendsystem.UploadedImageUrlCache;
import com.zallarix.widget.MainTabBarView;
import com.zallarix.widget.NoScrollViewPager;
import com.zallarix.widget.tabbar.TabPagerAdapter;
import com.umeng.analytics.MobclickAgent;
import com.jallenia.douqu.MoreMenuController;
import com.jallenia.douqu.R;
import com.jallenia.douqu.store.views.StoreFragment;
import com.jallenia.douqu.thirdim.ChatHelper;
import com.jallenia.douqu.thirdim.models.AccountManager;
import com.jallenia.douqu.visituserdetail.VisitUserContentFragment;
import com.jallenia.douqu.visituserdetail.model.UserDetailModel;
import com.jallenia.douqu.visituserdetail.model.UserDetailRepository;

import app.core.AppForegroundMonitor;
import app.model.holder.AccountStateEvent;
import app.model.holder.BadgeState;
import app2.AppContext;
import com.zallarix.ccplayer.servicemodules.userbehavior.UserBehaviorAnalytics;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HomeActivity extends BaseActivity implements
        ViewPager.OnPageChangeListener, View.OnClickListener, BaseActivity.HandlerProvider {

    /**
     * Shared log tag. ObjectListAdapter.ItemClickListener also logs its swallowed exceptions under
     * it.
     */
    public static final String TAG = "HomeActivity";
    /**
     * Intent action that onNewIntent passes straight to handleIntent without switching tabs first.
     */
    public static final String OTHER_LOGIN = "otherLogin";
    /**
     * Launch-to-home times at or above this many milliseconds are logged as warnings in onResume.
     * For example, 3000 ms warns and 2999 ms logs info.
     */
    public static final int STARTUP_THRESHOLD_MS = 3 * 1000;
    private NoScrollViewPager viewPager;
    /**
     * First taken from the layout in findViews, then replaced in initTabBar by a config-built view
     * added to bottomLayout. All later code uses the replacement.
     */
    private MainTabBarView tabBar;
    private View bottomLayout;
    private HomeTabController tabHelper;
    private MoreMenuController storeMoreHelper;
    private HomeNavigator homeManager;

    private Bundle savedState;
    private RedPoint redPoint;

    /**
     * Tab titles from ConfigManager, used as analytics page names. The list is empty until
     * initFragments runs.
     */
    private ArrayList<String> tabTypes = new ArrayList<>();

    /**
     * Index of the tab to show. It is set from the saved bundle, from the intent's tab type, or in
     * loadState.
     */
    private int currentTab = 0;

    /**
     * True until the first onResume has scheduled its one-time startup work.
     */
    private boolean firstResume = true;
    /**
     * Pages in pager order. They are filled by initFragments and onAttachFragment and read by the
     * pager's current item throughout.
     */
    private List<Fragment> fragments = new ArrayList<>(5);

    /**
     * When the current page's fragment implements this, it gets the back press first. Returning
     * false sends the task to the background.
     */
    public interface BackPressHandler {
        boolean onBackHandled();
    }

    /**
     * The four static entry points only delegate to HomeNavigator.
     */
    public static void start(Context from, Intent extras) {
        HomeNavigator.openHomeWithExtras(from, extras);
    }

    public static void startWithFlag(Context from, Intent extras, boolean clearTop) {
        HomeNavigator.openHomeOrSplash(from, extras, clearTop);
    }

    public static void startClearTop(Context from, Intent extras, boolean clearTop) {
        HomeNavigator.openHomeWithYouxinUrl(from, extras, clearTop);
    }

    public static void startWithTab(Context from, String action) {
        HomeNavigator.openHomeWithShareUri(from, action);
    }

    /**
     * Created on first use and kept for the activity's lifetime.
     */
    public HomeNavigator getHomeNavigator() {
        if (homeManager == null) {
            homeManager = new HomeNavigator();
        }
        return homeManager;
    }

    /**
     * Built once with whatever tabBar and bottomLayout hold at the first call, so the first call
     * must come after initTabBar has assigned the config-built tab bar.
     */
    public HomeTabController getHomeTabController() {
        if (tabHelper == null) {
            tabHelper = new HomeTabController(this, tabBar, bottomLayout);
        }
        return tabHelper;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The tab index is read before super.onCreate, so currentTab is already set while
        // super.onCreate runs.
        if (savedInstanceState != null) {
            currentTab = savedInstanceState.getInt("currentItem");
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        // Registered here and unregistered in onDestroy. The @Subscribe methods below receive
        // events on the main thread.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void loadParams(Intent intent) {
        super.loadParams(intent);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        if (AppLogger.isDebugEnabled()) {
            AppLogger.logDebug(TAG, "onRestart : ");
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // 首次进入首页时执行初始化任务
        if (firstResume) {
            // The task calls initAll. Its what value of 0 matches the only code onHandleMessage
            // handles, where the launch intent is processed and all red points are refreshed.
            AppContext.getInstance().runOnMainThread(new HomeLoadTask(0, this));
            UpdateChecker.checkUpdate(this);
            LogUploadService.uploadCrashLogs(this);
            // Cleared right after scheduling, so this block runs once per activity instance.
            firstResume = false;
        }

        if (AppLogger.isLoggingAvailable()) {
            // Time from the app's recorded start to this resume. It is measured on every resume,
            // so later resumes log ever larger values.
            final long executeTime = System.currentTimeMillis() - AppContext.getInstance().getStartTime();
            String message = "app 启动到首页的时间 = " + executeTime;
            if (executeTime >= STARTUP_THRESHOLD_MS) {
                AppLogger.logWarn("AppContext", message);
            } else {
                AppLogger.logInfo("AppContext", message);
            }
        }

        // Hiding the keyboard is posted 100 ms later on the tab bar's handler, so it runs after
        // this resume finishes.
        tabBar.postDelayed(this::startAppOnHome, 100);
    }

    private void startAppOnHome() {
        InputMethodUtils.hideKeyboardForActivity(this);
    }

    @Override
    protected void findViews() {
        tabBar = (MainTabBarView) findViewById(R.id.mainTabView);
        bottomLayout = findViewById(R.id.bottom_ly);
        viewPager = (NoScrollViewPager) findViewById(R.id.pagerview);

        // Page scroll, selection and state changes come back to this activity, which forwards them
        // to the tab controller and the current fragment.
        viewPager.addOnPageChangeListener(this);

        // Swiping is disabled. Pages change only through setCurrentTab, unless a ScrollLockEvent
        // turns swiping on.
        viewPager.setNoScroll(true);
    }

    /**
     * Targets the activity and runs initAll from loadData, returning no data.
     */
    private static class HomeLoadTask extends GetDataRunnable {
        @Override
        protected Object loadData() {
            return loadHome();
        }

        HomeLoadTask(int what, HomeActivity context) {
            super(what, context);
        }

        protected Void loadHome() {
            ((HomeActivity) getTarget()).initAll();
            return null;
        }
    }

    /**
     * One task type serves both resume and stop work, chosen by action. Both paths return null.
     */
    private static class LifecycleTask extends GetDataRunnable<HomeActivity, Object> {
        static final int ACTION_RESUME = 1;
        static final int ACTION_STOP = 2;

        private int action;

        LifecycleTask(int action, int what, HomeActivity context) {
            super(what, context);
            this.action = action;
        }

        @Override
        protected Object loadData() {
            if (action == ACTION_RESUME) {
                // The resume path fetches the account from AppContext, discards the result, and
                // reports the resume to MobclickAgent.
                AppContext.getInstance().getAccount();
                MobclickAgent.onResume(getTarget());
            } else if (action == ACTION_STOP) {
                if (AppLogger.isDebugEnabled()) {
                    Account account = Account.initAccount();
                    AppLogger.logInfo(getTarget().getClassName(), "onStop Account token = " + account.getToken());
                }
                // The stop path saves ConfigManager state only if ConfigManager reports it dirty.
                ConfigManager.getInstance().persistIfDirty();
            }
            return null;
        }
    }

    @Override
    protected void bindData() {
        super.bindData();
        AppContext.getInstance().setupDownloader();
        // Builds the tab bar and, through initFragments, the pager pages.
        initTabBar();
        // A what value of -1 is ignored by onHandleMessage here.
        AppContext.getInstance().runOnMainThread(new LifecycleTask(LifecycleTask.ACTION_RESUME, -1, this));

        ChatHelper.getInstance().loginIm(this, null);
        // 获取 user数据
        requestUserDetail();
    }

    private void requestUserDetail() {
        // Each call makes a fresh repository, seeded with the current account's user.
        UserDetailRepository userRepository = new UserDetailRepository();
        userRepository.setUser(AppContext.getInstance().getAccount().getUser());
        userRepository.loadUserDetail(HomeActivity.this, -1, new RequestCallbacks.Callback<UserDetailModel>() {
            @Override
            public void onError(String message, int sequence, Exception e) {

            }

            @Override
            public void onResult(UserDetailModel model, boolean isCache) {
                // Errors are ignored. Cached and fresh results alike update both AccountManager's
                // cache and the app account, but only when they carry a user.
                if (model.getUser() != null) {

                    if (AppLogger.isDebugEnabled()) {
                        AppLogger.logDebug(HomeActivity.this.getClassName(), "user = " + model.getUser().getNickname());
                    }
                    AccountManager.getInstance().cacheUser(model.getUser());
                    AppContext.getInstance().getAccount().setUser(model.getUser());
                }
            }

            @Override
            public void onComplete(UserDetailModel model) {

            }

        });
    }

    @Override
    public void onHandleMessage(Message msg) {
        super.onHandleMessage(msg);
        // Code 0 comes from HomeLoadTask. Other codes only reach super.
        if (msg.what == 0) {
            handleIntent(getIntent());

            HomeTabController initHelper = getHomeTabController();
            initHelper.refreshAllRedPoints();
        }
    }

    public void initAll() {
        getHomeNavigator().initHomeData();
    }

    @SuppressLint("CommitTransaction")
    private void initFragments() {
        final FragmentManager manager = getSupportFragmentManager();
        final List<Fragment> fs = manager.getFragments();
        // The configured tab count decides whether restored fragments are reused or rebuilt.
        final int pageCount = ConfigManager.getInstance().getTabCount();
        if (AppLogger.isDebugEnabled()) {
            AppLogger.logDebug(getClassName(), "initFragments equal "
                    + (fs == null ? 0 : fs.size()) + "  " + pageCount + " " + fragments.size());
        }
        // Anything onAttachFragment collected is dropped here and rebuilt below.
        fragments.clear();
        // A restored count equal to the configured count means the pages survived a restore. Each
        // added one is detached, with the detach executed at once, and then reused. A mismatch,
        // such as 3 restored against 5 tabs, discards them and takes fresh fragments from
        // ConfigManager.
        if (fs != null && fs.size() == pageCount) {
            for (int i = 0; i < fs.size(); i++) {
                Fragment fragment = fs.get(i);
                if (fragment.isAdded()) {
                    getSupportFragmentManager().beginTransaction().detach(fragment).commit();
                    manager.executePendingTransactions();
                }
                fragments.add(fragment);
            }
        } else {
            fragments.addAll(ConfigManager.getInstance().getTabFragments());
        }
        tabTypes = ConfigManager.getInstance().getTabTitles();
        // Setting the off-screen limit to the page count keeps every page alive when it is off
        // screen.
        viewPager.setOffscreenPageLimit(fragments.size());

        final TabPagerAdapter adapter = new TabPagerAdapter(getSupportFragmentManager());
        adapter.setPageLimit(fragments.size());
        adapter.setFragments(fragments);
        viewPager.setAdapter(adapter);

        String action = getIntent().getStringExtra("action_main_tab_type");
        if (AppLogger.isDebugEnabled()) {
            AppLogger.logDebug(getClassName(), "action = " + action);
        }
        // When the launch intent has no tab type, square is used.
        if (TextUtils.isEmpty(action)) {
            action = "square";
        }

        currentTab = ConfigManager.getInstance().getTabIndex(action);
        // The pager jumps without animation now. The tab bar selection is posted, so it runs after
        // the current pass.
        setCurrentTab(currentTab);
        viewPager.post(this::selectCurrentTab);

        // With a single page the tab bar is hidden.
        if (fragments.size() == 1) {
            tabBar.setVisibility(View.GONE);
        } else {
            tabBar.setVisibility(View.VISIBLE);
        }

    }

    public void selectCurrentTab() {
        getHomeTabController().selectTab(currentTab);
    }

    public void setCurrentTab(int index) {
        viewPager.setCurrentItem(index, false);
    }

    @Override
    protected void setListeners() {
        super.setListeners();
    }

    @Override
    protected void onClickHook(View v) {
        super.onClickHook(v);
        // Each click reaching this hook goes to the tab controller, after which queued behaviour
        // analytics are flushed.
        final HomeTabController initHelper = getHomeTabController();
        initHelper.onTabClick(v);

        UserBehaviorAnalytics.flushTasks();

    }

    public void selectSessionTab() {
        // Only refreshes the session tab's red point; the pager page is not changed.
        HomeTabController initHelper = getHomeTabController();
        initHelper.refreshRedPoint("session");
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginEvent(BadgeState event) {
        if (event == null) {
            return;
        }
        // Refreshes the session red point first, then every tab's red point.
        selectSessionTab();

        HomeTabController initHelper = getHomeTabController();
        initHelper.refreshAllRedPoints();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAccountStateEvent(AccountStateEvent event) {
        // States 1 and 3 mark the me tab's red point. State 2 finishes the activity and ends the
        // whole process with System.exit.
        if (event.state == 1 || event.state == 3) {
            int meIndex = ConfigManager.getInstance().getMeTabIndex();
            tabBar.setRedPointVisibility(meIndex, 1);
        } else if (event.state == 2) {
            finish();
            System.exit(0);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogoutEvent(EBLogout event) {
        if (event == null) {
            return;
        }
        int sessionIndex = ConfigManager.getInstance().getSessionTabIndex();
        // Logout resets the session tab's count to 0.
        tabBar.showRedPointCount(sessionIndex, 0);
    }

    @Override
    public void onBackPressed() {

        // The current page, or null when the list is empty or shorter than the pager index.
        Fragment fragment = null;
        if (fragments.size() > 0 && getCurrentIndex() < fragments.size()) {
            fragment = fragments.get(getCurrentIndex());
        }
        // An open store menu consumes the back press: the menu is closed, and a StoreFragment
        // page's right image is toggled to match.
        if (storeMoreHelper != null && storeMoreHelper.isShowing()) {
            storeMoreHelper.toggle(this);
            if (fragment instanceof StoreFragment) {
                ((StoreFragment) fragment).toggleRightImage();
            }
        } else {
            if (fragment instanceof BackPressHandler) {
                BackPressHandler backPressHandler = (HomeActivity.BackPressHandler) fragment;
                if (!backPressHandler.onBackHandled()) {
                    // moveTaskToBack keeps the activity alive in the background instead of
                    // finishing it.
                    moveTaskToBack(true);
                }
            } else {
                moveTaskToBack(true);

            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        if (AppLogger.isDebugEnabled()) {
            AppLogger.logDebug(TAG, "HomeActivity onNewIntent " + intent.getAction() + " action = " + intent.getStringExtra("action_main_tab_type"));
        }

        if (intent == null) {
            return;
        }
        // otherLogin intents skip tab switching.
        if (OTHER_LOGIN.equals(intent.getAction())) {
            handleIntent(intent);
        } else {
            String action = intent.getStringExtra("action_main_tab_type");
            // Only a non-negative index switches the page. Either way, the intent then goes to
            // handleIntent.
            int index = ConfigManager.getInstance().getTabIndex(action);
            if (index >= 0) {
                setCurrentTab(index);
            }
            handleIntent(intent);
            AppLogger.logDebug(TAG, "onNewIntent");
        }
    }

    @Override
    protected void onResultReceived(int requestCode, int resultCode, Intent data) {
        super.onResultReceived(requestCode, resultCode, data);

        // The result goes first to the current page, which must be a BaseFragment at an index the
        // list covers.
        int index = getCurrentIndex();
        ((BaseFragment) fragments.get(index)).onResultReceived(requestCode, resultCode, data);

        // Request 100 with RESULT_OK then triggers a tab click on the tab bar's fourth child view.
        if (requestCode == 100 && resultCode == RESULT_OK) {
            HomeTabController tabController = getHomeTabController();
            tabController.onTabClick(tabBar.getChildAt(3));
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Same task type as in bindData, run with the stop action.
        AppContext.getInstance().runOnMainThread(new LifecycleTask(LifecycleTask.ACTION_STOP, -1, this));

    }

    @Override
    protected void onDestroy() {
        // The analytics pause is wrapped so that a failure cannot skip the cleanup below. Failures
        // are logged only in debug builds.
        try {
            MobclickAgent.onPause(this);
        } catch (Throwable e) {
            if (AppLogger.isDebugEnabled()) {
                AppLogger.logWarnTrace(AnalyticsUtil.TAG, e);
            }
        }

        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        // Releases app-wide state and clears the uploaded-image URL cache before super.onDestroy
        // runs.
        AppContext.getInstance().release();

        UploadedImageUrlCache.clearCache();

        super.onDestroy();
    }

    /**
     * Runs r through AppContext's main-thread runner, the same path the lifecycle tasks use.
     */
    public void postRunnable(Runnable r) {
        AppContext.getInstance().runOnMainThread(r);
    }

    @SuppressLint("MissingSuperCall")
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        if (AppLogger.isDebugEnabled()) {
            AppLogger.logDebug(TAG, "HomeActivity onSaveInstanceState " + outState);
        }
        // Super is not called, so outState holds only the pager index under homeTabCurrentItem,
        // plus whatever each fragment writes into the same bundle.
        outState.putInt("homeTabCurrentItem", viewPager.getCurrentItem());
        for (int i = 0; i < fragments.size(); i++) {
            fragments.get(i).onSaveInstanceState(outState);
        }
    }

    public Bundle getSavedState() {
        return savedState;
    }

    @Override
    protected void loadState(Bundle savedInstanceState) {
        super.loadState(savedInstanceState);
        // Kept for getSavedState.
        this.savedState = savedInstanceState;
        // Needs a non-null bundle. The pager page is set only if findViews has already assigned
        // viewPager.
        currentTab = savedInstanceState.getInt("homeTabCurrentItem");
        if (viewPager != null) {
            setCurrentTab(currentTab);
        }
        // Each kept fragment receives the whole bundle as its restored view state.
        for (int i = 0; i < fragments.size(); i++) {
            fragments.get(i).onViewStateRestored(savedInstanceState);
        }
    }

    @Override
    public void onAttachFragment(Fragment fragment) {
        super.onAttachFragment(fragment);

        if (AppLogger.isDebugEnabled()) {
            AppLogger.logDebug(TAG, "onAttachFragment " + fragment);
        }

        // Once the list reaches the configured tab count, further attached fragments are not
        // recorded.
        if (fragments.size() == ConfigManager.getInstance().getTabCount()) {
            return;
        }

        fragments.add(fragment);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Drag progress is forwarded to the tab controller. For example, position 1 with offset
        // 0.5 is halfway to page 2.
        getHomeTabController().setTabProgress(position, positionOffset);
    }

    @Override
    public void onPageSelected(int position) {
        getHomeTabController().selectTab(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (AppLogger.isDebugEnabled()) {
            AppLogger.logDebug(TAG, "currentIndex = " + getCurrentIndex() + " state = " + state);
        }
        // Assumes the list covers the pager index and that every page is a BaseFragment.
        BaseFragment fragment = (BaseFragment) fragments.get(getCurrentIndex());
        fragment.onScrollStateChanged(state);
    }

    public int getCurrentIndex() {
        return viewPager.getCurrentItem();
    }

    /**
     * Positions past the end are clamped to the last page, and the controller is synced; with 4
     * pages, 6 becomes 3. At least one page must exist, and negative positions are not clamped.
     */
    public BaseFragment getFragmentAt(int position) {
        if (position >= fragments.size()) {
            position = fragments.size() - 1;
            getHomeTabController().setCurrentIndex(position);
        }
        return (BaseFragment) fragments.get(position);
    }

    public List<Fragment> getFragments() {
        return fragments;
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
    }

    @Override
    protected void stopTracking() {
        super.stopTracking();
        try {
            int count = AppForegroundMonitor.getInstance().getActivityCount();
            // Only when no activity is counted are every tab title ended as an analytics page,
            // every fragment hidden, behaviour data flushed and all red points saved.
            if (count == 0) {
                for (int i = 0; i < tabTypes.size(); i++) {
                    MobclickAgent.onPageEnd(tabTypes.get(i));
                }

                for (int i = 0, size = fragments.size(); i < size; i++) {
                    ((BaseFragment) fragments.get(i)).onPageHide();
                }

                UserBehaviorAnalytics.flushTasks();

                RedPoint.saveAllRedPoints();
            }
        } catch (Throwable e) {
            if (AppLogger.isDebugEnabled()) {
                AppLogger.logWarnTrace(AnalyticsUtil.TAG, e);
            }
        }
    }

    @Override
    protected void startTracking() {
        super.startTracking();
        try {
            int count = AppForegroundMonitor.getInstance().getActivityCount();
            // Only when exactly one activity is counted. Only the current tab's title starts as an
            // analytics page, but every fragment gets onPageShow. An empty tabTypes list, as
            // before initFragments, throws into the catch below.
            if (1 == count) {
                MobclickAgent.onPageStart(tabTypes.get(getCurrentIndex()));
                for (int i = 0, size = fragments.size(); i < size; i++) {
                    ((BaseFragment) fragments.get(i)).onPageShow();
                }
            }
        } catch (Throwable e) {
            if (AppLogger.isDebugEnabled()) {
                AppLogger.logWarnTrace(AnalyticsUtil.TAG, e);
            }
        }
    }

    /**
     * Left empty, so the base window background is not applied.
     */
    @Override
    protected void setWindowBackground() {

    }

    /**
     * Both tracking overrides are empty; tab pages are tracked in startTracking and stopTracking
     * instead.
     */
    @Override
    protected void beginPageTrack() {
    }

    @Override
    protected void endPageTrack() {
    }

    @Override
    public String getPageName() {

        return ResourceUtil.getString(R.string.home_page);
    }

    public void initTabBar() {

        // Replaces the layout's tab bar reference with a config-built view. This must happen
        // before getHomeTabController first runs, because the controller keeps the value it sees
        // then.
        tabBar = ConfigManager.getInstance().createTabBarView(this);
        ((ViewGroup) bottomLayout).addView(tabBar);

        // This activity becomes the tab bar listener, and initFragments then fills the pager.
        tabBar.setMainTabBarListener(this);

        initFragments();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onScrollLockEvent(ScrollLockEvent event) {
        if (event == null) {
            return;
        }
        int eventType = event.getType();
        // Only type 0 is handled. When isLocked is true, noScroll becomes false and the pager can
        // be swiped; when false, swiping is disabled.
        if (eventType == 0) {
            boolean isLock = event.isLocked();
            if (viewPager != null) {
                viewPager.setNoScroll(!isLock);
            }
        }
    }

    /**
     * 菜单键：调试时输出底部栏位置，并消费该按键
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            if (AppLogger.isDebugEnabled()) {
                AppLogger.logWarn(getClassName(), "mMainTabBarView view top = " + tabBar.getTop());
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 处理传入首页的意图
     */
    public void handleIntent(Intent intent) {
        getHomeNavigator().handleStartAction(this, intent);
    }

    /**
     * 更新第一个标签上的红点数字
     */
    public void updateRedPointCount(long updatedCount) {
        // One count-mode RedPoint is created lazily and reused for tab 0.
        if (redPoint == null) {
            redPoint = new RedPoint();
            redPoint.setDisplayMode(RedPoint.MODE_COUNT);
        }
        // The long is narrowed to int, so values above Integer.MAX_VALUE wrap: 2147483648 becomes
        // -2147483648.
        redPoint.setRedPointCount((int) updatedCount);
        getHomeTabController().updateRedPoint(0, redPoint);
    }

    /**
     * @see #onStoreMoreClick(View)
     * @see MoreMenuController
     */
    public void showStoreMore() {
        // The menu is set up once on storeMoreView, and every later call only toggles it.
        if (storeMoreHelper == null) {
            storeMoreHelper = new MoreMenuController();
            storeMoreHelper.setup(this, findViewById(R.id.storeMoreView));
            // Clicks in the menu go to onStoreMoreClick, which toggles the store page's right
            // image.
            storeMoreHelper.setMoreClickListener(this::onStoreMoreClick);
        }
        storeMoreHelper.toggle(this);
    }

    private void onStoreMoreClick(View v) {
        Fragment fragment = null;
        if (fragments.size() > 0 && getCurrentIndex() < fragments.size()) {
            fragment = fragments.get(getCurrentIndex());
        }
        // Acts only when the current page is a StoreFragment.
        if (storeMoreHelper != null && fragment instanceof StoreFragment) {
            ((StoreFragment) fragment).toggleRightImage();
        }
    }

    public void selectTabByType(String tabType) {
        int tabIndex = ConfigManager.getInstance().getTabIndex(tabType);
        // The index is range-checked, but the fragment there is cast to VisitUserContentFragment,
        // so that tab must hold one. onShow is called without changing the pager's page.
        if (tabIndex >= 0 && tabIndex < fragments.size()) {
            VisitUserContentFragment fragment = (VisitUserContentFragment) fragments.get(tabIndex);
            fragment.onShow();
        }
    }

    @Override
    public Context getContext() {
        return this;
    }

}
