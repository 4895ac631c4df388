/*
 * Abstract process-wide facade over the Android Application. Subclasses supply the Application and
 * the main-thread runner, and the base class forwards context calls to that Application:
 * resources, assets, broadcasts, receivers and system services. The lifecycle and memory hooks are
 * empty defaults meant to be overridden. getInstance returns the static instance unchanged, and it
 * is null until a subclass or a class in this package assigns it. Process detection matches the
 * current pid against the running process list. A process whose name equals the package name
 * counts as the main process.
 */
package app.core;

import android.app.ActivityManager;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.text.TextUtils;

import com.zallarix.util.AppLogger;

import java.io.File;

public abstract class AppContext {
    public static final String TAG = "AppContext";

    /**
     * Nothing in this class assigns this field, and getInstance creates nothing itself.
     */
    protected static AppContext instance;

    public static AppContext getInstance() {
        return instance;
    }

    public void onAppCreate() {
    }

    public void onAppStart() {
    }

    public void onAppExit() {
    }

    public void onMemoryLevel(int level) {

    }

    public void onConfigChanged(Configuration newConfig) {

    }

    /**
     * Defaults to an empty suffix, and nothing in this class reads it.
     */
    public String getProcessSuffix() {
        return "";
    }

    /**
     * Defaults to null, so each forwarding method below throws NullPointerException unless a
     * subclass overrides this method.
     */
    public Application getApplication() {
        return null;
    }

    /**
     * Null by default, so callers must handle a missing directory unless a subclass overrides this
     * method.
     */
    public File getFilesDirOrNull() {
        return null;
    }

    /**
     * Subclasses decide how a Runnable reaches the main thread. The base class never calls this
     * method itself.
     */
    public abstract void runOnMainThread(Runnable runner);

    /**
     * Scans the running processes for one whose pid matches and returns its name. If none matches,
     * it returns the package name, which isMainProcess then treats as the main process. A missing
     * ActivityManager gives an empty string. Any exception, including one from a null process
     * list, is caught and also gives an empty string.
     */
    public static String getProcessName(Context cxt, int pid) {
        try {
            ActivityManager am = (ActivityManager) cxt
                    .getSystemService(Context.ACTIVITY_SERVICE);
            if (am == null) {
                return "";
            }
            for (ActivityManager.RunningAppProcessInfo procInfo : am.getRunningAppProcesses()) {
                // The log line prints the current pid, not the pid argument, for each process it
                // examines.
                if (AppLogger.isDebugEnabled()) {
                    AppLogger.logDebug(TAG,
                            "isMainOrH5Process pid = " + android.os.Process.myPid() + "        " + procInfo.processName + " "
                                    + cxt.getPackageName());
                }
                if (procInfo.pid == pid) {
                    return procInfo.processName;
                }
            }
            return cxt.getPackageName();
        } catch (Exception e) {
            if (AppLogger.isLoggingAvailable()) {
                AppLogger.logWarnTrace(TAG, e);
            }
        }
        return "";
    }

    /**
     * Returns true when the name is empty or the lookup throws, so a process that cannot be
     * identified counts as main. Otherwise it compares names ignoring case, so a process named,
     * for example, package:remote is not main.
     */
    public boolean isMainProcess() {
        try {
            int pid = android.os.Process.myPid();
            String processName = getProcessName(getApplication(), pid);
            if (!TextUtils.isEmpty(processName)) {
                return getApplication().getPackageName().equalsIgnoreCase(processName);
            }
        } catch (Exception ex) {
        }
        return true;
    }

    /**
     * Each forwarder from here down calls through getApplication, so it needs a subclass that
     * returns a non-null Application.
     */
    public Object getSystemService(String name) {
        return getApplication().getSystemService(name);
    }

    public PackageManager getPackageManager() {
        return getApplication().getPackageManager();
    }

    public void registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        getApplication().registerReceiver(receiver, filter);
    }

    public void unregisterReceiver(BroadcastReceiver receiver) {
        getApplication().unregisterReceiver(receiver);
    }

    public Resources getResources() {
        return getApplication().getResources();
    }

    public AssetManager getAssets() {
        return getApplication().getAssets();
    }

    public String getString(int resId) {
        return getApplication().getString(resId);
    }

    public File getCacheDir() {
        return getApplication().getCacheDir();
    }

    public void sendBroadcast(Intent intent) {
        getApplication().sendBroadcast(intent);
    }

    public ContentResolver getContentResolver() {
        return getApplication().getContentResolver();
    }

    public String getPackageCodePath() {
        return getApplication().getPackageCodePath();
    }

    // The application and its resources under the other names some callers use.

    public Context getContext() {
        // Returns the same object as getApplication, typed as Context.
        return getApplication();
    }

    public Resources getAppResources() {
        return getResources();
    }

}
