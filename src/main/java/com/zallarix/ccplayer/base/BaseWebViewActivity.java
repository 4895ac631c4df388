/*
 * Hosts a WebView taken from a swipe-refresh layout and loads pages with the headers from
 * WebViewHelper. It follows the activity lifecycle to pause, resume and destroy the view. Load
 * callbacks set loadFailed, which decides whether a lazily inflated error view is shown with a
 * retry action for the failing URL. A non-zero "isFromSplash" extra turns off the swipe-back
 * gesture and makes finish open the home screen instead of closing. Back presses and the left
 * title button step back through web history first.
 */
package com.zallarix.ccplayer.base;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.net.http.SslError;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewStub;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.zallarix.ccplayer.servicemodules.SplashSwitcher;
import com.zallarix.ccplayer.servicemodules.WebJsBridge;
import com.zallarix.ccplayer.servicemodules.emptyview.EmptyViewHelper;
import com.zallarix.ccplayer.servicemodules.multiprocess.ProcessManager;
import com.zallarix.lib.network.api.NetworkUtils;
import com.zallarix.util.AppLogger;
import com.zallarix.widget.ScrollWebView;
import com.zallarix.widget.swipeback.app.SwipeBackActivity;
import com.zallarix.widget.util.ToastUtil;
import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.github.lzyzsd.jsbridge.DefaultHandler;
import com.orangegangsters.github.swiperefreshlayout.library.WebViewHelper;
import com.orangegangsters.github.swiperefreshlayout.library.WebViewSwipeRefreshLayout;
import com.jallenia.douqu.R;

import java.util.Map;

/**
 * webview基类
 *
 */
public class BaseWebViewActivity extends SwipeBackActivity implements SplashSwitcher.Finishable, WebViewHelper.WebViewCallback {

