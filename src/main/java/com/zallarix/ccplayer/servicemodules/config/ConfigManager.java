/*
 * Keeps the app's dynamic configuration in one shared instance and turns it into home tabs,
 * settings lists and feature flags. loadConfig parses the bundled config.json asset. When a cached
 * copy in UserCache reports the same version, loadConfig merges that copy in, then fills default
 * tabs and share items and the TabRegistry lookup tables. Most getters read the config field
 * directly, so loadConfig must run before them; getTabFragments is the only method that loads the
 * config on demand. The types of the configured default tab items drive fragment creation, tab
 * indexes, counts and titles, while the TabRegistry tables supply classes, icons and fallback
 * titles.
 */
package com.zallarix.ccplayer.servicemodules.config;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.zallarix.ccplayer.base.BaseFragment;
import com.zallarix.ccplayer.servicemodules.me.activities.CommonSettingAdapter;
import com.zallarix.ccplayer.servicemodules.unification.models.LinkMap;
import com.zallarix.ccplayer.servicemodules.unification.models.LinkModel;
import com.zallarix.ccplayer.servicemodules.unification.models.TitleBarModel;
import com.zallarix.util.ResourceUtil;
import com.zallarix.util.ViewTintStyles;
import com.zallarix.util.AppLogger;
import com.zallarix.util.cache.UserCache;
import com.zallarix.widget.MainTabBarView;
import com.google.gson.Gson;
import com.google.gson.stream.JsonReader;
import com.jallenia.douqu.R;
import com.jallenia.douqu.store.views.StoreFragment;
import com.jallenia.douqu.visituserdetail.VisitUserContentFragment;
import com.jallenia.douqu.visituserdetail.views.UserMainFragment;
import app2.AppContext;
import app.config.AppSettings;
import api.endpoints.ApiUrls;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 应用配置管理
 */
public class ConfigManager {
    protected static final String TAG = "a";

    /**
     * Created eagerly when the class loads; the private constructor keeps this the only instance
     * getInstance hands out.
     */
    private static ConfigManager sInstance = new ConfigManager();

    private AppDynamicConfig config;
    /**
     * Result of clone() on the asset-parsed config, taken before cached values and defaults are
     * applied to config.
     */
    private AppDynamicConfig savedConfig;

    /**
     * persistIfDirty writes config to UserCache only while this is true, then clears it.
     */
    private boolean dirty;

    /**
     * Fallback titles keyed by tab or setting type; getTabTitleFor starts from these and lets a
     * configured item title override them.
     */
    ArrayMap<String, String> tabTitles = new ArrayMap<>(6);
    // 为空说明不加图标
    private ArrayMap<String, Integer[]> tabIcons = new ArrayMap<>(6);
    /**
     * Maps a tab type to the Fragment class that createTabFragment instantiates by reflection, and
     * is searched in reverse by getTabTitleFor.
     */
    private ArrayMap<String, Class> tabClasses = new ArrayMap<>(6);

    private ConfigManager() {
        dirty = false;
    }

    public static ConfigManager getInstance() {
        return sInstance;
    }

    private LinkMap linkMap;

    public void setLinkMap(LinkMap linkMap) {
        this.linkMap = linkMap;
    }

    /**
     * 获取链接模型
     */
    public LinkModel getLink(String api) {
        if (this.linkMap == null) LinkMap.initLinkMap();
        return linkMap.queryLink(api);
    }

    ArrayMap<String, Class> getTabClasses() {
        // An empty class map means the TabRegistry tables were never filled, so all three are
        // filled here on first use.
        if (tabClasses.size() == 0) {
            initTables();
        }
        return tabClasses;
    }

    private void initTables() {
        TabRegistry.populateTabTables(tabClasses, tabTitles, tabIcons);
    }

