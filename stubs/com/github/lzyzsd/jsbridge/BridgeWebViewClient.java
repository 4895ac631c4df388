// Stand-in for JsBridge (lzyzsd), which no registry serves: puts the WebViewJavascriptBridge script into each loaded page of a BridgeWebView.
package com.github.lzyzsd.jsbridge;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class BridgeWebViewClient extends WebViewClient {
    /**
     * The page side: window.WebViewJavascriptBridge with init, send, registerHandler and
     * callHandler. Messages travel to Java through the native object's postMessage(json) and come
     * back through _handleMessageFromNative(json). Messages arriving before init are queued.
     */
    static final String BRIDGE_SCRIPT = "(function() {"
            + "if (window.WebViewJavascriptBridge) { return; }"
            + "var nativeBridge = window." + BridgeWebView.NATIVE_OBJECT + ";"
            + "var handlers = {}; var callbacks = {}; var uid = 1; var defaultHandler = null; var queue = [];"
            + "function post(message) { nativeBridge.postMessage(JSON.stringify(message)); }"
            + "function doSend(message, callback) {"
            + "  if (callback) { var id = 'cb_' + (uid++) + '_' + new Date().getTime(); callbacks[id] = callback; message.callbackId = id; }"
            + "  post(message); }"
            + "function send(data, callback) { doSend({data: data}, callback); }"
            + "function callHandler(name, data, callback) { doSend({handlerName: name, data: data}, callback); }"
            + "function registerHandler(name, handler) { handlers[name] = handler; }"
            + "function dispatch(message) {"
            + "  if (message.responseId) { var cb = callbacks[message.responseId]; if (cb) { delete callbacks[message.responseId]; cb(message.responseData); } return; }"
            + "  var respond = function() {};"
            + "  if (message.callbackId) { var cid = message.callbackId; respond = function(data) { post({responseId: cid, responseData: data}); }; }"
            + "  var handler = message.handlerName ? handlers[message.handlerName] : defaultHandler;"
            + "  if (handler) { handler(message.data, respond); } }"
            + "function _handleMessageFromNative(json) { var message = JSON.parse(json); if (queue) { queue.push(message); } else { dispatch(message); } }"
            + "function init(handler) {"
            + "  if (defaultHandler) { throw new Error('WebViewJavascriptBridge.init called twice'); }"
            + "  defaultHandler = handler; var waiting = queue; queue = null;"
            + "  for (var i = 0; i < waiting.length; i++) { dispatch(waiting[i]); } }"
            + "window.WebViewJavascriptBridge = {init: init, send: send, registerHandler: registerHandler,"
            + "  callHandler: callHandler, _handleMessageFromNative: _handleMessageFromNative};"
            + "var event = document.createEvent('Events'); event.initEvent('WebViewJavascriptBridgeReady');"
            + "event.bridge = window.WebViewJavascriptBridge; document.dispatchEvent(event);"
            + "})();";

    private final BridgeWebView webView;

    public BridgeWebViewClient(BridgeWebView webView) {
        this.webView = webView;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        // Messages are held again at every page start here, while JsBridge keeps its startup queue
        // only until the first page finishes.
        webView.onPageLoading();
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        webView.onPageReady();
    }
}
