/*
 * Observes `MessageEvent` and turns incoming IM messages into a single status-bar notification.
 * The instance is made in the static block and registers itself as an observer in its constructor,
 * so loading the class is enough to start listening. `handleNewMessage` filters out unwanted
 * messages, then loads the sender's `User` and hands it to `showNotification`. Each notification
 * posted uses id 1, so a new message replaces the previous one.
 */
package com.jallenia.douqu.thirdim;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;

import com.zallarix.ccplayer.servicemodules.HomeActivity;
import com.zallarix.util.AppLogger;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMGroupReceiveMessageOpt;
import com.tencent.imsdk.TIMMessage;
import com.tencent.qcloud.presentation.event.MessageEvent;
import com.jallenia.douqu.R;
import com.jallenia.douqu.dao.Content;
import com.jallenia.douqu.dao.User;
import com.jallenia.douqu.session.BaseChatListActivity;
import com.jallenia.douqu.session.ChallengeChatHandler;
import com.jallenia.douqu.session.FightChatListActivity;
import com.jallenia.douqu.thirdim.models.AccountManager;
import com.jallenia.douqu.thirdim.models.ChatMessage;
import com.jallenia.douqu.thirdim.models.CustomMessage;
import com.jallenia.douqu.thirdim.models.ImMessageFactory;

import app.config.MatchHints;
import app2.AppContext;

import java.util.Observable;
import java.util.Observer;

public class MessageNotifier implements Observer {
    private static MessageNotifier INSTANCE;
    private static final String TAG = "c";
    private static int unreadCount = 0;
    private final int NOTIFICATION_ID = 1;

    private MessageNotifier() {
        MessageEvent.getInstance().addObserver(this);
    }

    public static MessageNotifier getInstance() {
        return INSTANCE;
    }

    public static void resetUnreadCount() {
        unreadCount = 0;
    }

    private void handleNewMessage(TIMMessage message) {
        // A message is skipped only when the app is in the foreground and the current activity is
        // a chat list. If the app is in the foreground on any other screen, the message still goes
        // on.
        if (message != null && (!ForegroundTracker.getInstance().isForeground() || !(AppContext.getInstance().getCurrentActivity() instanceof BaseChatListActivity))) {
            boolean shouldNotify = message.getConversation().getType() == TIMConversationType.Group || message.getConversation().getType() == TIMConversationType.C2C;
            // Only group and one-to-one messages from others qualify, and messages flagged
            // `ReceiveNotNotify` are dropped; the global `MatchHints.receiveNewMsg` switch can
            // then drop any message.
            if (shouldNotify && !message.isSelf() && message.getRecvFlag() != TIMGroupReceiveMessageOpt.ReceiveNotNotify) {
                if (!MatchHints.receiveNewMsg) {
                    return;
                }

                ChatMessage chatMessage = ImMessageFactory.createMessage(message);
                if (chatMessage == null) {
                    return;
                }

                if (AppLogger.isDebugEnabled()) {
                    AppLogger.logDebug("push"," name = " + chatMessage.getSender());
                }

                String name = chatMessage.getSender();
                // Messages from a service account notify only while `FightChatListActivity` is the
                // current activity.
                if (AccountManager.isServiceAccount(name) && !(AppContext.getInstance().getCurrentActivity() instanceof FightChatListActivity)) {
                    return;
                }

                Class<?> targetCls = HomeActivity.class;
                if (chatMessage instanceof CustomMessage) {
                    CustomMessage cMessage = (CustomMessage) chatMessage;
                    Content content = cMessage.getShareUrl();
                    // A custom message with no content is dropped. One whose type is a
                    // do-not-notify type is passed to `ChallengeChatHandler` and then dropped, so
                    // it produces no notification.
                    if (content == null || Content.isNotNotify(content.getMsgType())) {
                        if (content != null && Content.isNotNotify(content.getMsgType())) {
                            ChallengeChatHandler.getInstance().handleChallengeAction(content.getMsgType(), chatMessage.getSender());
                        }

                        return;
                    }

                    if (AccountManager.isServiceAccount(name)) {
                        // For a service-account message, the name shown becomes the other
                        // fighter's account taken from the content, so the user lookup below uses
                        // that account instead.
                        name = content.getFightOtherAcct();
                        if (AppContext.getInstance().getCurrentActivity() instanceof FightChatListActivity) {
                            targetCls = FightChatListActivity.class;
                        }
                    }
                }

                // Copied into effectively final locals so the lambda can capture them.
                String finalName = name;
                Class<?> finalTargetCls = targetCls;
                // The lookup is asynchronous, and the callback's `user` may be null;
                // `showNotification` handles that case.
                AccountManager.getInstance().loadUser(AppContext.getInstance().getApplication(), finalName, (User user) -> {
                    this.showNotification(chatMessage, finalTargetCls, user);
                });
            }

        }
    }

