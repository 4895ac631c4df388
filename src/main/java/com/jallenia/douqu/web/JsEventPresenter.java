/*
 * Handles calls from page JavaScript for a web screen and turns them into native actions on a
 * WebActivityView. bindBridge registers one handler per WebEventNames entry. Share events parse
 * JSON into the shared shareModel field, which buildShareMsg and copyShareUrl read later. Route
 * and navigation events parse JSON into link and title models, and network events run an HTTP
 * request and answer the JS callback with a JSON envelope. bindBridge must run before
 * registerShareInfo, which otherwise does nothing, and each registered handler returns early when
 * no view is attached.
 */
package com.jallenia.douqu.web;

import android.graphics.Point;
import android.text.TextUtils;
import android.util.Log;

import app.browser.KitkatImageBrowser;

import com.zallarix.ccplayer.servicemodules.PicUrl;
import com.zallarix.ccplayer.servicemodules.WebJsBridge;
import com.zallarix.ccplayer.servicemodules.shares.ShareMsg;
import com.zallarix.ccplayer.servicemodules.shares.ShareDialog2;
import com.zallarix.ccplayer.servicemodules.unification.models.LinkModel;
import com.zallarix.lib.network.api.NetworkUtils;
import com.zallarix.lib.showlargeimage.showimage.BrowserImageConfig;
import com.zallarix.util.AnalyticsUtil;
import com.zallarix.util.ResourceUtil;
import com.zallarix.util.AppLogger;
import com.zallarix.util.SystemUtil;
import com.zallarix.widget.util.ToastUtil;
import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.google.gson.Gson;
import com.jallenia.douqu.square.models.ShareModel;
import com.jallenia.douqu.square.models.TitleModel;

import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

import api.endpoints.HttpRequestUtils;
import callback.ResponseCallback;

import org.json.JSONObject;

public class JsEventPresenter {
    private static final String TAG = "JsEventPresenter";


    /**
     * Holds the same array as ShareDialog2.hiddenChannels, not a copy, and both share paths hand
     * it unchanged to showShareChannels.
     */
    private String[] shareTypes = ShareDialog2.hiddenChannels;


    /**
     * Last share payload parsed from the page. Each parseShareMsg call overwrites it, and a failed
     * parse sets it to null, so a bad payload also drops an earlier valid model.
     */
    private ShareModel shareModel;


    /**
     * Set by bindBridge; registerShareInfo does nothing until then.
     */
    private WebJsBridge jsHandler;

    /**
     * Written into the share message ext JSON as mId by buildShareMsg.
     */
    protected int moduleId;

    /**
     * Source URL passed to the image browser; setUrl replaces it.
     */
    protected String url;

    private int type;

    private int flags;

    private WebActivityView view;



    public JsEventPresenter(final int moduleId, final String url, final int type, final int flags,WebActivityView view) {
        this.moduleId = moduleId;
        this.url = url;
        this.type = type;
        this.flags = flags;
        this.view = view;
    }

    /**
     * A message equal to the localized success string is replaced by an empty string before it
     * reaches ToastUtil.
     */
    public static void showToast(String toast) {
        if(TextUtils.equals(ResourceUtil.getString(com.jallenia.douqu.R.string.success), toast)){
            toast = "";
        }
        ToastUtil.showToastMessage(toast);
    }

    /**
     * Takes the map returned by WebViewHelper.getHeaders and adds toolbar=true to it before
     * returning it.
     */
    public Map<String, String> getRequestHeaders() {
        Map<String, String> extraHeaders = com.orangegangsters.github.swiperefreshlayout.library.WebViewHelper.getHeaders();
        extraHeaders.put("toolbar", "true");
        return  extraHeaders;
    }

    /**
     * Reloads the bridge, then registers the five page events; each handler forwards the raw JSON
     * string to the matching on...Event method.
     */
    public void bindBridge(final WebJsBridge jsHandler) {
        this.jsHandler = jsHandler;
        jsHandler.reload();
        jsHandler.registerHandler(WebEventNames.SHARE, (data, callback) -> {
            onShareEvent(data, callback);
        });

        jsHandler.registerHandler(WebEventNames.GET_SHARE_INFO, (data, callback) -> {
            onShareInfoEvent( data , callback);
        });

        jsHandler.registerHandler(WebEventNames.NETWORK_REQUEST, (data, callback) -> onNetworkRequestEvent(data, callback));

        jsHandler.registerHandler(WebEventNames.ROUTE, (data, callback) -> onRouteEvent(data, callback));

        jsHandler.registerHandler(WebEventNames.NAVIGATION, (data, callback) -> onNavigationEvent(data, callback));

    }

