/*
 * Web view bridge contract: load or reload pages, send data to a named JavaScript handler,
 * register native handlers and call JavaScript handlers with a callback.
 */
package com.zallarix.ccplayer.servicemodules;

public interface WebJsBridge {

    void reload();

    void loadUrl(String url);

    void sendMessage(String data, String handlerName);

    void registerHandler(String handlerName, com.github.lzyzsd.jsbridge.BridgeHandler callBack);

    void callHandler(final String handlerName, final String type, final com.github.lzyzsd.jsbridge.CallBackFunction myFunc);

}
