/*
 * Base fragment that holds the lifecycle plumbing shared by screens: it builds the root view, sets
 * up views after creation, loads data once, times page visits for analytics and tears everything
 * down. When getLayoutRes returns a layout, onCreateView hands back an empty wrapper, and
 * initFragmentLazy inflates the layout into it only once the fragment is visible and its activity
 * exists. Without a layout resource, the subclass's own view is set up directly in
 * onActivityCreated. Setup runs initViews (binding, handler, findViews, bindData, setListeners)
 * and then tryRequestData, which skips requestData once dataLoaded is set unless
 * prepareRequestData is passed true. In debug builds, callback exceptions escape; in release
 * builds they are caught and logged.
 */
package com.zallarix.ccplayer.base;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.zallarix.ccplayer.servicemodules.RedPoint;
import com.zallarix.lib.network.api.NetStateChangeReceiver;
import com.zallarix.lib.network.api.NetworkStateListener;
import com.zallarix.lib.network.api.NetworkType;
import com.zallarix.util.AnalyticsUtil;
import com.zallarix.util.AppLogger;
import com.zallarix.util.GuideHelper;
import com.zallarix.util.ResourceUtil;
import com.zallarix.util.SafeHandler;
import com.zallarix.util.TimeUtil;
import com.gyf.barlibrary.ImmersionBar;
import com.jallenia.douqu.R;
import app2.AppContext;
import com.lzy.okgo.OkGo;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Implements the listener and provider interfaces with empty or neutral defaults, so subclasses
 * override only what they use. Click, long-click and item callbacks are routed to onViewClick,
 * onViewLongClick and onItemSelected.
 */
