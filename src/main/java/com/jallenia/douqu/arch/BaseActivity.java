/*
 * Base activity for the app's screens, giving them one shared lifecycle. onCreate sets up the
 * window, a new OkGo request tag and the immersive status bar. setContentView binds views with
 * ButterKnife, then runs the page template: readParams, initMessageHandler, findViews, bindData,
 * setListeners. Dialog calls go to one lazily created DialogManager, and permission and activity
 * results pass through an optional PermissionRequester. Background work reports back through the
 * SafeHandler by way of GetDataRunnable. Resume and pause time the page for analytics, start and
 * stop report to the foreground monitor, and finish and onDestroy release the dialog, the handler
 * and the tagged requests.
 */
package com.jallenia.douqu.arch;

import android.app.Activity;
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
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;

import app.core.AppForegroundMonitor;
import app2.AppContext;
import com.lzy.okgo.OkGo;
import butterknife.ButterKnife;

import com.zallarix.ccplayer.base.DialogManager;
import com.zallarix.ccplayer.servicemodules.config.ConfigManager;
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
import com.jallenia.douqu.widgets.CommonBottomDialog;

import permission.PermissionListener;
import permission.PermissionRequester;
import statusbar.StatusBarUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

/**
 * The activity is itself the click, long-click and item-click listener, so subclasses pass this to
 * views and override handleClick, handleLongClick and onItemClicked. Outside debug builds those
 * calls are wrapped so a thrown exception is logged instead of crashing. The DialogHelper methods
 * forward to DialogManager, and OkGo.RequestTag exposes the per-instance uuid.
 */
