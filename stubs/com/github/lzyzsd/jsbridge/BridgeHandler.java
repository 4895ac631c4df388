// Stand-in for JsBridge (lzyzsd), which no registry serves: handles a message the page sends to a registered handler name.
package com.github.lzyzsd.jsbridge;

public interface BridgeHandler {
    void handler(String data, CallBackFunction function);
}
