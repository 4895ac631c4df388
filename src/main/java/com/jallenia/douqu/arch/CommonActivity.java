/*
 * Hosts a page described by a LinkModel passed in the launch intent under "link", either as a
 * ViewDelegateFragment added to main_container or as a view delegate class created by reflection.
 * setTheme reads the intent through loadLinkModel, which sets linkModel and isDialog, and
 * onCreate's initContentView then picks the mode from isUseFragment. isDialog, read from the
 * link's args, switches the theme, window styling, tap-to-dismiss and transition animations. In
 * delegate mode, lifecycle, state, result and new-intent callbacks are forwarded to the delegate
 * after the base class handles them.
 */
package com.jallenia.douqu.arch;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.zallarix.ccplayer.servicemodules.unification.models.LinkModel;
import com.zallarix.util.AppLogger;
import com.sina.weibo.sdk.share.WbShareCallback;
import com.jallenia.douqu.R;

public class CommonActivity extends BaseActivity implements WbShareCallback {
    /**
     * Set only in fragment mode; onSaveInstanceState stores it under "fragment".
     */
    protected ViewDelegateFragment fragment;
    /**
     * Set only in delegate mode; every forwarding callback checks it for null, so fragment mode
     * forwards nothing.
     */
    private ICommon.CommonPage<BaseEntity> viewDelegate;
    private LinkModel linkModel;
    private boolean isDialog;

    @Override
    protected BaseFragment getContentFragment() {
        // Returns the fragment tagged "fragment", adding a new one first if none exists.
        return findOrCreateFragment();
    }

    @Override
    protected BaseFragment createFragment() {
        return initPageSafely();
    }

    public static void start(Context context, LinkModel linkModel) {
        // A request code of -1 makes startForResult use plain startActivity.
        startForResult(context, linkModel, -1);
    }

    public static void startForResult(Context context, LinkModel linkModel, int requestCode) {
        // A null context makes the launch a silent no-op.
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, CommonActivity.class);
        intent.putExtra("link", (Parcelable) linkModel);
        // Any positive request code needs context to be an Activity because of the cast; 0 or less
        // starts without asking for a result.
        if (requestCode > 0) {
            ((Activity) context).startActivityForResult(intent, requestCode);
        } else {
            context.startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initContentView must run first, because configureWindow reads the viewDelegate it
        // creates.
        initContentView();
        configureWindow();
    }

    private void configureWindow() {
        Window window = getWindow();
        if (isDialog) {
            if (window != null) {
                WindowManager.LayoutParams lp = window.getAttributes();
                // Fragment dialogs become a full-width bottom sheet with a transparent background
                // and the fullscreen flag.
                if (this.linkModel.isUseFragment()) {
                    window.setBackgroundDrawable(null);
                    // A full-width sheet at the bottom.
                    lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                    lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
                    lp.gravity = Gravity.BOTTOM;
                    window.setWindowAnimations( R.style.animation_dialog_style);
                    window.setBackgroundDrawableResource( R.color.transparent);
                    window.setAttributes(lp);
                    window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
                    // The system UI flags chosen depend on whether the device runs KitKat or
                    // later.
                    int uiOption = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT ? 2822 : 774;
                    window.getDecorView().setSystemUiVisibility(uiOption);
                } else {
                    // Delegate dialogs also sit at the bottom at full width, but keep their height
                    // and use a half-transparent backdrop with a fade animation.
                    lp.gravity = Gravity.BOTTOM;
                    lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                    window.setWindowAnimations( R.style.animation_fade_style);
                    window.setBackgroundDrawableResource( R.color.half_alpha);
                    window.setAttributes(lp);
                }
            }
        } else if (this.viewDelegate != null) {
            window.setBackgroundDrawableResource(this.viewDelegate.getLayoutId());
        }
    }

    @Override
    public void setTheme(int resid) {
        // loadLinkModel runs here, so linkModel and isDialog are set by the time onCreate calls
        // initContentView and configureWindow.
        loadLinkModel();
        // Only a dialog in fragment mode gets the Translucent theme; every other case uses
        // ThemeActivity.
        if (!this.isDialog || !this.linkModel.isUseFragment()) {
            super.setTheme( R.style.ThemeActivity);
        } else {
            super.setTheme( R.style.Translucent);
        }
    }

