// Stand-in for JsBridge (lzyzsd), which no registry serves: receives the answer to a message.
package com.github.lzyzsd.jsbridge;

public interface CallBackFunction {
    void onCallBack(String data);
}
