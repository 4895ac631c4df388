/*
 * Checks that a text arriving while no chat is open raises one notification with sound and one
 * unread message, and that opening and then pausing that chat brings the unread count back to 0.
 */
package com.jallenia.douqu.session;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import app.config.MatchHints;

import com.jallenia.douqu.ImLogin;
import com.jallenia.douqu.TestServer;
import com.jallenia.douqu.thirdim.models.AccountManager;
import com.tencent.imsdk.TIMConversationType;


import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MessageNotifierTest {

    @BeforeClass
    public static void startServer() {
        TestServer.get();
    }

    @After
    public void signOut() throws Exception {
        ImLogin.logout();
    }

    @Test
    public void incomingMessageNotifiesAndOpeningTheChatClearsTheUnreadCount() {
        ImLogin.loginWithIm("13800000001");
        Context app = RuntimeEnvironment.getApplication();
        // MatchHints are static switches: voice on and shake off, so the notification's defaults
        // must be exactly DEFAULT_SOUND with no vibrate flag added.
        MatchHints.voice = true;
        MatchHints.shake = false;

        ImLogin.sendText("10002", "10001", "ping");
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // One message from 10002 must give exactly one notification, whose content text is the
        // message body.
        TestServer.await(() -> shadowOf(manager).getAllNotifications().size() == 1);
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("阿曲", shadowOf(notification).getContentTitle().toString());
        assertEquals("ping", shadowOf(notification).getContentText().toString());
        assertEquals(Notification.DEFAULT_SOUND, notification.defaults);
        assertEquals(1, AccountManager.getUnreadCount());

        ChatListActivity.startChatActivity(app, "10002", TIMConversationType.C2C, ChatListActivity.class);
        ActivityController<ChatListActivity> chat = Robolectric.buildActivity(ChatListActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
        // The chat is set up and then paused; the unread count is waited on because it reaches 0
        // asynchronously.
        chat.pause();
        TestServer.await(() -> AccountManager.getUnreadCount() == 0);
    }
}