    private void loadLinkModel() {
        Intent intent = getIntent();
        // A missing extra leaves linkModel null and isDialog false.
        linkModel = (LinkModel) intent.getSerializableExtra("link");
        isDialog = false;
        LinkModel linkModel2 = linkModel;
        if (linkModel2 != null) {
            Intent link = linkModel2.getArgs();
            if (link != null) {
                // isDialog comes from the link's args Intent and defaults to false.
                isDialog = link.getBooleanExtra("isDialog", false);
            }
        }
    }

    @Override
    protected void setWindowBackground() {
        // Dialogs skip the base class background step; their window background is set in
        // configureWindow.
        if (!isDialog) {
            super.setWindowBackground();
        }
    }

    protected void initContentView() {
        // Fragment mode sets the content view and finds or adds the fragment, then returns without
        // creating a delegate.
        if (linkModel.isUseFragment()) {
            View rootView = View.inflate(this, R.layout.activity_fragment, null);
            bindDismissOnClick(rootView);
            setContentView(rootView);
            fragment = findOrCreateFragment();
            return;
        }
        try {
            if (linkModel.getViewDelegateCls() != null) {
                // The class is created through its no-argument constructor, and the cast is
                // unchecked.
                viewDelegate = (ICommon.CommonPage<BaseEntity>) linkModel.getViewDelegateCls().newInstance();
                if (viewDelegate != null) {
                    // The fragment manager and setup must come before createView, and initViews
                    // runs only after the view has become the content view.
                    viewDelegate.setFragmentManager(getSupportFragmentManager());
                    viewDelegate.setup(this, linkModel);
                    View contentView = viewDelegate.createView(getContext(), (ViewGroup) null);
                    bindDismissOnClick(contentView);
                    setContentView(contentView);
                    viewDelegate.initViews(this, linkModel, contentView);
                }
            }
        } catch (Exception e) {
            // Any failure while creating or setting up the delegate is only logged, when debug
            // logging is on, and the activity is left without that content.
            if (AppLogger.isDebugEnabled()) {
                AppLogger.logWarnTrace(getTagName(), e);
            }
        }
    }

    private void bindDismissOnClick(View rootView) {
        // Only dialog pages close when their root view is tapped.
        if (!isDialog || rootView == null) {
            return;
        }
        rootView.setOnClickListener( v -> dismiss(v));
    }

