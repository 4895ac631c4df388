/*
 * Routes messages to registered callbacks on one looper thread, using the message's what field as
 * the index into the callback list. addCallback returns that index, sendMessage queues a message
 * whose arg1, arg2 and obj are handed to onResult on the handler's thread, and a what beyond the
 * list or a null slot is dropped. The default constructor delivers on the main thread; the other
 * delivers on the looper passed in.
 */
package com.zallarix.util;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

import java.util.ArrayList;

public class MessageDispatcher {
    Handler handler;
    ArrayList<Callback> callbacks = new ArrayList<Callback>();

    public MessageDispatcher() {
        handler = new Handler(Looper.getMainLooper()) {

            @Override
            public void handleMessage(Message msg) {
                if (msg.what >= callbacks.size()) {
                    return;
                }
                com.zallarix.util.Callback cb = callbacks.get(msg.what);
                if (cb != null) {
                    cb.onResult(msg.arg1, msg.arg2, msg.obj);
                }
            }
        };
    }

    public MessageDispatcher(Looper handlerLooper) {
        handler = new Handler(handlerLooper) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what >= callbacks.size()) {
                    return;
                }
                com.zallarix.util.Callback cb = callbacks.get(msg.what);
                if (cb != null) {
                    cb.onResult(msg.arg1, msg.arg2, msg.obj);
                }
            }
        };
    }

    public int addCallback(Callback callback) {
        callbacks.add(callback);
        return callbacks.size() - 1;
    }

    /**
     * Removing only the last entry keeps earlier indices valid; the freed index is handed out
     * again by the next addCallback.
     */
    public void removeLastCallback() {

        if (AppLogger.isDebugEnabled()) {
            AppLogger.logDebug("HomeActivity", "CCPlayerHandler unregisterCallBack list size = " + callbacks.size());
        }

        if (callbacks != null && callbacks.size() > 0) {
            callbacks.remove(callbacks.size() - 1);
        }
    }

    public void sendMessage(int what, int arg1, int arg2, Object obj) {
        handler.sendMessage(handler.obtainMessage(what, arg1, arg2, obj));
    }

    /**
     * Targets index 0, the first registered callback, with zero arguments and a null obj.
     */
    public void sendEmptyMessage() {
        handler.sendMessage(handler.obtainMessage(0, 0, 0, null));
    }

    public void postDelayed(Runnable r, long delay) {
        handler.postDelayed(r, delay);
    }

    /**
     * Remove all pending callbacks and messages from the queue.
     */
    public void cancelAll() {
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * The delay is counted from now in uptime milliseconds; the token lets the Runnable be removed
     * by token, and cancelAll removes it along with everything else.
     */
    public void postAtTime(Runnable r, Object token, long delay) {
        handler.postAtTime(r, token, SystemClock.uptimeMillis() + delay);
    }
}
