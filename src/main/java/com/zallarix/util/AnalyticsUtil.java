/*
 * Wraps the Umeng MobclickAgent SDK. initAnalytics starts it with the configured app key and the
 * build channel. The event methods turn a key, an int value and alternating name/value strings
 * into onEventValue calls, and the page methods bracket screens with onPageStart/onPageEnd,
 * optionally with onResume/onPause. All event calls go through logEventValue: on the main thread
 * it hands an EventTask to AppContext.runOnMainThread, and elsewhere it reports at once. SDK
 * exceptions are caught and only logged through AppLogger. collectDeviceInfo and checkPermission
 * gather a device identifier as JSON, independent of the SDK.
 */
package com.zallarix.util;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Looper;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.umeng.analytics.MobclickAgent;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import app2.AppContext;
import app.config.ThirdPartyConfig;

/**
 * 属性---动作---对象
 */
public class AnalyticsUtil {

    /**
     * Tag passed to every AppLogger call in this class, including the SDK warning traces.
     */
    public final static String TAG = "c";

    /**
     * Defers one onEventValue report. The context is held weakly, so a queued task does not keep
     * it alive; if it has been collected before run, null is passed on, and any exception the SDK
     * throws for it is caught in reportEventValue.
     */
    private static class EventTask implements Runnable {

        private WeakReference<Context> contextRef;
        private String eventKey;
        private int eventValue;
        private String[] params;

        public EventTask(Context context, String key, int value, String... params) {
            contextRef = new WeakReference<Context>(context);
            eventKey = key;
            eventValue = value;
            this.params = params;
        }

        @Override
        public void run() {
            reportEventValue(contextRef.get(), eventKey, eventValue, params);
        }
    }

    /**
     * Sends a single empty string as params, which buildParamMap pairs into an empty map, and
     * sends -1 as the value through the overloads below.
     */
    public static void logEventWithParams(Context context, String key) {
        logEventWithParams(context, key, "");
    }

    /**
     * Events that carry only parameters get -1 as their value.
     */
    public static void logEventWithParams(Context context, String key, String... params) {
        logEventValue(context, key, -1, params);
    }

    /**
     * Silently drops events with a null context or a null or empty key, before any thread check.
     */
    public static void logEventValue(Context context, String key, int value, String... params) {
        if (context == null || TextUtils.isEmpty(key)) {
            return;
        }

        // Comparing the current looper with the main one detects the UI thread; only there is the
        // report wrapped and handed to AppContext, and any other thread reports directly.
        if (Looper.getMainLooper() == Looper.myLooper()) {
            AppContext.getInstance().runOnMainThread(new EventTask(context, key, value, params));
        } else {
            reportEventValue(context, key, value, params);
        }
    }

    /**
     * The parameter map is built inside the try, so a failure there is caught too. Warnings are
     * logged only when AppLogger logging is available, while the debug line is printed whether or
     * not the SDK call succeeded.
     */
    private static void reportEventValue(Context context, String key, int value, String... params) {
        try {
            MobclickAgent.onEventValue(context, key, buildParamMap(params), value);
        } catch (Exception e) {
            if (AppLogger.isLoggingAvailable()) {
                AppLogger.logWarnTrace(TAG, e);
            }
        }
        if (AppLogger.isDebugEnabled()) {
            AppLogger.logDebug(TAG, "onEventValue key = " + key + " value = " + value);
        }
    }

