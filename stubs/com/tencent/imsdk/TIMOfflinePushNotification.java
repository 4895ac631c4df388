// Stand-in for the Tencent IM SDK, which no registry serves: keeps messages in memory.
package com.tencent.imsdk;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

/**
 * A push meant for a device that is offline. Everything here runs in one process, so the store
 * never produces one; the class keeps the shape its callers use.
 */
public class TIMOfflinePushNotification {
    private String title = "";
    private String content = "";
    private TIMGroupReceiveMessageOpt groupReceiveMsgOpt = TIMGroupReceiveMessageOpt.ReceiveAndNotify;

    public TIMGroupReceiveMessageOpt getGroupReceiveMsgOpt() {
        return groupReceiveMsgOpt;
    }

    public void doNotify(Context context, int iconId) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager == null) {
            return;
        }
        Notification notification = new Notification.Builder(context)
                .setSmallIcon(iconId)
                .setContentTitle(title)
                .setContentText(content)
                .setAutoCancel(true)
                .build();
        manager.notify(520, notification);
    }
}
