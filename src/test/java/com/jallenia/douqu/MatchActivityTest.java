package com.jallenia.douqu;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.jallenia.douqu.session.ChatListActivity;
import com.jallenia.douqu.thirdim.ChatHelper;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMCustomElem;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMValueCallBack;

import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MatchActivityTest {

    @BeforeClass
    public static void startServer() {
        TestServer.get();
    }

    @After
    public void signOut() throws Exception {
        TIMManager.getInstance().login("admin", "sig", null);
        TIMManager.getInstance().deleteConversation(TIMConversationType.C2C, "10001");
        ImLogin.logout();
    }

    /** The msg_type of each match message the match server ("admin") got from 10001, oldest first. */
    static List<String> sentToMatchServer() {
        String back = TIMManager.getInstance().getLoginUser();
        TIMManager.getInstance().login("admin", "sig", null);
        AtomicReference<List<TIMMessage>> page = new AtomicReference<>();
        TIMManager.getInstance().getConversation(TIMConversationType.C2C, "10001").getMessage(100, null,
                new TIMValueCallBack<List<TIMMessage>>() {
                    @Override
                    public void onError(int code, String desc) {
                    }

                    @Override
                    public void onSuccess(List<TIMMessage> messages) {
                        page.set(messages);
                    }
                });
        TIMManager.getInstance().login(back, "sig", null);
        TestServer.await(() -> page.get() != null);
        List<String> types = new ArrayList<>();
        for (TIMMessage message : page.get()) {
            String json = new String(((TIMCustomElem) message.getElement(0)).getData(), StandardCharsets.UTF_8);
            types.add(0, new JsonParser().parse(json).getAsJsonObject().get("msg_type").getAsString());
        }
        return types;
    }

    /** Signs in as HomeActivity does before matching can be opened: the account, then IM. */
    static void signIn() {
        ImLogin.login("13800000001");
        AtomicBoolean imReady = new AtomicBoolean();
        ChatHelper.getInstance().loginIm(RuntimeEnvironment.getApplication(), new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {
            }

            @Override
            public void onSuccess() {
                imReady.set(true);
            }
        });
        TestServer.await(imReady::get);
    }

    static String text(MatchActivity match, int id) {
        return ((TextView) match.findViewById(id)).getText().toString();
    }

    @Test
    public void withNoOneToMatchTheRobotIsOfferedAndAcceptingOpensItsChat() throws Exception {
        signIn();
        MatchActivity match = Robolectric.buildActivity(MatchActivity.class).setup().get();
        match.findViewById(R.id.communityMatchView).performClick();
        assertEquals(match.getString(R.string.matching), text(match, R.id.matchTextView));
        TestServer.await(() -> sentToMatchServer().equals(List.of("match_start")));

        // Nobody answers over IM: after 16 s the app asks the server for a robot.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(16));
        TestServer.await(() -> text(match, R.id.matchTextView).equals(match.getString(R.string.match_success)));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(match.getString(R.string.accept), text(match, R.id.fightTextView));

        match.findViewById(R.id.fightMatchView).performClick();
        Intent chat = shadowOf(match).getNextStartedActivity();
        assertEquals(ChatListActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("10003", chat.getStringExtra("identify"));
    }

    @Test
    public void cancellingStopsTheMatchAndTellsTheMatchServer() {
        signIn();
        MatchActivity match = Robolectric.buildActivity(MatchActivity.class).setup().get();
        match.findViewById(R.id.communityMatchView).performClick();
        match.findViewById(R.id.cancelTextView).performClick();
        assertEquals(match.getString(R.string.prepare_match), text(match, R.id.matchTextView));
        TestServer.await(() -> sentToMatchServer().equals(List.of("match_start", "match_cancel")));

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        long end = System.currentTimeMillis() + 1000; // time for a robot reply, were one asked for
        TestServer.await(() -> System.currentTimeMillis() > end);
        assertEquals(match.getString(R.string.prepare_match), text(match, R.id.matchTextView));
        assertEquals(null, shadowOf(match).getNextStartedActivity());
    }
}
