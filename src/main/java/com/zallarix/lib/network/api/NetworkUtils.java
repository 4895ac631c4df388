/*
 * Reads Android's connectivity state and reduces it to simple answers. These are whether any
 * network is connected, whether the active network is Wi-Fi or mobile, a display name for the
 * network generation, and a NetworkType value. Most checks go through getActiveNetworkInfo with
 * the application context from AppContext. getNetworkType instead takes the caller's Context and
 * is what the network change receiver calls on each broadcast. The two mobile-subtype mappings are
 * kept separately and differ: only getNetworkType checks the extra subtype constants, and it
 * returns enum values where getNetworkTypeName returns strings.
 */
package com.zallarix.lib.network.api;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.support.annotation.NonNull;
import android.telephony.TelephonyManager;
import android.util.Log;

import app2.AppContext;

import com.zallarix.util.AppLogger;

public class NetworkUtils {
    /**
     * Subtype codes compared against NetworkInfo.getSubtype() only in getNetworkType. In
     * getNetworkTypeName such a subtype falls to the default branch instead.
     */
    private static final int GSM_SUBTYPE = 16;
    private static final int TD_SCDMA_SUBTYPE = 17;
    private static final int IWLAN_SUBTYPE = 18;

    /**
     * Checks every network the system reports, not just the active one, and returns true as soon
     * as any is CONNECTED. It returns false when the ConnectivityManager is missing or nothing is
     * connected.
     */
    public static boolean isNetworkConnected() {
        ConnectivityManager mConnectivityManager = (ConnectivityManager) AppContext.getInstance()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (mConnectivityManager == null) {
            return false;
        }

        // Before Lollipop the per-network API is not used and the older getAllNetworkInfo array is
        // scanned instead. Both branches apply the same CONNECTED test and skip null entries.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            NetworkInfo[] netWorkInfoList = mConnectivityManager.getAllNetworkInfo();

            if (netWorkInfoList != null) {
                for (NetworkInfo networkInfo : netWorkInfoList) {
                    if (AppLogger.isDebugEnabled() && networkInfo != null) {
                        AppLogger.logDebug("HomeActivity", "NetworkUtils name = " + networkInfo.getTypeName()
                                + " state = " + networkInfo.getState());
                    }
                    if (networkInfo != null && networkInfo.getState() == NetworkInfo.State.CONNECTED) {
                        return true;
                    }
                }
            }
        } else {
            Network[] networks = mConnectivityManager.getAllNetworks();
            if (networks != null) {
                for (Network network : networks) {
                    // Each lookup may yield null, so the entry is checked before it is logged or
                    // tested.
                    NetworkInfo networkInfo = mConnectivityManager.getNetworkInfo(network);
                    if (AppLogger.isDebugEnabled() && networkInfo != null) {
                        AppLogger.logDebug("HomeActivity", "NetworkUtils name = " + networkInfo.getTypeName()
                                + " state = " + networkInfo.getState());
                    }
                    if (networkInfo != null && networkInfo.getState() == NetworkInfo.State.CONNECTED) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    public static boolean hasNetworkInfo() {
        NetworkInfo info = getCurrentNetworkInfo();
        if (info == null) {
            return false;
        }
        // Once an active network exists, any non-negative type constant counts as true. No active
        // network gives false.
        return info.getType() >= 0;
    }

    public static boolean isMobile() {
        NetworkInfo info = getCurrentNetworkInfo();
        return info != null && info.getType() == ConnectivityManager.TYPE_MOBILE;
    }

    public static boolean isWifi() {
        NetworkInfo info = getCurrentNetworkInfo();
        return info != null && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /**
     * Always uses the application context from AppContext, so isMobile, isWifi, hasNetworkInfo and
     * getNetworkTypeName need no caller context.
     */
    private static NetworkInfo getCurrentNetworkInfo() {
        return getActiveNetworkInfo(AppContext.getInstance().getContext());
    }

    /**
     * 获取活动网络连接信息
     *
     * @param context 上下文
     * @return 活动网络连接信息
     */
    private static NetworkInfo getActiveNetworkInfo(@NonNull Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return null;
        }
        return cm.getActiveNetworkInfo();
    }

    /**
     * 调试模式下关闭 WiFi
     */
    public static void disableWifi(Context c) {
        // Does nothing unless debug logging is enabled. In that case it turns Wi-Fi off through
        // WifiManager when the service is present.
        if (AppLogger.isDebugEnabled()) {

            WifiManager wm = (WifiManager) c.getSystemService(Context.WIFI_SERVICE);

            if (wm != null) {
                wm.setWifiEnabled(false);
            }
        }
    }

    // 获取当前网络类型为：WIFI，2G，3G，4G（其他移动网络返回子类型名称，未连接返回空字符串）
    public static String getNetworkTypeName() {
        String ret = "";
        NetworkInfo NetInfo = getCurrentNetworkInfo();
        // Only a connected active network gets a name. Otherwise ret keeps its initial value and
        // is returned as is.
        if (NetInfo != null && NetInfo.isConnected()) {
            if (NetInfo.getType() == ConnectivityManager.TYPE_WIFI)
                ret = "WIFI";
            else if (NetInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                // The raw subtype name is the fallback result. A subtype not listed below keeps
                // its name unless the name is one of three 3G names. For example, HSPAP gives
                // "3G", LTE gives "4G", and an unlisted subtype named "WCDMA" becomes "3G".
                ret = NetInfo.getSubtypeName();
                if (AppLogger.isDebugEnabled()) {
                    Log.d("", "Network getSubtypeName : " + ret);
                }

                int subType = NetInfo.getSubtype();
                switch (subType) {
                    case TelephonyManager.NETWORK_TYPE_GPRS:        // GPRS 2G
                    case TelephonyManager.NETWORK_TYPE_EDGE:        // EDGE 2G
                    case TelephonyManager.NETWORK_TYPE_CDMA:        // CDMA 2G
                    case TelephonyManager.NETWORK_TYPE_1xRTT:       // 1x RTT 2G
                    case TelephonyManager.NETWORK_TYPE_IDEN:        // IDEN 2G
                        ret = "2G";
                        break;

                    case TelephonyManager.NETWORK_TYPE_UMTS:        // UMTS 3G
                    case TelephonyManager.NETWORK_TYPE_EVDO_0:      // EVDO_0 3G
                    case TelephonyManager.NETWORK_TYPE_EVDO_A:      // EVDO_A 3G
                    case TelephonyManager.NETWORK_TYPE_HSDPA:       // HSDPA 3G
                    case TelephonyManager.NETWORK_TYPE_HSUPA:       // HSUPA 3G
                    case TelephonyManager.NETWORK_TYPE_HSPA:        // HSPA 3G
                    case TelephonyManager.NETWORK_TYPE_EVDO_B:      // EVDO_B 3G
                    case TelephonyManager.NETWORK_TYPE_EHRPD:       // EHRPD 3G
                    case TelephonyManager.NETWORK_TYPE_HSPAP:       // HSPA+ 3G
                        ret = "3G";
                        break;

                    case TelephonyManager.NETWORK_TYPE_LTE:         // LTE 4G
                        ret = "4G";
                        break;
                    default:
                        if ("TD-SCDMA".equalsIgnoreCase(ret)
                                || "WCDMA".equalsIgnoreCase(ret)
                                || "CDMA2000".equalsIgnoreCase(ret)) {
                            ret = "3G";
                        }
                        break;
                }

                if (AppLogger.isDebugEnabled()) {
                    AppLogger.logDebug("", "Network getSubtype : " + Integer.valueOf(subType).toString());
                }
            }
        }
        if (AppLogger.isDebugEnabled()) {
            AppLogger.logDebug("cocos2d-x", "Network Type : " + ret);
        }
        return ret;
    }

    /**
     * Starts from NETWORK_NONE, which is returned when there is no active network or it is not
     * available. Wi-Fi gives NETWORK_WIFI, mobile is classified by subtype, and any other
     * transport type gives NETWORK_UNKNOWN. For example, a mobile network with subtype LTE yields
     * NETWORK_4G, and an unlisted subtype named "CDMA2000" yields NETWORK_3G.
     */
    static NetworkType getNetworkType(@NonNull Context context) {
        NetworkType networkType = NetworkType.NETWORK_NONE;
        NetworkInfo info = getActiveNetworkInfo(context);

        // The test here is isAvailable, whereas getNetworkTypeName requires isConnected.
        if (info != null && info.isAvailable()) {
            if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                networkType = NetworkType.NETWORK_WIFI;
            } else if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
                int subType = info.getSubtype();
                switch (subType) {
                    case GSM_SUBTYPE:              // GSM 2G
                    case TelephonyManager.NETWORK_TYPE_GPRS:        // GPRS 2G
                    case TelephonyManager.NETWORK_TYPE_CDMA:        // CDMA 2G
                    case TelephonyManager.NETWORK_TYPE_EDGE:        // EDGE 2G
                    case TelephonyManager.NETWORK_TYPE_1xRTT:       // 1x RTT 2G
                    case TelephonyManager.NETWORK_TYPE_IDEN:        // IDEN 2G
                        networkType = NetworkType.NETWORK_2G;
                        break;

                    case TelephonyManager.NETWORK_TYPE_HSDPA:       // HSDPA 3G
                    case TelephonyManager.NETWORK_TYPE_HSPA:        // HSPA 3G
                    case TelephonyManager.NETWORK_TYPE_HSUPA:       // HSUPA 3G
                    case TelephonyManager.NETWORK_TYPE_UMTS:        // UMTS 3G
                    case TelephonyManager.NETWORK_TYPE_EHRPD:       // EHRPD 3G
                    case TelephonyManager.NETWORK_TYPE_EVDO_0:      // EVDO_0 3G
                    case TelephonyManager.NETWORK_TYPE_EVDO_A:      // EVDO_A 3G
                    case TelephonyManager.NETWORK_TYPE_EVDO_B:      // EVDO_B 3G
                    case TelephonyManager.NETWORK_TYPE_HSPAP:       // HSPA+ 3G
                    case TD_SCDMA_SUBTYPE:         // TD_SCDMA 3G
                        networkType = NetworkType.NETWORK_3G;
                        break;

                    case TelephonyManager.NETWORK_TYPE_LTE:         // LTE 4G
                    // IWLAN is grouped with LTE, so it is reported as NETWORK_4G.
                    case IWLAN_SUBTYPE:            // IWLAN
                        networkType = NetworkType.NETWORK_4G;
                        break;

                    default:
                        String subtypeName = info.getSubtypeName();
                        if ("TD-SCDMA".equalsIgnoreCase(subtypeName)
                                || "WCDMA".equalsIgnoreCase(subtypeName)
                                || "CDMA2000".equalsIgnoreCase(subtypeName)) {
                            networkType = NetworkType.NETWORK_3G;
                        } else {
                            networkType = NetworkType.NETWORK_UNKNOWN;
                        }
                        break;
                }
            } else {
                networkType = NetworkType.NETWORK_UNKNOWN;
            }
        }
        return networkType;
    }

}
