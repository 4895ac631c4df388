package com.zallarix.lib.network.api;

/**
 * 网络变化监听器，网络可用性及网络类型之间的变化监听
 */
public interface NetworkStateListener {

    /**
     * 网络变化（网络可用性及网络类型之间的变化）
     *
     * @param type 网络类型
     */
    void onNetworkChanged(NetworkType type);

    /**
     * 网络不可用
     */
    void onNetworkUnavailable();
}