    /**
     * A successful parse replaces config; the cached copy and the defaults are then applied on top
     * of it.
     */
    public void loadConfig() {
        InputStream is = null;
        // Any failure while opening or parsing is logged and leaves config as it was, which is
        // null on a first call. A parse that yields null also lands in the catch, because clone()
        // on null throws.
        try {
            is = AppContext.getInstance().getAssets().open("config.json");
            InputStreamReader isr = new InputStreamReader(is);
            JsonReader jsonReader = new JsonReader(isr);
            config = new Gson().fromJson(jsonReader, AppDynamicConfig.class);
            savedConfig = config.clone();
        } catch (Exception e) {
            if (AppLogger.isLoggingAvailable()) AppLogger.logWarnTrace(ConfigManager.class.getSimpleName(), e);
        } finally {
            // Closing in finally releases the asset stream whether or not parsing threw; the
            // wrapping readers are not closed separately.
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    if (AppLogger.isLoggingAvailable())
                        AppLogger.logWarnTrace(ConfigManager.class.getSimpleName(), e);
                }
            }
        }

        AppDynamicConfig cachedConfig = null;
        // Catching Throwable means any error reading the cache only drops the cached copy, and
        // loading continues with the asset values.
        try {
            cachedConfig = UserCache.getDynamicConfig();
        } catch (Throwable throwable) {
            if (AppLogger.isLoggingAvailable())
                AppLogger.logWarnTrace(ConfigManager.class.getSimpleName(), throwable);
        }

        if (config == null) {
            config = new AppDynamicConfig();
        }
        // Cached values are merged only when the version strings match (TextUtils.equals also
        // treats two nulls as equal), but clearCache is always taken from the cache. Example:
        // asset version "3" with cached "2" keeps the asset values yet still takes the cached
        // clearCache.
        if (cachedConfig != null) {
            cachedConfig.initImageUrls();
            if (TextUtils.equals(config.getVersion(), cachedConfig.getVersion())) {
                config.setIsMainApp(cachedConfig.getIsMainApp());
                config.updateConfigByConfig(cachedConfig);
            }
            config.setClearCache(cachedConfig.getClearCache());
        } else {
            config.setClearCache(AppSettings.getClearApiDataCache());
        }

        // Defaults run after the merge, so they only fill what both the asset and the cache left
        // empty.
        applyDefaults(config);
        getTabClasses();
    }

    private void applyDefaults(AppDynamicConfig appDynamicConfig) {
        fillDefaultTabs(appDynamicConfig);
        fillDefaultShareItems(appDynamicConfig);
    }

    private void fillDefaultTabs(AppDynamicConfig appDynamicConfig) {
        List<AppDynamicConfig.HomeTabBarItem> list = appDynamicConfig.getDefaultTabItems();
        // Defaults are appended to the list that getDefaultTabItems returns, which must be
        // non-null and accept add; a list that already has items is left untouched.
        if (list.size() > 0) return;

        String[] defaultTitles = AppContext.getInstance().getResources().getStringArray(R.array.yx_main_tab_title);
        String[] types = AppContext.getInstance().getResources().getStringArray(R.array.yx_main_tab_type);

        // Titles and types pair up by index from two string-array resources, so the types array
        // must be at least as long as the titles array, or types[i] throws.
        for (int i = 0; i < defaultTitles.length; i++) {
            AppDynamicConfig.HomeTabBarItem item = new AppDynamicConfig.HomeTabBarItem();
            item.setTitle(defaultTitles[i]);
            item.setType(types[i]);
            list.add(item);
        }
    }

    private void fillDefaultShareItems(AppDynamicConfig appDynamicConfig) {
        // A null or empty list gets four default codes; Arrays.asList gives a fixed-size list, so
        // a later add or remove on it throws.
        if (appDynamicConfig.getShareItems() == null || appDynamicConfig.getShareItems().size() <= 0) {
            List<String> shareItems = Arrays.asList("WXT", "WXF", "QQ", "WB");
            appDynamicConfig.setShareItems(shareItems);
        }
    }

    public void updateConfigFromJson(String jsonString) {
        AppDynamicConfig.parseConfigAndSave(jsonString, config);
    }

    /**
     * The saved config is what the next loadConfig reads back as its cached copy.
     */
    public void persistIfDirty() {
        if (dirty) {
            UserCache.saveDynamicConfig(config);
            dirty = false;
        }
    }

    public List<Fragment> getTabFragments() {
        // Items whose fragment cannot be created are skipped, so positions here can differ from
        // tab indexes. With tabs square, match, me the list holds two fragments, and me sits at
        // position 1 rather than 2.
        if (config == null) {
            loadConfig();
        }
        List<Fragment> list = new ArrayList<>(6);
        List<AppDynamicConfig.HomeTabBarItem> tabItems = config.getDefaultTabItems();
        for (int i = 0; i < tabItems.size(); ++i) {
            AppDynamicConfig.HomeTabBarItem item = config.getDefaultTabItems().get(i);

            Fragment inst = createTabFragment(item, tabItems);
            if (inst != null) {
                list.add(inst);
            }
        }
        return list;
    }

    /**
     * square, store and me have their own constructions, and any other type is instantiated from
     * tabClasses. The result is null for an empty type, for an unregistered type, or after any
     * exception, which is logged.
     */
    public Fragment createTabFragment(AppDynamicConfig.HomeTabBarItem item, List<AppDynamicConfig.HomeTabBarItem> tabItems) {
        Fragment frag = null;

        try {
            if (TextUtils.isEmpty(item.getType())) return frag;

            switch (item.getType()) {
                case TabRegistry.SQUARE:
                    // The square tab is a VisitUserContentFragment driven by a LinkModel that
                    // carries the square dynamics URL, a title bar with no left view and a
                    // tag-options header layout.
                    LinkModel linkModel = new LinkModel();
                    linkModel.setApi(ApiUrls.getSquareDynamicsUrl());
                    TitleBarModel titleBarModel = new TitleBarModel();
                    titleBarModel.setTitle(ResourceUtil.getString(R.string.square));
                    titleBarModel.setShowLeftView(false);
                    titleBarModel.setRightIcon("drawable://2131231166");
                    linkModel.setTitleBarModel(titleBarModel);
                    linkModel.setHeaderViewLayoutId(R.layout.item_view_tag_options);
                    frag = VisitUserContentFragment.newInstance(null, linkModel);
                    break;
                case TabRegistry.STORE:
                    frag = StoreFragment.newInstance();
                    break;
                case TabRegistry.ME:
                    frag = UserMainFragment.newInstance(AppContext.getInstance().getUserId(), false);
                    break;
                default:
                    // Reads tabClasses directly rather than through getTabClasses, so classes are
                    // found only after the tables are filled; of the registered types only history
                    // reaches here. newInstance needs an accessible no-argument constructor.
                    Class<?> clazz = tabClasses.get(item.getType());
                    if (clazz != null) {
                        frag = (Fragment) clazz.newInstance();
                    }
                    break;
            }
        } catch (Exception e) {
            if (AppLogger.isLoggingAvailable())
                AppLogger.logWarnTrace(ConfigManager.class.getSimpleName(), e);
        }

        return frag;
    }

    /**
     * 创建主页 TabBar
     */
    public MainTabBarView createTabBarView(Context context) {
        MainTabBarView tabBarView = new MainTabBarView(context);
        bindTabBar(tabBarView);
        return tabBarView;
    }

    /**
     * Gives the view the full configured tab list, including any match tab that getTabCount leaves
     * out; config must already be loaded.
     */
    public void bindTabBar(MainTabBarView tabBarView) {
        tabBarView.setTabItems(config.getDefaultTabItems());
    }

    /**
     * Returns null both for types registered without icons and for types never registered.
     */
    public Integer[] getTabIcons(String key) {
        return tabIcons.get(key);
    }

    /**
     * Example: tabs history, match, store, me give 4 items minus 1, so 3; with no match tab all 4
     * count.
     */
    public int getTabCount() {
        // The match tab opens MatchActivity and has no page, so it is not counted.
        return config.getDefaultTabItems().size() - (getMatchTabIndex() < 0 ? 0 : 1);
    }

    public int getSessionTabIndex() {
        return getTabIndex("session");
    }

    public int getCommunityTabIndex() {
        return getTabIndex("community");
    }

    public int getMeTabIndex() {
        return getTabIndex("me");
    }

    public int getMatchTabIndex() {
        return indexOfTab("match", config.getDefaultTabItems());
    }

    public int getTabIndex(String key) {
        return indexOfTab(key, config.getDefaultTabItems());
    }

    /**
     * Returns the first item whose type equals key, so duplicate types resolve to the earliest
     * position; a null list or no match gives -1.
     */
    private int indexOfTab(String key, List<AppDynamicConfig.HomeTabBarItem> list) {
        if (list == null) return -1;
        final int N = list.size();
        int pos = -1;
        for (int i = 0; i < N; i++) {
            if (TextUtils.equals(list.get(i).getType(), key)) {
                pos = i;
                break;
            }
        }
        return pos;
    }

    /**
     * Like the login flags below, this is on only for the value 1; 0, 2 or any other value reads
     * as off.
     */
    public boolean isSocketEnabled() {
        return config.getSocketEnabled() == 1;
    }

    public String getLaunchVideo() {
        return config.getLaunchVideo();
    }

    public int getNavigationBgColor() {
        return config.getNavigationBgColor();
    }

    public int getTitleBarTextColor() {
        return config.getTitleBarTextColor();
    }

    public int getTitleBarIconColor() {
        return config.getTitleBarIconColor();
    }

    public int getDefaultMainTabBackgroundColor() {
        return config.getDefaultMainTabBackgroundColor();
    }

    public int getThemeColor() {
        return config.getThemeColor();
    }

    /**
     * Derived from the theme color through ViewTintStyles.scaleColor with factor 0.8, so it
     * follows any change to the theme color.
     */
    public int getThemeLightColor() {
        return ViewTintStyles.scaleColor(getThemeColor(), 0.8f);
    }

    public boolean isWeiXinLoginEnabled() {
        return config.getWeiXinLoginEnabled() == 1;
    }

    public boolean isQQLoginEnabled() {
        return config.getQQLoginEnabled() == 1;
    }

    /**
     * Titles follow the configured list order, including the match tab, so positions line up with
     * getTabIndex rather than with getTabCount.
     */
    public ArrayList<String> getTabTitles() {
        ArrayList<String> list = new ArrayList<>();
        for (AppDynamicConfig.HomeTabBarItem item : config.getDefaultTabItems()) {
            list.add(item.getTitle());
        }
        return list;
    }

    /**
     * tabIndex is a position in the configured list, and get throws outside 0..size-1. A video
     * type maps to sp_page; any other type is returned unchanged.
     */
    public String getTabKeyAt(int tabIndex) {
        return resolveTabKey(config.getDefaultTabItems().get(tabIndex).getType());
    }

    private String resolveTabKey(String type) {
        switch (type) {
            case TabRegistry.VIDEO:
                return "sp_page";
            default:
                return type;
        }
    }

    /**
     * Reverse-maps the class by exact equality, so a subclass of a registered fragment finds no
     * type. The registry title is the fallback, and a configured item of that type overrides it;
     * because the loop never stops early, the last such item wins. Example: a StoreFragment with a
     * configured store item titled Shop returns Shop.
     */
    public String getTabTitleFor(BaseFragment instance) {
        String key = "";
        for (int i = 0; i < tabClasses.size(); ++i) {
            Class clazz = tabClasses.valueAt(i);
            if (instance.getClass() == clazz) {
                key = tabClasses.keyAt(i);
                break;
            }
        }

        List<AppDynamicConfig.HomeTabBarItem> list = config.getDefaultTabItems();
        AppDynamicConfig.HomeTabBarItem item = null;

        if (list == null) return "";
        final int N = list.size();
        String title = tabTitles.get(key);

        for (int i = 0; i < N; ++i) {
            item = list.get(i);
            if (TextUtils.equals(item.getType(), key)) {
                title = item.getTitle();
            }
        }

        return (title == null) ? "" : title;
    }

    /**
     * 是不是有会话页签
     */
    public boolean hasSessionTab() {
        // Gives the same answer as getSessionTabIndex() >= 0.
        List<AppDynamicConfig.HomeTabBarItem> list = config.getDefaultTabItems();
        for (int i = 0; i < list.size(); i++) {
            AppDynamicConfig.HomeTabBarItem item = list.get(i);
            if (TextUtils.equals(item.getType(), TabRegistry.SESSION)) {
                return true;
            }
        }
        return false;
    }

    public String getThirdShareUrl() {
        return config.getThirdShareUrl();
    }

    public AppDynamicConfig.ThirdShareInfo getThirdShareInfo() {
        return config.getThirdShareInfo();
    }

    public List<AppDynamicConfig.HomeTabBarItem> getHomeTabItems() {
        return config.getHomeTabItemsBy();
    }

    /**
     * A new empty list on every call, whatever the config holds.
     */
    public List<AppDynamicConfig.DiscoveryItem> getDiscoveryItems() {
        return new ArrayList<>();
    }

    public boolean isTabBarVisible() {
        return true;
    }

    public List<String> getScreenshotDirs() {
        return config.getScreenshotDirs();
    }

    /**
     * Multiplying by 1000L promotes to long first, so a value of 3000000 gives 3000000000 rather
     * than overflowing int.
     */
    public long getIntervalUploadMillis() {
        return config.getIntervalUploadEvents() * 1000L;
    }

    /**
     * 配置中是否清空网络缓存
     */
    public boolean isCacheClearEnabled() {
        return config.getClearCache() == 1;
    }

    /**
     * 设置清空缓存
     *
     * @param cacheClear 0 不清空, 1清空
     */
    public void setClearCache(int cacheClear) {
        // Writing AppSettings too lets the value apply on a later loadConfig that finds no cached
        // config.
        config.setClearCache(cacheClear);
        AppSettings.setClearApiDataCache(cacheClear);
    }

    public List<CommonSettingAdapter.CommonSettingItem> getSettingItems() {
        return config.getSettingItems();
    }


    public List<CommonSettingAdapter.CommonSettingItem> getAccountSafeSettingItems() {
        return config.getAccountSafeSettingItems();
    }

    public List<CommonSettingAdapter.CommonSettingItem> getNewMsgNotificationItems() {
        return config.getNewMsgNotificationItems();
    }

    public List<CommonSettingAdapter.CommonSettingItem> getPrivacyItems() {
        return config.getPrivacyItems();
    }

    public List<AppDynamicConfig.HomeTabBarItem> getChatTabItems() {
        return config.getChatTabItems();
    }

    public List<CommonSettingAdapter.CommonSettingItem> getMatchItems() {
        return config.getMatchItems();
    }

    /**
     * 获取占位项
     */
    public List<CommonSettingAdapter.CommonSettingItem> getPlaceholderItems(int type) {
        // Returns null for every type, unlike getDiscoveryItems, so callers must check for null.
        return null;
    }
}