    /**
     * The strings below are the event keys passed to logEventValue and its overloads; changing a
     * value changes the key the SDK reports, so counts before and after no longer share a name.
     */
    public static final String HP_SHARE_WEIXIN = "hp_fx_wx";// 首页-分享-微信好友
    public static final String HP_SHARE_QQ = "hp_fx_qq";// 首页-分享-QQ好友
    public static final String HP_SHARE_WEIBO = "hp_fx_wb";
    public static final String HP_SHARE_FRIENDS = "hp_fx_hy";// 首页-分享-好友
    public static final String HP_SHARE_MOMENTS = "hp_fx_dt";// 首页-分享-动态
    public static final String HP_COLLECT = "hp_collect";//首页-收藏-帖子
    public static final String ME_OPTION = "me_opt";//我的-设置
    public static final String ME_FRIEND = "me_friend";// 我的-好友
    public static final String ME_POST = "me_tie";
    public static final String ME_COLLECT = "me_collect";
    public static final String ME_DOWNLOAD = "me_download";
    public static final String ME_WEIXIN_OFFICIAL = "me_wxgzh";//我的-官方微信
    public static final String ME_FEEDBACK = "me_fb";
    public static final String ME_SETTING_GAME = "me_set_game";//消息-设置-游戏
    public static final String ME_SETTING_GL = "me_set_gl";//消息-设置-攻略
    public static final String ME_SHARE_APP = "me_shareapp";//我的-分享app
    public static final String HP_BANNER_YD = "hp_bk_yd";// 首页-Banner-游戏详情页面
    public static final String HP_TAB_XL = "hp_tab_xl";//首页-Tab-猴岛
    public static final String HP_TAB_DH = "hp_tab_dh";//首页-Tab-直播
    public static final String HP_BANNER_KB = "hp_bk_kb";// 首页-Banner-攻略详情页面
    public static final String HP_BANNER_HT = "hp_bk_ht";//首页-banner-活动页面

    //直评论
    public static final String ZPQ_COMMENT = "zpq_pz";// 直评论-飘字
    public static final String ZPQ_PHOTO = "zpq_photo";
    public static final String ZPQ_CAMERA = "zpq_cam";
    public static final String ZPQ_DETAIL_COUNT = "zpq_xq_num";
    public static final String ZPQ_TIME = "zpq_time";
    public static final String ZPQ_COUNT = "zpq_num";
    public static final String ZPQ_DETAIL = "zpq_xq";
    public static final String ZPQ_REPLY = "zpq_hd";
    //游戏攻略
    public static final String GAME_STRATEGY = "game_strategy";
    //广场
    public static final String GAME_TOOL = "game_tool";//祖玛脚本
    public static final String GAME_ARMY = "game_army";//攻略入口
    public static final String GAME_DOWNLOAD = "game_db";//游戏下载
    public static final String GAME_CHAT = "game_chat";
    public static final String COMMUNITY_ARMY = "community_army";//动态入口
    public static final String COMMUNITY_POST = "community_tiezi";//随便逛逛帖子
    public static final String SQ_FATIE = "sq_fatie";//发帖（底部发帖按钮）
    public static final String SQ_SWIGAME = "sq_swigame";//随便逛逛（广场页面底部按钮）
    public static final String SQ_REPLY = "sq_huifu";//动态回复
    public static final String SQ_COMMENT = "sq_pinlun";
    public static final String SQ_LIKE = "sq_dianzan";//动态点赞
    public static final String SQ_POST_COUNT = "sq_tz_num";//随便逛逛帖子
    public static final String SQ_ESSENCE_COUNT = "sq_jh_num";//广场显示
    public static final String SQ_ESSENCE_TAB = "sq_jh_tab";//精华tab
    public static final String SQ_SEARCH = "sq_search";
    public static final String SQ_NEWS = "sq_news";
    public static final String SQ_UPDATE = "sq_update";
    public static final String SQ_MODULE = "sq_module";
    public static final String SQ_VIEW = "sq_view";//广场浏览
    public static final String SQ_HOT_TAB = "sq_hottab";//广场最热TAB入口
    public static final String SQ_POST_DETAIL = "sq_tz_detail";//广场帖子详情入口
    public static final String SQ_SORT_REPLY = "sq_px_hf";//广场回复排序入口
    public static final String SQ_SORT_POST = "sq_px_fb";//广场发表排序入口
    public static final String SQ_PIC_TRAFFIC = "sq_tp_traffic";//广场发帖图片流量入口
    public static final String SQ_PIC_SUCCESS = "sq_tp_success";//广场发帖图片成功入口
    public static final String ZPQ_TAB = "zpq_tab";
    public static final String DB_DOWNLOAD = "db_down";
    //视频相关统计
    public static final String SP_LIST_HC = "sp_lb_hc";//视频列表缓存使用率
    public static final String SP_DETAIL_HC = "sp_detail_hc";//视频详情缓存使用率
    public static final String SP_TYPE = "sp_lx";//视频类型（短片，片花）
    public static final String SP_TYPE_COUNT = "sp_lx_num";//视频列表下视频数量
    public static final String YXZT_COUNT = "yxzt_num";//游戏主题入口
    public static final String YXZT_TEXT_COUNT = "yxzt_wz_num";//游戏主题文章入口
    public static final String YXZT_VIDEO_COUNT = "yxzt_sp_num";//游戏主题视频入口

