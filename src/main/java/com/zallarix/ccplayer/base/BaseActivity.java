/*
 * Abstract base for the app's screens that ties the Android lifecycle to shared setup, dialogs,
 * page analytics, network listening, shake feedback and permission handling. Each setContentView
 * binds views with ButterKnife and then runs loadParams, initHandler, findViews, bindData and
 * setListeners in that order. Every DialogHelper method forwards to one lazily built
 * DialogManager. OkGo requests are tagged with a per-instance id that finish and onDestroy cancel.
 * Input, result and state callbacks go through overridable hooks that may throw when debug logging
 * is on but are caught and logged otherwise.
 */
package com.zallarix.ccplayer.base;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.ColorInt;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;

import app.core.AppForegroundMonitor;
import app2.AppContext;
import butterknife.ButterKnife;

import com.zallarix.ccplayer.servicemodules.config.ConfigManager;
import com.zallarix.ccplayer.servicemodules.setting.ShakeFeedbackManager;
import com.zallarix.ccplayer.servicemodules.unification.models.OptionsEntity;
import com.zallarix.lib.network.api.NetStateChangeReceiver;
import com.zallarix.lib.network.api.NetworkStateListener;
import com.zallarix.lib.network.api.NetworkType;
import com.zallarix.util.AnalyticsUtil;
import com.zallarix.util.AppLogger;
import com.zallarix.util.GuideHelper;
import com.zallarix.util.InputMethodUtils;
import com.zallarix.util.ResourceUtil;
import com.zallarix.util.SafeHandler;
import com.zallarix.util.ScreenUtil;
import com.zallarix.util.TimeUtil;
import com.gyf.barlibrary.ImmersionBar;
import com.jallenia.douqu.R;
import com.jallenia.douqu.arch.DialogHelper;
import com.jallenia.douqu.widgets.CommonBottomDialog;
import com.lzy.okgo.OkGo;
import permission.PermissionListener;
import permission.PermissionRequester;
import statusbar.StatusBarUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

