/*
 * Tests the fight chat and the challenge flow by acting out the remote sides with im(). That
 * helper briefly logs the IM client in as the referee account or as peer 10002, reads that
 * account's last message with 10001, can send a custom JSON message, and then logs back in as the
 * previous user. The main test sends a voice from the fight panel, feeds in effect, role and final
 * messages, and checks blood, shield, magic, cooldown and the result dialog. The other two tests
 * accept or refuse an incoming challenge from different screens and withdraw a challenge of our
 * own.
 */
package com.jallenia.douqu.session;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jallenia.douqu.ImLogin;
import com.jallenia.douqu.MatchManager;
import com.jallenia.douqu.R;
import com.jallenia.douqu.TestLogin;
import com.jallenia.douqu.TestServer;
import com.jallenia.douqu.dao.FightInit;
import com.jallenia.douqu.dao.Message;
import com.jallenia.douqu.models.Voice;
import com.jallenia.douqu.store.StoreTest;
import com.lzy.okcallback.LzyResponse;
import com.zallarix.widget.GuideView;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMCustomElem;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMValueCallBack;

import api.endpoints.HttpRequestUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

/**
 * Native graphics mode lays text out with real graphics code, which the attack label's single-line
 * check depends on.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FightChatTest {
    /** The fight server's IM account: fight voices go to it, effects and results come from it. */
    private static final String REFEREE = "sy1111111111";

    @BeforeClass
    public static void startServer() {
        TestServer.get();
    }

    @Before
    public void mediaInfo() {
        // Set inside the test's sandbox, which resets the shadow before each test.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(800, 0));
    }

    @After
    public void signOut() throws Exception {
        ImLogin.logout();
    }

    /**
     * A role with the given blood and no defence; role(100) shows plain "100", because a shield is
     * only shown in brackets, as in "70(10)".
     */
    private static Role role(int blood) {
        Role role = new Role();
        role.setBlood(blood);
        role.setDefence(0);
        return role;
    }

    /**
     * The IM client of `owner` (the fight server or the peer): the data of its last message with
     * 10001, read before it sends `reply` (a custom message's JSON) to 10001 when one is given.
     */
    private static String im(String owner, String reply) {
        TIMManager im = TIMManager.getInstance();
        // The SDK client has one login user at a time: the current user is kept, the client
        // switches to owner to read and send, and then switches back so the app under test goes on
        // as before.
        String back = im.getLoginUser();
        im.login(owner, "sig", null);
        AtomicReference<List<TIMMessage>> got = new AtomicReference<>();
        // Asks for one message, the latest, in owner's C2C conversation with 10001; the callback
        // may come later, so it is waited for only after switching back.
        im.getConversation(TIMConversationType.C2C, "10001").getMessage(1, null, new TIMValueCallBack<List<TIMMessage>>() {
            @Override
            public void onError(int code, String desc) {
            }

            @Override
            public void onSuccess(List<TIMMessage> messages) {
                got.set(messages);
            }
        });
        if (reply != null) {
            // The reply is wrapped with Message.createSendMatchMsg, the same call the app's own
            // challenge uses further down, so it arrives as a custom message.
            im.getConversation(TIMConversationType.C2C, "10001").sendMessage(Message.createSendMatchMsg(reply), null);
        }
        im.login(back, "sig", null);
        TestServer.await(() -> got.get() != null);
        // An empty conversation gives ""; otherwise the first element is cast to a custom element
        // and its bytes become the JSON string.
        return got.get().isEmpty() ? "" : new String(((TIMCustomElem) got.get().get(0).getElement(0)).getData());
    }

    /** The panel cell showing this voice. */
    private static View voice(View panel, String no) {
        AtomicReference<View> cell = new AtomicReference<>();
        // Polls the panel's whole view tree until a view tagged with a Voice of that id appears;
        // if several match, the last one found in traversal order is returned.
        TestServer.await(() -> {
            for (View view : StoreTest.find(panel, View.class, new ArrayList<>())) {
                Object voice = view.getTag(R.id.view_tag);
                if (voice instanceof Voice && no.equals(((Voice) voice).getVoiceId())) {
                    cell.set(view);
                }
            }
            return cell.get() != null;
        });
        return cell.get();
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void voicesCostMagicCoolDownHitAndTheFightEndsWithItsResult() {
        ImLogin.login("13800000001");
        MatchManager.getInstance().getQuickVoice();
        TestLogin.Reply<LzyResponse<FightVoicePackageList>> packs = new TestLogin.Reply<LzyResponse<FightVoicePackageList>>() {};
        HttpRequestUtils.getFightVoicePackages(new Object(), "", packs);
        // Fight packages are loaded as in the chat test, so the panel offers voice v7001 used
        // below.
        MatchManager.getInstance().updateFightVoicePackages(packs.await().getData());
        FightInit init = new FightInit();
        init.setSpeed(0.01f);
        // Fight id 77 against peer 10002 with both sides at 100 blood; that id comes back in every
        // message checked or sent below.
        FightChatListActivity.launch(RuntimeEnvironment.getApplication(), "10002", 77L, init, role(100), role(100), TIMConversationType.C2C);
        FightChatListActivity fight = Robolectric.buildActivity(FightChatListActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        TextView mine = fight.findViewById(R.id.rightBloodTextView);
        TextView theirs = fight.findViewById(R.id.leftBloodTextView);
        TestServer.await(() -> "100".contentEquals(mine.getText()) && "100".contentEquals(theirs.getText()));

        // The right title icon opens the rules dialog; it is dismissed so it does not cover the
        // panel for the taps that follow.
        fight.findViewById(R.id.id_titleBar_right_iv1).performClick();
        TestServer.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog rules = ShadowDialog.getLatestDialog();
        assertTrue(StoreTest.texts(rules.getWindow().getDecorView()).contains("对战规则|发送语音消耗魔法值，冷却结束才能再发|每条语音按声包消耗魔法值|"));
        rules.dismiss();

        ViewGroup decor = (ViewGroup) fight.getWindow().getDecorView();
        View panel = fight.findViewById(R.id.pagerSlidingTabStripViewPager);
        // A first fight opens under its guides: the user taps each away; closing the first opens the panel.
        while (decor.getChildAt(decor.getChildCount() - 1) instanceof GuideView) {
            // Each guide is the decor's last child; the topmost is tapped until none is left, and
            // tap() checks that each one is really on screen.
            ChatListActivityTest.tap(decor.getChildAt(decor.getChildCount() - 1));
        }
        // chatView is clicked only if the guides left the panel closed.
        if (!panel.isShown()) {
            fight.findViewById(R.id.chatView).performClick();
        }
        TextView attack = voice(panel, "v7001").findViewById(R.id.attackTextView).findViewById(R.id._textView);
        // At this 360dp screen the attack value 30 must fit on one line in the cell.
        assertEquals("30 on one line", 1, attack.getLineCount());
        voice(panel, "v7001").performClick();
        // Selecting the voice opens a popup whose values match the fight property sent later: cost
        // 3, attack 30, shield 0, and a timeout of 8000 ms shown as 8″.
        assertEquals("吃我一拳|3|30|0|8″|",
                StoreTest.texts(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()));
        ChatListActivityTest.tap(decor.findViewById(R.id.sendBtn));
        // The voice goes to the referee account, not to the peer; its data must carry fight id 77,
        // the peer 10002 and the cost 3.
        TestServer.await(() -> im(REFEREE, null).contains("\"fightId\":77"));
        String sent = im(REFEREE, null);
        assertTrue(sent, sent.contains("\"fightOtherAcct\":\"10002\"") && sent.contains("\"consumePower\":3"));

        MagicView magic = fight.findViewById(R.id.magicProgressbar);
        // Magic is read before the effect arrives so that spending shows up as a drop.
        int before = magic.getProgress();
        // The referee reports the hit: the other side falls from 100 to 70, our blood stays at
        // 100, and the magic bar ends below its earlier value.
        im(REFEREE, "{\"msg_type\":\"fight_effect\",\"msg\":{\"voiceNo\":\"v7001\",\"fight\":{\"fightId\":77,"
                + "\"me\":{\"blood\":100,\"shield\":0},\"other\":{\"blood\":70,\"shield\":0},"
                + "\"fightProperty\":{\"attack\":30,\"shield\":0,\"timeout\":8000,\"consumePower\":3}}}}");
        TestServer.await(() -> "70".contentEquals(theirs.getText()));
        assertEquals("100", mine.getText().toString());
        assertTrue(magic.getProgress() + " < " + before, magic.getProgress() < before);

        // Sending the same voice again right away, inside its 8 s cooldown, is refused with the
        // cooling toast.
        voice(panel, "v7001").performClick();
        ChatListActivityTest.tap(decor.findViewById(R.id.sendBtn));
        TestServer.await(() -> ShadowToast.getLatestToast() != null);
        assertEquals(fight.getString(R.string.msg_voice_is_cooling),
                ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.text)).getText().toString());

        // A voice_img message with both roles moves both bars: blood 70 with shield 10 reads
        // "70(10)", and our blood reads 80.
        im(REFEREE, "{\"msg_type\":\"voice_img\",\"msg\":{\"voiceNo\":\"v7002\",\"text\":\"铁布衫\",\"fight\":{\"fightId\":77,"
                + "\"fightOtherAcct\":\"10002\",\"me\":{\"blood\":80,\"shield\":0},\"other\":{\"blood\":70,\"shield\":10}}}}");
        TestServer.await(() -> "80".contentEquals(mine.getText()) && "70(10)".contentEquals(theirs.getText()));
        // A message that carries only the player's role moves only the player's bar.
        im(REFEREE, "{\"msg_type\":\"voice_img\",\"msg\":{\"voiceNo\":\"v7002\",\"text\":\"铁布衫\",\"fight\":{\"fightId\":77,"
                + "\"fightOtherAcct\":\"10002\",\"me\":{\"blood\":60,\"shield\":0}}}}");
        TestServer.await(() -> "60".contentEquals(mine.getText()));
        assertEquals("70(10)", theirs.getText().toString());

        // A fight_final message shows a dialog with its tips; confirming the dialog finishes the
        // fight screen.
        im(REFEREE, "{\"msg_type\":\"fight_final\",\"msg\":{\"fight\":{\"fightId\":77,"
                + "\"fightFinal\":{\"final\":\"buZhan\",\"score\":12,\"tips\":\"不战而胜\"}}}}");
        TestServer.await(() -> StoreTest.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("不战而胜"));
        ShadowDialog.getLatestDialog().findViewById(R.id.confirmTextView).performClick();
        assertTrue(fight.isFinishing());
    }

    @Test
    public void anAcceptedChallengeOpensTheFightScreenAndAnswersThePeer() {
        ImLogin.loginWithIm("13800000001");
        // The challenge arrives while a BlacklistActivity, not a chat, is in front.
        BlacklistActivity screen = Robolectric.buildActivity(BlacklistActivity.class).setup().get();

        im("10002", "{\"msg_type\":\"initiateChallenge\",\"msg\":{}}");
        TestServer.await(() -> ShadowDialog.getLatestDialog() != null
                && StoreTest.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("收到挑战"));
        // The dialog's bottom holds two buttons; cancelTextView refuses and confirmTextView
        // accepts.
        assertEquals("拒绝|接受|", StoreTest.texts(ShadowDialog.getLatestDialog().findViewById(R.id.bottomView)));
        ShadowDialog.getLatestDialog().findViewById(R.id.confirmTextView).performClick();
        // Accepting first answers the peer with agreeChallenge, then starts the fight screen with
        // identify set to 10002.
        TestServer.await(() -> im("10002", null).contains("\"msg_type\":\"agreeChallenge\""));
        TestServer.await(() -> shadowOf(screen).peekNextStartedActivity() != null);
        Intent fight = shadowOf(screen).getNextStartedActivity();
        assertEquals(FightChatListActivity.class.getName(), fight.getComponent().getClassName());
        assertEquals("10002", fight.getStringExtra("identify"));
    }

    @Test
    public void aChallengeInAnOpenChatIsRefusedOrAcceptedThere() {
        ImLogin.loginWithIm("13800000001");
        ChatListActivity.startChatActivity(RuntimeEnvironment.getApplication(), "10002", TIMConversationType.C2C, ChatListActivity.class);
        ChatListActivity chat = Robolectric.buildActivity(ChatListActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();

        im("10002", "{\"msg_type\":\"initiateChallenge\",\"msg\":{}}");
        TestServer.await(() -> ShadowDialog.getLatestDialog() != null
                && StoreTest.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("收到挑战"));
        Dialog first = ShadowDialog.getLatestDialog();
        // Cancelling the first challenge must send rejectChallenge back to 10002.
        first.findViewById(R.id.cancelTextView).performClick();
        TestServer.await(() -> im("10002", null).contains("\"msg_type\":\"rejectChallenge\""));

        im("10002", "{\"msg_type\":\"initiateChallenge\",\"msg\":{}}");
        // The second challenge must open a new dialog, not the first one again, before it is
        // accepted.
        TestServer.await(() -> ShadowDialog.getLatestDialog() != first
                && StoreTest.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("收到挑战"));
        ShadowDialog.getLatestDialog().findViewById(R.id.confirmTextView).performClick();
        TestServer.await(() -> im("10002", null).contains("\"msg_type\":\"agreeChallenge\""));
        TestServer.await(() -> shadowOf(chat).peekNextStartedActivity() != null);
        assertEquals(FightChatListActivity.class.getName(), shadowOf(chat).getNextStartedActivity().getComponent().getClassName());

        // Our own challenge: cancelling its waiting dialog withdraws it at the peer.
        Dialog accepted = ShadowDialog.getLatestDialog();
        // chatPresenter is used directly to send our own initiateChallenge through the chat's send
        // path; a new dialog that waits for the peer must then appear.
        chat.chatPresenter.sendMessage(Message.createSendMatchMsg("{\"msg_type\":\"initiateChallenge\",\"msg\":{}}"));
        TestServer.await(() -> ShadowDialog.getLatestDialog() != accepted
                && StoreTest.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("等待对方接受挑战"));
        ShadowDialog.getLatestDialog().findViewById(R.id.cancelTextView).performClick();
        TestServer.await(() -> im("10002", null).contains("\"msg_type\":\"rejectChallenge\""));
    }
}
