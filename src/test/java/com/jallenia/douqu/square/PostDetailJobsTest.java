/*
 * Drives the post detail screen through commenting, rating, reporting and deleting against the
 * shared TestServer. Each check covers both what the open screen shows and what a freshly opened
 * screen reloads from the server. openPost builds the detail activity for one post id and waits
 * for its list to fill, and comments reads the loaded comments back from that screen's adapter.
 * recorder and appraisals reach into the recording fragment and the long-press sheet. Each test
 * signs in its own account, and the first three tests each open a different post by id.
 */
package com.jallenia.douqu.square;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaRecorder;
import android.os.Environment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jallenia.douqu.R;
import com.lzy.okcallback.SimpleResponse;
import api.endpoints.HttpRequestUtils;
import com.jallenia.douqu.square.models.CommunicationModel;
import com.jallenia.douqu.models.Voice;
import com.jallenia.douqu.square.mvp.entity.RoleEntity;
import com.lzy.okcallback.LzyResponse;
import com.zallarix.ccplayer.base.CommonModelList;
import app.listadapter.MultiTypeAdapter;
import com.jallenia.douqu.TestLogin;
import com.jallenia.douqu.TestServer;
import com.jallenia.douqu.arch.CommonActivity;
import com.jallenia.douqu.arch.ViewDelegateFragment;
import com.jallenia.douqu.square.mvp.views.RecordView;
import android.support.v4.app.Fragment;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.util.ReflectionHelpers;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class PostDetailJobsTest {

    @BeforeClass
    public static void startServer() {
        TestServer.get();
    }

    /** The detail screen of post `id`, as LinkRouter opens it. */
    static VoiceTrendsDetailActivity openPost(int id) {
        // The screen takes a list of ids plus the index to show; a one-element list with index 0
        // shows just this post.
        Intent intent = new Intent(RuntimeEnvironment.application, VoiceTrendsDetailActivity.class)
                .putExtra("idList", new ArrayList<>(Arrays.asList(id))).putExtra("currentItem", 0);
        VoiceTrendsDetailActivity activity = Robolectric.buildActivity(VoiceTrendsDetailActivity.class, intent).setup().get();
        RecyclerView post = VoiceTrendsDetailTest.postList(activity);
        // Returns only once the post's list has at least one item, so callers may read its rows
        // straight away.
        TestServer.await(() -> post.getAdapter() != null && post.getAdapter().getItemCount() > 0);
        return activity;
    }

    /** The MediaRecorder behind the comment screen's record tab (RecordView, its presenter, AudioRecordImpl). */
    private static MediaRecorder recorder(CommonActivity activity) {
        // Walks breadth first over a list that grows as it is walked: each fragment's children are
        // appended, and the loop re-reads the size, so nested fragments are reached too. Every
        // fragment is cast to ViewDelegateFragment. The first one whose delegate is a RecordView
        // yields the recorder through the private fields voiceRecorder, audioRecorder and
        // recorder, so renaming any of them breaks this lookup. Returns null when no RecordView is
        // found.
        List<Fragment> all = new ArrayList<>(activity.getSupportFragmentManager().getFragments());
        for (int i = 0; i < all.size(); i++) {
            all.addAll(all.get(i).getChildFragmentManager().getFragments());
            Object delegate = ((ViewDelegateFragment) all.get(i)).getViewDelegate();
            if (delegate instanceof RecordView) {
                Object presenter = ReflectionHelpers.getField(delegate, "voiceRecorder");
                return ReflectionHelpers.getField(ReflectionHelpers.getField(presenter, "audioRecorder"), "recorder");
            }
        }
        return null;
    }

    @Test
    public void aRecordedCommentIsPostedUnderThePost() throws Exception {
        SquareTestSupport.login("13800000001");
        // The record tab gets the audio permission and mounted external storage before its screen
        // is opened.
        shadowOf(RuntimeEnvironment.application).grantPermissions("android.permission.RECORD_AUDIO");
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        VoiceTrendsDetailActivity detail = openPost(3);
        detail.findViewById(R.id.commentView).performClick();
        // Tapping the comment view starts another activity; its intent is replayed into a
        // CommonActivity, which hosts the record tab.
        Intent open = shadowOf(detail).getNextStartedActivity();
        CommonActivity comment = Robolectric.buildActivity(CommonActivity.class, open).setup().get();
        ShadowLooper.idleMainLooper();
        View record = comment.findViewById(R.id.startRecordImageView);
        // The first tap starts a take and the second, five idle seconds later, pauses it.
        record.performClick();
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        record.performClick();
        // Paused: the clock of the take stands still.
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        // The microphone's take lands where the recorder was told to write it.
        String path = ((ShadowMediaRecorder) Shadow.extract(recorder(comment))).getOutputPath();
        byte[] take = "take-of-the-mic".getBytes();
        try (FileOutputStream out = new FileOutputStream(path)) {
            out.write(take);
        }
        // The test waits for the comment screen to finish, then idles the looper so pending work
        // on the detail screen runs before its count is read.
        comment.findViewById(R.id.completeImageView).performClick();
        TestServer.await(comment::isFinishing);
        ShadowLooper.idleMainLooper();
        TextView count = detail.findViewById(R.id.footerView).findViewById(R.id.commentTextView);
        assertEquals("1", count.getText().toString());

        // The server keeps it: the post opened afresh lists the comment with the take.
        CommunicationModel posted = comments(openPost(3)).get(0);
        assertEquals("豆豆", posted.getUser().getNickname());
        assertArrayEquals(take, TestServer.get().uploaded(posted.getVoice().getUrl()));
        long duration = posted.getVoice().getDuration();
        // Only the five recorded seconds should count; a duration that also took in the ten paused
        // seconds would be about 15000 and fail this range.
        assertTrue(String.valueOf(duration), duration >= 3000 && duration <= 5000);
    }

    @Test
    public void aCommentMadeAsARoleComesBackByTheRole() {
        SquareTestSupport.login("13800000003");
        // The empty anonymous subclass keeps the full generic response type in its class
        // declaration.
        TestLogin.Reply<LzyResponse<CommonModelList<RoleEntity>>> role = new TestLogin.Reply<LzyResponse<CommonModelList<RoleEntity>>>() { };
        HttpRequestUtils.getRoleListByType("t", "{add:[{nickname:'小龙女'}]}", role);
        Voice voice = new Voice();
        voice.setUrl("/files/seed-voice-1.wav");
        voice.setTime(3000);
        TestLogin.Reply<LzyResponse<CommunicationModel>> sent = new TestLogin.Reply<LzyResponse<CommunicationModel>>() { };
        // The comment is sent straight through HttpRequestUtils under the first role the role
        // request returned, not through any screen.
        HttpRequestUtils.uploadVoice("t", "d2", role.await().getData().getData().get(0).getRoleId(), voice, sent);
        assertEquals(200, sent.await().getCode());

        CommunicationModel posted = comments(openPost(2)).get(0);
        // Reopened, the comment shows the role's nickname rather than the account's, and is marked
        // virtual.
        assertEquals("小龙女", posted.getUser().getNickname());
        assertTrue(posted.isVirtual());
    }

    @SuppressWarnings("unchecked")
    static List<CommunicationModel> comments(VoiceTrendsDetailActivity detail) {
        RecyclerView list = VoiceTrendsDetailTest.commentList(detail.getWindow().getDecorView());
        // The adapter's item type is unknown here, so its data is cast through List<?> to be read
        // as comments.
        return (List<CommunicationModel>) (List<?>) ((MultiTypeAdapter<?>) list.getAdapter()).getData();
    }

    /** The appraisal sheet the long press opens: its icons (four ratings, then report). */
    private static RecyclerView appraisals() {
        // The cancel label shares its parent with the icon list, so the sheet's recycler is found
        // from that parent.
        View cancel = ShadowDialog.getLatestDialog().findViewById(R.id.cancelTextView);
        return SquareTestSupport.recycler((View) cancel.getParent());
    }

    @Test
    public void aCommentIsPlayedRatedAndReported() {
        SquareTestSupport.login("13800000003");
        VoiceTrendsDetailActivity detail = openPost(4);
        RecyclerView list = VoiceTrendsDetailTest.commentList(detail.getWindow().getDecorView());
        CommunicationModel first = comments(detail).get(0);
        View row = SquareTestSupport.row(list, 0);
        row.findViewById(R.id.playView).performClick();
        TextView plays = row.findViewById(R.id.playCountTextView);
        // The row's play count is polled until it reads 1.
        TestServer.await(() -> "1".equals(plays.getText().toString()));

        row.findViewById(R.id.playView).performLongClick();
        // Row 0 of the sheet is the first rating; afterwards the strip under the comment shows
        // that rating with a count of 1.
        SquareTestSupport.row(appraisals(), 0).findViewById(R.id.imageView).performClick();
        TestServer.await(() -> "评价成功".equals(SquareTestSupport.toast()));
        RecyclerView strip = SquareTestSupport.row(list, 0).findViewById(R.id.recyclerView);
        assertEquals(View.VISIBLE, strip.getVisibility());
        assertEquals("[1]", SquareTestSupport.texts(SquareTestSupport.row(strip, 0)).toString());

        row.findViewById(R.id.playView).performLongClick();
        // Row 4 is the report icon, which opens a second dialog of reasons; its second child is
        // the reason clicked.
        SquareTestSupport.row(appraisals(), 4).findViewById(R.id.imageView).performClick();
        ViewGroup reasons = ShadowDialog.getLatestDialog().findViewById(R.id.contentView);
        reasons.getChildAt(1).performClick();
        TestServer.await(() -> "举报成功".equals(SquareTestSupport.toast()));
        // The report must reach the server: its report log holds an entry naming this comment's
        // uniId.
        assertTrue(TestServer.get().reports().contains("10003 " + first.getUniId() + " 102"));

        // Opened again, the comment keeps its plays and the rating.
        CommunicationModel again = comments(openPost(4)).get(0);
        assertEquals(1, again.getVoice().getPlayCount());
        assertEquals(1, again.getMyAppraiseType());
        assertEquals(1, again.getAppraiseList().get(0).getCount());
    }

    @Test
    public void theAuthorDeletesAPostFromItsHeaderMenu() {
        SquareTestSupport.login("13800000008");
        TestLogin.Reply<SimpleResponse> published = new TestLogin.Reply<SimpleResponse>() { };
        // The post is published straight through HttpRequestUtils with a voice file reference and
        // duration, so it reaches the feed without the publish screen.
        HttpRequestUtils.submitFeedback("t", "{content:'小曲：要删的',voiceFile:{url:'/files/seed-voice-1.wav',duration:3000}}", published);
        assertEquals(200, published.await().getCode());

        RecyclerView list = SquareTestSupport.recycler(SquareFeedTest.openFeed().getWindow().getDecorView());
        TestServer.await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        // Each post spans several rows with its header directly above its text row, so the header
        // is one index above the text.
        int header = SquareFeedTest.rows(list).indexOf("text[小曲：要删的]") - 1;
        SquareTestSupport.row(list, header).findViewById(R.id.moreImageView).performClick();
        ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.contentView)).getChildAt(0).performClick();
        TestServer.await(() -> "删除成功".equals(SquareTestSupport.toast()));
        assertTrue(!SquareFeedTest.rows(list).toString().contains("小曲：要删的"));

        // A freshly opened feed reloads from the server, so the post's absence there shows it was
        // removed on the server, not only on screen.
        RecyclerView again = SquareTestSupport.recycler(SquareFeedTest.openFeed().getWindow().getDecorView());
        TestServer.await(() -> again.getAdapter() != null && again.getAdapter().getItemCount() > 0);
        assertTrue(!SquareFeedTest.rows(again).toString().contains("小曲：要删的"));
    }
}
