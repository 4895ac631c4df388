/*
 * Checks the recording flow from the square tab through to a published post. Words are picked in a
 * selector screen and handed back, and a background sound is chosen. A recording is made against a
 * shadowed recorder, so the test writes a silent WAV file to the recorder's output path. After the
 * mix, the resulting file must contain sound and be as long as the take, and the publish page must
 * receive it. The post is then published and checked in the feed and on its detail page.
 */
package com.jallenia.douqu.square;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.jallenia.douqu.R;
import com.jallenia.douqu.TestServer;
import com.jallenia.douqu.voice.MakeVoiceModel;
import com.zallarix.widget.xlistview.RefreshRecyclerView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.util.ReflectionHelpers;

import java.io.FileOutputStream;

import app.file.StoragePaths;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class SquareRecordJobsTest {

    /**
     * Runs once before the test, so TestServer.get() is called ahead of the login.
     */
    @BeforeClass
    public static void startServer() {
        TestServer.get();
    }

    /** Four seconds of silence, as the microphone of a quiet room gives it (16-bit mono 8 kHz WAV). */
    private static byte[] silentTake() {
        // 44 header bytes plus 64000 data bytes: 8000 samples a second × 2 bytes × 4 seconds =
        // 64000. ByteBuffer.allocate fills the data with zeros, which is the silence.
        ByteBuffer wav = ByteBuffer.allocate(44 + 64000).order(ByteOrder.LITTLE_ENDIAN);
        // The RIFF size is 36 plus the data size. The fmt chunk declares PCM (1), one channel,
        // 8000 Hz, a byte rate of 16000 (8000 × 2), 2-byte frames and 16 bits per sample.
        wav.put("RIFF".getBytes()).putInt(36 + 64000).put("WAVEfmt ".getBytes()).putInt(16).putShort((short) 1)
                .putShort((short) 1).putInt(8000).putInt(16000).putShort((short) 2).putShort((short) 16)
                .put("data".getBytes()).putInt(64000);
        return wav.array();
    }

    /**
     * Polls until the first RecyclerView found under root has at least one item. It looks the list
     * up again on every poll because the list may not be attached yet.
     */
    private static RecyclerView filledList(View root) {
        TestServer.await(() -> {
            RecyclerView list = SquareTestSupport.recycler(root);
            return list != null && list.getAdapter() != null && list.getAdapter().getItemCount() > 0;
        });
        return SquareTestSupport.recycler(root);
    }

    @Test
    public void pickedWordsAreRecordedOverABackgroundSound() throws Exception {
        SquareTestSupport.login("13800000001");
        // Recording needs the microphone permission, and the output needs mounted external
        // storage; both are granted before the screen opens.
        shadowOf(RuntimeEnvironment.application).grantPermissions("android.permission.RECORD_AUDIO");
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The square tab's title bar icon opens the record screen.
        com.zallarix.ccplayer.servicemodules.HomeActivity home = SquareTestSupport.home();
        SquareTestSupport.squareTab(home).findViewById(R.id.id_titleBar_right_iv1).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(SquareRecordActivity.class.getName(), intent.getComponent().getClassName());
        SquareRecordActivity record = Robolectric.buildActivity(SquareRecordActivity.class, intent).setup().get();
        TextView words = record.findViewById(R.id.imageDescView);
        // The screen opens with words picked at random.
        TestServer.await(() -> words.getText().length() > 0);

        record.findViewById(R.id.selectWordsTextView).performClick();
        // The word selector is started for a result, and its intent is kept to route the result
        // back.
        Intent pick = shadowOf(record).getNextStartedActivityForResult().intent;
        // Takes the same start off the plain started-activity queue, so the later wait for a
        // started activity sees only the publish page.
        shadowOf(record).getNextStartedActivity();
        SelectWordsActivity select = Robolectric.buildActivity(SelectWordsActivity.class, pick).setup().get();
        RecyclerView list = filledList(select.getWindow().getDecorView());
        // Binds row 1 to read its texts; row 0 is not checked here.
        assertEquals("[我命由我不由天, 哪吒]", SquareTestSupport.texts(SquareTestSupport.row(list, 1)).toString());
        // Lets pending layout run so the list has a holder at position 1 to click.
        ShadowLooper.idleMainLooper();
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        select.findViewById(R.id.id_titleBar_right_iv1).performClick();
        assertTrue(select.isFinishing());
        shadowOf(record).receiveResult(pick, Activity.RESULT_OK, shadowOf(select).getResultIntent());
        // The returned pick replaces the randomly chosen words.
        assertEquals("我命由我不由天", words.getText().toString());

        RecyclerView sounds = record.findViewById(R.id.backgroundVoiceRecyclerView);
        // Two background sounds are expected; the second one is picked.
        TestServer.await(() -> sounds.getAdapter() != null && sounds.getAdapter().getItemCount() == 2);
        SquareTestSupport.row(sounds, 1).findViewById(R.id.imageView).performClick();

        View button = record.findViewById(R.id.startRecordImageView);
        button.performClick();
        // The first click starts recording, and five seconds of looper time pass before the second
        // click stops it.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        button.performClick();
        // The recorder sits two private fields deep, inside the screen's presenter and its audio
        // recorder.
        Object presenter = ReflectionHelpers.getField(record, "voicePresenter");
        Object recorder = ReflectionHelpers.getField(ReflectionHelpers.getField(presenter, "audioRecorder"), "recorder");
        // The shadowed recorder only knows its output path, so the silent take is written there so
        // the mix has input.
        try (FileOutputStream out = new FileOutputStream(((ShadowMediaRecorder) Shadow.extract(recorder)).getOutputPath())) {
            out.write(silentTake());
        }
        record.findViewById(R.id.completeImageView).performClick();
        // Each poll advances the main looper by 100 ms, so work posted back to it during the mix
        // can run.
        TestServer.await(() -> {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            return shadowOf(record).peekNextStartedActivity() != null;
        });

        // The publish page gets the words and the take mixed with the sound: no longer silent.
        Intent publish = shadowOf(record).getNextStartedActivity();
        assertEquals(PublishSquareVoiceActivity.class.getName(), publish.getComponent().getClassName());
        // The publish intent carries the recording's model under "data".
        MakeVoiceModel model = (MakeVoiceModel) publish.getSerializableExtra("data");
        assertEquals("我命由我不由天", model.getSelectedWords().getTitle());
        assertTrue(model.getLocalVoicePath(), model.getLocalVoicePath().startsWith(StoragePaths.getAudioRecordDir()));
        byte[] mixed = Files.readAllBytes(Paths.get(model.getLocalVoicePath()));
        boolean sound = false;
        // Starts after the 44-byte header; any nonzero data byte means the background sound was
        // mixed into the silent take.
        for (int i = 44; i < mixed.length; i++) {
            sound |= mixed[i] != 0;
        }
        assertTrue(sound);
        // As long as the take: 8 stereo 16-bit frames a millisecond.
        assertEquals(model.getDuration() * 8 * 4, mixed.length - 44, 64);

        // Published, the post shows on the square tab after a pull-to-refresh.
        PublishSquareVoiceActivity page = Robolectric.buildActivity(PublishSquareVoiceActivity.class, publish).setup().get();
        ((EditText) page.findViewById(R.id.descEditText)).setText("新发布：录给广场");
        ((EditText) page.findViewById(R.id.tagEditText)).setText("朗读");
        // Attaches the typed tag before publishing.
        page.findViewById(R.id.addTextView).performClick();
        page.findViewById(R.id.publishTextView).performClick();
        // The publish page finishes only after the server accepts the post.
        TestServer.await(page::isFinishing);
        RecyclerView feed = SquareTestSupport.recycler(SquareTestSupport.squareTab(home));
        ((RefreshRecyclerView) feed.getParent()).autoRefresh();
        // The feed is refreshed and polled until the new post's text row appears.
        TestServer.await(() -> SquareFeedTest.rows(feed).contains("text[新发布：录给广场, #朗读#]"));

        // It shows the picture of the words it was recorded over.
        int text = SquareFeedTest.rows(feed).indexOf("text[新发布：录给广场, #朗读#]");
        // Two rows below the text row should be the post's image row.
        assertTrue(SquareFeedTest.rows(feed).get(text + 2), SquareFeedTest.rows(feed).get(text + 2).startsWith("images["));

        // Its page shows that picture with the post's text, and its tag row leads with the words' category.
        SquareTestSupport.row(feed, text).performClick();
        VoiceTrendsDetailActivity detail = Robolectric.buildActivity(VoiceTrendsDetailActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        RecyclerView post = VoiceTrendsDetailTest.postList(detail);
        TestServer.await(() -> post.getAdapter() != null && post.getAdapter().getItemCount() > 0);
        // On the detail page, item 1 of the list data is tagged as the image row.
        assertEquals("images", ((com.jallenia.douqu.PlainTagListAdapter) post.getAdapter()).getData().get(1).getTagName());
        assertTrue(SquareTestSupport.texts(SquareTestSupport.row(post, 1)).contains("新发布：录给广场"));
        // The tag row is the last item of the detail list.
        RecyclerView tags = SquareTestSupport.row(post, post.getAdapter().getItemCount() - 1).findViewById(R.id.tagRecyclerView);
        // The words' category comes first, then the post's own tag.
        assertEquals("[台词]", SquareTestSupport.texts(SquareTestSupport.row(tags, 0)).toString());
        assertEquals("[朗读]", SquareTestSupport.texts(SquareTestSupport.row(tags, 1)).toString());
    }
}
