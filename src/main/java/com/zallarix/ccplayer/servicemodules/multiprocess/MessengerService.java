/*
 * Runs a bound service that relays events between the app's processes. Each client binds, then
 * sends MSG_REGISTER with its replyTo Messenger and a process name, and
 * registerOrUnregisterMessenger files that Messenger under the name in processMessengers. Any
 * other message carries a BaseEB in its Bundle; getTargetMessengers picks the list for the event's
 * processName, or every registered Messenger for PROCESS_ALL, and sendToMessengers forwards a copy
 * to each one. All messages pass through IncomingHandler, which is created in onCreate on the main
 * thread, so the maps are touched from that one thread.
 */
package com.zallarix.ccplayer.servicemodules.multiprocess;

import android.app.Service;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.support.annotation.Nullable;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import app2.AppContext;
import app2.BaseApplicationLogic;

import com.zallarix.util.AppLogger;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class MessengerService extends Service {

    static final String TAG = "MessengerService";

    /**
     * 两个进程,主进程和H5进程
     */
    private ArrayMap<String, List<Messenger>> processMessengers = new ArrayMap<>(2);

    /**
     * Scratch list rebuilt on each PROCESS_ALL dispatch and handed to sendToMessengers; it is
     * reused, not copied.
     */
    private List<Messenger> allMessengers = new ArrayList<>(5);

    public static final String PROCESS_MAIN = "main";

    public static final String PROCESS_H5 = "h5";

    public static final String PROCESS_ALL ="all";

    private IncomingHandler handler;

    private static BaseApplicationLogic applicationLogic;

    /**
     * Replaces the static instance on every call. The debug log shows the instance held before the
     * replacement, and the new one is attached to appContext before it is returned.
     */
    public static  BaseApplicationLogic createApplicationLogic(AppContext appContext) {
        if (AppLogger.isDebugEnabled()) {
            AppLogger.logDebug(TAG, "getApplicationLogic = " + applicationLogic);
        }
        applicationLogic = new BaseApplicationLogic();
        applicationLogic.attachApp(appContext);
        return applicationLogic;
    }

    /**
     * Holds the service weakly, so queued messages don't keep a destroyed service alive; messages
     * that arrive after it is collected are dropped.
     */
    private static class IncomingHandler extends Handler {
        private WeakReference<MessengerService> serviceRef;

        public IncomingHandler(MessengerService service) {
            this.serviceRef = new WeakReference<>(service);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (serviceRef.get() == null) {
                return;
            }
            serviceRef.get().dispatchMessage(msg);
        }
    }

    private Messenger messenger;

    private boolean isBound;

    @Override
    public void onCreate() {
        super.onCreate();
        if (AppLogger.isDebugEnabled()) {
            AppLogger.logDebug(TAG, "onCreate");
        }
        // The handler and Messenger are made once, and onBind hands out this Messenger's binder.
        if (handler == null) {
            handler = new IncomingHandler(this);
            messenger = new Messenger(handler);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (AppLogger.isDebugEnabled()) {
            AppLogger.logDebug(TAG, "onDestroy");
        }

    }

    /**
     * 处理接收到Message
     *
     * @param msg
     */
    private void dispatchMessage(Message msg) {
        Bundle params = msg.getData();
        Messenger replyTo = msg.replyTo;

        // Register and unregister are control messages and are never forwarded.
        if (msg.what == BaseEB.MSG_REGISTER || msg.what == BaseEB.MSG_UNREGISTER) {
            registerOrUnregisterMessenger(msg.what, params, replyTo);
            return;
        }

        List<Messenger> targetMessengers = getTargetMessengers(params);
        sendToMessengers(msg, targetMessengers);
    }

    private void sendToMessengers(Message msg, List<Messenger> targetMessengers) {
        if (targetMessengers == null) {
            return;
        }
        for (int i = 0; i < targetMessengers.size(); i++) {
            Messenger messenger = targetMessengers.get(i);
            // A null entry stops delivery to the rest of the list.
            if (messenger == null) {
                return;
            }
            try {
                // Each target gets its own copy: the Message being handled is still in use. A failed
                // send is logged and the loop goes on to the next one.
                messenger.send(Message.obtain(msg));
            } catch (Throwable throwable) {
                if (AppLogger.isLoggingAvailable()) {
                    AppLogger.logWarnTrace(TAG, throwable);
                }
            }
        }
    }

    private void registerOrUnregisterMessenger(int flag, Bundle params, Messenger replyTo) {
        // The key is the process name the client puts under KEY_PID (main, h5 or a full name), not
        // a numeric pid; missing params file the client under the empty key.
        String pid = "";

        if (params != null) {
            pid = params.getString(ServiceHelper.KEY_PID);
        }
        if (AppLogger.isDebugEnabled()) {
            AppLogger.logDebug(TAG, "registerOrUnregisterMessenger pid = " + pid + " pid2 = " + android.os.Process.myPid());
        }

        List<Messenger> processMessenger = processMessengers.get(pid);
        if (flag == BaseEB.MSG_REGISTER) {
            if (processMessenger == null) {
                processMessenger = new ArrayList<>();
                processMessengers.put(pid, processMessenger);
            }
            // The same Messenger registered twice appears twice in the list and then receives each
            // event twice.
            processMessenger.add(replyTo);
        } else if (processMessenger != null) {
            // Unregister empties that process's whole list; the leaving process ends itself.
            processMessenger.remove(replyTo);
            processMessenger.clear();
        }
    }

    private List<Messenger> getTargetMessengers(Bundle params) {
        if (params == null) {
            return null;
        }
        // The class loader is set so the BaseEB can be unparcelled in this process. A missing
        // event leaves processName empty, which matches only messengers filed under the empty key.
        params.setClassLoader(BaseEB.class.getClassLoader());
        BaseEB baseEB = params.getParcelable(ServiceHelper.KEY_DATA);
        String processName = "";
        if (baseEB != null) {
            processName = baseEB.getProcessName();
        }
        // For PROCESS_ALL, every process's list is merged, e.g. one main and one h5 Messenger give
        // a two-item list.
        if (TextUtils.equals(processName, PROCESS_ALL)) {
            allMessengers.clear();
            for (int i = 0; i < processMessengers.size(); i++) {
               if( processMessengers.valueAt(i)!=null) {
                   allMessengers.addAll(processMessengers.valueAt(i));
               }
            }
            return allMessengers;
        }

        return processMessengers.get(processName);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        if (AppLogger.isDebugEnabled()) {
            AppLogger.logDebug(TAG, "onBind");
        }
        // messenger is set in onCreate, which the system runs before onBind.
        return messenger.getBinder();
    }

    @Override
    public void unbindService(ServiceConnection conn) {
        if (AppLogger.isDebugEnabled()) {
            AppLogger.logDebug(TAG, "unbindService");
        }
        super.unbindService(conn);
    }

    @Override
    public boolean onUnbind(Intent intent) {
        if (AppLogger.isDebugEnabled()) {
            AppLogger.logDebug(TAG, "onUnbind");
        }
        return super.onUnbind(intent);
    }

    @Override
    public void onRebind(Intent intent) {
        if (AppLogger.isDebugEnabled()) {
            AppLogger.logDebug(TAG, "onRebind");
        }
        super.onRebind(intent);
    }
}