    private void dismiss(View v) {
        finish();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        ViewDelegateFragment viewDelegateFragment = this.fragment;
        if (viewDelegateFragment != null) {
            // Saves a reference to the fragment in the outgoing state under "fragment".
            getSupportFragmentManager().putFragment(outState, "fragment", viewDelegateFragment);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (AppLogger.isDebugEnabled()) {
            AppLogger.logDebug(getTagName(), "onNewIntent");
        }
        if (viewDelegate != null) {
            // The delegate decides what a new launch intent means; in fragment mode it is only
            // logged.
            viewDelegate.handleIntent(intent);
        }
    }

    protected ViewDelegateFragment initPageSafely() {
        // Each call makes a new fragment whose arguments carry linkModel under "link".
        ViewDelegateFragment page = new ViewDelegateFragment();
        Bundle data = new Bundle();
        data.putSerializable("link", this.linkModel);
        page.setArguments(data);
        return page;
    }

    protected ViewDelegateFragment findOrCreateFragment() {
        FragmentManager fm = getSupportFragmentManager();
        // Finds a fragment the fragment manager already holds, for example after the activity is
        // recreated, so that a second one is not added.
        ViewDelegateFragment fragment = (ViewDelegateFragment) fm.findFragmentByTag("fragment");
        if (fragment == null) {
            fragment = initPageSafely();
            if (fragment != null) {
                FragmentTransaction transaction = fm.beginTransaction();
                transaction.add( R.id.main_container, fragment, "fragment");
                // commitAllowingStateLoss lets the add go through even if state has already been
                // saved.
                transaction.commitAllowingStateLoss();
            }
        } else {
            // Hook for subclasses; it is empty here.
            onFragmentFound(fragment);
        }
        return fragment;
    }

    protected void onFragmentFound(ViewDelegateFragment fragment) {
    }

    @Override
    public void finish() {
        super.finish();
        if (isDialog) {
            // Dialogs close without an exit animation.
            overridePendingTransition(0, 0);
        }
        ICommon.CommonPage<BaseEntity> commonPage = this.viewDelegate;
        if (commonPage != null) {
            commonPage.onUserVisibilityChanged(true);
        }
    }

    @Override
    public void onBackPressed() {
        ICommon.CommonPage<BaseEntity> commonPage = this.viewDelegate;
        // Back is handled when there is no delegate or the delegate reports hasData(); otherwise
        // the press is ignored.
        if (commonPage != null ? commonPage.hasData() : true) {
            super.onBackPressed();
        }
    }

    @Override
    public void slideInFromLeft() {
        // Dialog pages skip the slide-in animations in both directions.
        if (!isDialog) {
            super.slideInFromLeft();
        }
    }

    @Override
    public void slideInFromRight() {
        if (!isDialog) {
            super.slideInFromRight();
        }
    }

    @Override
    public void onWbShareSuccess() {
        // The Weibo share callbacks only log, and only when debug logging is on.
        if (AppLogger.isDebugEnabled()) {
            AppLogger.logDebug(getTagName(), "onWbShareSuccess");
        }
    }

    @Override
    public void onWbShareCancel() {
        if (AppLogger.isDebugEnabled()) {
            AppLogger.logDebug(getTagName(), "onWbShareCancel");
        }
    }

    @Override
    public void onWbShareFail() {
        if (AppLogger.isDebugEnabled()) {
            AppLogger.logDebug(getTagName(), "onWbShareFail");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resume, pause, stop and destroy are forwarded after super as onVisible, onLeave,
        // onHidden and onDestroy.
        ICommon.CommonPage<BaseEntity> commonPage = this.viewDelegate;
        if (commonPage != null) {
            commonPage.onVisible();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        ICommon.CommonPage<BaseEntity> commonPage = this.viewDelegate;
        if (commonPage != null) {
            commonPage.onLeave();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        ICommon.CommonPage<BaseEntity> commonPage = this.viewDelegate;
        if (commonPage != null) {
            commonPage.onHidden();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ICommon.CommonPage<BaseEntity> commonPage = this.viewDelegate;
        if (commonPage != null) {
            commonPage.onDestroy();
        }
    }

    @Override
    protected void restoreState(Bundle state) {
        super.restoreState(state);
        // State restore, state save and activity results reach the delegate after the base class
        // has handled them.
        ICommon.CommonPage<BaseEntity> commonPage = this.viewDelegate;
        if (commonPage != null) {
            commonPage.restoreState(state);
        }
    }

    @Override
    protected void saveState(Bundle state) {
        super.saveState(state);
        ICommon.CommonPage<BaseEntity> commonPage = this.viewDelegate;
        if (commonPage != null) {
            commonPage.saveState(state);
        }
    }

    @Override
    public void onResultReceived(int requestCode, int resultCode, Intent intent) {
        super.onResultReceived(requestCode, resultCode, intent);
        ICommon.CommonPage<BaseEntity> commonPage = this.viewDelegate;
        if (commonPage != null) {
            commonPage.onResultReceived(requestCode, resultCode, intent);
        }
    }

    @Override
    public String getPageName() {
        String title = "";
        LinkModel linkModel2 = this.linkModel;
        if (linkModel2 != null) {
            title = linkModel2.getTitle();
        }
        // The link's title is used when it is non-empty; otherwise the base page name is returned.
        if (!TextUtils.isEmpty(title)) {
            return title;
        }
        return super.getPageName();
    }

    public ICommon.CommonPage<BaseEntity> getViewDelegate() {
        return viewDelegate;
    }
}
