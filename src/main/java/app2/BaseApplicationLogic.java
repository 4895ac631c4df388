/*
 * Runs the application's startup sequence and keeps the per-process runtime state that AppContext
 * exposes. initApp, called from AppContext.onAppCreate, first sets up logging, analytics and debug
 * StrictMode. It then sets up, in a fixed order, storage paths, the crash handler, the account,
 * configuration, the EventBus subscriber, the cross-process messenger, network listening and
 * activity tracking. Third-party setup is pushed to TaskExecutor. The class also holds the session
 * key, a lazily read device id, the channel, the ready flag and the idle state, and it tracks the
 * last resumed BaseActivity through a weak reference.
 */
package app2;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Process;
import android.os.StrictMode;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import app.core.AppForegroundMonitor;

import com.zallarix.ccplayer.base.BaseActivity;
import com.zallarix.ccplayer.servicemodules.SplashSwitcher;
import com.zallarix.ccplayer.servicemodules.config.ConfigManager;
import com.zallarix.ccplayer.servicemodules.login.models.Account;
import com.zallarix.ccplayer.servicemodules.login.models.LoginAccount;
import com.zallarix.ccplayer.servicemodules.me.activities.AlertActivity;
import com.zallarix.ccplayer.servicemodules.multiprocess.ProcessManager;
import com.zallarix.lib.network.api.NetStateChangeReceiver;
import com.zallarix.util.AnalyticsUtil;
import com.zallarix.util.ApkDownloader;
import com.zallarix.util.BackgroundInitializer;
import com.zallarix.util.DeviceInfoStore;
import com.zallarix.util.AppLogger;
import com.lzy.okcallback.SimpleResponse;
import com.umeng.analytics.MobclickAgent;
import com.jallenia.douqu.MatchManager;
import com.jallenia.douqu.thirdim.ChatHelper;

import api.endpoints.HttpRequestUtils;
import app.config.AppSettings;
import app.file.StoragePaths;
import tinker.app.AppConfig;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.Calendar;
import java.util.List;

public class BaseApplicationLogic {

    public final static String TAG = "BaseApplicationLogic";
    private Application application;
    private Calendar calendar;

    private long startTime;
    private long initDuration;
    private String channel;

    static void handleTokenInvalid(AppContext context, SimpleResponse model) {
        // The offline alert is always shown. The saved login is cleared only when the response
        // marks the token as invalidated, and that clearing is queued through runOnMainThread.
        reLogin(context, model);
        if (model.isTokenInvalidate()) {
            AppContext.getInstance().runOnMainThread(LoginAccount::clearAndSavePwdWhenTokenInvalidate);
        }
    }

    private static void reLogin(AppContext context, SimpleResponse model) {
        if (AppLogger.isDebugEnabled()) {
            AppLogger.logInfo("HomeActivity", "appReLogin 重新登录");
        }
        context.setReady(true);
        AlertActivity.start(context.getApplication(), "下线通知", model.getDesc());
    }

    static boolean isMainProcess(Application application) {
        try {
            String packageName = getProcessName(application, Process.myPid());
            // A process is ruled out only when a name was found and it differs from the package
            // name. For example, package "com.example.app" running as "com.example.app:h5" is not
            // main.
            return TextUtils.isEmpty(packageName)
                    || application.getPackageName().equalsIgnoreCase(packageName);
        } catch (Exception e) {
            return true;
        }
    }

