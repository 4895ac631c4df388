/*
 * Covers question posts with prizes, both when they are made and when they are answered. The first
 * test builds a question in the editor opened from the publish page. It checks that a too-large
 * prize is refused at once, and that the server refuses to publish when its balance falls short
 * later. The second test answers a seeded question correctly, then checks the reward in the
 * server's balance and in the award list, and moves on to the next question. Coin balances are
 * read and set directly on TestServer.
 */
package com.jallenia.douqu.square;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.jallenia.douqu.R;
import com.jallenia.douqu.TestServer;
import com.jallenia.douqu.arch.CommonActivity;
import com.jallenia.douqu.square.mvp.views.AnswerResultDialog;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SquareQuestionTest {

    /**
     * Runs once before this class's tests, so TestServer.get() is called before either test signs
     * in.
     */
    @BeforeClass
    public static void startServer() {
        TestServer.get();
    }

    @Test
    public void aPrizeQuestionIsPublishedWithinTheBalance() throws Exception {
        SquareTestSupport.login("13800000001");
        PublishSquareVoiceActivity publish = PublishSquareVoiceTest.open(3000);
        publish.findViewById(R.id.addQaTextView).performClick();
        // The question editor is started for a result; the same intent is later used to hand its
        // result back.
        Intent editor = shadowOf(publish).getNextStartedActivityForResult().intent;
        CommonActivity create = Robolectric.buildActivity(CommonActivity.class, editor).setup().visible().get();
        ((EditText) create.findViewById(R.id.questionEditText)).setText("海的颜色？");
        RecyclerView options = create.findViewById(R.id.recyclerView);
        // The options list shows four rows, but only the first three are filled.
        TestServer.await(() -> options.getChildCount() == 4);
        String[] words = {"蓝", "红", "绿"};
        for (int i = 0; i < words.length; i++) {
            ((EditText) options.getChildAt(i).findViewById(R.id.editText)).setText(words[i]);
        }
        // Opens the right-answer picker dialog and picks its first entry, which marks the first
        // option as correct.
        create.findViewById(R.id.addAnswerTextView).performClick();
        ((android.view.ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.contentView)).getChildAt(0).performClick();
        RecyclerView amounts = create.findViewById(R.id.mountRecyclerView);
        // Waits for the prize amount list to bind all three choices before clicking them by
        // position.
        TestServer.await(() -> amounts.getChildCount() == 3);
        // 200 is more than the balance: refused.
        amounts.getChildAt(2).performClick();
        // The refusal is judged from the client's own balance and shows as a toast, with no
        // request involved.
        assertEquals("贝壳余额不足, 请求重新选择", SquareTestSupport.toast());
        amounts.getChildAt(1).performClick();
        RecyclerView counts = create.findViewById(R.id.countRecyclerView);
        TestServer.await(() -> counts.getChildCount() == 3);
        // Picks the second winner-count choice; prize amount and count together set what
        // publishing costs.
        counts.getChildAt(1).performClick();
        create.findViewById(R.id.completeTextView).performClick();
        assertTrue(create.isFinishing());
        // Feeds the editor's result intent back to the publish page as its activity result, so the
        // question is attached to the post.
        shadowOf(publish).receiveResult(editor, Activity.RESULT_OK, shadowOf(create).getResultIntent());
        // The server keeps the balance: spent elsewhere meanwhile, it no longer covers the prize.
        TestServer.get().setCoin("10001", 40);
        publish.findViewById(R.id.publishTextView).performClick();
        TestServer.await(() -> "贝壳余额不足".equals(SquareTestSupport.toast()));
        // The failed publish leaves the 40 untouched.
        assertEquals(40, TestServer.get().coin("10001"));
        TestServer.get().setCoin("10001", 120);
        publish.findViewById(R.id.publishTextView).performClick();
        TestServer.await(publish::isFinishing);
        // Starting from 120 and ending at 70 means the question cost 50 to publish, more than the
        // 40 that was refused.
        assertEquals(70, TestServer.get().coin("10001"));
    }

    @Test
    public void aRightAnswerWinsAShareShownAmongTheAwardsAndTheNextQuestionFollows() {
        SquareTestSupport.login("10003");
        // The third seeded post, 第三条：晚安, carries a question with a prize of 20 for two.
        VoiceTrendsDetailActivity.start(RuntimeEnvironment.application, 3);
        // start only fires an intent from the application context; the detail screen is built from
        // that intent here.
        VoiceTrendsDetailActivity detail = Robolectric.buildActivity(VoiceTrendsDetailActivity.class,
                shadowOf(RuntimeEnvironment.application).getNextStartedActivity()).setup().get();
        View question = detail.findViewById(R.id.questionImageView);
        // The question icon stays hidden until the post has loaded and is known to carry a
        // question.
        TestServer.await(() -> question.getVisibility() == View.VISIBLE);
        question.performClick();
        CommonActivity answer = Robolectric.buildActivity(CommonActivity.class, shadowOf(detail).getNextStartedActivity()).setup().visible().get();
        TextView text = answer.findViewById(R.id.questionTextView);
        TestServer.await(() -> "晚安用英语怎么说？".equals(text.getText().toString()));
        RecyclerView options = answer.findViewById(R.id.optionsRecyclerView);
        // Waits for all three options to bind before clicking one.
        TestServer.await(() -> options.getChildCount() == 3);
        double before = TestServer.get().coin("10003");
        // The second option is taken to be the right answer; the click goes to the row's content
        // view, which is the part that picks an option.
        options.getChildAt(1).findViewById(R.id.contentView).performClick();
        answer.findViewById(R.id.commitTextView).performClick();
        TestServer.await(() -> ShadowDialog.getLatestDialog() instanceof AnswerResultDialog);
        assertTrue(SquareTestSupport.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("回答正确，获得10贝壳"));
        // A prize of 20 shared between two winners pays 10 to each, so the balance rises by
        // exactly 10.
        assertEquals(before + 10, TestServer.get().coin("10003"), 0.001);

        // Opened again, the question lists the winner among its awards.
        question.performClick();
        // A new answer screen is built for the second open; the first one is still alive and is
        // used again below.
        CommonActivity again = Robolectric.buildActivity(CommonActivity.class, shadowOf(detail).getNextStartedActivity()).setup().visible().get();
        RecyclerView winners = again.findViewById(R.id.awardUsersRecyclerView);
        TestServer.await(() -> winners.getChildCount() == 1);
        assertEquals("小满", ((TextView) winners.getChildAt(0).findViewById(R.id.nameTextView)).getText().toString());

        // The first answer screen's next-question button loads the following question into that
        // screen's question text.
        answer.findViewById(R.id.nextQuestionTextView).performClick();
        TestServer.await(() -> "一天里什么时候说早安？".equals(text.getText().toString()));
    }
}
