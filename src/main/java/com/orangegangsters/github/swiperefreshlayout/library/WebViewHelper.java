/*
 * Configures Android WebViews for the app and passes their page, progress and JavaScript-bridge
 * events on to one listener. Static helpers build request headers, pick the layer type, apply
 * settings and tear a view down. An instance wraps one ScrollWebView. setCallback stores the
 * listener and installs a bridge-aware page client and a chrome client. Both are inner classes
 * that read the helper's callback, progressBar and blockImages fields. Network images start
 * blocked; once setCallback has installed the client, the first finished page lifts the block, and
 * later applySettings calls keep it lifted.
 */
package com.orangegangsters.github.swiperefreshlayout.library;

import android.app.Activity;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.zallarix.ccplayer.servicemodules.WebJsBridge;
import com.zallarix.util.AppLogger;
import com.zallarix.util.ResourceUtil;
import com.zallarix.widget.ScrollWebView;
import com.github.lzyzsd.jsbridge.BridgeHandler;
import com.github.lzyzsd.jsbridge.BridgeWebViewClient;
import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.lzy.okgo.model.HttpHeaders;
import com.jallenia.douqu.R;
import com.zallarix.lib.network.api.NetworkUtils;
import api.endpoints.HttpRequestUtils;
import app2.AppContext;
import app.file.StoragePaths;
import tinker.app.AppConfig;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Pattern;

public class WebViewHelper {
    private static final String TAG = "b";
 	/**
 	 * Must be non-null before applySettings or setCallback, which use it without checks.
 	 */
 	private ScrollWebView webView;
	/**
	 * May be null; the chrome client checks before updating it.
	 */
	private ProgressBar progressBar;
    /**
     * May stay null; every forwarding call in the inner clients checks it first.
     */
    private WebViewCallback callback;

    /**
     * Passing an empty URL makes the host check succeed, so credentials are added whenever a user
     * id is set.
     */
    public static Map<String, String> getHeaders() {
        return getHeaders("");
    }

    /**
     * Builds a fresh map on each call, so callers may change it freely.
     */
    public static Map<String, String> getHeaders(String url) {
        Map<String, String> headers = new HashMap<String, String>();
        headers.put("version", ResourceUtil.getString(R.string.app_ver_name));
        headers.put("appId", String.valueOf(AppContext.getVersion()));
        headers.put("platform", "android");
        headers.put("User-Agent", HttpHeaders.getUserAgent());

        headers.put("device", HttpRequestUtils.urlEncode("android"));
        headers.put("machine", android.os.Build.BRAND);
        headers.put("versionCode", ResourceUtil.getVersionCode() + "");
        headers.put("appId", String.valueOf(AppContext.getVersion()));
        headers.put("platform", "android");

        // Matches a whole host made of optional dotted labels of word characters or hyphens, then
        // one of three fixed names, then a fixed domain.
        String regDuoqu = "([\\w-]+\\.)*(douqu|douqutest|duoyiservice)[\\.]wanxin[\\.]com";
        Pattern pattern = Pattern.compile(regDuoqu);

        // Credentials need both a host that passes (or no URL) and a non-empty user id; for a host
        // outside the pattern, only the device and app fields are sent.
        if ((TextUtils.isEmpty(url) || isMatchingHost(url, pattern)) && !TextUtils.isEmpty(AppContext.getInstance().getUserId())) {
            headers.put("uid", String.valueOf(AppContext.getInstance().getAccount().getId()));
            headers.put("token", String.valueOf(AppContext.getInstance().getAccount().getToken()));
        }

        // deviceId is left out entirely, not sent empty, when no id is known.
        if (!TextUtils.isEmpty(AppContext.getInstance().getDeviceId()))
            headers.put("deviceId", AppContext.getInstance().getDeviceId());

        return headers;
    }

    /**
     * Uri.parse yields no host for strings like "about:blank" or relative paths, so these return
     * false. Lowercasing with Locale.US keeps the match case-insensitive whatever the device
     * locale. matches() requires the whole host to fit the pattern, not a substring.
     */
    private static boolean isMatchingHost(String url, Pattern pattern) {
        String host = Uri.parse(url).getHost();
        return host != null && pattern.matcher(host.toLowerCase(Locale.US)).matches();
    }
             
