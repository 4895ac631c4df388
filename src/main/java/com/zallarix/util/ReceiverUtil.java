/*
 * Thin wrappers that register a BroadcastReceiver for a single action and unregister it when it is
 * not null.
 */
package com.zallarix.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;

public class ReceiverUtil {

    /**
     * 注册广播接收器
     * @param context
     * @param receiver
     * @param action
     */
    public static void registerReceiverWithAction(Context context,BroadcastReceiver receiver,String action)
    {
        IntentFilter f = new IntentFilter();
        f.addAction(action);
        context.registerReceiver(receiver,f);
    }

    /**
     * 安全注销广播接收器
     * @param context
     * @param receiver
     */
    public static void unregisterReceiverSafe(Context context,BroadcastReceiver receiver){
        // Only null is screened; unregistering a receiver that is not registered still throws
        // IllegalArgumentException.
        if(receiver!=null)
        {
            context.unregisterReceiver(receiver);
        }
    }
}
