package com.zallarix.util;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * A main-thread Handler for a page. The Handler refers to this object only weakly, so messages
 * still queued do not keep the page alive; removeAllTasks drops them.
 */
public abstract class SafeHandler {

    private final Handler handler;

    public SafeHandler() {
        handler = new InnerHandler(this);
    }

    /** Receives each message on the main thread. */
    public abstract void onMessage(Message msg);

    public Handler getHandler() {
        return handler;
    }

    /** Removes every pending message and callback. */
    public void removeAllTasks() {
        handler.removeCallbacksAndMessages(null);
    }

    private static class InnerHandler extends Handler {
        private final WeakReference<SafeHandler> owner;

        InnerHandler(SafeHandler owner) {
            super(Looper.getMainLooper());
            this.owner = new WeakReference<>(owner);
        }

        @Override
        public void handleMessage(Message msg) {
            SafeHandler target = owner.get();
            if (target != null) {
                target.onMessage(msg);
            }
        }
    }
}
