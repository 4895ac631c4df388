/*
 * getWebView looks up the web view lazily and caches it, and both the pull listener and
 * setOnWebView go through it, so whichever runs first decides which view is used. setOnWebView
 * builds a WebViewHelper on that view and installs a RefreshEndingCallback. That callback forwards
 * each event to the caller's callback and clears the refreshing state on finish or error. Without
 * a setOnWebView call, nothing here ends the spinner a pull starts.
 */
package com.orangegangsters.github.swiperefreshlayout.library;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.zallarix.ccplayer.servicemodules.WebJsBridge;
import com.zallarix.widget.ScrollWebView;

/**
 * Pull-to-refresh around a ScrollWebView: pulling down reloads the page, and the spinner stops
 * when the page finishes or fails. The web view is the ScrollWebView child given in the layout, or
 * one created here when there is none.
 */
public class WebViewSwipeRefreshLayout extends SwipeRefreshLayout {

    /**
     * Null until the first getWebView call; afterwards always that same view, even if another
     * ScrollWebView child is added later.
     */
    private ScrollWebView webView;

    public WebViewSwipeRefreshLayout(Context context) {
        this(context, null);
    }

    public WebViewSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The lambda looks the web view up at pull time, not here, because layout children are
        // added only after the constructor returns.
        setOnRefreshListener(() -> getWebView().reload());
    }

    public ScrollWebView getWebView() {
        if (webView == null) {
            // Takes the first ScrollWebView in child order; other children are left alone.
            for (int i = 0; i < getChildCount(); i++) {
                if (getChildAt(i) instanceof ScrollWebView) {
                    webView = (ScrollWebView) getChildAt(i);
                    return webView;
                }
            }
            // With no ScrollWebView child, a new one filling the layout is created and added, so
            // the method never returns null.
            webView = new ScrollWebView(getContext());
            addView(webView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        return webView;
    }

    /**
     * Applies the app's web settings and routes the page events to callback.
     */
    public void setOnWebView(WebViewHelper.WebViewCallback callback) {
        WebViewHelper helper = new WebViewHelper(getWebView());
        helper.applySettings();
        // The caller's callback is wrapped rather than installed directly, so ending the spinner
        // doesn't depend on what the caller does.
        helper.setCallback(new RefreshEndingCallback(callback));
    }

    /** Passes every event on, and ends the refresh spinner when a load is over. */
    private final class RefreshEndingCallback implements WebViewHelper.WebViewCallback {
        /**
         * Every method forwards to this without a null check, so setOnWebView needs a non-null
         * callback.
         */
        private final WebViewHelper.WebViewCallback target;

        RefreshEndingCallback(WebViewHelper.WebViewCallback target) {
            this.target = target;
        }

        @Override
        public void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback) {
            target.onShowCustomView(view, callback);
        }

        @Override
        public void onHideCustomView(WebChromeClient.CustomViewCallback customViewCallback) {
            target.onHideCustomView(customViewCallback);
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            target.onProgressChanged(view, newProgress);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // Refreshing is cleared before forwarding, so a target that starts a new refresh here
            // keeps its spinner.
            setRefreshing(false);
            target.onReceivedError(view, errorCode, description, failingUrl);
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // SSL errors leave the spinner running; only onReceivedError and onPageFinished end
            // it.
            target.onReceivedSslError(view, handler, error);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            setRefreshing(false);
            target.onPageFinished(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // Starting a page does not show the spinner, so loads not started by a pull run
            // without it.
            target.onPageStarted(view, url, favicon);
        }

        @Override
        public void onBridgeReady(WebJsBridge bridge) {
            target.onBridgeReady(bridge);
        }

        @Override
        public void onBridgeCall(Object o, CallBackFunction callBack) {
            target.onBridgeCall(o, callBack);
        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            return target.onJsAlert(view, url, message, result);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return target.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            target.onReceivedTitle(view, title);
        }
    }
}