    private void showNotification(ChatMessage chatMessage, Class<?> targetCls, User user) {
        String tickerText = chatMessage.getSummary();
        if (AppLogger.isDebugEnabled()) {
            AppLogger.logDebug(TAG, "recv msg " + tickerText);
        }

        NotificationManager notificationManager = (NotificationManager) AppContext.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(AppContext.getInstance().getApplication());
        // The intent carries the target class, the `ACTION_NOTIFICATION` action and a "history"
        // tab extra; a "params" bundle with the user id is added only when the user is known.
        Intent intent = new Intent(AppContext.getInstance().getApplication(), targetCls);
        intent.setPackage(AppContext.getInstance().getProcessSuffix());
        intent.setAction(NotificationReceiver.ACTION_NOTIFICATION);
        intent.putExtra("action_main_tab_type", "history");
        if (user != null) {
            Bundle bundle = new Bundle();
            bundle.putString("id", user.getId());
            intent.putExtra("params", bundle);
        }

        // `CLEAR_TOP` with `SINGLE_TOP` reuses an existing instance of the target activity instead
        // of stacking a new one on top.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent, and each new message
        // replaces its extras.
        PendingIntent contentIntent = PendingIntent.getActivity(AppContext.getInstance().getApplication(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        // With no user, the title is empty and the ticker reads ":" followed by the summary.
        String title = "";
        if (user != null) {
            title = user.getNickname();
        }

        builder.setContentTitle(title).setContentText(tickerText).setContentIntent(contentIntent).setTicker(title + ":" + tickerText).setWhen(System.currentTimeMillis()).setLargeIcon(BitmapFactory.decodeResource(AppContext.getInstance().getResources(), R.drawable.icon)).setSmallIcon(R.drawable.icon_ntf);
        // With both switches off no defaults are set.
        if (MatchHints.voice && MatchHints.shake) {
            builder.setDefaults(Notification.DEFAULT_ALL);
        } else if (MatchHints.voice) {
            builder.setDefaults(Notification.DEFAULT_SOUND);
        } else if (MatchHints.shake) {
            builder.setDefaults(Notification.DEFAULT_VIBRATE);
        }

        Notification notification = builder.build();
        // FLAG_AUTO_CANCEL removes the notification when it is tapped.
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        if (notificationManager != null) {
            // Posted under the fixed id 1, the same id `cancelNotification` removes.
            notificationManager.notify(1, notification);
        }

    }

    public void cancelNotification() {
        NotificationManager notificationManager = (NotificationManager) AppContext.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager != null) {
            notificationManager.cancel(1);
        }

    }

    @Override
    public void update(Observable observable, Object data) {
        // Notifications from any other observable, or with a payload that is not a `TIMMessage`,
        // are ignored.
        if (observable instanceof MessageEvent && data instanceof TIMMessage) {
            this.handleNewMessage((TIMMessage) data);
        }

    }

    static {
        // Runs once when the class loads, so `getInstance` never returns null and the observer is
        // registered only once.
        INSTANCE = new MessageNotifier();
    }
}