    public static final String FLSQ_TAB = "flsq_tab";//福利社-搜索-tab
    public static final String COMMUNITY_TOOL = "community_tool";//互助广场-工具

    public static final String DM_HOME_PAGE = "dm_home_page";// 二次元-首页面
    public static final String GL_SEARCH = "gl_search";//攻略-搜索入口
    public static final String DP_HOME_PAGE = "dp_home_page";//手游-首页面
    public static final String SP_PAGE = "sp_page";//视频列表
    public static final String SP_BANNER = "sp_banner";// 视频-Banner
    public static final String DM_DETAIL_PAGE = "dm_detail_page";// 二次元-查看详情
    public static final String SP_DETAIL_PAGE = "sp_detail_page";// 手游-查看详情
    public static final String SP_TAG_DETAIL_PAGE = "sp_tag_detail_page";// 手游-标签详情
    public static final String DM_BQDETAIL_PAGE = "dm_bqdetail_page";// 二次元-标签
    public static final String DM_PAGE = "dm_page";// 二次元页面
    public static final String DM_REFRESH = "dm_shuaxin";// 二次元-刷新
    public static final String DM_DETAIL = "dm_detail";// 二次元-查看
    public static final String DM_DETAIL_COMMENT = "dm_detail_pl";// 二次元-查看-评论
    public static final String DM_DETAIL_COLLECT = "dm_detail_collect";// 二次元-查看-收藏
    public static final String DM_DETAIL_LIKE = "dm_detail_zan";// 二次元-查看-点赞
    public static final String DM_DETAIL_SHARE = "dm_detail_share";//二次元-详情-分享微信
    public static final String DM_TAB = "dm_tab";
    public static final String DM_TAG = "dm_tag";// 二次元-查看-标签
    public static final String DM_LIST = "dm_lb";
    public static final String DM_SHARE_QQ = "dm_fx_qq";//二次元-分享-QQ
    public static final String DM_SHARE_WEIXIN = "dm_fx_wx";
    public static final String DM_SHARE_MOMENTS = "dm_fx_wxt";
    public static final String DM_SHARE_URL = "dm_fx_url";//二次元-分享-URL
    public static final String DM_SHARE_DT = "dm_fx_dt";
    public static final String DM_SHARE_FRIENDS = "dm_fx_hy";
    public static final String DM_SHARE_WEIBO = "dm_fx_wb";
    public static final String SP_REFRESH = "sp_shuaxin";//视频列表-刷新
    public static final String SP_LIST = "sp_lb";//视频系列列表
    public static final String SP_LIKE = "sp_zan";//视频列表-点赞
    public static final String SP_TYPE_PLAY = "sp_lx_bf";//短片-片花tab
    public static final String SP_SHARE_URL = "sp_fx_url";//视频分享-URL
    public static final String SP_SHARE_QQ = "sp_fx_qq";
    public static final String SP_SHARE_WEIBO = "sp_fx_wb";
    public static final String SP_SHARE_WEIXIN = "sp_fx_wx";
    public static final String SP_SHARE_MOMENTS = "sp_fx_wxt";
    public static final String SP_DETAIL = "sp_detail";
    public static final String SP_TAG = "sp_tag";
    public static final String SP_COLLECT = "sp_collect";
    public static final String SP_DOWNLOAD = "sp_download";
    public static final String SP_COMMENT = "sp_pl";//视频列表-详情-评论
    public static final String SP_SEARCH = "sp_search";//视频列表-搜索框
    public static final String SP_SHARE_DT = "sp_fx_dt";
    public static final String SP_SHARE_FRIENDS = "sp_fx_hy";

    public static final String SP_TAB = "sp_tab";//视频-搜索-tab
    public static final String SP_SHORT_PLAY = "sp_s_play";//短片-menu-listItem
    public static final String SP_LONG_PLAY = "sp_l_play";//片花-menu-listItem

    public static final String GL_TAB = "gl_tab";//攻略-搜索-tab

