/*
 * Application facade that extends app.core.AppContext and forwards most calls to a
 * BaseApplicationLogic built in onAppCreate. onAppCreate stores itself as the static instance,
 * gets the logic from MessengerService and runs its initApp startup sequence. Configuration,
 * memory, start and exit callbacks are passed on to the logic. Only onMemoryLevel and onAppExit
 * check for a missing logic; every other delegating method assumes onAppCreate has already run.
 * Process detection, the signature bytes and the Application object come from
 * AppHolder.application instead of from the logic.
 */
package app2;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.res.Configuration;
import android.os.Process;
import android.support.v4.app.Fragment;

import boot.AppHolder;

import com.zallarix.ccplayer.base.BaseActivity;
import com.zallarix.ccplayer.servicemodules.login.models.Account;
import com.zallarix.ccplayer.servicemodules.multiprocess.MessengerService;
import com.zallarix.util.AppLogger;
import com.lzy.okcallback.SimpleResponse;

import java.io.File;
import java.util.Calendar;

public class AppContext extends app.core.AppContext {

    /**
     * The static field is declared in the base class. The cast assumes that whatever was stored
     * there is this subclass, which onAppCreate guarantees by storing this.
     */
    public static AppContext getInstance() {
        if (instance == null) {
            instance = new AppContext();
        }
        return (AppContext) instance;

    }

    public static void handleTokenInvalid(SimpleResponse model) {
        BaseApplicationLogic.handleTokenInvalid(AppContext.getInstance(), model);
    }

    public static String getProcessName2(Context context, int pid) {
        return BaseApplicationLogic.getProcessName(context, pid);
    }

    public long getStartTime() {
        return logic.getStartTime();
    }

    public long getInitDuration() {
        return logic.getInitDuration();
    }

    private BaseApplicationLogic logic;

    public String getSessionKey() {
        return logic.getSessionKey();
    }

    public void setSessionKey(String sessionKey) {
        logic.setSessionKey(sessionKey);
    }

    public String getDeviceId() {
        return logic.getDeviceId();
    }

    public boolean isReady() {
        return logic.isReady();
    }

    public void setReady(boolean ready) {
        logic.setReady(ready);
    }

    @Override
    public void onAppCreate() {
        super.onAppCreate();
        // Assigned before the logic is built, so any getInstance call made during initialization
        // returns this object instead of creating a second one.
        instance = this;
        // The logic object is created only here, so every getter that forwards to it depends on
        // onAppCreate having run.
        logic = MessengerService.createApplicationLogic(this);
        logic.initApp();
        if (AppLogger.isLoggingAvailable()) {
            AppLogger.logInfo(TAG, "onCreate pid = " + Process.myPid() + " packageName = "
                    + getProcessName2(getApplication(), Process.myPid()));
        }
    }

    @Override
    public void onConfigChanged(Configuration newConfig) {
        super.onConfigChanged(newConfig);
        logic.onConfigChanged(newConfig);
    }

    @Override
    public void onAppStart() {
        super.onAppStart();
        // Forwards to the logic's teardown. onTerminate unregisters the network listener and the
        // event subscriber, cancels all TaskExecutor tasks and unbinds ProcessManager.
        logic.onTerminate();
    }

    public void onAppStart2() {
    }


    @Override
    public void runOnMainThread(Runnable runnable) {
        // Goes through the logic's postTask, which is TaskExecutor.submit with the Application.
        // This is the same path that execute uses.
        logic.postTask(getApplication(), runnable);
    }

    public void postToBackground(Runnable runnable) {
        logic.postToBackground(runnable);
    }

    /**
     * Runs the task on the single background thread, so tasks posted here run one after another
     * in posting order.
     */
    public void post(Runnable runnable) {
        // Delegates to postToBackground, which calls TaskExecutor.submitSingle.
        postToBackground(runnable);
    }

    /**
     * Runs the task on the background pool.
     */
    public void execute(Runnable runnable) {
        logic.postTask(getApplication(), runnable);
    }

    public void release() {
        logic.release();
    }

    public Account getAccount() {
        return logic.getAccount();
    }

    public void setAccount(Account account) {
        logic.setAccount(account);
    }

    public String getUserId() {
        return logic.getUserId();
    }

    public static int getVersion() {
        return 1;
    }

    @Override
    public void onMemoryLevel(int level) {
        super.onMemoryLevel(level);
        // The guard lets a memory callback that arrives before onAppCreate return quietly instead
        // of throwing a NullPointerException.
        if (logic == null) {
            return;
        }
        logic.onTrimMemory(level);
    }

    @Override
    public void onAppExit() {
        super.onAppExit();
        if (logic == null) {
            return;
        }
        // The logic's onLowMemory only writes a log line.
        logic.onLowMemory();
    }

    public Calendar getCalendar() {
        return logic.getCalendar();
    }

    public String getChannel() {
        return logic.getChannel();
    }

    public void setChannel(String channel) {
        logic.setChannel(channel);
    }

    public BaseActivity getCurrentActivity() {
        return logic.getCurrentActivity();
    }

    public void refreshDeviceId() {
        logic.refreshDeviceId();
    }

    public void setupDownloader() {
        logic.initDownloader();
    }

    public boolean isIdle() {
        return logic.isIdle();
    }

    public void setState(int state) {
        logic.setState(state);
    }

    @Override
    public boolean isMainProcess() {
        // A process counts as main when its looked-up name is empty or equals the package name
        // ignoring case. Any exception during the check also counts as main.
        return BaseApplicationLogic.isMainProcess(getApplication());
    }

    @Override
    public String getProcessSuffix() {
        // The suffix is the full package name, with nothing appended.
        return getApplication().getPackageName();
    }

    @Override
    public File getFilesDirOrNull() {
        return getApplication().getFilesDir();
    }

    @Override
    public Application getApplication() {
        return AppHolder.application;
    }

    /**
     * The bytes of the app's first signing certificate, or an empty array when it cannot be read.
     */
    public byte[] getSignatureBytes() {
        try {
            Signature[] signatures = getPackageManager().getPackageInfo(getApplication().getPackageName(),
                    PackageManager.GET_SIGNATURES).signatures;
            // A null or empty signature array falls through to the empty-array return, the same
            // result as a NameNotFoundException.
            if (signatures != null && signatures.length > 0) {
                return signatures[0].toByteArray();
            }
        } catch (PackageManager.NameNotFoundException e) {
            if (AppLogger.isLoggingAvailable()) {
                AppLogger.logWarnTrace(TAG, e);
            }
        }
        return new byte[0];
    }

    public void bindFragment(Fragment fragment) {
        logic.bindFragment(fragment);
    }

}