public class BaseFragment extends Fragment implements View.OnClickListener, View.OnLongClickListener, AdapterView.OnItemClickListener,
        SettingsDataProvider, NetworkStateListener, OkGo.RequestTag {
    /**
     * Root returned from onCreateView when getLayoutRes is non-zero; it is built once and outlives
     * view destruction, so the same wrapper is handed back on each re-creation.
     */
    protected ViewGroup wrapperView;
    /**
     * Once the lazy inflate has run, this is the same object as wrapperView, because inflate
     * attaches to it and returns it. It is null before that and again after onDestroy.
     */
    protected View inflatedView;
    protected SafeHandler messageHandler;
    private DialogManager dialogManager;
    private Unbinder unbinder;

    protected void onChildFragmentAttached(Fragment f) {
    }

    public boolean isActivityValid(Activity activity) {
        return DialogManager.isActivityValid(activity);
    }

    /**
     * Builds a new SafeHandler on each call, replacing any earlier one; initViews calls it on
     * every refresh, and getHandler calls it when none exists yet. Exceptions and Errors thrown
     * while handling a message are caught and only logged in debug builds.
     */
    private void initHandler() {
        messageHandler = new SafeHandler() {
            @Override
            public void onMessage(Message msg) {
                try {
                    if (isActivityValid(getActivity())) return;
                    handleMessage(msg);
                } catch (Exception e) {
                    if (AppLogger.isDebugEnabled()) {
                        AppLogger.logWarn("HomeActivity", "handleMessage cause a exception : " + e.getMessage());
                    }
                } catch (Error e) {
                    if (AppLogger.isDebugEnabled()) {
                        AppLogger.logWarn("HomeActivity", "handleMessage cause a error : " + e.getMessage());
                    }
                }
            }
        };
    }

    /**
     * 交给子类具体实现
     *
     * @param msg
     */
    public void handleMessage(Message msg) {
    }

    /**
     * Creates the handler on first use, so callers can post before the views have been set up.
     */
    public Handler getHandler() {
        if (messageHandler == null) {
            initHandler();
        }

        return messageHandler.getHandler();
    }

    /**
     * 释放hander
     */
    private void releaseHandler() {
        // Only queued tasks are removed; the handler object itself stays, so getHandler keeps
        // returning it after onDestroy.
        if (messageHandler != null) {
            messageHandler.removeAllTasks();
        }
    }

    /**
     * 获取Dialog管理器
     *
     * @return
     */
    private DialogManager getDialogManager() {
        // Built lazily from getContext(), so the manager keeps whatever context the fragment had
        // at the first dialog call; onDestroy releases it only if it was ever built.
        if (dialogManager == null) {
            dialogManager = new DialogManager(getContext());
        }

        return dialogManager;
    }

    /**
     * 显示Dialog
     *
     * @param dialog
     */
    public void attachDialog(Dialog dialog) {
        // Each dialog method here only forwards to the one shared DialogManager, so
        // dismissLoading, hideDialog, cancelDialog and reset act through the same manager as the
        // show methods.
        getDialogManager().attachDialog(dialog);
    }

    public void showListDialog(AdapterView.OnItemClickListener listener) {
        getDialogManager().showListDialog(listener);
    }

    public void showOptionsDialog(ArrayList<String> options, AdapterView.OnItemClickListener listener) {
        getDialogManager().showOptionsDialog(options, listener);
    }

    public void showArrayOptionsDialog(String[] options, AdapterView.OnItemClickListener listener) {
        getDialogManager().showArrayOptionsDialog(options, listener);
    }

    /**
     * 显示dialog
     *
     * @param message 显示信息
     */
    public void showMessageDialog(String message) {
        getDialogManager().showMessageDialog(message);
    }

    /**
     * 显示Dialog
     *
     * @param title
     * @param confirmListener
     */
    public void showConfirmDialog(String title, View.OnClickListener confirmListener) {
        getDialogManager().showConfirmDialog(title, confirmListener);
    }

    /**
     * 显示dialog
     *
     * @param message
     * @param title
     * @param confirmListener
     */
    public void setTitledButton(String message, String title, View.OnClickListener confirmListener) {
        getDialogManager().setTitledButton(message, title, confirmListener);
    }

    /**
     * 显示dialog
     *
     * @param message
     * @param confirmListener
     * @param cancelListener
     */
    public void showConfirmDialog(String message, View.OnClickListener confirmListener, View.OnClickListener cancelListener) {
        getDialogManager().showConfirmDialog(message, confirmListener, cancelListener);
    }

    public void showDialogWithTitleAndButtons(String title, String message, View.OnClickListener confirmListener, View.OnClickListener cancelListener) {
        getDialogManager().showDialogWithTitleAndButtons(title, message, confirmListener, cancelListener);
    }

    public void showCustomDialog(String title, String message, String positiveText, View.OnClickListener positiveListener, String cancelText,
                                 View.OnClickListener cancelLister) {
        getDialogManager().showCustomDialog(title, message, positiveText, positiveListener, cancelText, cancelLister);
    }

    /**
     * 取消Loading等
     */
    public void dismissLoading() {
        getDialogManager().dismiss();
    }

    public Dialog showViewDialog(View contextView) {
        return getDialogManager().showViewDialog(contextView);
    }

    public void showViewCentered(View contextView) {
        showViewWithGravity(contextView, Gravity.CENTER);
    }

    public void hideDialog() {
        getDialogManager().hide();
    }

    public void showViewWithGravity(final View contextView, int gravity) {
        getDialogManager().showViewWithGravity(contextView, gravity);
    }

    public void cancelDialog() {
        getDialogManager().cancel();
    }

    /**
     * 显示Loading (指示器相关)
     */
    public void showLoading(String content) {
        getDialogManager().showLoading(content);
    }

    /**
     * 设置背景点击是否有效
     *
     * @param canceledOnTouchOutside
     */
    public void setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
        getDialogManager().setCanceledOnTouchOutside(canceledOnTouchOutside);
    }

    /**
     * 显示/隐藏提示内容
     *
     * @param show
     */
    public void showMessage(String title, boolean show) {
        getDialogManager().showMessage(title, show);
    }

    /**
     * Same call as showMessage: hint is the text and enabled shows or hides it.
     */
    public void setHintEnabled(String hint, boolean enabled) {
        getDialogManager().showMessage(hint, enabled);
    }

    public void reset() {
        getDialogManager().reset();
    }

    protected boolean isEnabled() {
        return false;
    }

    /**
     * Gates the non-forced tracking run from onResume and onPause; if this returns false, timing
     * only starts and stops through startTracking and stopTracking.
     */
    protected boolean isVisibleToUser() {
        return true;
    }

    /**
     * When true, onResume registers this fragment for network changes and onPause unregisters it.
     */
    protected boolean isTrackingEnabled() {
        return true;
    }

    /**
     * 网络错误
     */
    protected String netErrorTips = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // A new UUID is made on each onCreate and used as the OkGo request tag cancelled in
        // onDestroy. setUuid can replace it before then.
        created = true;
        super.onCreate(savedInstanceState);
        mUUID = UUID.randomUUID().toString();
        if (AppLogger.isLoggingAvailable()) AppLogger.logInfo("HomeActivity", getLogTag() + " onCreate fragment = " + this + " UUID = " + mUUID);
    }

    /**
     * Prefix of every lifecycle log line and, through getPageName, the default analytics page
     * name.
     */
    protected String getLogTag() {
        return getClass().getSimpleName();
    }


    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (AppLogger.isLoggingAvailable()) AppLogger.logInfo("HomeActivity", getLogTag() + " onCreateView mWrapperView " + wrapperView);
        // With a non-zero layout resource, the wrapper is built once and returned on every later
        // view creation, so content inflated into it earlier is kept; otherwise the call falls
        // through to super.
        if (this.getLayoutRes() != 0) {
            if (wrapperView == null) {
                wrapperView = createWrapperView();
            }
            return wrapperView;
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The kept wrapper must leave its old parent here, because a view that still has a parent
        // cannot be added to a new container when onCreateView returns it again.
        if (wrapperView != null && wrapperView.getParent() != null) {
            ViewGroup parent = (ViewGroup) wrapperView.getParent();
            parent.removeView(wrapperView);
        }
    }

    /**
     * Subclasses can override this to choose another container; the lazy layout is inflated into
     * whatever this returns.
     */
    protected ViewGroup createWrapperView() {
        return createLinearLayout();
    }

    @NonNull
    protected final LinearLayout createLinearLayout() {
        LinearLayout layout = new LinearLayout(getActivity());
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        return layout;
    }

    @NonNull
    protected final ViewGroup createRelativeLayout() {
        RelativeLayout layout = new RelativeLayout(getActivity());
        layout.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        return layout;
    }

    /**
     * Unlike the two builders above, this one returns null when the fragment has no activity.
     */
    protected final ViewGroup createFrameLayout() {
        if (getActivity() == null) return null;

        FrameLayout layout = new FrameLayout(getActivity());
        layout.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        return layout;
    }

    @Override
    public void onViewCreated(@NonNull final View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (AppLogger.isLoggingAvailable()) AppLogger.logInfo("HomeActivity", getLogTag() + " onViewCreated  activity = " + getActivity());
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (AppLogger.isLoggingAvailable()) AppLogger.logInfo("HomeActivity", getLogTag() + " onActivityCreated  activity = " + getActivity());
        netErrorTips = ResourceUtil.getString(R.string.net_error_tips);
        activityCreated = true;
        // Layout-resource fragments defer setup to initFragmentLazy, which does nothing until the
        // fragment is visible; other fragments already have their view and are set up at once.
        if (this.getLayoutRes() != 0) {
            initFragmentLazy();
        } else {
            refreshFragment();
            tryRequestData();
        }
    }

    protected int getLayoutRes() {
        return 0;
    }

    /**
     * Called from onActivityCreated and from every setUserVisibleHint. Inflation needs a visible
     * hint, an activity and a wrapper, and runs only while inflatedView is null. Example: when
     * setUserVisibleHint(true) arrives before the view exists, wrapperView is null and nothing is
     * inflated, and tryRequestData returns false because activityCreated is false.
     * onActivityCreated then inflates, refreshes and calls requestData. tryRequestData runs on
     * every call; its own guard prevents a second load.
     */
    protected void initFragmentLazy() {
        if (AppLogger.isDebugEnabled() && getParentFragment() != null) {
            List<Fragment> fragments = getParentFragment().getChildFragmentManager().getFragments();
            AppLogger.logDebug(getLogTag(), "initFragmentLazy size = " + (fragments == null ? 0 : fragments.size()) + "wrapperview = " + wrapperView + " isDataLoaded = " + dataLoaded);
        }
        if (this.getLayoutRes() != 0 && wrapperView != null && inflatedView == null && getUserVisibleHint() &&
                getActivity() != null) {
            // With attachToRoot true, inflate returns the wrapper itself, so later findViews and
            // ButterKnife work on the wrapper holding the layout.
            inflatedView = LayoutInflater.from(getContext()).inflate(this.getLayoutRes(), wrapperView, true);
            refreshFragment();
        }

        tryRequestData();
    }

    /**
     *
     * @param fragment
     */
    @Override
    public void onAttachFragment(Fragment fragment) {
        super.onAttachFragment(fragment);
        if (AppLogger.isLoggingAvailable()) AppLogger.logInfo("HomeActivity", getLogTag() + " onAttachFragment " + fragment);
        // Debug builds let a failing onChildFragmentAttached throw; release builds catch only
        // Exception and log it.
        if (AppLogger.isDebugEnabled()) {
            onChildFragmentAttached(fragment);
        } else {
            try {
                onChildFragmentAttached(fragment);
            } catch (Exception e) {
                if (AppLogger.isLoggingAvailable()) AppLogger.logWarnTrace("HomeActivity", e);
            }
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (AppLogger.isLoggingAvailable()) AppLogger.logInfo("HomeActivity", getLogTag() + " onDetach ");
    }

    /**
     * 加载数据,设置侦听器等操作
     */
    public void refreshFragment() {
        if (AppLogger.isDebugEnabled()) {
            AppLogger.logInfo("HomeActivity", getLogTag() + " refreshFragment activity = " + getActivity() + " view = " + getView());
        }
        // A null view means there is nothing to set up yet. In release builds, any Throwable from
        // initViews is logged and swallowed, which can leave setup partly done.
        if (AppLogger.isDebugEnabled()) {
            if (getView() == null) return;
            initViews();
        } else {
            try {
                if (getView() == null) return;
                initViews();
            } catch (Throwable t) {
                if (AppLogger.isLoggingAvailable()) AppLogger.logWarnTrace("HomeActivity", t);
            }
        }
    }

    private void initViews() {
        // Binds ButterKnife to the fragment's own view when there is no layout resource, or to the
        // inflated wrapper when there is one; findViews gets that same root. unbinder keeps only
        // the latest binding, which onDestroy releases. The handler is rebuilt on every refresh,
        // so getHandler returns a different object afterwards.
        if (getActivity() != null) {
            if (getLayoutRes() == 0 && getView() != null) {
                unbinder = ButterKnife.bind(BaseFragment.this, getView());
            } else if (getLayoutRes() != 0) {
                unbinder = ButterKnife.bind(BaseFragment.this, inflatedView);
            }
        }
        initHandler();
        findViews(getLayoutRes() == 0 ? getView() : inflatedView);
        bindData();
        setListeners();
    }

    public void setRootVisibility(int visibility) {
        if (rootView == null)
            return;
        rootView.setVisibility(visibility);
    }

    /**
     * 初始化View,使view可以作为参数传递
     *
     */
    protected void findViews(View rootView) {
        if (AppLogger.isDebugEnabled()) AppLogger.logInfo("HomeActivity", getLogTag() + " findView(View layout) ");
        bindViews(rootView);
    }

    /**
     * Hook for subclasses; it receives the same root that findViews was given.
     */
    protected void bindViews(View rootView) {}

    protected void bindData() {
        if (AppLogger.isDebugEnabled()) AppLogger.logInfo("HomeActivity", getLogTag() + " bindData ");
    }

    protected void setListeners() {
        if (AppLogger.isDebugEnabled()) AppLogger.logInfo("HomeActivity", getLogTag() + " setListener ");
    }

    @Override
    public boolean onPermissionResult(String permission) {
        return false;
    }

    /**
     * Each resource getter returns a neutral value (0, 0.0, null or an empty string) when the
     * fragment is not added, since Fragment.getResources throws without a host. Colors and
     * drawables are read from the application context instead.
     */
    protected int getColorValue(int id) {
        if (!isAdded()) return 0;

        return ContextCompat.getColor(AppContext.getInstance().getApplication(), id);
    }

    protected float getDimensionValue(int id) {
        if (!isAdded()) return 0.0F;

        return this.getResources().getDimension(id);
    }

    protected Drawable getDrawableValue(int id) {
        if (isAdded()) {
            return ContextCompat.getDrawable(AppContext.getInstance().getApplication(), id);
        }

        return null;
    }

    protected String[] getStringArrayValue(int id) {
        if (!isAdded()) return null;
        return this.getResources().getStringArray(id);
    }

    public String getStringValue(int id) {
        if (!isAdded()) return "";
        return this.getResources().getString(id);
    }

    @Override
    public void onResume() {
        super.onResume();
        trackResume();
        if (AppLogger.isLoggingAvailable()) AppLogger.logInfo("HomeActivity", getLogTag() + " onResume ");

        // Registration is paired with removal in onPause under the same isTrackingEnabled check,
        // so that flag must give the same answer at both points.
        if (isTrackingEnabled()) {
            NetStateChangeReceiver.addListener(this);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        trackPause();
        if (AppLogger.isLoggingAvailable()) AppLogger.logInfo("HomeActivity", getLogTag() + " onPause ");
        if (isTrackingEnabled()) {
            NetStateChangeReceiver.removeListener(this);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (AppLogger.isLoggingAvailable()) AppLogger.logInfo("HomeActivity", getLogTag() + " onStop ");
    }

    /**
     * overridePendingTransition only applies when called right after the start call, so both start
     * methods play the slide transition immediately afterwards.
     */
    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
        overrideTransition();
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        super.startActivityForResult(intent, requestCode);
        overrideTransition();
    }

    public void overrideTransition() {
        if (getActivity() == null) return;

        getActivity().overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
    }

    /**
     * resumed and paused move as a pair: paused starts true and resumed false, and each successful
     * start or stop flips both.
     */
    private boolean resumed = false;

    public boolean isPageResumed() {
        return resumed;
    }

    public void setResumed(boolean resumed) {
        this.resumed = resumed;
    }

    @Override
    public void onNetworkStatus(boolean connect, int connectType) {

    }

    private boolean paused = true;

    public boolean isPaused() {
        return paused;
    }

    public void setPaused(boolean paused) {
        this.paused = paused;
    }

    /**
     * Forced variants ignore isVisibleToUser; the paused/resumed guard still stops a second start
     * or a second stop.
     */
    public void startTracking() {
        startTrackingIf(true);
    }

    public void stopTracking() {
        stopTrackingIf(true);
    }

    protected void trackResume() {
        startTrackingIf(false);
    }

    /**
     * Proceeds only from the paused state and, unless forced, only when isVisibleToUser is true,
     * so repeated calls start the page just once. startTime records the server clock in seconds at
     * that moment.
     */
    protected void startTrackingIf(final boolean force) {
        if (!(paused && (isVisibleToUser() || force))) return;

        paused = false;
        resumed = true;
        AnalyticsUtil.startPage(getPageName());
        startTime = TimeUtil.getServerTimeSeconds();
    }

    protected void trackPause() {
        stopTrackingIf(false);
    }

    /**
     * Ends the page only if it was started, logs the seconds elapsed since startTrackingIf under
     * getFragmentTag, then returns to paused. Example: started at 1000 s and stopped at 1045 s, it
     * logs 45. A second stop with no start in between is ignored.
     */
    protected void stopTrackingIf(final boolean force) {
        if (!(resumed && (isVisibleToUser() || force))) return;

        AnalyticsUtil.endPage(getPageName());
        int usedTime = TimeUtil.getServerTimeSecondsInt() - startTime;
        AnalyticsUtil.logEventValue(getContext(), getFragmentTag(), usedTime, new String[0]);
        paused = true;
        resumed = false;
    }

    /**
     * Server time in seconds, set by startTrackingIf; it is only meaningful while resumed is true.
     */
    private int startTime;
    protected boolean created;
    protected View rootView;

    /**
     * 释放资源
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Teardown releases dialogs first, then queued handler tasks, then cancels every OkGo
        // request tagged with the UUID returned by getUuid at this moment.
        if (dialogManager != null) dialogManager.release();
        releaseHandler();
        OkGo.getInstance().cancelTag((Object) getUuid());
        if (AppLogger.isLoggingAvailable()) AppLogger.logInfo("HomeActivity", getLogTag() + " onDestroy mUUID = " + getUuid());

        GuideHelper.hideGuide(getContext());

        // Stays null when initViews never ran, for example in a layout-resource fragment that was
        // never visible.
        if (unbinder != null) unbinder.unbind();

        // ImmersionBar may throw IllegalArgumentException here; it is ignored so teardown
        // continues.
        try {
            ImmersionBar.with(this).destroy();
        } catch (IllegalArgumentException localIllegalArgumentException) {}

        if (AppLogger.isDebugEnabled()) {
            AppContext.getInstance().bindFragment(this);
        }

        // Clearing this lets the inflatedView == null check in initFragmentLazy pass again;
        // wrapperView is kept.
        inflatedView = null;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // super runs first, then onResultReceived; in release builds any Throwable from either is
        // logged and dropped.
        if (AppLogger.isDebugEnabled()) {
            dispatchActivityResult(requestCode, resultCode, data);
        } else {
            try {
                dispatchActivityResult(requestCode, resultCode, data);
            } catch (Throwable t) {
                if (AppLogger.isLoggingAvailable()) {
                    AppLogger.logWarnTrace("HomeActivity", t);
                }
            }
        }
    }

    private void dispatchActivityResult(int arg0, int arg1, Intent arg2) {
        super.onActivityResult(arg0, arg1, arg2);
        onResultReceived(arg0, arg1, arg2);
    }

    public void onResultReceived(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onClick(View v) {
        if (AppLogger.isDebugEnabled()) {
            onViewClick(v);
        } else {
            try {
                onViewClick(v);
            } catch (Throwable t) {
                if (AppLogger.isLoggingAvailable()) AppLogger.logWarnTrace("HomeActivity", t);
            }
        }
    }

    protected void onViewClick(View v) {
    }

    @Override
    public boolean onLongClick(View v) {
        // In release builds, a throwing onViewLongClick makes this return false, so the long press
        // counts as not consumed.
        if (AppLogger.isDebugEnabled()) {
            return onViewLongClick(v);
        } else {
            try {
                return onViewLongClick(v);
            } catch (Throwable t) {
                if (AppLogger.isLoggingAvailable()) AppLogger.logWarnTrace(getLogTag(), t);
            }
        }

        return false;
    }

    protected boolean onViewLongClick(View v) {
        return false;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (AppLogger.isDebugEnabled()) {
            onItemSelected(parent, view, position, id);
        } else {
            try {
                onItemSelected(parent, view, position, id);
            } catch (Throwable t) {
                if (AppLogger.isLoggingAvailable()) AppLogger.logWarnTrace("HomeActivity", t);
            }
        }
    }

    protected void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
    }

    /**
     * 当View创建之后,使用该方法重新恢复,更新状态,例如选中等
     *
     * @param bundle
     */
    public void onRestoreState(@NonNull Bundle bundle) {
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        // super writes the framework state first, then onStateRestored receives the same outState
        // so subclasses can add values while saving. Release builds catch Exception only.
        if (AppLogger.isDebugEnabled()) {
            saveState(outState);
        } else {
            try {
                saveState(outState);
            } catch (Exception e) {
                if (AppLogger.isLoggingAvailable()) AppLogger.logWarnTrace("HomeActivity", e);
            }
        }
    }

    private void saveState(Bundle outState) {
        super.onSaveInstanceState(outState);
        onStateRestored(outState);
    }

    /**
     * 保存状态
     *
     * @param bundle
     */
    protected void onStateRestored(Bundle bundle) {
    }

    /**
     * Only prepareRequestData sets this in this class; clearing it lets the next tryRequestData
     * load again.
     */
    protected boolean dataLoaded;
    /**
     * Set in onActivityCreated; prepareRequestData waits for it, so visibility changes before then
     * request nothing.
     */
    protected boolean activityCreated;

    public String getPageName() {
        return getLogTag();
    }

    @Override
    public RedPoint getRedPoint() {
        return new RedPoint();
    }

    /**
     * Empty default event name for the visit time logged by stopTrackingIf.
     */
    public String getFragmentTag() {
        return "";
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (AppLogger.isLoggingAvailable()) AppLogger.logInfo("HomeActivity", getLogTag() + " setUserVisibleHint " + isVisibleToUser + " fragment = " +
                this);
        // Each hint change retries lazy setup; a false hint leaves inflation and data loading for
        // a later true.
        initFragmentLazy();
    }

    public void requestData() {
        if (AppLogger.isDebugEnabled()) AppLogger.logDebug("HomeActivity", getLogTag() + " requestData");
    }

    public boolean tryRequestData() {
        return prepareRequestData(false);
    }

    public boolean prepareRequestData(boolean needRequest) {
        if (AppLogger.isDebugEnabled()) AppLogger.logDebug(getLogTag(), "prepareRequestData isDataLoaded = " + dataLoaded);
        // Loads only when the visible hint is true and onActivityCreated has run, and then only if
        // nothing was loaded yet or needRequest is true. dataLoaded is set as soon as requestData
        // returns, whatever the request later yields. Example: the first visible call with
        // dataLoaded false runs requestData and returns true; a second tryRequestData returns
        // false; prepareRequestData(true) runs requestData again.
        if (getUserVisibleHint() && activityCreated && (!dataLoaded || needRequest)) {
            requestData();
            dataLoaded = true;
            return true;
        }

        return false;
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        if (AppLogger.isLoggingAvailable()) AppLogger.logInfo("HomeActivity", getLogTag() + " onViewStateRestored " + savedInstanceState);
        // A null bundle means nothing was saved, so onRestoreState is only called when there is
        // real state to restore.
        if (savedInstanceState == null) return;

        try {
            onRestoreState(savedInstanceState);
        } catch (Exception e) {
            if (AppLogger.isLoggingAvailable()) AppLogger.logWarnTrace(getLogTag(), e);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (AppLogger.isLoggingAvailable()) AppLogger.logInfo("HomeActivity", getLogTag() + " onAttach ");
    }

    @Override
    public void onStart() {
        super.onStart();
        if (AppLogger.isLoggingAvailable()) AppLogger.logInfo("HomeActivity", getLogTag() + " onStart");
    }

    private String mUUID;

    /**
     * Tag used for this fragment's OkGo requests; onDestroy cancels whatever value this returns at
     * that point.
     */
    @Override
    public String getUuid() {
        return mUUID;
    }

    @Override
    public void setUuid(String uuid) {
        mUUID = uuid;
    }

    @Override
    public void onIntentReceived(Intent Intent) {

    }

    @Override
    public void onNetworkChanged(NetworkType connectType) {

    }


    @Override
    public void onPageShow() {

    }

    @Override
    public void onPageHide() {

    }

    @Override
    public int getPageType() {
        return 0;
    }

    public void setTransparentStatusBar(BaseActivity ac) {
        if (ac == null) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = ac.getWindow();
            if (window == null) {
                return;
            }
            // Nothing changes below Lollipop. Clearing the translucent flag and adding
            // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS are needed for setStatusBarColor to take effect.
            // The layout flags let content extend under the now transparent status bar.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            //设置状态栏颜色
            window.setStatusBarColor(Color.TRANSPARENT);
        }
    }

    @Override
    public void onPageLoadStart() {

    }

    @Override
    public void onNetworkUnavailable() {

    }

    @Override
    public void onEvent(int id) {

    }

    @Override
    public void onDataChanged(int position, int offset) {

    }

    @Override
    public void onScrollChanged(int scrollState) {

    }

    @Override
    public void onScrollStateChanged(int state) {

    }
}
