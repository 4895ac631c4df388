/*
 * Extends the JsBridge BridgeWebView to report scroll deltas and arrival at the bottom, to ignore
 * loadUrl once destroyed, and to record the last touch action for isMoving. A static initializer
 * finds a BrowserFrame field by reflection, and destroy resets it. setOverScrollMode swallows only
 * the listed WebView-loading failures and rethrows the rest.
 */
package com.zallarix.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;

import com.zallarix.util.AppLogger;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.orangegangsters.github.swiperefreshlayout.library.WebViewHelper;

import java.lang.reflect.Field;
import java.util.Map;

public class ScrollWebView extends BridgeWebView {

    private OnScrollCallBack scrollCallBack;

    private OnScrollToBottomListener bottomListener;

    private boolean destroyed = false;

    private static Field configCallbackField = null;
    static {
        // If the class or field is not present, the exception is ignored and configCallbackField
        // stays null, so destroy skips the reset.
        try {
            Class cls = Class.forName("android.webkit.BrowserFrame");
            configCallbackField = cls.getDeclaredField("sConfigCallback");
            configCallbackField.setAccessible(true);
        } catch(Exception e) {
        }
    }

    public ScrollWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initWebView();
    }

    public ScrollWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initWebView();
    }

    public ScrollWebView(Context context) {
        super(context);
        initWebView();
    }

    private void initWebView(){
        WebViewHelper.configureLayerType(this);
    }

    public void setOnScrollCallBack(OnScrollCallBack onScrollCallBack) {
        this.scrollCallBack = onScrollCallBack;
    }

    public interface OnScrollCallBack {
        void onScrolled(int l,int t);
    }

    public interface OnScrollToBottomListener {
        void onScrollToBottom();
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (scrollCallBack != null){
            // Deltas rather than positions are passed: moving from 100 to 130 reports 30 for t.
            scrollCallBack.onScrolled(l - oldl, t - oldt);
        }

        // Content height is converted to pixels and compared with the view's bottom edge. Content
        // 1000 at scale 2 gives 2000; height 800 plus scrollY 1196 gives 1996, which is 4 short
        // and under the 5px margin, so a downward scroll fires. It fires again on each further
        // downward step inside that margin.
        float webViewContentHeight = getContentHeight() * getScale();
        float webViewCurrentHeight = (getHeight() + getScrollY());

        if ((t - oldt) > 0 && (webViewContentHeight - webViewCurrentHeight) < 5) {
            if (bottomListener != null) {
                bottomListener.onScrollToBottom();
            }
        }
    }

    public void setOnScrollToBottomListener(OnScrollToBottomListener bottomListener) {
        this.bottomListener = bottomListener;
    }

    @Override
    public void destroy() {
        // The flag is set before super.destroy, so every later loadUrl call through this overload
        // returns early.
        destroyed = true;
        super.destroy();
        try {
            if (configCallbackField != null) {
                // A static field is set with a null receiver, and here its value is reset to null;
                // any failure is rethrown wrapped in a RuntimeException.
                configCallbackField.set(null, null);
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public void loadUrl(String s, Map<String, String> map) {
        if (destroyed) {
            return;
        }
        try {
            super.loadUrl(s, map);
        } catch (Throwable throwable) {
            if (AppLogger.isLoggingAvailable()) {
                AppLogger.logWarnTrace(ScrollWebView.class.getSimpleName(), throwable);
            }
        }
    }

    private float scale = 1.0f;

    public void setScale(float scale) {
        this.scale = scale;
    }

    @Override
    public void setOverScrollMode(int mode) {
        try {
            super.setOverScrollMode(mode);
        } catch (Throwable throwable) {
            String stackTraceString = Log.getStackTraceString(throwable);
            // Matches on the stack trace text, so only failures whose trace mentions a missing
            // package, a WebView that cannot load or no installed WebView provider are logged and
            // swallowed.
            if (stackTraceString.contains("android.content.pm.PackageManager$NameNotFoundException")
                    || stackTraceString.contains("java.lang.RuntimeException: Cannot load WebView")
                    || stackTraceString.contains("android.webkit.WebViewFactory$MissingWebViewPackageException: Failed to load WebView provider: No WebView installed")) {
                if (AppLogger.isLoggingAvailable()) {
                    AppLogger.logWarnTrace("webview",throwable);
                }
            } else {
                throw throwable;
            }
        }
    }

    private int lastAction;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // isMoving reads this, so it is true only while the most recent event was a move.
        lastAction = event.getAction();
        return super.onTouchEvent(event);
    }

    public boolean isMoving() {
        return lastAction == MotionEvent.ACTION_MOVE;
    }

    @Override
    public boolean hasOverlappingRendering() {
        return false;
    }
}
