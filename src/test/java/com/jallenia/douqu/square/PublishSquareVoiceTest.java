/*
 * Checks the publish screen, which takes a recorded voice, a description, tags and pictures and
 * posts them to the square feed. open builds that screen the way the record screen hands it a
 * MakeVoiceModel, backed by small files written to the cache directory. One test publishes and
 * finds the post at the top of a freshly opened feed, and one checks that a zero duration is
 * refused. A third swaps the picture placeholder for a picture returned from the album screen.
 */
package com.jallenia.douqu.square;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.jallenia.douqu.R;
import com.jallenia.douqu.TestServer;
import com.jallenia.douqu.store.StoreTest;
import com.jallenia.douqu.commonlist.CommonListActivity;
import com.jallenia.douqu.voice.MakeVoiceModel;
import com.zallarix.lib.localalbum.AttachImageItem;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PublishSquareVoiceTest {

    @BeforeClass
    public static void startServer() {
        TestServer.get();
    }

    /** What the record screen hands over (MixVoicePresenter.openPublishPage): duration, file, images. */
    static PublishSquareVoiceActivity open(long duration) throws Exception {
        // Writes a twelve-byte RIFF/WAVE header as the voice file and a 40 by 30 PNG as the one
        // picked picture; both sit in the app's cache directory and are overwritten on each call.
        File dir = RuntimeEnvironment.application.getCacheDir();
        File voice = new File(dir, "take.wav");
        try (FileOutputStream out = new FileOutputStream(voice)) {
            out.write(new byte[]{'R', 'I', 'F', 'F', 0, 0, 0, 0, 'W', 'A', 'V', 'E'});
        }
        File image = new File(dir, "sea.png");
        try (FileOutputStream out = new FileOutputStream(image)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        AttachImageItem picked = new AttachImageItem();
        picked.setImagePath(image.getAbsolutePath());
        MakeVoiceModel model = new MakeVoiceModel();
        model.setCurrentImagesType(1);
        model.setLocalImages(Collections.singletonList(picked));
        // The duration is in milliseconds: open(5000) later shows in the feed as 5".
        model.setDuration(duration);
        model.setLocalVoicePath(voice.getAbsolutePath());
        Intent intent = new Intent(RuntimeEnvironment.application, PublishSquareVoiceActivity.class).putExtra("data", model);
        return Robolectric.buildActivity(PublishSquareVoiceActivity.class, intent).setup().get();
    }

    @Test
    public void publishedPostLeadsTheFeed() throws Exception {
        SquareTestSupport.login("13800000001");
        PublishSquareVoiceActivity activity = open(5000);
        ((EditText) activity.findViewById(R.id.descEditText)).setText("新发布：海边朗读");
        ((EditText) activity.findViewById(R.id.tagEditText)).setText("朗读");
        // The typed tag is added with the add button before the picker supplies a second one.
        activity.findViewById(R.id.addTextView).performClick();
        // A second tag is picked from the server's tags and confirmed in the picker's title bar.
        activity.findViewById(R.id.selectTagTextView).performClick();
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        CommonListActivity picker = Robolectric.buildActivity(CommonListActivity.class, pick).setup().get();
        RecyclerView tags = SquareTestSupport.recycler(picker.getWindow().getDecorView());
        // The picker is ready once the server's four tags are loaded; idling the looper afterwards
        // runs pending layout before view holders are looked up.
        TestServer.await(() -> tags.getAdapter() != null && tags.getAdapter().getItemCount() == 4);
        ShadowLooper.idleMainLooper();
        assertTrue(SquareTestSupport.texts(tags.findViewHolderForAdapterPosition(1).itemView).contains("配音"));
        tags.findViewHolderForAdapterPosition(1).itemView.performClick();
        picker.findViewById(R.id.id_titleBar_right_iv1).performClick();
        assertTrue(picker.isFinishing());
        // Confirming finishes the picker with a result, which the test delivers back to the
        // publish screen itself.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        activity.findViewById(R.id.publishTextView).performClick();
        // The screen finishes once the post has been published.
        TestServer.await(activity::isFinishing);

        RecyclerView list = SquareTestSupport.recycler(SquareFeedTest.openFeed().getWindow().getDecorView());
        TestServer.await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        List<String> rows = SquareFeedTest.rows(list);
        // The post's words and its tags are all on screen in its text row.
        int post = rows.indexOf("text[新发布：海边朗读, #朗读#, #配音#]");
        // The newest post comes first, right after the banner, menu and divider rows.
        assertEquals(rows.toString(), 4, post);
        assertTrue(rows.get(post - 1), rows.get(post - 1).startsWith("header[豆豆"));
        assertTrue(rows.toString(), rows.get(post + 1).startsWith("voice[") && rows.get(post + 1).contains("5\""));
        assertTrue(rows.toString(), rows.get(post + 2).startsWith("images["));
    }

    @Test
    public void publishingWithNothingRecordedIsRefused() throws Exception {
        SquareTestSupport.login("13800000001");
        // A zero duration stands for nothing recorded, so publishing stops at a toast and the
        // screen stays open.
        PublishSquareVoiceActivity activity = open(0);
        activity.findViewById(R.id.publishTextView).performClick();
        assertEquals("还没有录音，请录音", SquareTestSupport.toast());
        assertTrue(!activity.isFinishing());
    }

    @Test
    public void tappingThePicturePlaceholderPicksAPictureFromTheAlbum() throws Exception {
        SquareTestSupport.login("13800000001");
        // Without a voice path or images the screen starts with its picture placeholder showing.
        MakeVoiceModel model = new MakeVoiceModel();
        model.setCurrentImagesType(1);
        model.setDuration(3000);
        Intent intent = new Intent(RuntimeEnvironment.application, PublishSquareVoiceActivity.class).putExtra("data", model);
        PublishSquareVoiceActivity activity = Robolectric.buildActivity(PublishSquareVoiceActivity.class, intent).setup().get();
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        activity.findViewById(R.id.defaultImageView).performClick();
        // The album choice is the second entry of the camera_photo array, read from resources so
        // the test matches the label as shown.
        String album = activity.getResources().getStringArray(R.array.camera_photo)[1];
        for (View option : StoreTest.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), TextView.class, new ArrayList<>())) {
            if (((TextView) option).getText().toString().equals(album)) {
                // The label itself may not carry the click listener, so the walk climbs to the
                // nearest ancestor that does.
                while (!option.hasOnClickListeners()) {
                    option = (View) option.getParent();
                }
                option.performClick();
            }
        }
        // Idling lets the click start the album screen before its request is read.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult albumScreen = shadowOf(activity).getNextStartedActivityForResult();
        AttachImageItem picked = new AttachImageItem();
        picked.setImagePath(new File(activity.getCacheDir(), "sea.png").getPath());
        // The album result returns the picked items as a parcelable list under selectedImages;
        // receiving it hides the placeholder and shows the picture pager.
        shadowOf(activity).receiveResult(albumScreen.intent, Activity.RESULT_OK,
                new Intent().putParcelableArrayListExtra("selectedImages", new ArrayList<>(Collections.singletonList(picked))));

        assertEquals(View.GONE, activity.findViewById(R.id.defaultImageView).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.imageViewPager).getVisibility());
    }
}