    public static final String FLSQ_DETAIL = "flsq_detail";//福利社-进入详情帖子
    public static final String FLSQ_DK_COUNT = "flsq_dk_num";//福利-显示资源-钻
    public static final String FLSQ_DETAIL_COUNT = "flsq_xq_num";//福利社-详情资源-查看
    public static final String FLSQ_TIME = "flsq_time";//福利社-分享-已经非鉴黄10秒
    public static final String FLSQ_COUNT = "flsq_num";//福利社-显示资源-人数
    public static final String FLSQ_RECOMMEND_COUNT = "flsq_tj_num";//福利社-显示推荐帖子
    public static final String FLSQ_RECOMMEND_TIME = "flsq_tj_time";//花瓣外链-展示推荐位的推荐帖时间

    public static final String SESSION_ARMY = "session_army";
    public static final String SESSION_CHAT = "session_chat";
    public static final String SESSION_GROUP = "session_group";
    public static final String GL_TIME = "gl_time";
    public static final String GL_AD = "gl_ad";
    public static final String GL_ARTICLE = "gl_art";
    public static final String GL_TOP = "gl_top";

    public static final String[] FEED_SORT_OPTIONS = new String[] { "动态-最新", "动态-最热" };// 广场

    public static final String GL_COUNT = "gl_num";//攻略-显示-攻略
    public static final String HP_COUNT = "hp_num";
    public static final String HP_DETAIL = "hp_detail";//首页-详情-新游、二次元、视频、手游、攻略
    public static final String HP_VIDEO = "hp_video";//首页-视频播放
    public static final String GL_SHARE_WEIXIN = "gl_share_wx";
    public static final String GL_SHARE_QQ = "gl_share_qq";
    public static final String GL_SHARE_WEIBO = "gl_share_wb";
    public static final String GL_SHARE_URL = "gl_share_url";


    /**
     * Pairs consecutive elements as key and value: ("a","1","b","2") gives {a=1, b=2}. A trailing
     * unpaired element is ignored, so ("a","1","b") gives {a=1} and a lone "" gives an empty map.
     * A repeated key keeps its last value. A null array throws, which reportEventValue catches.
     */
    private static Map buildParamMap(@NonNull String... params) {
        Map paramsMap = new HashMap();
        for (int i = 0; i < params.length - 1; i += 2) {
            paramsMap.put(params[i], params[i + 1]);
        }

        return paramsMap;
    }

    /**
     * Reads the channel from ResourceUtil and logs it when logging is available, then starts the
     * SDK in its normal scenario type with ThirdPartyConfig's app key.
     */
    public static void initAnalytics(Context context) {
        String channel = ResourceUtil.getChannel();

        if (AppLogger.isLoggingAvailable()) {
            AppLogger.logInfo(TAG, "init channel = " + channel);
        }

        MobclickAgent.UMAnalyticsConfig config = new MobclickAgent.UMAnalyticsConfig(context, ThirdPartyConfig.getUmengAppKey(), channel, MobclickAgent.EScenarioType.E_UM_NORMAL);
        MobclickAgent.startWithConfigure(config);
    }

