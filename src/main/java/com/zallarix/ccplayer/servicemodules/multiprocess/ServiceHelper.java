/*
 * Client side of the cross-process event relay. bind connects to MessengerService, but only in the
 * main and h5 processes; once connected, the ServiceConnection keeps the service Messenger and
 * registers replyMessenger under this process's name. sendEvent parcels a BaseEB into a Bundle and
 * sends it, and events relayed back arrive at ReplyHandler, where dispatchMessage posts them on
 * the default EventBus. In the h5 process, registerActivity and unregisterActivity count open
 * activities; when the last one goes, the helper unbinds and kills the process.
 */
package com.zallarix.ccplayer.servicemodules.multiprocess;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.Parcelable;
import android.os.RemoteException;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import app2.AppContext;
import app2.BaseApplicationLogic;

import com.zallarix.ccplayer.base.BaseActivity;
import com.zallarix.util.AppLogger;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

class ServiceHelper {

    private ServiceConnection connection;

    private boolean bound;

    private Messenger serviceMessenger;

    private Messenger replyMessenger;

    static final String KEY_PID = "pid";

    static final String KEY_DATA = "data";

    private List<String> activityIds;

    private static final String LOG_TAG = "ServiceHelper";

    ServiceHelper() {
        activityIds = new ArrayList<>(5);
        // Replies from the service arrive on replyMessenger, whose handler holds this helper
        // weakly.
        replyMessenger = new Messenger(new ReplyHandler(this));
        connection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                serviceMessenger = new Messenger(service);

                // Registers right after connecting so the service can route events to this
                // process, using the short name from getCurrentProcessName.
                Message msg = Message.obtain(null, BaseEB.MSG_REGISTER);
                msg.replyTo = replyMessenger;
                Bundle bundle = new Bundle();
                bundle.putString(KEY_PID, getCurrentProcessName());
                msg.setData(bundle);
                sendMessage(msg);
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                // Later sends are dropped until a new connection arrives.
                serviceMessenger = null;
            }
        };
    }

    /**
     * Maps the running process name to the routing key: a name with no colon gives main, and a
     * name containing h5 gives h5. Any other name stays whole, e.g. pkg:h5 becomes h5 and
     * pkg:remote stays pkg:remote.
     */
    @NonNull
    private String getCurrentProcessName() {
        String processName = AppContext.getProcessName2(AppContext.getInstance().getApplication(), android.os.Process.myPid());
        if (!processName.contains(":")) {
            processName = MessengerService.PROCESS_MAIN;
        } else if (processName.contains(MessengerService.PROCESS_H5)) {
            processName = MessengerService.PROCESS_H5;
        }
        return processName;
    }

    void bind(Context context) {
        //只在主进程和h5进程绑定信道
        if (!isMainOrH5Process(context)) {
            return;
        }
        if (AppLogger.isDebugEnabled()) {
            AppLogger.logDebug(MessengerService.TAG, "bindService-----------------------");
        }

        Intent intent = new Intent(context, MessengerService.class);
        intent.setPackage(AppContext.getInstance().getProcessSuffix());
        context.getApplicationContext().bindService(intent, connection, Context.BIND_AUTO_CREATE);
        // Set once bindService has been called, whether or not the connection has come up yet.
        bound = true;
    }

    void unbind(Context context) {
        if (AppLogger.isDebugEnabled()) {
            AppLogger.logDebug(MessengerService.TAG, "unbindService--------------------");
        }
        // The unregister is sent before unbindService, while the service Messenger is still
        // usable; if the connection never came up, only the unbind happens.
        if (bound) {
            if (serviceMessenger != null) {
                Message msg = Message.obtain(null, BaseEB.MSG_UNREGISTER);
                msg.replyTo = replyMessenger;
                Bundle bundle = new Bundle();
                bundle.putString(KEY_PID, getCurrentProcessName());
                msg.setData(bundle);
                sendMessage(msg);
            }
            context.getApplicationContext().unbindService(connection);
            bound = false;
        }
    }

    public void sendEvent(BaseEB baseEB) {
        sendParcelable(baseEB);
    }

    private void sendParcelable(Parcelable data) {
        // A what of 0 is neither register nor unregister, so the service treats the message as an
        // event to forward.
        Message msg = Message.obtain(null, 0);
        Bundle bundle = new Bundle();
        bundle.putParcelable(KEY_DATA, data);
        msg.setData(bundle);
        sendMessage(msg);
    }

    /**
     * A RemoteException is logged and the message is lost; messages sent before connecting or
     * after a disconnect are dropped, not queued.
     */
    private void sendMessage(Message msg) {
        // not connected to the service yet
        if (serviceMessenger == null) {
            return;
        }
        try {
            serviceMessenger.send(msg);
        } catch (RemoteException e) {
            if (AppLogger.isLoggingAvailable()) {
                AppLogger.logWarnTrace(LOG_TAG, e);
            }
        }
    }

    public void dispatchMessage(Message msg) {
        Bundle data = msg.getData();
        if (data == null) {
            return;
        }
        // The class loader is set so the app's BaseEB types can be unparcelled; whatever is found
        // under KEY_DATA is posted as it is.
        data.setClassLoader(this.getClass().getClassLoader());
        Parcelable event = data.getParcelable(KEY_DATA);
        EventBus.getDefault().post(event);
    }

    private static class ReplyHandler extends Handler {
        private WeakReference<ServiceHelper> helperRef;

        ReplyHandler(ServiceHelper helper) {
            helperRef = new WeakReference<>(helper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (helperRef.get() == null) {
                return;
            }
            helperRef.get().dispatchMessage(msg);
        }
    }

    void registerActivity(BaseActivity activity) {
        // Tracking happens only where the process name contains :h5; in other processes both
        // methods do nothing.
        String processName = AppContext.getProcessName2(activity, android.os.Process.myPid());
        if (processName.contains(":" + MessengerService.PROCESS_H5)) {
            // The ids are kept in an ArrayList, so an id added twice needs two unregisters.
            activityIds.add(activity.getUuid());
        }
    }

    void unregisterActivity(BaseActivity activity) {
        String processName = AppContext.getProcessName2(activity, android.os.Process.myPid());
        if (processName.contains(":" + MessengerService.PROCESS_H5)) {
            activityIds.remove(activity.getUuid());
            // Unbinding first sends MSG_UNREGISTER, so the service stops routing to this process
            // before it is killed.
            if (activityIds.size() == 0) {
                //如果h5进程没有Activity了,退出H5进程
                unbind(AppContext.getInstance().getApplication());
                android.os.Process.killProcess(android.os.Process.myPid());
            }
        }
    }

    private void killRemoteProcess(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (manager == null) {
            return;
        }
        List<ActivityManager.RunningAppProcessInfo> appProcesses = manager.getRunningAppProcesses();
        for (ActivityManager.RunningAppProcessInfo runningAppProcess : appProcesses) {
            if (TextUtils.equals(runningAppProcess.processName, context.getPackageName() + ":remote")) {
                android.os.Process.killProcess(runningAppProcess.pid);
            }
        }
    }

    private boolean isMainOrH5Process(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (manager == null) {
            // Without an ActivityManager the check passes and binding goes ahead.
            return true;
        }
        String processName = BaseApplicationLogic.getProcessName(context, android.os.Process.myPid());
        if (AppLogger.isDebugEnabled()) {
            AppLogger.logDebug(MessengerService.TAG, "isMainOrH5Process pid = " + android.os.Process.myPid() + "        " +
                    processName + " " + context.getPackageName());
        }
        // Exact match against the package name or package:h5, unlike the contains checks used in
        // the other methods.
        return TextUtils.equals(processName, context.getPackageName() + ":h5") ||
                TextUtils.equals(processName, context.getPackageName());
    }

}
