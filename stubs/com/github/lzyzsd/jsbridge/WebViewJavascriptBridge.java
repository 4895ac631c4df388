// Stand-in for JsBridge (lzyzsd), which no registry serves: sending a message to the page's default handler.
package com.github.lzyzsd.jsbridge;

public interface WebViewJavascriptBridge {
    void send(String data);

    void send(String data, CallBackFunction responseCallback);
}