    private void onShareEvent(String data, CallBackFunction callback) {
        if (AppLogger.isDebugEnabled()) {
            Log.d("EVENT_SHARE data = ", "" + data);
        }
        if (view == null) {
            return;
        }
        // The parsed model is kept for later channel clicks, and only a non-null result opens the
        // channel dialog.
        parseShareMsg(data);
        if (shareModel == null) {
            return;
        }
        view.showShareChannels(getShareTypes());
    }

    private void onShareInfoEvent(String name, CallBackFunction function) {
        if (AppLogger.isDebugEnabled()) {
            Log.d("JsEventPresenter", "EVENT_GET_SHARE_INFO = " + name);
        }
        if (view == null) {
            return;
        }
        // Only refreshes shareModel. Unlike the SHARE event no dialog is shown, so a later
        // title-bar share tap uses this data.
        parseShareMsg(name);
    }

    private void onNetworkRequestEvent(String data, CallBackFunction callback) {
        if (AppLogger.isDebugEnabled()) {
            AppLogger.logDebug(TAG, "EVENT_JS_NETWORK_REQUEST data = " + data);
        }
        if (view == null) {
            return;
        }
        // With an empty body no request is sent and the callback is not called.
        if (TextUtils.isEmpty(data)) {
            return;
        }
        sendNetworkRequest(data, callback);
    }

    private void onRouteEvent(String data, CallBackFunction function) {
        if (AppLogger.isDebugEnabled()) {
            Log.d("JsEventPresenter", "route " + data);
        }
        if (view == null) {
            return;
        }
        if (TextUtils.isEmpty(data)) {
            return;
        }
        handleLink(data);
    }

    private void onNavigationEvent(String name, CallBackFunction function) {
        if (AppLogger.isDebugEnabled()) {
            Log.d("JsEventPresenter", "EVENT_NAVIGATION " + name);
        }
        if (view == null) {
            return;
        }
        if (TextUtils.isEmpty(name)) {
            return;
        }
        handleTitle(name);
    }

    /**
     * Parses navigation JSON into a TitleModel and lets the view update the title text and share
     * icon; a malformed body is only logged.
     */
    private void handleTitle(String title) {
        try {
            final TitleModel titleModel = new Gson().fromJson(title,TitleModel.class);
            view.updateTitle(titleModel);
        } catch (final Exception e) {
            if (AppLogger.isDebugEnabled()) {
                AppLogger.logWarnTrace("webView", e);
            }
        }
    }

    /**
     * Parses route JSON into a LinkModel and lets the model navigate from the host activity; parse
     * or navigation errors are logged and ignored.
     */
    private void handleLink(String name) {
        try {
            final LinkModel linkModel = new Gson().fromJson(name, LinkModel.class);
            linkModel.linkTo(view.getActivity());
        } catch (final Exception e) {
            if (AppLogger.isDebugEnabled()) {
                AppLogger.logWarnTrace("webView", e);
            }
        }
    }

    /**
     * The page's JSON is read as a LinkModel whose url becomes the API to call. Once the request
     * runs, both outcomes reply to the JS callback with a JSON object, with the response under
     * body when it parses as a JSON object.
     */
    private void sendNetworkRequest(String data, final CallBackFunction function) {
        try {
            LinkModel model = new Gson().fromJson(data, LinkModel.class);
            model.setApi(model.getUrl());
            HttpRequestUtils.executeRequest(view.getActivity(), -1, model , new ResponseCallback() {
                @Override
                public void onSuccess(final String strResult, Call call, final Response response) {
                    // If strResult is not a JSON object, the put is skipped and the callback
                    // receives an empty {} object.
                    final JSONObject rtnObject = new JSONObject();
                    try {
                        final JSONObject object = new JSONObject(strResult);
                        rtnObject.put("body", object);
                    } catch (final Exception e) {
                        if (AppLogger.isLoggingAvailable()) {
                            AppLogger.logWarnTrace("JsEventPresenter", e);
                        }
                    }
                    function.onCallBack(rtnObject.toString());
                }

                @Override
                public void onError(final String strResult, Call call, final Response response, Exception exception, boolean hasShown) {
                    final JSONObject rtnObject = new JSONObject();
                    try {
                        final JSONObject object = new JSONObject(strResult);
                        rtnObject.put("body", object);
                    } catch (final Exception e) {
                        if (AppLogger.isLoggingAvailable()) {
                            AppLogger.logWarnTrace("JsEventPresenter", e);
                        }
                    }
                    try {
                        String message = "";
                        // Error text is only added for a missing response or a status from 202 to
                        // 505. Example: a 404 while offline gives the net_error_tips text, a 404
                        // online after a SocketTimeoutException gives the timeout text, and a 404
                        // online with any other exception adds no error key.
                        if (response == null || ((response.code() >= 202) && (response.code() <= 505))) {
                            if (!NetworkUtils.isNetworkConnected()) {
                                message = ResourceUtil.getString(com.jallenia.douqu.R.string.net_error_tips);
                            } else {
                                if (exception instanceof SocketTimeoutException) {
                                    message = ResourceUtil.getString(com.jallenia.douqu.R.string.msg_timeout_network);
                                }
                            }
                        }
                        if (!TextUtils.isEmpty(message)) {
                            rtnObject.put("error", message);
                        }
                    } catch (final Exception e) {
                        if (AppLogger.isLoggingAvailable()) {
                            AppLogger.logWarnTrace("JsEventPresenter", e);
                        }
                    }
                    // Reached after both try blocks, so the page gets a reply even when body or
                    // error could not be added.
                    function.onCallBack(rtnObject.toString());
                }
            });
        } catch (final Throwable e) {
            if (AppLogger.isLoggingAvailable()) {
                AppLogger.logWarnTrace("JsEventPresenter", e);
            }
        }
    }