	/**
	 * Null is tolerated here: it is logged when logging is on, then nothing happens.
	 */
	public static void configureLayerType(WebView webView) {
		if (webView == null) {
			if (AppLogger.isLoggingAvailable()) {
				AppLogger.logWarn(TAG, "WebView is null");
			}
			return;
		}
		// With the flag set below KITKAT, the layer type is left unchanged. Without it, KITKAT and
		// above get hardware and older releases get software.
		if (AppConfig.useSoftwareLayer) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
				webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
			}
		} else {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
				webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
			} else {
				webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
			}
		}

    }

    /**
     * Requires a non-null webView: configureLayerType returns quietly on null, but the lines after
     * it dereference the view.
     */
    public static void setupWebView(WebView webView, boolean blockNetworkImage){

        configureLayerType(webView);
        webView.setVerticalScrollBarEnabled(false);
        webView.setHorizontalScrollBarEnabled(false);

        WebSettings webSettings = webView.getSettings();
        //页面加载的时候首先加载完之后才显示图片
        webSettings.setLoadsImagesAutomatically(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT);
        //网络连接的时候使用默认缓存策略，无网络连接的时候优先使用缓存
        webSettings.setCacheMode(NetworkUtils.hasNetworkInfo() ? WebSettings.LOAD_DEFAULT : WebSettings.LOAD_CACHE_ELSE_NETWORK);
        //开启Application Cache。
        webSettings.setAppCacheEnabled(true);
        //设置Application Caches缓存目录
        webSettings.setAppCachePath(StoragePaths.getTempDir());
        //Set whether the network image resources are blocked.
        webSettings.setBlockNetworkImage(blockNetworkImage);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setPluginState(WebSettings.PluginState.ON);// 设置是否支持插件
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);//提高渲染的优先级
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);//支持通过JS打开新窗口
        webSettings.setSupportZoom(false);//设置浏览器禁用缩放
        webSettings.setBuiltInZoomControls(true);//设置让浏览器支持缩放
        webSettings.setUseWideViewPort(false);//不使用宽视口
        webSettings.setLoadWithOverviewMode(true);//设置让浏览器能够自适应手机屏幕尺寸
        webSettings.setDomStorageEnabled(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }

        // Appends to whatever string the view already has, so each setup call on the same view
        // adds the suffix again.
        appendUserAgent(webSettings);

        //允许媒体无需用户手势自动播放
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            webSettings.setMediaPlaybackRequiresUserGesture(false);
        }
	}

    private static void appendUserAgent(WebSettings webSettings) {

        // Keeps the platform's default agent first and adds the app's own token after a single
        // space.
        String ua = webSettings.getUserAgentString() + " " + HttpRequestUtils.buildUserAgent();
        if (AppLogger.isDebugEnabled()) {
            AppLogger.logDebug(TAG, "ua = " + ua);
        }
        webSettings.setUserAgentString(ua);
    }

    /**
     * Silently does nothing if the activity, its window or the view is missing.
     */
    public static void destroyWebView(Activity activity, WebView webView) {
        if (activity == null || webView == null || activity.getWindow() == null) {
            return;
        }
        try {
            ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
            // Detaches the window's entire content, not just the WebView, so the activity shows
            // nothing after this.
            decorView.removeAllViews();
            // The view may still hang from a nested parent that the decor clear did not touch, so
            // it is detached on its own.
            if (webView.getParent() != null) {
                ((ViewGroup) webView.getParent()).removeView(webView);
            }
            webView.getSettings().setBuiltInZoomControls(true);
            webView.destroyDrawingCache();
            // Loading is stopped and state cleared while the view is still alive; destroy() comes
            // last because the view must not be used after it.
            webView.stopLoading();
            webView.clearHistory();
            webView.removeAllViews();

            webView.setTag(null);
            webView.setOnClickListener(null);
            webView.setOnTouchListener(null);
            webView.setOnLongClickListener(null);
            webView.setOnDragListener(null);
            webView.setOnFocusChangeListener(null);
            webView.setOnKeyListener(null);
            webView.setOnHoverListener(null);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                webView.setOnScrollChangeListener(null);
            }
            webView.setOnSystemUiVisibilityChangeListener(null);

            // Clearing both clients drops the references they hold to this helper and its callback
            // before destruction.
            webView.setWebChromeClient(null);
            webView.setWebViewClient(null);
            webView.destroy();
        } catch (Throwable t) {
            AppLogger.logDebug(TAG, t);
        }
    }

	public WebViewHelper(ScrollWebView webView,
                         ProgressBar progressBar) {
		this.webView = webView;
		this.progressBar = progressBar;
	}

    public WebViewHelper(ScrollWebView webView) {
        this(webView, null);
    }

	public void setProgressBar(ProgressBar progressBar) {
		this.progressBar = progressBar;
	}

    /**
     * Passes the current blockImages value: true before the first page finishes, false afterwards.
     */
    public void applySettings() {
        setupWebView(webView, blockImages);
    }

	public ScrollWebView getWebView() {
		return webView;
	}

    /**
     * The callback is assigned before the client is built because the MyWebViewClient constructor
     * immediately calls onBridgeReady on it. Each call replaces both clients on the view.
     */
    public void setCallback(WebViewCallback callback) {
        this.callback = callback;
        webView.setWebViewClient(new MyWebViewClient(webView));
        webView.setWebChromeClient(new WebChromeHandler());
    }

    public void setOffset(int offset){

    }

    /**
     * Page client that lets the listener see events first where it can veto them, and otherwise
     * defers to the bridge base class.
     */
    public class MyWebViewClient extends BridgeWebViewClient implements WebJsBridge {
        private ScrollWebView webView;

        /**
         * Hands itself to the listener as the bridge as soon as it exists, so handlers can be
         * registered before any page loads.
         */
        public MyWebViewClient(ScrollWebView webView) {
            super(webView);
            this.webView = webView;
            if(callback!=null) {
                callback.onBridgeReady(this);
            }
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            if(callback!=null){
                callback.onPageStarted(view, url, favicon);
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            if (AppLogger.isDebugEnabled()) {
                AppLogger.logDebug(TAG, "WebViewSwipyRefreshLayout MyWebViewClient onPageFinished");
            }
            // Undoes the pre-KITKAT deferral from setupWebView once the page is done.
            if (!view.getSettings().getLoadsImagesAutomatically()) {
                view.getSettings().setLoadsImagesAutomatically(true);
            }
            // Runs only once per helper, because the shared flag stays false after this.
            if (blockImages) {
                blockImages = false;
                view.getSettings().setBlockNetworkImage(blockImages);
            }
            if(callback!=null){
                callback.onPageFinished(view, url);
            }
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            if (AppLogger.isDebugEnabled()) {
                AppLogger.logDebug(TAG, "WebViewSwipyRefreshLayout shouldOverrideUrlLoading url = " + url);
            }

            // A true result from the listener consumes the navigation; otherwise the bridge base
            // class decides.
            if(callback!=null){
                if(callback.shouldOverrideUrlLoading(view, url)){
                    return true;
                }
            }

            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            if(callback!=null) {
                callback.onReceivedError(view, errorCode, description, failingUrl);
            }
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            super.onReceivedSslError(view, handler, error);
            if(callback!=null){
                callback.onReceivedSslError(view, handler, error);
            }
        }

        @Override
        public void onScaleChanged(WebView view, float oldScale, float newScale) {
            super.onScaleChanged(view, oldScale, newScale);
            // Passes the new zoom to the view's setScale so it can use the current scale.
            if (null != webView) {
                webView.setScale(newScale);
            }
            if (AppLogger.isDebugEnabled()) {
                AppLogger.logDebug(MyWebViewClient.class.getSimpleName(), "onScaleChanged oldScale = " + oldScale + " newScale = " + newScale);
            }
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            if (AppLogger.isDebugEnabled()) {
                AppLogger.logDebug(WebViewHelper.class.getSimpleName(), "url = " + url);
            }

            return super.shouldInterceptRequest(view, url);
        }

        @Override
        public void loadUrl(String url) {
            // Sends the string through callHandler as a handler name with empty data and no
            // callback, instead of navigating the view.
            webView.callHandler(url, "", null);
        }

        @Override
        public void sendMessage(String msg, String callbackId) {
            // The message becomes the handler name and callbackId is passed as its data argument,
            // with no response callback.
            webView.callHandler(msg, callbackId, null);
        }

        @Override
        public void reload() {

        }

        @Override
        public void registerHandler(String handler, BridgeHandler jsCallback) {
            webView.registerHandler(handler, jsCallback);
        }

        @Override
        public void callHandler(String handler, String method, CallBackFunction handle1) {
            webView.callHandler(handler, method, handle1);
        }
    }

    /**
     * Chrome client that drives the optional progress bar and passes fullscreen, alert and title
     * events to the listener.
     */
    public class WebChromeHandler extends WebChromeClient {
        /**
         * Saved by onShowCustomView so onHideCustomView can hand the same callback to the listener
         * for dismissal.
         */
        private CustomViewCallback customViewCallback;

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);

            if (AppLogger.isDebugEnabled()) {
                AppLogger.logDebug(TAG, "WebViewSwipyRefreshLayout shouldOverrideUrlLoading newProgress = " + newProgress);
            }

            if (progressBar != null) {
                progressBar.setProgress(newProgress);
                // Hidden at 100 percent; nothing here shows it again, so a later load needs the
                // owner to restore its visibility.
                if (newProgress >= 100) {
                    progressBar.setVisibility(View.GONE);
                }
            }

            if(callback!=null) {
                callback.onProgressChanged(view, newProgress);
            }
        }

        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            customViewCallback = callback;

            // The parameter named callback shadows the helper's field, so the outer listener is
            // reached through WebViewHelper.this.
            if(WebViewHelper.this.callback!=null){
                WebViewHelper.this.callback.onShowCustomView(view, callback);
            }

            super.onShowCustomView(view, callback);
        }

        @Override
        public void onHideCustomView() {
            if(WebViewHelper.this.callback!=null){
                WebViewHelper.this.callback.onHideCustomView(customViewCallback);
            }
        }

        /**
         * Confirms the alert first so the page's alert() returns at once. Returning true stops the
         * WebView from showing its own dialog. The listener's return value is ignored.
         */
        @Override
        public boolean onJsAlert(WebView view, String url, String message, android.webkit.JsResult result) {
            result.confirm();

            if(WebViewHelper.this.callback!=null){
                WebViewHelper.this.callback.onJsAlert(view, url, message, result);
            }

            return true;
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {

            if(WebViewHelper.this.callback!=null){
                callback.onReceivedTitle(view, title);
            }
        }
    }

    /**
     * Listener for page, progress, bridge and chrome events. Each method runs only when this
     * helper set is installed on the view, and the shouldOverrideUrlLoading result decides whether
     * navigation is consumed.
     */
    public interface WebViewCallback {
        void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback);
        void onHideCustomView(WebChromeClient.CustomViewCallback customViewCallback);

        void onProgressChanged(WebView webView, int newProgress);

        void onReceivedError(WebView view, int errorCode, String description, String failingUrl);

        void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error);

        void onPageFinished(WebView view, String url);

        void onPageStarted(WebView view, String url, Bitmap favicon);

        void onBridgeReady(WebJsBridge bridge);

        void onBridgeCall(Object o, CallBackFunction callBack);

        boolean onJsAlert(WebView view, String url, String message, JsResult result);

        boolean shouldOverrideUrlLoading(WebView view, String url);

        void onReceivedTitle(WebView view, String title);
    }

    /**
     * Shared by applySettings and MyWebViewClient. It starts true, so the first setup blocks
     * network images until a page finishes.
     */
    private boolean blockImages = true;
}