    protected ScrollWebView webView;
    protected WebViewSwipeRefreshLayout swipeRefreshLayout;
    protected View emptyView;
    /**
     * Read from the "isFromSplash" extra. Values above 0 disable the swipe-back gesture and send
     * finish to the home screen.
     */
    private int fromSplash;
    /**
     * Set by onReceivedError and cleared by onPageStarted, so an error stays in force until the
     * next page load starts.
     */
    protected boolean loadFailed = false;
    /**
     * Set only when onPause actually paused a WebView, so onResume calls webView.onResume only
     * after a real pause.
     */
    private boolean paused = false;
    private boolean swipeEnabled = true;
    /**
     * When false, onPause leaves the timers running. WebView.pauseTimers pauses timers for every
     * WebView in the process.
     */
    private boolean timersEnabled = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        // Registration here is paired with unregisterActivity in onDestroy.
        ProcessManager.getInstance().registerActivity(this);
    }

    @Override
    protected void loadParams(Intent intent) {
        super.loadParams(intent);
        // Must be read before findViews, because setSwipeGestureEnabled in findViews uses it.
        fromSplash = intent.getIntExtra("isFromSplash", 0);
    }

    @Override
    protected void findViews() {
        super.findViews();
        swipeRefreshLayout = (WebViewSwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setOnWebView(this);
        webView = swipeRefreshLayout.getWebView();
        // Subclasses override setDefaultJsHandler to install a different handler. It runs right
        // after the WebView is obtained.
        setDefaultJsHandler();

        setSwipeGestureEnabled(true);
    }

    /**
     * 重写此方法，配置自定义handler
     */
    protected void setDefaultJsHandler() {
        webView.setDefaultHandler(new DefaultHandler());
    }

    protected void loadPage(String url) {
        // Every load, retries included, sends the headers from WebViewHelper.
        Map<String, String> headers = WebViewHelper.getHeaders();
        webView.loadUrl(url, headers);
    }

    /**
     * The left title button steps back one page while history exists, and only leaves the page
     * when there is none.
     */
    @Override
    protected void onLeftButtonClick() {
        // 按左上角的返回键时，进行网页的回退
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onLeftButtonClick();
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Subclasses return false from isWebBackEnabled to make the hardware back key skip web
        // history.
        if (isWebBackEnabled()) {
            // 按键盘上Back退出键时，进行网页的回退
            if (webView != null && webView.canGoBack() && keyCode == KeyEvent.KEYCODE_BACK) {
                webView.goBack();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        try {
            if (webView != null) {
                webView.onPause();
                // onPause always pauses the WebView itself, but the global timers only when
                // timersEnabled is true.
                if(timersEnabled) {
                    webView.pauseTimers();
                }
                paused = true;
            }
        } catch (Exception e) {
            if (AppLogger.isLoggingAvailable()) {
                AppLogger.logWarnTrace("HomeActivity", e);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // webView.onResume is called only after a matching pause. resumeTimers below is called
            // on every resume whether or not timers were paused.
            if (paused) {
                if (webView != null) {
                    webView.onResume();
                }
                paused = false;
            }
            if (webView != null) {
                webView.resumeTimers();
            }
        } catch (Exception e) {
            if (AppLogger.isLoggingAvailable()) {
                AppLogger.logWarnTrace("HomeActivity", e);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // releaseWebView runs only if the WebView was not already released, so calling it early is
        // allowed.
        if (webView != null) {
            releaseWebView();
        }
        paused = false;
        ProcessManager.getInstance().unregisterActivity(this);
    }

    public void releaseWebView() {
        WebViewHelper.destroyWebView(this, webView);
        // Clearing the field makes the null checks in the back, pause, resume and destroy paths
        // skip the released view.
        webView = null;
    }

    public void setTimersEnabled(boolean timersEnabled){
        this.timersEnabled = timersEnabled;
    }

    public void setSwipeEnabled(boolean swipeEnabled){
        this.swipeEnabled = swipeEnabled;
    }

    @Override
    public void onPageStarted(WebView webView, String url, Bitmap favicon) {
        loadFailed = false;
    }

    @Override
    public void onPageFinished(WebView webView, String url) {
        // onPageFinished can arrive after onReceivedError for the same load, so the error view is
        // re-shown here instead of being hidden.
        if (loadFailed) {
            showErrorPage(url);
        } else {
            setEmptyViewVisible(false);
        }
    }

    @Override
    public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
        loadFailed = true;
        showErrorPage(failingUrl);
    }

    @Override
    public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
        return false;
    }

    public void showErrorPage(String failingUrl) {
        // Passes a lazy inflater and a retry action bound to the failing URL, and keeps the view
        // returned as emptyView.
        emptyView = EmptyViewHelper.inflateServerError(this::getOrInflateEmptyView, (v) -> onRetryLoad(failingUrl, v));
        setEmptyViewVisible(true);
    }

    private View getOrInflateEmptyView() {
        // A ViewStub leaves the hierarchy once inflated, so later lookups by its id would fail.
        // The inflated view is cached and reused instead.
        if (emptyView == null) {
            emptyView = ((ViewStub) findViewById(R.id.empty_view_vs)).inflate();
        }
        return emptyView;
    }

    private void onRetryLoad(String failingUrl, View v) {
        // Retry does nothing but show a toast while offline. An empty URL is handed to onEmptyUrl
        // instead of being loaded.
        if (!NetworkUtils.isNetworkConnected()) {
            ToastUtil.showHubToast(netErrorTips);
            return;
        }
        if (TextUtils.isEmpty(failingUrl)) {
            onEmptyUrl();
            return;
        }
        loadPage(failingUrl);
    }

    protected void setEmptyViewVisible(boolean visible) {
        // The shown and hidden hooks fire even when no empty view has been inflated yet.
        if (emptyView != null) {
            emptyView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
        if (visible) {
            onEmptyViewShown();
        } else {
            onEmptyViewHidden();
        }
    }

    protected boolean isWebBackEnabled() {
        return true;
    }

    @Override
    public void setSwipeGestureEnabled(boolean enable) {
        // The gesture can only be enabled when the page was not opened from the splash flow,
        // whatever the argument.
        getSwipeBackLayout().setEnableGesture(fromSplash <= 0 && enable);
    }

    @Override
    public void finish() {
        // Every finish goes through finishPage. Pages opened from the splash flow open the home
        // screen, and the rest close normally.
        finishPage(fromSplash > 0);
    }

    @Override
    public void finishPage(boolean backToHome) {
        if (backToHome) {
            SplashSwitcher.startHome(this, true);
        } else {
            super.finish();
        }
    }

    public void onEmptyUrl() {

    }

    public void onEmptyViewShown() {

    }

    public void onEmptyViewHidden() {


    }

    @Override
    public void onProgressChanged(WebView webView, int progress) {

    }

    @Override
    public void onReceivedTitle(WebView webView, String title) {

    }

    @Override
    public void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback) {

    }

    @Override
    public void onHideCustomView(WebChromeClient.CustomViewCallback callback) {

    }

    @Override
    public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {

    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, String s) {
        return false;
    }

    @Override
    public void onBridgeReady(WebJsBridge webJsBridge) {

    }

    @Override
    public void onBridgeCall(Object data, CallBackFunction callback) {

    }

}