    /**
     * Replaces shareModel with the parsed value. Gson returns null for null or empty input, which
     * callers treat the same as a parse failure.
     */
    public void parseShareMsg(final String value) {
        if (AppLogger.isDebugEnabled()) {
            AppLogger.logDebug("JsEventPresenter", "parseShareMsg thread id = " + Thread.currentThread().getId());
        }
        try {
            shareModel = new Gson().fromJson(value, ShareModel.class);
        } catch (final Exception e) {
            shareModel = null;
            if (AppLogger.isLoggingAvailable()) {
                AppLogger.logWarnTrace("HomeActivity", e);
            }
        }
    }

    /**
     * Needs both a view and a parsed share model. It logs the analytics event, then copies the
     * share URL and shows the copy-success toast.
     */
    protected void copyShareUrl() {
        if (view == null || shareModel == null) {
            return;
        }
        AnalyticsUtil.logEventWithParams(view.getActivity(), "gl_share_url");
        SystemUtil.copyToClipboardWithToast(view.getActivity(), shareModel.getUrl(), ResourceUtil.getString(com.jallenia.douqu.R.string.msg_copy_link_success));
    }

    /**
     * Opens a one-column large-image browser anchored at the given on-screen rectangle, starting
     * at initPosition, with each image paired to its point and this.url as the source.
     */
    private void showImageBrowser(int locationX, int locationY, int viewWidth, int viewHeight, int initPosition, List<PicUrl> imagePaths, ArrayList<Point> imagePoints) {
        if (view == null) {
            return;
        }
        new BrowserImageConfig.BrowserImageConfigBuilder().setCols(1).setBrowserLargeImageClass(KitkatImageBrowser.class).
                setSourceUrl(this.url).setLocationX(locationX).setLocationY(locationY).setViewWidth(viewWidth).setViewHeight(viewHeight).
                setInitPosition(initPosition).setImagesWithPoints(imagePaths, imagePoints).show(view.getActivity());
    }

    /**
     * Reuses the stored shareModel object rather than building a new one, so it relies on a parsed
     * model, and the channel and ext set here stay on it. Example: moduleId 0 gives ext {"mId":0}.
     */
    public ShareMsg buildShareMsg(String channel) {
        ShareMsg shareMsg = shareModel;
        shareMsg.setShareType(channel);
        JSONObject object = new JSONObject();
        try {
            object.put("mId", moduleId);
        } catch (Exception e) {
            if (AppLogger.isLoggingAvailable()) {
                AppLogger.logWarnTrace("HomeActivity", e);
            }
        }
        shareMsg.setExt(object.toString());
        return shareMsg;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String[] getShareTypes() {
        return shareTypes;
    }


    /**
     * Asks the page for share data through GET_SHARE_INFO with the data qq; the reply goes to
     * onShareInfoParsed.
     */
    public void registerShareInfo() {
        if (jsHandler == null) {
            return;
        }
        jsHandler.callHandler(WebEventNames.GET_SHARE_INFO, "qq", s -> onShareInfoParsed(s));
    }

    /**
     * Same flow as the SHARE event, but driven by the page's reply to registerShareInfo: parse,
     * then open the channel dialog only for a non-null model.
     */
    private void onShareInfoParsed(final String value) {
        parseShareMsg(value);
        if (shareModel == null) {
            return;
        }
        view.showShareChannels(getShareTypes());

    }
}
