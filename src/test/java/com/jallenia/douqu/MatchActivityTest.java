/*
 * Drives MatchActivity under Robolectric with the IM SDK, and the test itself plays the match
 * server. It reads the custom messages user 10001 sent to "admin" and parses each one's first
 * element as UTF-8 JSON. It answers by switching the SDK login to admin, sending a match message
 * and switching back. Each test signs in, builds the activity and clicks communityMatchView to
 * start matching. Timed steps are triggered by moving the main looper's clock with idleFor, while
 * TestServer.await runs the looper until asynchronous replies land. signOut clears the admin–10001
 * conversation after every test.
 */
package com.jallenia.douqu;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.jallenia.douqu.dao.Message;
import com.jallenia.douqu.session.ChatListActivity;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMCustomElem;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MatchActivityTest {

    @BeforeClass
    public static void startServer() {
        // get() starts one server per JVM and sets the douqu.apiHost property to its base URL on
        // the first call only; later calls return the same instance.
        TestServer.get();
    }

    @After
    public void signOut() throws Exception {
        // The conversation is deleted from admin's side because that is the one toMatchServer
        // reads; if it survived, earlier tests' messages would break the exact List.of(...)
        // comparisons.
        TIMManager.getInstance().login("admin", "sig", null);
        TIMManager.getInstance().deleteConversation(TIMConversationType.C2C, "10001");
        ImLogin.logout();
    }

    /** The match messages the match server ("admin") got from 10001, oldest first. */
    static List<JsonObject> toMatchServer() {
        List<JsonObject> sent = new ArrayList<>();
        // The conversation also holds admin's own replies sent by fromMatchServer, so only
        // messages whose sender is 10001 are kept.
        for (TIMMessage message : ImLogin.messages("admin", "10001")) {
            if (!"10001".equals(message.getSender())) {
                continue;
            }
            // Element 0 is cast to TIMCustomElem, so a message from 10001 whose first element is
            // not custom would throw ClassCastException here.
            String json = new String(((TIMCustomElem) message.getElement(0)).getData(), StandardCharsets.UTF_8);
            // Inserting each message at index 0 reverses the iteration order; for example,
            // messages yielded as cancel, start come out as start, cancel.
            sent.add(0, new JsonParser().parse(json).getAsJsonObject());
        }
        return sent;
    }

    static List<String> sentToMatchServer() {
        // Reduces each message to its msg_type string; a message lacking that key would make get
        // return null and throw NullPointerException.
        return toMatchServer().stream().map(m -> m.get("msg_type").getAsString()).collect(Collectors.toList());
    }

    /** The match server answers 10001 with a custom message {"msg_type": type, "ext": ext}. */
    static void fromMatchServer(String type, String ext) {
        TIMManager.getInstance().login("admin", "sig", null);
        // type is quoted but ext is spliced in raw, so ext must already be JSON text; for example,
        // "match_user" with {"matchId":"m"} gives {"msg_type":"match_user","ext":{"matchId":"m"}}.
        TIMMessage message = Message.createSendMatchMsg("{\"msg_type\":\"" + type + "\",\"ext\":" + ext + "}");
        TIMManager.getInstance().getConversation(TIMConversationType.C2C, "10001").sendMessage(message, null);
        // Logging back in as 10001 is needed because the activity under test must receive the
        // reply as that user.
        TIMManager.getInstance().login("10001", "sig", null);
    }

    /** Signs in as HomeActivity does before matching can be opened: the account, then IM. */
    static void signIn() {
        ImLogin.loginWithIm("13800000001");
    }

    static String text(MatchActivity match, int id) {
        return ((TextView) match.findViewById(id)).getText().toString();
    }

    @Test
    public void withNoOneToMatchTheRobotIsOfferedAndAcceptingOpensItsChat() {
        signIn();
        // setup() takes the activity through create, start and resume and makes it visible, so
        // views can be clicked at once.
        MatchActivity match = Robolectric.buildActivity(MatchActivity.class).setup().get();
        match.findViewById(R.id.communityMatchView).performClick();
        assertEquals(match.getString(R.string.matching), text(match, R.id.matchTextView));
        TestServer.await(() -> sentToMatchServer().equals(List.of("match_start")));

        // Nobody answers over IM: after 16 s the app asks the server for a robot.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(16));
        // Waits until the robot reply has switched the status text; the extra second of idling
        // below comes before fightTextView is expected to read accept.
        TestServer.await(() -> text(match, R.id.matchTextView).equals(match.getString(R.string.match_success)));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(match.getString(R.string.accept), text(match, R.id.fightTextView));

        match.findViewById(R.id.fightMatchView).performClick();
        Intent chat = shadowOf(match).getNextStartedActivity();
        assertEquals(ChatListActivity.class.getName(), chat.getComponent().getClassName());
        // The robot's IM identity expected here is 10003, distinct from the 10002 player used in
        // the other tests.
        assertEquals("10003", chat.getStringExtra("identify"));
    }

    @Test
    public void cancellingStopsTheMatchAndTellsTheMatchServer() {
        signIn();
        MatchActivity match = Robolectric.buildActivity(MatchActivity.class).setup().get();
        match.findViewById(R.id.communityMatchView).performClick();
        // Cancelling right after the start click must still produce both messages, in this order.
        match.findViewById(R.id.cancelTextView).performClick();
        assertEquals(match.getString(R.string.prepare_match), text(match, R.id.matchTextView));
        TestServer.await(() -> sentToMatchServer().equals(List.of("match_start", "match_cancel")));

        // Moving 20 s past the 16 s robot wait checks that no timer left over from the cancelled
        // match fires.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        long end = System.currentTimeMillis() + 1000; // time for a robot reply, were one asked for
        // await serves as a one-second sleep that keeps running the main looper, so any late reply
        // would be handled before the checks.
        TestServer.await(() -> System.currentTimeMillis() > end);
        assertEquals(match.getString(R.string.prepare_match), text(match, R.id.matchTextView));
        assertEquals(null, shadowOf(match).getNextStartedActivity());
    }

    @Test
    public void aPlayerFoundByTheMatchServerIsAcceptedAndTheirChatOpens() {
        signIn();
        MatchActivity match = Robolectric.buildActivity(MatchActivity.class).setup().get();
        match.findViewById(R.id.communityMatchView).performClick();
        TestServer.await(() -> sentToMatchServer().equals(List.of("match_start")));
        // The matchId the app put in its match_start message is echoed in the server replies
        // below, as a reply for this match would carry it.
        String matchId = toMatchServer().get(0).getAsJsonObject("msg").get("matchId").getAsString();
        String player = "{\"uid\":\"10002\",\"nickname\":\"阿曲\"}";

        fromMatchServer("match_user", "{\"matchId\":\"" + matchId + "\",\"matchUser\":" + player + "}");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals(match.getString(R.string.accept), text(match, R.id.fightTextView));
        match.findViewById(R.id.fightMatchView).performClick();
        TestServer.await(() -> sentToMatchServer().equals(List.of("match_start", "match_accept")));
        // The accept message names the offered player's uid in msg.otherAcct.
        assertEquals("10002", toMatchServer().get(1).getAsJsonObject("msg").get("otherAcct").getAsString());

        // A match_result with code 200 and the same matchId should make the activity finish and
        // open the player's chat.
        fromMatchServer("match_result", "{\"code\":200,\"matchId\":\"" + matchId + "\",\"matchUser\":" + player + "}");
        TestServer.await(() -> match.isFinishing());
        assertEquals("10002", shadowOf(match).getNextStartedActivity().getStringExtra("identify"));
    }

    @Test
    public void anOfferLeftUnansweredFor15SecondsIsRejected() {
        signIn();
        MatchActivity match = Robolectric.buildActivity(MatchActivity.class).setup().get();
        match.findViewById(R.id.communityMatchView).performClick();
        TestServer.await(() -> sentToMatchServer().equals(List.of("match_start")));
        String matchId = toMatchServer().get(0).getAsJsonObject("msg").get("matchId").getAsString();
        fromMatchServer("match_user", "{\"matchId\":\"" + matchId + "\",\"matchUser\":{\"uid\":\"10002\"}}");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals(match.getString(R.string.accept), text(match, R.id.fightTextView));

        System.gc(); // as a device would in 15 s: nothing may rest on weakly held listeners
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
        // The toast uses a custom view, so its text is read from the R.id.text child rather than
        // from the toast itself.
        assertEquals("匹配超时", ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.text)).getText().toString());
        // After the 15 s with no answer, the offer is rejected with match_reject and the screen
        // returns to prepare_match.
        TestServer.await(() -> sentToMatchServer().equals(List.of("match_start", "match_reject")));
        assertEquals(match.getString(R.string.prepare_match), text(match, R.id.matchTextView));
    }

    @Test
    public void aMatchUserReplyWithoutAPlayerOffersTheRobotInstead() {
        signIn();
        MatchActivity match = Robolectric.buildActivity(MatchActivity.class).setup().get();
        match.findViewById(R.id.communityMatchView).performClick();
        TestServer.await(() -> sentToMatchServer().equals(List.of("match_start")));
        String matchId = toMatchServer().get(0).getAsJsonObject("msg").get("matchId").getAsString();

        // The ext carries a matchId but no matchUser, so no player can be offered.
        fromMatchServer("match_user", "{\"matchId\":\"" + matchId + "\"}");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        TestServer.await(() -> text(match, R.id.matchTextView).equals(match.getString(R.string.match_success)));
    }
}
