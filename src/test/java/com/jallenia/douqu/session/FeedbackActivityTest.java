/*
 * Checks FeedbackActivity, the chat whose messages are received by the account sy1111111111. Typed
 * text is sent and the input cleared; a draft left in the input survives the activity being
 * destroyed and rebuilt, as does the sent history; the input drops emoji beyond its limit whole;
 * and pictures picked in the album come back as an activity result and are sent.
 */
package com.jallenia.douqu.session;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import com.jallenia.douqu.ImLogin;
import com.jallenia.douqu.R;
import com.jallenia.douqu.TestServer;
import com.jallenia.douqu.dao.Message;
import com.zallarix.lib.localalbum.AttachImageItem;
import com.zallarix.lib.localalbum.LocalAlbumConfig;
import com.zallarix.widget.xlistview.XListView;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class FeedbackActivityTest {

    @BeforeClass
    public static void startServer() {
        TestServer.get();
    }

    @After
    public void signOut() throws Exception {
        ImLogin.logout();
    }

    @Test
    public void textGoesToTheFeedbackAccountAndADraftStays() {
        ImLogin.login("13800000001");
        // The controller is kept so this same activity can later be paused, stopped and destroyed,
        // the path on which the unsent draft must be kept.
        ActivityController<FeedbackActivity> controller = Robolectric.buildActivity(FeedbackActivity.class).setup();
        FeedbackActivity activity = controller.get();
        ListView list = ((XListView) activity.findViewById(R.id.xListView)).getListView();
        EditText input = activity.findViewById(R.id.editText);
        input.setText("the app is great");
        activity.findViewById(R.id.sendTextView).performClick();
        TestServer.await(() -> ImLogin.received("sy1111111111", "10001").equals(List.of("the app is great")));
        // The sent text is the first adapter item after the header views, and the input is empty
        // afterwards.
        assertEquals("the app is great", ((Message) list.getAdapter().getItem(list.getHeaderViewsCount())).getMessage().getText());
        assertEquals("", input.getText().toString());

        input.setText("half a thought");
        // The activity is torn down with text still in the input; a new instance must show that
        // text again.
        controller.pause().stop().destroy();
        FeedbackActivity again = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        // The draft comes back asynchronously, so the test waits for it instead of checking right
        // after setup.
        TestServer.await(() -> "half a thought".equals(((EditText) again.findViewById(R.id.editText)).getText().toString()));
        ListView history = ((XListView) again.findViewById(R.id.xListView)).getListView();
        // The history loads from the IM store asynchronously.
        TestServer.await(() -> history.getAdapter().getItem(history.getHeaderViewsCount()) != null);
        assertEquals("the app is great", ((Message) history.getAdapter().getItem(history.getHeaderViewsCount())).getMessage().getText());
    }

    @Test
    public void emojiPastTheLimitAreCutWhole() {
        ImLogin.login("13800000001");
        EditText input = Robolectric.buildActivity(FeedbackActivity.class).setup().get().findViewById(R.id.editText);
        // Twenty emoji at most: the twenty-first is cut off, the others stay whole.
        input.setText("\uD83D\uDE00".repeat(21));
        // Each emoji here is a surrogate pair of two chars: 21 of them are 42 chars and 20 are 40,
        // so a cut by char count that split a pair would leave a lone half instead of exactly 40
        // chars.
        assertEquals("\uD83D\uDE00".repeat(20), input.getText().toString());
    }

    @Test
    public void albumImagesGoToTheFeedbackAccount() throws Exception {
        ImLogin.login("13800000001");
        FeedbackActivity activity = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        activity.findViewById(R.id.imageView).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult album = shadowOf(activity).getNextStartedActivityForResult();
        // The album's selection limit is read by reflection from the config extra, because
        // mMaxCount is not public; a feedback pick allows 9 images.
        Field maxCount = LocalAlbumConfig.class.getDeclaredField("mMaxCount");
        maxCount.setAccessible(true);
        assertEquals(9, maxCount.get(album.intent.getSerializableExtra("config")));

        ArrayList<AttachImageItem> picked = new ArrayList<>();
        // Two real 4x3 PNG files are written to the app's files directory, so each picked item
        // points to actual image data.
        for (int i = 0; i < 2; i++) {
            File file = new File(activity.getFilesDir(), "pick" + i + ".png");
            Bitmap bitmap = Bitmap.createBitmap(4, 3, Bitmap.Config.ARGB_8888);
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            AttachImageItem item = new AttachImageItem();
            item.setImagePath(file.getPath());
            picked.add(item);
        }
        // The picks come back under the extra key selectedImages, with RESULT_OK and the same
        // intent the activity started the album with.
        shadowOf(activity).receiveResult(album.intent, Activity.RESULT_OK,
                new Intent().putParcelableArrayListExtra("selectedImages", picked));
        // Each picked image reaches the feedback account as its own picture message, so two picks
        // give two entries.
        TestServer.await(() -> ImLogin.received("sy1111111111", "10001").equals(List.of("[图片]", "[图片]")));
    }
}
