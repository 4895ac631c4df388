/*
 * Tracks connectivity changes for the app through one shared receiver instance and passes each
 * change on to the listeners that have been added. On each connectivity broadcast the receiver
 * asks NetworkUtils for the current NetworkType. It then calls onNetworkUnavailable or
 * onNetworkChanged on every listener that is still reachable. The static add and remove methods
 * and the dispatch all work on the one listener list owned by that instance.
 */
package com.zallarix.lib.network.api;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.support.annotation.NonNull;

import com.zallarix.util.AppLogger;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 网络变化广播接收器
 * <p/>
 * 使用单例接收网络变化广播，并分发给已添加的网络变化监听器
 */

public class NetStateChangeReceiver extends BroadcastReceiver {

    /**
     * Weak references do not keep listeners alive. An entry whose listener was collected stays in
     * the list and is skipped at dispatch.
     */
    private List<WeakReference<NetworkStateListener>> listeners = new ArrayList<>();

    /**
     * 注册广播接收器
     *
     * @param context 上下文
     */
    public static void registerReceiver(@NonNull Context context) {
        try {
            IntentFilter intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
            context.registerReceiver(Holder.INSTANCE, intentFilter);
        } catch (Exception e) {
            // A registration failure is swallowed, and a warning with its stack trace is logged
            // only when logging is available.
            if (AppLogger.isLoggingAvailable()) {
                AppLogger.logWarnTrace(NetStateChangeReceiver.class.getSimpleName(), e);
            }
        }
    }

    /**
     * 取消注册广播接收器
     *
     * @param context 上下文
     */
    public static void unregisterReceiver(@NonNull Context context) {
        context.unregisterReceiver(Holder.INSTANCE);
    }

    public static void addListener(NetworkStateListener listener) {
        if (listener == null) {
            return;
        }
        List<WeakReference<NetworkStateListener>> listeners = Holder.INSTANCE.listeners;
        for (int i = 0; i < listeners.size(); i++) {
            // Matches by identity, so adding the same object twice keeps one entry. Because of
            // that, removeListener can stop at its first match.
            if (listeners.get(i).get() == listener)
                return;
        }
        listeners.add(new WeakReference<>(listener));
    }

    public static void removeListener(NetworkStateListener listener) {
        if (listener == null) {
            return;
        }
        List<WeakReference<NetworkStateListener>> listeners = Holder.INSTANCE.listeners;
        for (int i = 0; i < listeners.size(); i++) {
            if (listeners.get(i).get() == listener) {
                listeners.remove(i);
                return;
            }
        }
    }


    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) {
            return;
        }
        if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
            NetworkType type = NetworkUtils.getNetworkType(context);
            dispatchNetworkChange(type);
        }
    }

    private void dispatchNetworkChange(NetworkType type) {
        // Any type other than NETWORK_NONE, including NETWORK_UNKNOWN, goes to onNetworkChanged.
        // Each branch loops over a copy of the list, so a callback may add or remove listeners
        // without disturbing the loop.
        if (type == NetworkType.NETWORK_NONE)
            for (WeakReference<NetworkStateListener> weakReference : new ArrayList<>(listeners)) {
                if (weakReference.get() != null)
                    weakReference.get().onNetworkUnavailable();
            }
        else
            for (WeakReference<NetworkStateListener> weakReference : new ArrayList<>(listeners)) {
                if (weakReference.get() != null)
                    weakReference.get().onNetworkChanged(type);
            }
    }

    private static class Holder {
        /**
         * The instance is created when Holder is first touched, which the JVM does once and
         * thread-safely.
         */
        private static final NetStateChangeReceiver INSTANCE = new NetStateChangeReceiver();
    }

}
