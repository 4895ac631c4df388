package com.zallarix.ccplayer.servicemodules;

public interface WebJsBridge {

    void reload();

    void loadUrl(String url);

    void sendMessage(String data, String handlerName);

    void callJs(String handlerName, com.github.lzyzsd.jsbridge.a_2 callBack);

    void registerHandler(final String handlerName, final String type, final com.github.lzyzsd.jsbridge.d_2 myFunc);

}
