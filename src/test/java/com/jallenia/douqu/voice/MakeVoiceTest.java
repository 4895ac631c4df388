/*
 * Tests recording a voice on the make-voice screen and on a screen derived from it. Before each
 * test the microphone permission is granted, external storage is mounted and a user is signed in;
 * after each test the user is signed out. The record helper taps record, moves the main-looper
 * clock in 10 ms steps, taps again to pause, and writes TAKE into the presenter's voice file,
 * because the JVM has no audio input. The tests then follow that file through playback,
 * publishing, upload and storage in the Room database, and check that a take which is too short is
 * refused.
 */
package com.jallenia.douqu.voice;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.jallenia.douqu.R;
import com.jallenia.douqu.TestServer;
import com.jallenia.douqu.dao.DatabaseManager;
import com.jallenia.douqu.square.NoticeReplyRecordActivity;
import com.jallenia.douqu.store.StoreTest;
import com.zallarix.lib.localalbum.AttachImageItem;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CompletableFuture;

@RunWith(RobolectricTestRunner.class)
public class MakeVoiceTest {

    /**
     * The bytes every take is made of, so that the uploaded files can be compared with them byte
     * for byte.
     */
    private static final byte[] TAKE = {0, 0, 0, 24, 'f', 't', 'y', 'p', 'M', '4', 'A', ' '};

    @BeforeClass
    public static void startServer() {
        TestServer.get();
    }

    @Before
    public void signIn() {
        // RECORD_AUDIO is granted before each test, so the record button starts recording instead
        // of asking for the permission.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.RECORD_AUDIO");
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Each test begins signed in with the shared test phone, because publishing and the
        // manifesto upload go to that user's account.
        StoreTest.login(StoreTest.PHONE);
    }

    @After
    public void signOut() {
        new StoreTest().signOut();
    }

    /** Taps record, lets the clock run, taps pause; the JVM has no microphone, so the take's bytes are written for it. */
    private static void record(MakeVoiceActivity screen, long millis) throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        screen.findViewById(R.id.startRecordImageView).performClick();
        // In small steps, as the clock runs: the wave redraws on each tick, and one long idle lets the
        // pending frames push each tick a little later.
        for (long ran = 0; ran < millis; ran += 10) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
        screen.findViewById(R.id.startRecordImageView).performClick();
        // Runs after the second tap, so the path is the one the presenter set up for this take.
        try (FileOutputStream out = new FileOutputStream(screen.voicePresenter.getLocalVoicePath())) {
            out.write(TAKE);
        }
    }

    /** The image voices in the database, read off the main thread as Room requires. */
    private static List<MakeVoiceModel> kept() {
        // supplyAsync runs the DAO call on the common pool, and join blocks until the list comes
        // back.
        return CompletableFuture.supplyAsync(() -> DatabaseManager.getInstance().getDatabase()
                .getMakeVoiceDao().getVoicesByType("imageVoice")).join();
    }

    /**
     * The text of the most recent toast, joined by StoreTest.texts; it fails if no toast has been
     * shown yet.
     */
    private static String toast() {
        return StoreTest.texts(ShadowToast.getLatestToast().getView());
    }

    @Test
    public void recordedVoicePlaysBackIsPublishedAndKeptInTheStorehouse() throws Exception {
        MakeVoiceActivity screen = Robolectric.buildActivity(MakeVoiceActivity.class).setup().get();
        // 5000 ms gives 500 idle steps of 10 ms, since ran takes the values 0, 10 and so on up to
        // 4990.
        record(screen, 5000);
        TextView time = screen.findViewById(R.id.timeTextView);
        // The timer shows minutes:seconds, and this run of 500 steps must end on 0:04.
        assertEquals("0:04", time.getText().toString());

        String path = screen.voicePresenter.getLocalVoicePath();
        // Gives the shadow MediaPlayer a 3000 ms duration and no preparation delay for this path.
        // Without media info for a data source, the shadow player does not play it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(3000, 0));
        screen.findViewById(R.id.playImageView).performClick();
        // The clock moves in 100 ms steps until the timer leaves 0:00, which shows that playback
        // has advanced.
        TestServer.await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return !"0:00".equals(time.getText().toString());
        });
        // A second tap stops playback, and the play button must then no longer be selected.
        screen.findViewById(R.id.playImageView).performClick();
        assertFalse(screen.findViewById(R.id.playImageView).isSelected());

        // A blank 40×40 PNG in the cache directory serves as the cover image that the picker would
        // have handed back.
        File image = new File(RuntimeEnvironment.getApplication().getCacheDir(), "cover.png");
        try (FileOutputStream out = new FileOutputStream(image)) {
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        AttachImageItem cover = new AttachImageItem();
        cover.setImagePath(image.getPath());
        screen.onImagesSelected(Collections.singletonList(cover)); // what the picker hands back (CameraPhotoTest)
        ((EditText) screen.findViewById(R.id.titleEditText)).setText("晚安");
        ((EditText) screen.findViewById(R.id.descEditText)).setText("睡前故事");
        // Publishing finishes the activity, so isFinishing marks the end of the upload and save.
        screen.findViewById(R.id.completeImageView).performClick();
        TestServer.await(screen::isFinishing);
        assertTrue(toast(), toast().contains("发布成功"));

        TestServer.await(() -> !kept().isEmpty()); // saved off the main thread
        // The server's copy of the published voice URL must be TAKE, which shows that the recorded
        // file itself was uploaded.
        assertArrayEquals(TAKE, TestServer.get().uploaded(kept().get(0).getVoiceUrl()));
        StorehouseActivity storehouse = Robolectric.buildActivity(StorehouseActivity.class).setup().get();
        // A storehouse screen opened afterwards must list the published title, because it reads
        // the same database.
        TestServer.await(() -> StoreTest.texts(storehouse.getWindow().getDecorView()).contains("晚安"));
    }

    @Test
    public void recordingShorterThanOneStepIsRefused() throws Exception {
        MakeVoiceActivity screen = Robolectric.buildActivity(MakeVoiceActivity.class).setup().get();
        // 500 ms is only 50 steps, and completing such a take must show this toast and leave the
        // screen open.
        record(screen, 500);
        screen.findViewById(R.id.completeImageView).performClick();
        // The trailing bar comes from the way StoreTest.texts joins the toast's texts.
        assertEquals("还没有录音，请录音|", toast());
        assertFalse(screen.isFinishing());
    }

    @Test
    public void recordedVoiceBecomesTheVoiceManifesto() throws Exception {
        NoticeReplyRecordActivity screen = Robolectric.buildActivity(NoticeReplyRecordActivity.class).setup().get();
        // record takes a MakeVoiceActivity, so this screen is one too, and the same
        // record-then-complete flow applies.
        record(screen, 3000);
        screen.findViewById(R.id.completeImageView).performClick();
        TestServer.await(screen::isFinishing);

        // The user's profile is read straight from the server to see what the completed recording
        // became.
        URL infos = new URL(TestServer.get().baseUrl() + "/api/user/10001/infos");
        JsonObject manifesto = new JsonParser().parse(new InputStreamReader(infos.openStream(), StandardCharsets.UTF_8))
                .getAsJsonObject().getAsJsonObject("data").getAsJsonObject("userInfo").getAsJsonObject("voiceManifesto");
        // A 3000 ms take must be stored with a duration of at least 1000 ms, and its URL must
        // serve the TAKE bytes.
        assertTrue(manifesto.get("duration").getAsLong() >= 1000);
        assertArrayEquals(TAKE, TestServer.get().uploaded(manifesto.get("url").getAsString()));
    }
}
