package com.zallarix.lib.network.api;

/**
 * Kind of the active network connection (see NetworkUtils.getNetworkType).
 */
public enum NetworkType {
    NETWORK_WIFI,
    NETWORK_2G,
    NETWORK_3G,
    NETWORK_4G,
    /** Connected, but of a kind not listed here. */
    NETWORK_UNKNOWN,
    /** No usable connection. */
    NETWORK_NONE
}