    public static String getProcessName(Context context, int pid) {
        try {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE); // 遍历进程列表，看看哪个进程的ID是现在进程的ID。
            if (am == null) {
                return "";
            }
            List<ActivityManager.RunningAppProcessInfo> runningAppProcesses = am.getRunningAppProcesses();
            // Scans the running processes for the pid. If none matches, the package name is
            // returned, so isMainProcess then treats the process as main. A null list throws
            // inside the loop and ends in the catch, which returns an empty name.
            for (ActivityManager.RunningAppProcessInfo info : runningAppProcesses) {
                if (AppLogger.isDebugEnabled()) {
                    AppLogger.logDebug(TAG, "isMainOrH5Process pid = " + Process.myPid() + "        " + info.processName + " " + context.getPackageName());
                }
                if (info.pid == pid) {
                    return info.processName;
                }
            }
            return context.getPackageName();
        } catch (Exception e) {
            if (AppLogger.isLoggingAvailable()) {
                AppLogger.logWarnTrace(TAG, e);
            }
            return "";
        }
    }

    public long getStartTime() {
        return startTime;
    }

    public long getInitDuration() {
        return initDuration;
    }

    /**
     * Starts at 1, so isIdle is false until state becomes 0. initApp overwrites it with the flag
     * saved in AppSettings.
     */
    private int state = 1;

    boolean isIdle() {
        return state == 0;
    }

    void setState(int state) {
        this.state = state;
    }

    private String sessionKey;

    public String getSessionKey() {
        return sessionKey;
    }

    public void setSessionKey(String sessionKey) {
        this.sessionKey = sessionKey;
    }

    private String deviceId;

    String getDeviceId() {
        // Caches the id after the first read. A null or empty result is fetched again on the next
        // call, and refreshDeviceId overwrites the cache unconditionally.
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = DeviceInfoStore.getDeviceUniqueId(application);
        }
        return deviceId;
    }

    private boolean ready;

    boolean isReady() {
        return ready;
    }

    void setReady(boolean ready) {
        this.ready = ready;
    }

    /**
     * application is set only here, and initApp uses it unconditionally (StoragePaths.init), so
     * this must run before initApp.
     */
    public void attachApp(AppContext context) {
        application = context.getApplication();
    }

    public void initApp() {
        if (AppLogger.isLoggingAvailable()) {
            AppLogger.logInfo(TAG, "onCreate " + application.getPackageName());
        }

        // Set from the build config before the isDebugEnabled checks below, so the hook, the
        // analytics debug mode and StrictMode all follow it.
        AppLogger.setDebugEnabled(AppConfig.debugEnabled);

        if (AppLogger.isDebugEnabled()) {
            onCreateHook();
        }
        // The same start time is shared with SplashSwitcher.lastStartTime.
        startTime = System.currentTimeMillis();
        SplashSwitcher.lastStartTime = startTime;

        // Analytics setup failures, including Errors, are only logged, so startup continues.
        try {
            MobclickAgent.setDebugMode(AppLogger.isDebugEnabled());
            MobclickAgent.openActivityDurationTrack(false);
        } catch (Throwable throwable) {
            if (AppLogger.isLoggingAvailable()) {
                AppLogger.logWarnTrace(TAG, throwable);
            }
        }
        try {
            // StrictMode applies only to non-release debug builds, and violations are only logged.
            if (!AppConfig.isReleaseBuild && AppLogger.isDebugEnabled()) {
                StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder()
                        .detectDiskReads()
                        .detectDiskWrites()
                        .detectNetwork()
                        .penaltyLog()
                        .build());
                StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
                builder.detectAll();
                builder.penaltyLog();
                StrictMode.setVmPolicy(builder.build());
            }
        } catch (Exception e) {
            if (AppLogger.isDebugEnabled()) {
                AppLogger.logDebug(TAG, e);
            }
        }

        StoragePaths.init(application, application.getPackageName());

        // Installed before the remaining steps, so an uncaught exception thrown by them goes
        // through CrashHandler.
        CrashHandler.getInstance().init(application.getApplicationContext());
        AlbumImageManager.ensureInstance();
        initDataCache();

        // 更新用户信息
        AccountHolder.getInstance().refreshAccount();
        // 读取配置文件
        ConfigManager.getInstance().loadConfig();
        // The shake-feedback switch as last saved.
        setState(AppSettings.getShakeDialogFlag());
        // getCalendar hands out this single Calendar object. It holds the startup time unless a
        // caller changes it.
        calendar = Calendar.getInstance();
        ApkDownloader.getInstance().register();
        // Submitted through postTask rather than run inline, so initApp does not wait for
        // analytics, the device id, the guide state or the voice packages.
        postTask(application, this::initThirdParty);
        // Creating the EventHandler registers it with the default EventBus; onTerminate
        // unregisters it.
        EventHandler.init();
        // Main and h5 processes join the messenger that relays events between them.
        ProcessManager.getInstance().bind();
        AppManager.init(); //初始化数据管理类。
        registerNetListener();
        AppForegroundMonitor.ensureInstance();
        UpdateHolder.init();
        registerLifecycle();
        if (AppLogger.isLoggingAvailable()) {
            // initDuration is measured only when logging is available; otherwise it stays 0. For
            // example, 3200 ms is logged as a warning and 2900 ms as info.
            initDuration = System.currentTimeMillis() - startTime;
            if (initDuration >= 3000L) {
                AppLogger.logWarn(TAG, "app 初始化时间 = " + initDuration);
            } else {
                AppLogger.logInfo(TAG, "app 初始化时间 = " + initDuration);
            }
        }
        ChatHelper.getInstance().init(application);
        // initDownloader reads getUserId, which relies on the account loaded earlier in this
        // method.
        initDownloader();
    }

    private void initThirdParty() {
        if (AppLogger.isDebugEnabled()) {
            AppLogger.logDebug("统计BaseApplicationLogic", "初始化友盟统计");
        }
        AnalyticsUtil.initAnalytics(application);
        refreshDeviceId();
        AppSettings.loadGuideState();
        MatchManager.getInstance().loadVoicePackages();
        BackgroundInitializer.init();
    }

    private void initDataCache() {
        AppLogger.setErrorListener(HttpRequestUtils::sendErrorLog);
    }

    /**
     * 初始化下载器
     */
    void initDownloader() {
        // Each user gets their own download folder. For example, user id "42" gives the download
        // dir followed by "42/". EventHandler runs this again through setupDownloader on a login
        // event.
        com.lzy.okserver.download.DownloadManager.getInstance().setTargetFolder(StoragePaths.getDownloadDir() + getUserId() + File.separator);
    }

    void onConfigChanged(Configuration newConfig) {
        if (AppLogger.isDebugEnabled()) {
            AppLogger.logDebug("HomeActivity", "AppContext onConfigurationChanged Account");
        }
        // The account is reloaded only when none is held.
        if (getAccount() == null) {
            AccountHolder.getInstance().refreshAccount();
        }
    }

    void onTerminate() {
        unregisterNetListener();
        EventHandler.getInstance().unregister();
        ApkDownloader.getInstance().unregister();
        // release cancels every TaskExecutor task and releases the logger. This happens before the
        // messenger is unbound.
        release();
        ProcessManager.getInstance().unbind();
        if (AppLogger.isDebugEnabled()) {
            AppLogger.logDebug("HomeActivity", "BaseApplicationLogic onTerminate");
        }
    }

    private WeakReference<BaseActivity> currentActivity;

    public void postTask(Application application, Runnable runnable) {
        // Uses the Application passed in by the caller, not the application field.
        TaskExecutor.getInstance().submit(application, runnable);
    }

    public void postToBackground(Runnable runnable) {
        TaskExecutor.getInstance().submitSingle(runnable);
    }

    public void release() {
        TaskExecutor.getInstance().cancelAll();
        AppLogger.release();
    }

    public Account getAccount() {
        return AccountHolder.getInstance().getAccount();
    }

    public void setAccount(Account account) {
        AccountHolder.getInstance().setAccount(account);
    }

    public String getUserId() {
        // Requires a held account; with none, this throws a NullPointerException.
        return getAccount().getId();
    }

    void onTrimMemory(int level) {
        if (AppLogger.isLoggingAvailable()) {
            AppLogger.logInfo("HomeActivity", "BaseApplicationLogic onTrimMemory level = " + level);
        }
        // The trim level is passed on to AlbumImageManager.
        AlbumImageManager.getInstance().trimMemory(level);
    }

    void onLowMemory() {
        if (AppLogger.isLoggingAvailable()) {
            AppLogger.logInfo("HomeActivity", "BaseApplicationLogic onLowMemory");
        }
    }

    private void registerNetListener() {
        NetStateChangeReceiver.registerReceiver(application);
    }

    private void unregisterNetListener() {
        NetStateChangeReceiver.unregisterReceiver(application);
    }

    Calendar getCalendar() {
        return calendar;
    }

    String getChannel() {
        return channel;
    }

    void setChannel(String channel) {
        this.channel = channel;
    }

    private void registerLifecycle() {
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityResumed(Activity activity) {
                // Only BaseActivity instances replace the reference, so resuming another kind of
                // activity keeps the previous one.
                if (activity instanceof BaseActivity) {
                    BaseApplicationLogic.this.currentActivity = new WeakReference<>((BaseActivity) activity);
                }
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    BaseActivity getCurrentActivity() {
        // Returns null before any BaseActivity has resumed, or after the referenced activity has
        // been garbage-collected.
        return currentActivity != null ? currentActivity.get() : null;
    }


    void refreshDeviceId() {
        deviceId = DeviceInfoStore.getDeviceUniqueId(application);
    }

    private void onCreateHook() {
    }

    void bindFragment(Fragment fragment) {
    }

    public void onPause() {
    }
}