public abstract class BaseActivity extends AppCompatActivity implements View.OnClickListener, View.OnLongClickListener,
        AdapterView.OnItemClickListener, NetworkStateListener, DialogHelper, OkGo.RequestTag {
    /**
     * Log tag for the lifecycle and caught-error logs here and in GetDataRunnable; TAG is used
     * only by onTrimMemory and onRequestPermissionsResult.
     */
    public static final String HOME_TAG = "HomeActivity";
    private static final String TAG = "BaseActivity";
    /**
     * Filled from the net_error_tips string in onCreate.
     */
    public String netErrorTips;
    protected boolean created;
    /**
     * loadParams replaces this map with the intent's "params" extra, so the empty map lasts only
     * until setContentView, and params is null when that extra is absent.
     */
    protected HashMap<String, String> params = new HashMap<>();
    /**
     * Set by showPermissionRequest or setPermissionHelper; when non-null it sees permission and
     * activity results first and is released in onDestroy.
     */
    protected PermissionRequester resultHandler = null;
    /**
     * Built by initHandler during the init chain, or lazily by getHandler if a message source asks
     * earlier.
     */
    protected SafeHandler handler;
    /**
     * Server time in seconds taken at resume; stopPageTrack subtracts it to get seconds spent on
     * the page.
     */
    private int startTime;
    /**
     * Stays null until a dialog method is first called, which is why onDestroy releases it only
     * when present.
     */
    private DialogManager dialogHelper;
    private String uuid;
    private ShakeFeedbackManager shakeFeedbackManager;

    /**
     * When context is a BaseActivity, its overridden startActivity also plays the slide-in
     * transition.
     */
    public static void launch(Context context, Class clz) {
        Intent intent = new Intent(context, clz);
        context.startActivity(intent);
    }

    /**
     * Creates the DialogManager on first use, so a screen that never touches a dialog never builds
     * one; every dialog method below goes through here.
     */
    private DialogManager getDialogHelper() {
        if (dialogHelper == null) {
            dialogHelper = new DialogManager(this);
        }
        return dialogHelper;
    }

    @Override
    public Dialog createDialog(View view) {
        return getDialogHelper().createDialog(view);
    }

    /**
     * Dismisses the given dialog directly instead of going through the DialogManager.
     */
    @Override
    public void dismissDialog(DialogInterface dialogInterface) {
        dialogInterface.dismiss();
    }

    @Override
    public boolean isShowing() {
        return getDialogHelper().isShowing();
    }

    @Override
    public void setCancelable(boolean cancelable) {
        getDialogHelper().setCancelable(cancelable);
    }

    @Override
    public void attachDialog(Dialog dialog) {
        getDialogHelper().attachDialog(dialog);
    }

    @Override
    public void showCurrentDialog() {
        getDialogHelper().showCurrentDialog();
    }

    @Override
    public void setOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener) {
        getDialogHelper().setOnItemClickListener(onItemClickListener);
    }

    @Override
    public void setListItems(ArrayList<String> items, AdapterView.OnItemClickListener listener) {
        getDialogHelper().setListItems(items, listener);
    }

    @Override
    public void setArrayItems(String[] items, AdapterView.OnItemClickListener listener) {
        getDialogHelper().setArrayItems(items, listener);
    }

    @Override
    public void setSubtitle(String str) {
        getDialogHelper().setSubtitle(str);
    }

    @Override
    public void setConfirmButton(String content, View.OnClickListener onClickListener) {
        getDialogHelper().setConfirmButton(content, onClickListener);
    }

    @Override
    public void setTitledButton(String title, String confirmText, View.OnClickListener confirmClickListener) {
        getDialogHelper().setTitledButton(title, confirmText, confirmClickListener);
    }

    @Override
    public void setTwoButtons(String btnContent1, View.OnClickListener btnContent1ClickListener, View.OnClickListener btnContent2ClickListener) {
        getDialogHelper().setTwoButtons(btnContent1, btnContent1ClickListener, btnContent2ClickListener);
    }

    @Override
    public void setTitledButtons(String title, String confirmText, View.OnClickListener btnClickListener1, View.OnClickListener btnClickListener2) {
        getDialogHelper().setTitledButtons(title, confirmText, btnClickListener1, btnClickListener2);
    }

    @Override
    public void setTitledDualButtons(String title, String confirmText, String cancelText, View.OnClickListener confirmClickListener, String cancelText2, View.OnClickListener cancelClickListener) {
        getDialogHelper().setTitledDualButtons(title, confirmText, cancelText, confirmClickListener, cancelText2, cancelClickListener);
    }

    @Override
    public void setCheckableDialog(boolean checked, String content, String checkTitle, String btnContent1, View.OnClickListener btnContent1ClickListener, String btnContent2, View.OnClickListener btnContent2ClickListener) {
        getDialogHelper().setCheckableDialog(checked, content, checkTitle, btnContent1, btnContent1ClickListener, btnContent2, btnContent2ClickListener);
    }

    @Override
    public void setTitledDualButtonsCancelable(String title, String confirmText, String cancelText, View.OnClickListener confirmClickListener, String cancelText2, View.OnClickListener cancelClickListener, DialogInterface.OnCancelListener cancelListener) {
        getDialogHelper().setTitledDualButtonsCancelable(title, confirmText, cancelText, confirmClickListener, cancelText2, cancelClickListener, cancelListener);
    }

    @Override
    public void dismiss() {
        getDialogHelper().dismiss();
    }

    @Override
    public void showDialog(View view) {
        // A shown view is always placed at the centre; use addViewAt for another gravity.
        addViewAt(view, Gravity.CENTER);
    }

    @Override
    public void addViewAt(View view, int gravity) {
        getDialogHelper().addViewAt(view, gravity);
    }

    @Override
    public void hide() {
        getDialogHelper().hideDialog();
    }

    @Override
    public void confirm() {
        // Shows the manager's loading dialog with the please_wait text; the two false flags are
        // passed as they stand.
        getDialogHelper().showLoading(ResourceUtil.getString(R.string.please_wait), false, false);
    }

    /**
     * Loading dialog with the text, cancelable as set by setCancelable.
     */
    public void showLoading(String message) {
        getDialogHelper().showLoading(message);
    }

    /**
     * Loading dialog with the text; cancelable says whether back and outside taps close it.
     */
    public void showMessage(String message, boolean cancelable) {
        getDialogHelper().showMessage(message, cancelable);
    }

    @Override
    public void setHint(String str) {
        getDialogHelper().setHint(str);
    }

    @Override
    public void setCanceledOnTouchOutside(boolean cancel) {
        getDialogHelper().setCanceledOnTouchOutside(cancel);
    }

    @Override
    public void setTitle(String title, boolean isMX) {
        getDialogHelper().setTitle(title, isMX);
    }

    @Override
    public void setHintEnabled(String hint, boolean enabled) {
        getDialogHelper().setHintEnabled(hint, enabled);
    }

    @Override
    public void reset() {
        getDialogHelper().reset();
    }

    @Override
    public void setOptions(List<OptionsEntity> options, CommonBottomDialog.OptionClickListener clickListener) {
        getDialogHelper().setOptions(options, clickListener);
    }

    /**
     * Final, so subclasses cannot change how cancelability is reported.
     */
    @Override
    public final boolean isDialogCancelable() {
        return getDialogHelper().isDialogCancelable();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // created is set only here and never cleared in this class.
        created = true;
        super.onCreate(savedInstanceState);
        // A fresh id per instance. finish and onDestroy both cancel the OkGo requests tagged with
        // it, so cancelTag may run twice for one activity.
        uuid = UUID.randomUUID().toString();
        // Window format and background are set before any content view exists; subclasses can
        // override either step.
        setWindowFormat();
        setWindowBackground();
        // The returned height is not used here.
        ScreenUtil.getStatusBarHeight(this);
        netErrorTips = ResourceUtil.getString(R.string.net_error_tips);

        if (AppLogger.isLoggingAvailable()) {
            AppLogger.logInfo(HOME_TAG, getClassName() + " onCreate savedInstanceState = " + savedInstanceState);
        }
        // Runs at the end of onCreate, before a subclass that calls super first sets its own
        // content view.
        initImmersionBar();
    }

    protected void setWindowFormat() {
        Window window = getWindow();
        window.setFormat(PixelFormat.RGBA_8888);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        if (AppLogger.isLoggingAvailable()) {
            AppLogger.logInfo(HOME_TAG, getClassName() + " onRestart ");
        }
    }

    protected void initStatusBarColor() {
        // Colours the status bar with the configured navigation background colour; nothing in this
        // class calls it.
        applyStatusBarColor(ConfigManager.getInstance().getNavigationBgColor());
    }


    protected void applyStatusBarColor(@ColorInt int color) {
        // Below Lollipop the call does nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            StatusBarUtil.setStatusBarColor(this, color, 0);
        }
    }

    protected void setWindowBackground() {
        getWindow().setBackgroundDrawableResource(R.color.bg_color);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        // Binding happens before runInitSteps so findViews, bindData and setListeners can use
        // ButterKnife fields; calling setContentView again reruns the whole chain.
        ButterKnife.bind(this);
        runInitSteps();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        ButterKnife.bind(this);
        runInitSteps();
    }

    /**
     * With debug logging on, an init failure propagates so it shows up at once; otherwise any
     * Throwable is logged and the remaining steps are skipped, e.g. a failure in findViews leaves
     * bindData and setListeners unrun.
     */
    private void runInitSteps() {
        if (AppLogger.isLoggingAvailable()) {
            AppLogger.logInfo(HOME_TAG, getClassName() + " packageCommonMethod ");
        }
        if (AppLogger.isDebugEnabled()) {
            initAll();
        } else {
            try {
                initAll();
            } catch (Throwable e) {
                if (AppLogger.isLoggingAvailable()) {
                    AppLogger.logWarnTrace(HOME_TAG, e);
                }
            }
        }
    }

    /**
     * Params come first so later steps can read them, and the handler exists before bindData so
     * data loading can post results to it.
     */
    private void initAll() {
        loadParams(getIntent());
        initHandler();
        findViews();
        bindData();
        setListeners();
    }

    /**
     * Makes the status bar transparent with dark text through ImmersionBar on Lollipop and above;
     * a failure is logged only when debug logging is on.
     */
    public void initImmersionBar() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        try {
            ImmersionBar.with(this)
                    .keyboardEnable(isKeyboardEnabled())
                    .statusBarColorInt(ContextCompat.getColor(this, R.color.transparent))
                    .statusBarDarkFont(true, 0)
                    .init();
        } catch (Exception e) {
            if (AppLogger.isDebugEnabled()) {
                AppLogger.logDebug(getClassName(), e);
            }
        }
    }

    @Override
    public void finish() {
        // The exit transition is set right after super.finish, then the dialog is dismissed and
        // pending requests tagged with this activity's id are cancelled.
        super.finish();
        playExitAnimation();
        dismiss();
        OkGo.getInstance().cancelTag((Object) getUuid());
        if (AppLogger.isLoggingAvailable()) {
            AppLogger.logInfo(HOME_TAG, getClassName() + " finish ");
        }
    }


    protected void findViews() {
        if (AppLogger.isDebugEnabled()) {
            AppLogger.logInfo(HOME_TAG, getClassName() + " findView ");
        }
    }

    protected void bindData() {
        if (AppLogger.isDebugEnabled()) {
            AppLogger.logInfo(HOME_TAG, getClassName() + " bindData ");
        }
    }

    protected void setListeners() {
        if (AppLogger.isDebugEnabled()) {
            AppLogger.logInfo(HOME_TAG, getClassName() + " setListener ");
        }
    }

    protected void loadParams(Intent intent) {
        // The unchecked cast means a "params" extra that is not a HashMap throws
        // ClassCastException, which runInitSteps swallows when debug logging is off.
        params = (HashMap<String, String>) intent.getSerializableExtra("params");
    }

    protected String[] getStringArrayRes(int arrayId) {
        return getResources().getStringArray(arrayId);
    }

    protected void onReady() {
    }

    @Override
    protected void onStart() {
        // startTracking reports the start to AppForegroundMonitor; onStop reports the matching
        // stop.
        super.onStart();
        startTracking();
        if (AppLogger.isLoggingAvailable()) {
            AppLogger.logInfo(HOME_TAG, getClassName() + " onStart ");
        }
    }

    protected void startTracking() {
        AppForegroundMonitor.getInstance().onActivityStarted();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Order on resume: page tracking starts, the network listener is added, and then
        // onResumeExtra registers the shake sensor.
        beginPageTrack();
        if (AppLogger.isLoggingAvailable()) {
            AppLogger.logInfo(HOME_TAG, getClassName() + " onResume ");
        }
        // needNetworkListener is asked again in onStop, so an override must return the same value
        // both times for the add and remove to stay paired.
        if (needNetworkListener()) {
            NetStateChangeReceiver.addListener((NetworkStateListener) this);
        }
        onResumeExtra();
    }

    protected void beginPageTrack() {
        startPageTrack();
    }


    @Override
    protected void onPause() {
        super.onPause();
        // endPageTrack logs the time on screen before the onBeforePause hook and before
        // onPauseExtra unregisters the shake sensor.
        endPageTrack();
        onBeforePause();
        if (AppLogger.isLoggingAvailable()) {
            AppLogger.logInfo(HOME_TAG, getClassName() + " onPause ");
        }
        onPauseExtra();
    }

    protected void endPageTrack() {
        stopPageTrack();
    }

    protected void onBeforePause() {
    }


    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

    protected boolean needNetworkListener() {
        // By default every screen receives network state callbacks between onResume and onStop.
        return true;
    }

    @Override
    public void onNetworkUnavailable() {
    }

    @Override
    public void onNetworkChanged(NetworkType networkType) {
    }

    @Override
    public View onCreateView(String name, Context context, AttributeSet attrs) {
        return super.onCreateView(name, context, attrs);
    }

    protected Context getContext() {
        // Lets subclass code ask for a Context the same way fragments do.
        return this;
    }

    protected boolean isKeyboardEnabled() {
        // Passed to ImmersionBar's keyboardEnable in initImmersionBar; override to return false to
        // turn that off.
        return true;
    }

    @Override
    public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
        return super.onCreateView(parent, name, context, attrs);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The shake sensor is unregistered here as well as in onPause, through onPauseExtra.
        stopTracking();
        if (AppLogger.isLoggingAvailable()) {
            AppLogger.logInfo(HOME_TAG, getClassName() + " onStop ");
        }
        if (needNetworkListener()) {
            NetStateChangeReceiver.removeListener((NetworkStateListener) this);
        }
        onPauseExtra();
    }

    protected void stopTracking() {
        AppForegroundMonitor.getInstance().onActivityStopped();
    }


    @Override
    protected void onDestroy() {
        // The permission requester and the SafeHandler's tasks are released before
        // super.onDestroy; dialogs, ImmersionBar state, tagged requests and guides are cleaned up
        // after it.
        if (this.resultHandler != null) {
            this.resultHandler.release();
        }
        releaseHandler();
        super.onDestroy();
        if (AppLogger.isLoggingAvailable()) {
            AppLogger.logInfo(HOME_TAG, getClassName() + " onDestroy ");
        }
        if (dialogHelper != null) {
            dialogHelper.release();
        }
        ImmersionBar.with(this).destroy();
        OkGo.getInstance().cancelTag((Object) getUuid());
        GuideHelper.hideGuide(this);

        // Passes both this activity and the application to InputMethodUtils.fixLeaks as the last
        // step.
        InputMethodUtils.fixLeaks(this, AppContext.getInstance().getApplication());
    }

    protected String getClassName() {
        // Simple class name, used as the log prefix and as the default page name for analytics.
        return getClass().getSimpleName();
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // A null bundle is only logged, and loadState is not called.
        if (savedInstanceState == null) {
            if (AppLogger.isDebugEnabled()) {
                AppLogger.logInfo(HOME_TAG, getClassName() + " onRestoreInstanceState savedInstanceState = " + savedInstanceState);
            }
            return;
        }
        // restoreState hands the bundle to loadState; when debug logging is off, any Throwable it
        // throws is logged instead of crashing.
        if (AppLogger.isDebugEnabled()) {
            restoreState(savedInstanceState);
        } else {
            try {
                restoreState(savedInstanceState);
            } catch (Throwable e) {
                if (AppLogger.isLoggingAvailable()) {
                    AppLogger.logWarnTrace(HOME_TAG, e);
                }
            }
        }

        if (AppLogger.isDebugEnabled()) {
            AppLogger.logInfo(HOME_TAG, getClassName() + " onRestoreInstanceState savedInstanceState = " + savedInstanceState);
        }
    }

    private void restoreState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        loadState(savedInstanceState);
        if (AppLogger.isDebugEnabled()) {
            AppLogger.logInfo(HOME_TAG, getClassName() + " onRestoreInstanceState savedInstanceState = " + savedInstanceState);
        }

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only Exception is caught below, so an Error from saveExtraState still propagates even
        // when debug logging is off.
        if (outState == null) {
            return;
        }
        if (AppLogger.isDebugEnabled()) {
            saveState(outState);
        } else {
            try {
                saveState(outState);
            } catch (Exception e) {
                if (AppLogger.isLoggingAvailable()) {
                    AppLogger.logWarnTrace(HOME_TAG, e);
                }
            }
        }

        if (AppLogger.isDebugEnabled()) {
            AppLogger.logInfo(HOME_TAG, getClassName() + " onSaveInstanceState outState = " + outState);
        }
    }

    private void saveState(Bundle outState) {
        saveExtraState(outState);
    }

    /**
     * Hook for subclasses to add their own keys; loadState is its counterpart on restore.
     */
    protected void saveExtraState(Bundle outState) {
    }

    protected void loadState(Bundle savedInstanceState) {
    }


    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
        // Every launch from this activity, including those made through launch, plays the slide-in
        // transition.
        playEnterAnimation();
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        super.startActivityForResult(intent, requestCode);
        playEnterAnimation();
    }

    public void playEnterAnimation() {
        // When this activity is embedded in a parent, the transition is set on the parent, whose
        // window is the one actually changing.
        Activity activityGroup = getParent();
        if (activityGroup != null) {
            activityGroup.overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
        } else {
            overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
        }
    }

    public void playExitAnimation() {
        Activity activityGroup = getParent();
        if (activityGroup != null) {
            activityGroup.overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
        } else {
            overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
        }
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        // Forwards the trim level to AppContext as well as the framework.
        AppContext.getInstance().onMemoryLevel(level);
        if (AppLogger.isDebugEnabled()) {
            AppLogger.logDebug(TAG, TAG + " onTrimMemory");
        }
    }


    /**
     * 开始页面统计
     */
    protected void startPageTrack() {
        AnalyticsUtil.startPageWithResume(this, getPageName());
        // startTime is paired with the end time read in stopPageTrack.
        startTime = TimeUtil.getServerTimeSeconds();
    }

    /**
     * 停止页面统计
     */
    protected void stopPageTrack() {
        AnalyticsUtil.endPageWithPause(this, getPageName());
        int endTime = TimeUtil.getServerTimeSecondsInt();
        // Duration in seconds; for example, resumed at server time 1000 and paused at 1045 logs 45
        // under getPageEventName(), which is "" unless overridden.
        AnalyticsUtil.logEventValue(this, getPageEventName(), (endTime - startTime), new String[0]);

    }

    public String getPageEventName() {
        return "";
    }


    /**
     * A strong shake offers feedback while the screen is shown (ShakeFeedbackManager skips it while
     * the shake-feedback switch is off).
     */
    public void onResumeExtra() {
        // The manager is created once and re-registered on every resume; ShakeFeedbackManager
        // decides whether feedback is offered.
        if (shakeFeedbackManager == null) {
            shakeFeedbackManager = new ShakeFeedbackManager(this);
        }
        shakeFeedbackManager.registerSensor(this);
    }


    public void onPauseExtra() {
        // Does nothing if onResumeExtra never ran.
        if (shakeFeedbackManager != null) {
            shakeFeedbackManager.unregisterSensor(this);
        }
    }


    public PermissionRequester getPermissionHelper() {
        return resultHandler;
    }


    public void setPermissionHelper(PermissionRequester requestor) {
        this.resultHandler = requestor;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (AppLogger.isDebugEnabled()) {
            AppLogger.logDebug(TAG, "onRequestPermissionsResult(): requestCode=" + requestCode + ", length=" + permissions.length);
        }
        // super runs only when there is no requester or handleResult returns true; a false return
        // keeps the result from the framework's default handling.
        if (this.resultHandler == null || this.resultHandler.handleResult(requestCode, permissions, grantResults)) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (AppLogger.isDebugEnabled()) {
            // With debug logging off, any Throwable while dispatching the result is logged and
            // swallowed.
            dispatchActivityResult(requestCode, resultCode, data);
        } else {
            try {
                dispatchActivityResult(requestCode, resultCode, data);
            } catch (Throwable e) {
                if (AppLogger.isLoggingAvailable()) {
                    AppLogger.logWarnTrace(HOME_TAG, e);
                }
            }
        }
    }

    /**
     * Called for every activity result, whether or not the permission requester handled it.
     */
    protected void onResultReceived(int requestCode, int resultCode, Intent data) {

    }

    private void dispatchActivityResult(int requestCode, int resultCode, Intent data) {
        // Same rule as permission results: super runs only without a requester or when
        // handleActivityResult returns true; onResultReceived runs in every case.
        if (this.resultHandler == null || this.resultHandler.handleActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
        onResultReceived(requestCode, resultCode, data);
    }


    /**
     * Receives the messages posted to handler, such as GetDataRunnable results, unless the context
     * is invalid by then.
     */
    public void onHandleMessage(Message msg) {

    }

    private void initHandler() {
        // Each message is dropped if the screen is no longer valid, and any Exception or Error
        // from onHandleMessage is caught and logged only when debug logging is on.
        handler = new SafeHandler() {
            @Override
            public void onMessage(Message msg) {
                try {
                    if (isContextInvalid()) {
                        return;
                    }
                    onHandleMessage(msg);
                } catch (Exception e) {
                    if (AppLogger.isDebugEnabled()) {
                        AppLogger.logWarn(HOME_TAG, "handleMessage cause a exception : " + e.getMessage());
                    }
                } catch (Error e) {
                    if (AppLogger.isDebugEnabled()) {
                        AppLogger.logWarn(HOME_TAG, "handleMessage cause a error : " + e.getMessage());
                    }
                }
            }
        };
    }


    public boolean isContextInvalid() {
        // Uses DialogManager's static check with this activity as the context.
        return DialogManager.isContextInvalid((Context) this);
    }


    /**
     * Lets GetDataRunnable post results to either an activity or a fragment through the same call.
     */
    public static interface HandlerProvider {
        Handler getHandler();
    }


    /**
     * Runs loadData on whatever thread executes it and posts the result to the target's handler.
     * Only a weak reference to the target is kept, so a pending load does not hold on to the
     * screen.
     */
    public static abstract class GetDataRunnable<V extends HandlerProvider, R> implements Runnable {

        /**
         * A value of -1 means the result is never delivered.
         */
        private int messageWhat;
        private WeakReference<V> targetRef;

        public GetDataRunnable(int what, V t) {
            this.messageWhat = what;
            this.targetRef = new WeakReference<>(t);
        }

        public V getTarget() {
            return targetRef.get();
        }


        @Override
        public void run() {
            R result = null;
            // A failure in loadData still reaches the target: the finally block delivers a Message
            // whose obj is null and whose what is the given value.
            try {
                result = loadData();
            } catch (Throwable e) {
                if (AppLogger.isLoggingAvailable()) {
                    AppLogger.logWarnTrace(HOME_TAG, e);
                }
            } finally {
                // what 为 -1 时不发送结果
                if (messageWhat != -1) {
                    deliverResult(result);
                }
            }
        }

        protected abstract R loadData();

        void deliverResult(R result) {
            // Delivery is skipped when the target has been collected, when a BaseFragment target
            // has no activity or an invalid one, or when an activity target is invalid; both
            // activity cases cast to BaseActivity.
            if (targetRef.get() == null) {
                if (AppLogger.isLoggingAvailable()) {
                    AppLogger.logInfo(HOME_TAG, "GetDataRunnable ref = null");
                }
                return;
            }
            if (targetRef.get() instanceof BaseFragment) {
                BaseActivity activity = (BaseActivity) ((BaseFragment) targetRef.get()).getActivity();
                if (activity == null) {
                    if (AppLogger.isLoggingAvailable()) {
                        AppLogger.logInfo(HOME_TAG, "GetDataRunnable ref's activity = null");
                    }
                    return;
                }
                if (activity.isContextInvalid()) {
                    return;
                }
            }
            if (targetRef.get() instanceof AppCompatActivity) {
                if (((BaseActivity) targetRef.get()).isContextInvalid()) {
                    return;
                }
            }
            Message message = createMessage(result);
            getTarget().getHandler().sendMessage(message);
        }

        @NonNull
        Message createMessage(R result) {
            // Message.obtain takes a message from the shared pool instead of allocating a new one
            // each time.
            Message msg = Message.obtain();
            msg.what = messageWhat;
            msg.obj = result;
            return msg;
        }
    }


    public Handler getHandler() {
        // Creates the handler if the init chain has not run yet; the caller gets the Handler that
        // SafeHandler wraps.
        if (handler == null) {
            initHandler();
        }
        return handler.getHandler();
    }


    private void releaseHandler() {
        if (handler != null) {
            // Called from onDestroy before super.onDestroy.
            handler.removeAllTasks();
        }
    }

    @Override
    public void onBackPressed() {
        // If default back handling throws, the exception is logged and the activity is finished
        // instead, so back still closes the screen.
        try {
            super.onBackPressed();
        } catch (Exception e) {
            if (AppLogger.isLoggingAvailable()) {
                AppLogger.logWarnTrace(HOME_TAG, e);
            }
            finish();
        }
    }

    /**
     * 设置全屏还是显示状态栏
     */
    public void setFullScreenFlag() {
        // Below KitKat the window goes full screen; from KitKat on, the flag is cleared so the
        // status bar shows.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }


    @Override
    public void onClick(View v) {
        // With debug logging off, any Throwable from onClickHook is logged and swallowed.
        if (AppLogger.isDebugEnabled()) {
            onClickHook(v);
        } else {
            try {
                onClickHook(v);
            } catch (Throwable e) {
                if (AppLogger.isLoggingAvailable()) {
                    AppLogger.logWarnTrace(HOME_TAG, e);
                }
            }
        }
    }

    protected void onClickHook(View view) {
    }

    @Override
    public boolean onLongClick(View v) {
        // If handleLongClick throws while debug logging is off, false is returned, so the long
        // click counts as not consumed.
        if (AppLogger.isDebugEnabled()) {
            return handleLongClick(v);
        }
        try {
            return handleLongClick(v);
        } catch (Throwable e) {
            if (AppLogger.isLoggingAvailable()) {
                AppLogger.logWarnTrace(HOME_TAG, e);
            }
        }
        return false;
    }

    protected boolean handleLongClick(View v) {
        return false;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // With debug logging off, any Throwable from onItemClickHook is logged and swallowed.
        if (AppLogger.isDebugEnabled()) {
            onItemClickHook(parent, view, position, id);
        } else {
            try {
                onItemClickHook(parent, view, position, id);
            } catch (Throwable e) {
                if (AppLogger.isLoggingAvailable()) {
                    AppLogger.logWarnTrace(HOME_TAG, e);
                }
            }
        }
    }

    protected void onItemClickHook(AdapterView<?> parent, View view, int position, long id) {
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (AppLogger.isLoggingAvailable()) {
            AppLogger.logInfo(HOME_TAG, getClassName() + " onConfigurationChanged " + newConfig.toString());
        }

    }

    public String getPageName() {
        // Defaults to the simple class name; used for page start and end events.
        return getClassName();
    }

    @Override
    protected void attachBaseContext(Context newBase) {

        // Wraps the base context so AUDIO_SERVICE is fetched from AppContext rather than bound to
        // this activity; every other service goes through the normal lookup.
        super.attachBaseContext(new ContextWrapper(newBase) {
            @Override
            public Object getSystemService(String name) {
                if (Context.AUDIO_SERVICE.equals(name)) {
                    return AppContext.getInstance().getSystemService(name);
                }
                return super.getSystemService(name);
            }
        });

    }

    @Override
    public String getUuid() {
        return uuid;
    }

    @Override
    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    protected BaseFragment attachFragment(int containerId) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        // Looks for an existing fragment under the tag "fragment". If none exists, createFragment
        // supplies one and it is added with commitAllowingStateLoss. If one exists, for example
        // after recreation, onFragmentAttached is called instead. A newly created fragment does
        // not trigger onFragmentAttached, and null is returned when createFragment returns null.
        BaseFragment fragment = (BaseFragment) fragmentManager.findFragmentByTag("fragment");
        if (fragment == null) {
            fragment = createFragment();
            if (fragment != null) {
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                transaction.add(containerId, fragment, "fragment");
                transaction.commitAllowingStateLoss();
            }
        } else {
            onFragmentAttached(fragment);
        }
        return fragment;
    }

    protected void onFragmentAttached(BaseFragment fragment) {

    }

    protected BaseFragment getContentFragment() {
        // Places the fragment directly in the window's content view.
        return attachFragment(android.R.id.content);
    }

    protected BaseFragment createFragment() {
        // Returning null means attachFragment adds nothing.
        return null;
    }


    public void setTransparentStatusBar(AppCompatActivity activity){
        // Works on the given activity's window, not necessarily this one, and only from Lollipop
        // on.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP){
            Window window = activity.getWindow();
            //取消设置透明状态栏,使 ContentView 内容不再覆盖状态栏
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            //需要设置这个flag contentView才能延伸到状态栏
            window.getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            //设置状态栏颜色为透明
            window.setStatusBarColor(Color.TRANSPARENT);
        }
    }


    public void setStatusBarStyle() {
        // 5.0以上才需要设置
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
        // Runs on every version; on M and above the next call replaces these flags with the same
        // stable flag plus light status bar text.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE);

        // 6.0以上使用深色状态栏文字
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }

    protected void showPermissionRequest(String permission, int desc, PermissionListener listener) {
        // One requester is reused across requests; each call asks for a single permission with one
        // description resource, and the listener also serves as the request tag.
        if (this.resultHandler == null) {
            this.resultHandler = new PermissionRequester(this);
        }
        this.resultHandler.setPermissions(new String[]{permission})
                .setPermissionsFromResIds(new int[]{desc})
                .setListener(listener)
                .setRequestTag(listener);
        this.resultHandler.request();
    }


}