public abstract class BaseActivity extends AppCompatActivity implements View.OnClickListener,
        View.OnLongClickListener, AdapterView.OnItemClickListener, NetworkStateListener,
        DialogHelper, OkGo.RequestTag {

    /**
     * Log tag for every lifecycle log line and for the warnings from the wrapped callbacks and
     * GetDataRunnable, not only for the home screen.
     */
    public static final String HOME_TAG = "HomeActivity";
    private static final String BASE_TAG = "BaseActivity";
    /**
     * Filled from resources in onCreate, so it is null until then.
     */
    public String netErrorTips;
    /**
     * Set to true at the start of onCreate, before super.onCreate runs; nothing in this class sets
     * it back to false.
     */
    protected boolean created;
    /**
     * Starts as an empty map but is replaced in readParams by the intent's "params" extra, which
     * is null when the intent carries no such extra.
     */
    protected HashMap<String, String> params = new HashMap<>();
    /**
     * Null until requestPermission or setPermissionHandler sets it; while null, permission and
     * activity results go straight to the framework.
     */
    protected PermissionRequester permissionHandler = null;
    /**
     * Built by initPage during setContentView, or on first getHandler; onDestroy clears its
     * pending tasks through releaseMessageHandler.
     */
    protected SafeHandler handler;
    /**
     * Server time in seconds taken at the latest beginTiming; endTiming subtracts it to get the
     * time spent on the page.
     */
    private int startTime;
    /**
     * 请求权限
     *
     * @param permission  权限
     * @param description 描述
     */
    protected void requestPermission(String permission, int description, PermissionListener listener) {
        // One requester is reused for every request. Each call sets its permission, description
        // and listener again, so it is configured for the latest call.
        PermissionRequester handler = this.permissionHandler;

        if (handler == null) {
            handler = new PermissionRequester(this);
            this.permissionHandler = handler;
        }

        // The single permission and its description resource go in as one-element arrays, and the
        // listener also serves as the request tag.
        handler.setPermissions(new String[]{permission})
                .setPermissionsFromResIds(new int[]{description})
                .setListener(listener).setRequestTag(listener);
        handler.request();

    }
    /**
     * Starts activityClass with an empty intent. The slide animation comes only when context is a
     * BaseActivity, whose startActivity override adds it.
     */
    public static void launch(Context context, Class activityClass) {
        context.startActivity(new Intent(context, activityClass));
    }

    //------------------------dialog start-------------------------------
    private com.zallarix.ccplayer.base.DialogManager dialogHelper;

    /**
     * Created on first use, so any dialog method works without setup. Until then the field stays
     * null, which onDestroy checks so it does not create a manager just to release it.
     */
    private com.zallarix.ccplayer.base.DialogManager getDialogHelper() {
        if (dialogHelper == null) {
            dialogHelper = new com.zallarix.ccplayer.base.DialogManager(this);
        }
        return dialogHelper;
    }

    @Override
    public android.app.Dialog createDialog(View contentView) {
        return getDialogHelper().createDialog(contentView);
    }

    @Override
    public void dismissDialog(DialogInterface dialog) {
        // Dismisses the given dialog directly, without going through the DialogManager.
        dialog.dismiss();

    }

    @Override
    public boolean isShowing() {
        return getDialogHelper().isShowing();
    }

    @Override
    public void setCancelable(boolean v) {
        getDialogHelper().setCancelable(v);

    }

    @Override
    public void attachDialog(android.app.Dialog dialog) {
        getDialogHelper().attachDialog(dialog);

    }

    @Override
    public void showCurrentDialog() {
        getDialogHelper().showCurrentDialog();
    }

    @Override
    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        getDialogHelper().setOnItemClickListener(listener);
    }

    @Override
    public void setListItems(final ArrayList<String> items, final AdapterView.OnItemClickListener listener) {
        getDialogHelper().setListItems(items, listener);
    }

    @Override
    public void setArrayItems(String[] items, AdapterView.OnItemClickListener listener) {
        getDialogHelper().setArrayItems(items, listener);
    }

    /**
     * 设置二级标题
     *
     * @param subTitle
     */
    @Override
    public void setSubtitle(String subTitle) {
        getDialogHelper().setSubtitle(subTitle);
    }

    @Override
    public void setConfirmButton(String title, View.OnClickListener onclick) {
        getDialogHelper().setConfirmButton(title, onclick);
    }

    @Override
    public void setTitledButton(String title, String buttonText, View.OnClickListener onclick) {
        getDialogHelper().setTitledButton(title, buttonText, onclick);
    }

    /**
     * 双按钮
     *
     * @param text1
     * @param onclick1
     * @param onclick2
     */
    @Override
    public void setTwoButtons(String text1, View.OnClickListener onclick1, View.OnClickListener onclick2) {
        getDialogHelper().setTwoButtons(text1, onclick1, onclick2);
    }

    /**
     * 双按钮
     *
     * @param title
     * @param buttonText1
     * @param onclick1
     * @param onclick2
     */
    @Override
    public void setTitledButtons(String title, String buttonText1, View.OnClickListener onclick1, View.OnClickListener onclick2) {
        getDialogHelper().setTitledButtons(title, buttonText1, onclick1, onclick2);
    }

    /**
     * 双按钮
     *
     * @param title
     * @param content
     * @param buttonText1
     * @param onclick1
     * @param buttonText2
     * @param onclick2
     */
    @Override
    public void setTitledDualButtons(String title, String content, String buttonText1, View.OnClickListener onclick1, String buttonText2, View.OnClickListener onclick2) {
        getDialogHelper().setTitledDualButtons(title, content, buttonText1, onclick1, buttonText2, onclick2);
    }

    /**
     * 双按钮
     *
     * @param checkColor
     * @param title
     * @param explain
     * @param buttonText1
     * @param onClick1
     * @param buttonText2
     * @param onClick2
     */
    @Override
    public void setCheckableDialog(boolean checkColor, String title, String explain, String buttonText1, View.OnClickListener onClick1, String buttonText2, View.OnClickListener onClick2) {
        getDialogHelper().setCheckableDialog(checkColor, title, explain, buttonText1, onClick1, buttonText2, onClick2);
    }

    @Override
    public void setTitledDualButtonsCancelable(String title, String content, String buttonText1, View.OnClickListener onclick1, String buttonText2, View.OnClickListener onclick2, DialogInterface.OnCancelListener cancelListener) {
        getDialogHelper().setTitledDualButtonsCancelable(title, content, buttonText1, onclick1, buttonText2, onclick2, cancelListener);
    }

    @Override
    public void dismiss() {
        getDialogHelper().dismiss();
    }

    @Override
    public void showDialog(View view) {
        // Shows the view centred, by calling addViewAt with Gravity.CENTER.
        addViewAt(view, Gravity.CENTER);
    }

    @Override
    public void addViewAt(View view, int gravity) {
        getDialogHelper().addViewAt(view, gravity);
    }

    @Override
    public void hide() {
        getDialogHelper().hide();
    }

    @Override
    public void confirm() {
        // Shows the manager's progress UI with the please-wait text; it does not ask the user to
        // confirm anything.
        getDialogHelper().showProgress(ResourceUtil.getString(R.string.please_wait), false, false);
    }

    @Override
    public void setHint(String hint) {
        getDialogHelper().setHint(hint);

    }

    @Override
    public void setCanceledOnTouchOutside(boolean cancel) {
        getDialogHelper().setCanceledOnTouchOutside(cancel);

    }

    @Override
    public void setTitle(String title, boolean preMessage) {
        getDialogHelper().setTitle(title, preMessage);
    }

    @Override
    public void setHintEnabled(String message, boolean enabled) {
        getDialogHelper().setHintEnabled(message, enabled);

    }

    @Override
    public void reset() {
        getDialogHelper().reset();
    }

    @Override
    public void setOptions(List<OptionsEntity> items, CommonBottomDialog.OptionClickListener listener) {
        getDialogHelper().setOptions(items, listener);
    }

    @Override
    public boolean isDialogCancelable() {
        return getDialogHelper().isDialogCancelable();
    }
    //------------------------dialog end-------------------------------

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate, so it already reads true during any work the superclass does
        // in onCreate.
        created = true;
        super.onCreate(savedInstanceState);
        // A new key is made on every creation, so a recreated activity does not reuse the OkGo
        // request tag of the instance it replaces.
        this.uuid = UUID.randomUUID().toString();
        // Both overridable window steps run inside this onCreate, so they take effect before any
        // content view that a subclass sets after calling super.onCreate.
        initWindow();
        setWindowBackground();
        ScreenUtil.getStatusBarHeight(this);
        // Read from resources here, so subclasses can use the text once super.onCreate has
        // returned.
        netErrorTips = ResourceUtil.getString(R.string.net_error_tips);
        if (AppLogger.isLoggingAvailable()) {
            AppLogger.logInfo(HOME_TAG, getTagName() + " onCreate savedInstanceState = " + savedInstanceState);
        }
        // Runs last, after the window format and background are set.
        initImmersionBar();
    }

    protected void initWindow() {
        // Asks for a 32-bit RGBA surface; subclasses may override this to change the window setup.
        getWindow().setFormat(PixelFormat.RGBA_8888);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        if (AppLogger.isLoggingAvailable()) {
            AppLogger.logInfo(HOME_TAG, getTagName() + " onRestart ");
        }
    }

    protected void applyThemeStatusBar() {
        // Uses the navigation background color from ConfigManager; nothing in this class calls it,
        // so a subclass must call it itself.
        applyStatusBar(ConfigManager.getInstance().getNavigationBgColor());
    }

    protected void applyStatusBar(@ColorInt int color) {
        // Below Lollipop the call does nothing, and the status bar keeps its default color.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            StatusBarUtil.setStatusBarColor(this, color,0);
        }
    }

    protected void setWindowBackground() {
        getWindow().setBackgroundDrawableResource(R.color.bg_color);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        // Binding has to follow super.setContentView because the views exist only after inflation.
        // The template then runs once for each setContentView call, so a second call runs initPage
        // again and builds a new handler.
        ButterKnife.bind(this);
        initPageSafely();
    }

    @Override
    public void setContentView(int res) {
        super.setContentView(res);
        ButterKnife.bind(this);
        initPageSafely();
    }

    private void initPageSafely() {
        if (AppLogger.isLoggingAvailable()) {
            AppLogger.logInfo(HOME_TAG, getTagName() + " packageCommonMethod ");
        }

        // In debug builds an exception from initPage propagates so it shows up. Otherwise it is
        // caught and logged, and the remaining template steps after the failing one are skipped.
        if (AppLogger.isDebugEnabled()) {
            initPage();
        } else {
            try {
                initPage();
            } catch (Throwable e) {
                if (AppLogger.isLoggingAvailable()) {
                    AppLogger.logWarnTrace(HOME_TAG, e);
                }
            }
        }
    }

    /**
     * readParams comes first so the later steps can use params. The handler exists before bindData
     * so work started there can post back, and listeners come last, when the views are found.
     */
    private void initPage() {
        readParams(getIntent());
        initMessageHandler();
        findViews();
        bindData();
        setListeners();
    }

    /**
     * Empty hook that nothing in this class calls.
     */
    protected void onViewReady() {

    }

    public void initImmersionBar() {
        // Below Lollipop the bar library is not used at all.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        try {
            // Makes the status bar transparent with dark text, with keyboard handling taken from
            // isKeyboardEnabled. Any failure is swallowed and logged only in debug builds.
            com.gyf.barlibrary.ImmersionBar.with(this)
                    .keyboardEnable(isKeyboardEnabled())
                    .statusBarColorInt(ContextCompat.getColor(this, R.color.transparent))
                    .statusBarDarkFont(true, 0f)
                    .init();
        } catch (Exception e) {
            if (AppLogger.isDebugEnabled()) {
                AppLogger.logDebug(getTagName(), (Object) e);
            }
        }
    }

    /**
     * Override this to change the value passed to ImmersionBar's keyboardEnable.
     */
    protected boolean isKeyboardEnabled() {
        return true;
    }

    @Override
    public void finish() {
        // The transition is set right after super.finish so it applies to this closing.
        super.finish();
        slideInFromLeft();
        // Goes through getDialogHelper, so it creates a DialogManager if none existed yet.
        dismiss();
        // Also done in onDestroy, so the key's requests are cancelled whether or not the activity
        // ends through finish().
        OkGo.getInstance().cancelTag((Object) getUuid());
        if (AppLogger.isLoggingAvailable()) {
            AppLogger.logInfo(HOME_TAG, getTagName() + " finish ");
        }
    }

    protected void findViews() {
        if (AppLogger.isDebugEnabled()) {
            AppLogger.logInfo(HOME_TAG, getTagName() + " findView ");
        }
    }

    protected void bindData() {
        if (AppLogger.isDebugEnabled()) {
            AppLogger.logInfo(HOME_TAG, getTagName() + " bindData ");
        }
    }

    protected void setListeners() {
        if (AppLogger.isDebugEnabled()) {
            AppLogger.logInfo(HOME_TAG, getTagName() + " setListener ");
        }
    }

    protected void readParams(Intent intent) {
        // Unchecked cast of the serialized extra. An intent without "params" leaves the field
        // null.
        params = (HashMap<String, String>) intent.getSerializableExtra("params");
    }

    protected String[] getStringArray(int id) {
        return getResources().getStringArray(id);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registers with the foreground monitor; onStop undoes this through stopTracking.
        startTracking();
        if (AppLogger.isLoggingAvailable()) {
            AppLogger.logInfo(HOME_TAG, getTagName() + " onStart ");
        }
    }

    protected void startTracking() {
        AppForegroundMonitor.getInstance().onActivityStarted();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Network listening is added on resume and removed in onStop, both only when
        // needsNetworkMonitor is true. An override must return the same value both times, or the
        // listener is not removed.
        onResumeTiming();
        if (AppLogger.isLoggingAvailable()) {
            AppLogger.logInfo(HOME_TAG, getTagName() + " onResume ");
        }
        if (needsNetworkMonitor()) {
            NetStateChangeReceiver.addListener((NetworkStateListener) this);
        }
        // Runs last, after timing, logging and listener registration.
        onResumeHook();
    }

    /**
     * Override to return false and skip the network listener for this screen.
     */
    protected boolean needsNetworkMonitor() {
        return true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Closes the analytics page and logs the time spent before the subclass's pause tasks run.
        onPauseTiming();
        onPauseTasks();
        if (AppLogger.isLoggingAvailable()) {
            AppLogger.logInfo(HOME_TAG, getTagName() + " onPause ");
        }
        onPauseHook();
    }

    /**
     * Empty hook that runs during onPause, after timing ends and before the pause log line.
     */
    protected void onPauseTasks() {
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

    @Override
    public View onCreateView(String name, Context context, AttributeSet attrs) {
        return super.onCreateView(name, context, attrs);
    }

    @Override
    public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
        return super.onCreateView(parent, name, context, attrs);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Pairs with startTracking in onStart.
        stopTracking();
        if (AppLogger.isLoggingAvailable()) {
            AppLogger.logInfo(HOME_TAG, getTagName() + " onStop ");
        }
        if (needsNetworkMonitor()) {
            NetStateChangeReceiver.removeListener((NetworkStateListener) this);
        }
        // onPauseHook runs again here, so a screen that is paused and then stopped gets the hook
        // twice.
        onPauseHook();
    }

    protected void stopTracking() {
        AppForegroundMonitor.getInstance().onActivityStopped();
    }

    @Override
    protected void onDestroy() {
        // Permission and message-handler cleanup happens before super.onDestroy. The dialog, bar
        // and OkGo request cleanup happens after it.
        if (this.permissionHandler != null) {
            // The permission requester and the message handler are released while the activity is
            // still valid, before super.onDestroy.
            this.permissionHandler.release();
        }
        // Drops queued messages and tasks so nothing is handled after the page is destroyed.
        releaseMessageHandler();
        super.onDestroy();
        if (AppLogger.isLoggingAvailable()) {
            AppLogger.logInfo(HOME_TAG, getTagName() + " onDestroy ");
        }
        // Reads the field directly, not through getDialogHelper, so no manager is built just to be
        // released.
        if (dialogHelper != null) {
            dialogHelper.release();
        }
        com.gyf.barlibrary.ImmersionBar.with(this).destroy();
        // Cancels by the current getUuid value, so after setUuid the new tag is the one cancelled.
        OkGo.getInstance().cancelTag((Object) getUuid());
        GuideHelper.hideGuide(this);
        // Passes both this activity and the application to the input-method helper.
        InputMethodUtils.fixLeaks(this, AppContext.getInstance().getApplication());
    }

    protected String getTagName() {
        // The runtime subclass name, used as the log prefix and as the default analytics page
        // name.
        return this.getClass().getSimpleName();
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // A null bundle is only logged in debug builds, and restoreState is not called.
        if (savedInstanceState == null) {
            if (AppLogger.isDebugEnabled()) {
                AppLogger.logInfo(HOME_TAG, getTagName() + " onRestoreInstanceState " +
                        "savedInstanceState = " + savedInstanceState);

            }
            return;
        } else {

            if (AppLogger.isDebugEnabled()) {
                // Same split as elsewhere: in debug builds an exception propagates, otherwise it
                // is logged and swallowed.
                restoreStateInternal(savedInstanceState);
            } else {
                try {
                    restoreStateInternal(savedInstanceState);
                } catch (Throwable e) {
                    if (AppLogger.isLoggingAvailable()) {
                        AppLogger.logWarnTrace(HOME_TAG, e);
                    }
                }
            }
            if (AppLogger.isDebugEnabled()) {
                AppLogger.logInfo(HOME_TAG, getTagName() + " onRestoreInstanceState " +
                        "savedInstanceState = " + savedInstanceState);
            }

        }

    }

    private void restoreStateInternal(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Passes the bundle to the subclass hook; an exception thrown there is caught or surfaced
        // by the caller's debug split.
        restoreState(savedInstanceState);
        if (AppLogger.isDebugEnabled()) {
            AppLogger.logInfo(HOME_TAG, getTagName() + " onRestoreInstanceState " +
                    "savedInstanceState = " + savedInstanceState);

        }
    }

    protected void restoreState(final Bundle savedInstanceState) {
        // Overrides
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Checked after super has already used outState, and only saveState is skipped on null.
        if (outState == null) {
            return;
        }
        if (AppLogger.isDebugEnabled()) {
            saveStateInternal(outState);
        } else {
            try {
                saveStateInternal(outState);
            } catch (Exception e) {
                if (AppLogger.isLoggingAvailable()) {
                    AppLogger.logWarnTrace(HOME_TAG, e);
                }
            }
        }

        if (AppLogger.isDebugEnabled()) {
            AppLogger.logInfo(HOME_TAG, getTagName() + " onSaveInstanceState " +
                    "outState = " + outState);
        }
    }

    private void saveStateInternal(Bundle outState) {
        saveState(outState);
    }

    protected void saveState(final Bundle outState) {
        // Overrides
    }

    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
        // The transition is set right after the launch call so it applies to the activity just
        // started.
        slideInFromRight();
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        super.startActivityForResult(intent, requestCode);
        slideInFromRight();
    }

    public void slideInFromRight() {
        // When this activity is hosted in a parent activity, the transition is applied through the
        // parent rather than this one.
        Activity parent = getParent();
        if (parent != null) {
            parent.overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
        } else {
            overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
        }
    }

    public void slideInFromLeft() {
        Activity parent = getParent();
        if (parent != null) {
            parent.overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
        } else {
            overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
        }
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        // Passes the memory level on to AppContext before the debug log line.
        AppContext.getInstance().onMemoryLevel(level);
        if (AppLogger.isDebugEnabled()){
            AppLogger.logDebug(BASE_TAG, "BaseActivity onTrimMemory");
        }
    }

    protected void onResumeTiming() {
        beginTiming();
    }

    protected void beginTiming() {
        AnalyticsUtil.startPageWithResume(this, getPageName());
        // Stored as whole seconds of server time; endTiming subtracts it from its own reading.
        startTime = TimeUtil.getServerTimeSeconds();
    }

    protected void onPauseTiming() {
        endTiming();
    }

    protected void endTiming() {
        AnalyticsUtil.endPageWithPause(this, getPageName());
        // Example: resume at server second 1000 and pause at 1045 log a value of 45 under
        // getEventName.
        int usedTime = TimeUtil.getServerTimeSecondsInt() - startTime;
        AnalyticsUtil.logEventValue(this, getEventName(), usedTime);
    }

    /**
     * The default is an empty event name; subclasses override this to name the duration event.
     */
    public String getEventName() {
        return "";
    }

    public PermissionRequester getPermissionHandler() {
        return permissionHandler;
    }

    public void setPermissionHandler(PermissionRequester permissionHandler) {
        this.permissionHandler = permissionHandler;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (AppLogger.isDebugEnabled()) {
            AppLogger.logDebug(BASE_TAG, "onRequestPermissionsResult(): requestCode="
                    + requestCode + ", length=" + permissions.length);
        }
        PermissionRequester handler = permissionHandler;
        // super runs when there is no requester or when the requester returns true; a false return
        // skips the framework's handling.
        if (handler == null || handler.onRequestPermissionsResult(requestCode, permissions, grantResults)) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (AppLogger.isDebugEnabled()) {
            // Debug builds let an exception from result handling propagate; other builds log it
            // and swallow it.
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

    private void dispatchActivityResult(int requestCode, int resultCode, Intent data) {
        PermissionRequester handler = permissionHandler;
        // Same rule as for permissions. onResultReceived then runs whatever the requester
        // returned, unless something before it threw.
        if (handler == null || handler.onActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }

        onResultReceived(requestCode, resultCode, data);
    }

    protected void onResultReceived(int requestCode, int resultCode, Intent data) {
    }

    private void initMessageHandler() {
        // Each call builds a new SafeHandler. Messages that arrive while the page is in the
        // background are dropped, and exceptions and errors from handleMessage are swallowed,
        // logged only in debug builds.
        handler = new SafeHandler() {
            @Override
            public void onMessage(Message msg) {
                try {
                    if (isInBackground()) {
                        return;
                    }
                    handleMessage(msg);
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

    public boolean isInBackground() {
        // Asks DialogManager whether this context is in the background; the handler and
        // GetDataRunnable use this to drop work.
        return DialogManager.isInBackground((Context) this);
    }

    /**
     * Override to handle messages posted through getHandler, including GetDataRunnable results,
     * where msg.what is the request code.
     */
    public void handleMessage(Message msg) {
    }

    public Handler getHandler() {
        // Builds the handler on demand, so callers get one even before setContentView has run the
        // template.
        if (handler == null) {
            initMessageHandler();
        }
        return handler.getHandler();
    }

    private void releaseMessageHandler() {
        if (handler != null) {
            // Only clears pending tasks; the handler object itself is kept.
            handler.removeAllTasks();
        }
    }

    /**
     * Runs at the end of onResume, after network listening is registered.
     */
    public void onResumeHook() {
    }

    /**
     * Called from both onPause and onStop.
     */
    public void onPauseHook() {
    }

    @Override
    public void onBackPressed() {
        try {
            super.onBackPressed();
        } catch (Exception e) {
            if (AppLogger.isLoggingAvailable()) {
                AppLogger.logWarnTrace(HOME_TAG, e);
            }
            // If the default back handling throws, the exception is logged and the activity is
            // finished instead.
            finish();
        }
    }

    /**
     * Defaults to the class name; the analytics calls in beginTiming and endTiming use this value.
     */
    public String getPageName() {
        return getTagName();
    }

    public void toggleFullScreen() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    @Override
    public void onClick(View view) {
        // In debug builds an exception from handleClick propagates; other builds log it and drop
        // it.
        if (AppLogger.isDebugEnabled()) {
            handleClick(view);
        } else {
            try {
                handleClick(view);
            } catch (Throwable e) {
                if (AppLogger.isLoggingAvailable()) {
                    AppLogger.logWarnTrace(HOME_TAG, e);
                }
            }
        }

    }

    @Override
    public boolean onLongClick(final View view) {
        if (AppLogger.isDebugEnabled()) {
            return handleLongClick(view);
        } else {
            try {
                return handleLongClick(view);
            } catch (Throwable e) {
                if (AppLogger.isLoggingAvailable()) {
                    AppLogger.logWarnTrace(HOME_TAG, e);
                }
                // When the handler throws, the long click is reported as not consumed.
                return false;
            }
        }
    }

    protected void handleClick(View view) {
    }

    protected boolean handleLongClick(View view) {
        return false;
    }

    @Override
    public void onItemClick(final AdapterView<?> parent, final View view, final int position,
                            final long id) {
        if (AppLogger.isDebugEnabled()) {
            onItemClicked(parent, view, position, id);
        } else {
            try {
                onItemClicked(parent, view, position, id);
            } catch (Throwable e) {
                if (AppLogger.isLoggingAvailable()) {
                    AppLogger.logWarnTrace(HOME_TAG, e);
                }
            }
        }
    }

    /**
     * Override for list clicks; it gets the same exception wrapping as the click handlers.
     */
    protected void onItemClicked(final AdapterView<?> parent, final View view, final int position,
                                 final long id) {
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (AppLogger.isLoggingAvailable()) {
            // Logs the new configuration; the framework handles the change in super.
            AppLogger.logInfo(HOME_TAG, getTagName() + " onConfigurationChanged " + newConfig.toString());
        }
    }

    protected Context getContext() {
        // Returns this activity, for subclass code that expects a getContext method.
        return this;
    }

    @Override
    public void onNetworkUnavailable() {

    }

    @Override
    public void onNetworkChanged(NetworkType networkType) {

    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Every other system service comes from the wrapped base context as usual.
        super.attachBaseContext(new ContextWrapper(newBase) {
            @Override
            public Object getSystemService(String name) {
                // The audio service is served by the application-level context
                if (Context.AUDIO_SERVICE.equals(name)) {
                    return AppContext.getInstance().getSystemService(name);
                }

                return super.getSystemService(name);
            }
        });
    }
    /**
     * 获取数据的异步任务
     *
     * @param <V> 订阅者 自带handler
     * @param <R> 数据范型
     */
    public static abstract class GetDataRunnable<V extends HandlerProvider, R> implements Runnable {
        /**
         * Holds a weak reference so a pending task does not keep the page alive; once it is
         * cleared, deliver drops the result.
         */
        private WeakReference<V> viewRef;
        /**
         * Becomes msg.what of the delivered message; -1 runs loadData but delivers nothing.
         */
        private int requestCode;

        public GetDataRunnable(int requestCode, V view) {
            this.requestCode = requestCode;
            this.viewRef = new WeakReference<V>(view);
        }

        /**
         * Runs on whatever thread calls run. A null return is delivered like any other result.
         */
        protected abstract R loadData();

        public V getView() {
            return viewRef.get();
        }

        @Override
        public void run() {
            R data = null;
            try {
                // If loading throws, data stays null.
                data = loadData();
            } catch (Throwable e) {
                if (AppLogger.isLoggingAvailable()) {
                    AppLogger.logWarnTrace(HOME_TAG, e);
                }
            } finally {
                // The result is delivered even when loading failed
                if (requestCode != -1) {
                    // Example: with requestCode 5 and loadData throwing, a message with what 5 and
                    // obj null is still sent.
                    deliver(data);
                }
            }
        }

        void deliver(R data) {
            // Checks in order: the reference is cleared, a fragment's host activity is gone or in
            // the background, or an activity view is in the background. Any of these drops the
            // result.
            if (viewRef.get() == null) {
                if (AppLogger.isLoggingAvailable()) {
                    AppLogger.logInfo(HOME_TAG, "GetDataRunnable ref = null");
                }
                return;
            }

            if (viewRef.get() instanceof BaseFragment) {
                // The cast assumes the fragment's host is a BaseActivity.
                BaseActivity activity = (BaseActivity) ((BaseFragment) (viewRef.get())).getActivity();
                if (activity == null) {
                    if (AppLogger.isLoggingAvailable()) {
                        AppLogger.logInfo(HOME_TAG, "GetDataRunnable ref's activity = null");
                    }
                    return;
                } else if (activity.isInBackground()) {
                    return;
                }
            }

            // The cast assumes any AppCompatActivity view here is a BaseActivity.
            if (viewRef.get() instanceof AppCompatActivity && ((BaseActivity) (viewRef.get())).isInBackground()) {
                return;
            }

            Message msg = createMessage(data);
            V view = getView();
            // The view is read again through getView, and the message goes to the handler it
            // provides.
            view.getHandler().sendMessage(msg);
        }

        @NonNull
        Message createMessage(R data) {
            // Takes a message from the shared pool rather than allocating a new one.
            Message msg = Message.obtain();
            msg.what = requestCode;
            msg.obj = data;
            return msg;
        }

    }

    public interface HandlerProvider {

        /**
         * The handler GetDataRunnable posts its result message to.
         */
        Handler getHandler();
    }

    /**
     * Tag of this activity's OkGo requests, which finish and onDestroy cancel. setUuid changes
     * which tag they cancel.
     */
    private String uuid;

    @Override
    public String getUuid() {
        // Null until onCreate sets a random UUID string.
        return this.uuid;
    }

    @Override
    public void setUuid(String uuid) {
        this.uuid = uuid;
    }


    protected BaseFragment getContentFragment() {
        // Uses the root content container, so the fragment fills the whole window.
        return getOrAddFragment(android.R.id.content);
    }

    protected BaseFragment getOrAddFragment(int id) {
        FragmentManager fm = getSupportFragmentManager();
        // Looks up the fixed tag "fragment", so one such fragment exists per activity. A fragment
        // restored after recreation is found here and reused instead of being added again.
        BaseFragment fragment = (BaseFragment) fm.findFragmentByTag("fragment");
        if (fragment == null) {
            fragment = createFragment();
            // When createFragment returns null, nothing is added and null is returned.
            if (fragment != null) {
                FragmentTransaction transaction = fm.beginTransaction();
                transaction.add(id, fragment, "fragment");
                // Allows committing after the state is saved; the commit is asynchronous, so the
                // returned fragment is not yet attached.
                transaction.commitAllowingStateLoss();
            }
        } else {
            onFragmentAttached(fragment);
        }
        return fragment;
    }

    protected BaseFragment createFragment() {
        return null;
    }

    /**
     * Called only when an existing fragment is found, not when a new one is added.
     */
    protected void onFragmentAttached(BaseFragment fragment) {
    }

    public void setStatusBarTransparent(AppCompatActivity appCompatActivity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Acts on the passed activity's window: it clears the translucent flag, lays content
            // out behind the status bar and paints the bar transparent.
            appCompatActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            appCompatActivity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            appCompatActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            appCompatActivity.getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
    }

    /**
     * 使状态栏字体变黑
     */
    public void setStatusBarLight() {
        // setSystemUiVisibility replaces all flags, so this drops LAYOUT_FULLSCREEN set by
        // setStatusBarTransparent. On Marshmallow and later, a second call adds the
        // light-status-bar flag for dark icons.
        int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
        getWindow().getDecorView().setSystemUiVisibility(uiOptions);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(
                    uiOptions | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }
}
