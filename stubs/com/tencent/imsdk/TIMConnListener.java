// Stand-in for the Tencent IM SDK, which no registry serves: keeps messages in memory.
package com.tencent.imsdk;

public interface TIMConnListener {
    void onConnected();

    void onDisconnected(int code, String desc);

    void onWifiNeedAuth(String name);
}