    /**
     * Returns a JSON string with "mac" and "device_id", or null if anything in the outer try
     * throws. device_id falls back in order: the telephony device id, then the MAC, then
     * Settings.Secure.ANDROID_ID.
     */
    public static String collectDeviceInfo(Context context) {
        JSONObject jo = null;
        try {
            jo = new JSONObject();

            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String device_id = "";
            if (tm != null) {
                // The telephony id is read only when READ_PHONE_STATE is granted; otherwise
                // device_id stays empty and the fallbacks below apply.
                if (checkPermission(context, "android.permission.READ_PHONE_STATE")) {
                    device_id = tm.getDeviceId();
                }
            }
            String mac = "";

            FileReader fstream;
            // The MAC comes from the first line of the wlan0 address file, or else eth0; if
            // neither opens, fstream is null and mac stays empty.
            try {
                fstream = new FileReader("/sys/class/net/wlan0/address");
            } catch (FileNotFoundException e) {
                try {
                    fstream = new FileReader("/sys/class/net/eth0/address");
                } catch (FileNotFoundException e2) {
                    fstream = null;
                }
            }
            BufferedReader in = null;

            try {
                if (fstream != null) {
                    in = new BufferedReader(fstream, 1024);
                    mac = in.readLine();
                }
            } catch (IOException e) {
                if (AppLogger.isDebugEnabled()) {
                    AppLogger.logDebug(TAG, e);
                }
                // A read failure sets mac to null rather than empty; TextUtils.isEmpty below
                // treats both the same.
                mac = null;
            } finally {
                // Each reader is closed in its own try, so a failure closing one does not skip the
                // other.
                try {
                    if (fstream != null) {
                        fstream.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            // JSONObject.put with a null value removes the name, so a null mac, or a device_id
            // that is still null after every fallback, leaves that key out of the JSON.
            jo.put("mac", mac);
            // An empty device id, for example when the permission is denied, is replaced by the
            // MAC string even if that is empty or null; the next check then falls through to
            // ANDROID_ID.
            if (TextUtils.isEmpty(device_id)) {
                device_id = mac;
            }
            if (TextUtils.isEmpty(device_id)) {
                ContentResolver cr = context.getContentResolver();
                String ANDROID_ID = Settings.Secure.getString(cr, Settings.Secure.ANDROID_ID);
                device_id = ANDROID_ID;
            }
            jo.put("device_id", device_id);
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }

        return jo.toString();
    }

    /**
     * Starts page timing only, without onResume. The info line is logged when logging is
     * available, but a Throwable from the SDK is logged only when debug logging is enabled, and it
     * never propagates.
     */
    public static void startPage(String viewName) {
        try {
            if (AppLogger.isLoggingAvailable()) {
                AppLogger.logInfo(TAG, "onPageStart " + viewName);
            }
            MobclickAgent.onPageStart(viewName);
        } catch (Throwable e) {
            if (AppLogger.isDebugEnabled()) {
                AppLogger.logWarnTrace(TAG, e);
            }
        }
    }

    /**
     * Returns before starting the page when activity is null. onPageStart runs before onResume,
     * and endPageWithPause mirrors this with onPageEnd before onPause.
     */
    public static void startPageWithResume(Activity activity, String viewName) {
        if (activity == null) {
            return;
        }
        try {
            if (AppLogger.isLoggingAvailable()) {
                AppLogger.logInfo(TAG, "onPageStart " + viewName);
            }
            MobclickAgent.onPageStart(viewName);
            MobclickAgent.onResume(activity);
        } catch (Throwable e) {
            if (AppLogger.isDebugEnabled()) {
                AppLogger.logWarnTrace(TAG, e);
            }
        }
    }

    /**
     * Ends page timing only, without onPause, with the same logging and error handling as
     * startPage.
     */
    public static void endPage(String viewName) {
        try {
            if (AppLogger.isLoggingAvailable()) {
                AppLogger.logInfo(TAG, "onPageEnd " + viewName);
            }
            MobclickAgent.onPageEnd(viewName);
        } catch (Throwable e) {
            if (AppLogger.isDebugEnabled()) {
                AppLogger.logWarnTrace(TAG, e);
            }
        }
    }

    /**
     * A null activity skips both calls, so neither the page end nor the pause is recorded.
     */
    public static void endPageWithPause(Activity activity, String viewName) {
        if (activity == null) {
            return;
        }
        try {
            if (AppLogger.isLoggingAvailable()) {
                AppLogger.logInfo(TAG, "onPageEnd " + viewName);
            }
            MobclickAgent.onPageEnd(viewName);
            MobclickAgent.onPause(activity);
        } catch (Throwable e) {
            if (AppLogger.isDebugEnabled()) {
                AppLogger.logWarnTrace(TAG, e);
            }
        }
    }

    /**
     * Returns true only when the permission is granted. From Build.VERSION_CODES.M on, it calls
     * Context.checkSelfPermission through reflection, and any reflection or invocation failure
     * counts as not granted. Earlier versions ask PackageManager about this app's own package,
     * where permissions are granted at install.
     */
    public static boolean checkPermission(Context context, String permission) {
        boolean result = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            try {
                Class<?> clazz = Class.forName("android.content.Context");
                Method method = clazz.getMethod("checkSelfPermission", String.class);
                int rest = (Integer) method.invoke(context, permission);
                if (rest == PackageManager.PERMISSION_GRANTED) {
                    result = true;
                } else {
                    result = false;
                }
            } catch (Exception e) {
                result = false;
            }
        } else {
            PackageManager pm = context.getPackageManager();
            if (pm.checkPermission(permission, context.getPackageName()) == PackageManager.PERMISSION_GRANTED) {
                result = true;
            }
        }
        return result;
    }

}
