/*
 * Tests the large-image viewer. One test uploads three bytes to the test server, opens the viewer
 * on the returned URL with saving allowed, long-presses the image and chooses the first dialog
 * row; the toast then names the saved file, which must hold those three bytes. Another opens the
 * viewer on two images and checks that the title counts pages as position over total. find
 * searches the view tree depth first and returns the first view of the given type, or null.
 */
package com.zallarix.ccplayer.servicemodules.browserimages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jallenia.douqu.R;
import com.jallenia.douqu.TestServer;
import com.zallarix.ccplayer.servicemodules.PicUrl;
import com.zallarix.lib.showlargeimage.showimage.BrowserImageConfig;
import com.zallarix.util.ImageUrlBuilder;
import com.zallarix.widget.ImageViewPager;
import com.zallarix.widget.TitleBar;

import com.google.gson.JsonParser;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

@RunWith(RobolectricTestRunner.class)
public class BrowserLargeImagesTest {

    @BeforeClass
    public static void startServer() {
        TestServer.get();
    }

    @Test
    public void aLongPressOffersSaveAndCollectAndSaveDownloadsTheOriginal() throws Exception {
        // Saving writes to external storage, which counts as mounted only after this state is set.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The multipart upload puts three bytes on the server, and the URL read from its JSON
        // reply is the original the viewer will download.
        RequestBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("file", "a.png", RequestBody.create(MediaType.parse("image/png"), new byte[]{1, 2, 3})).build();
        String reply = new OkHttpClient().newCall(new Request.Builder()
                .url(TestServer.get().baseUrl() + "/upload/image").post(body).build()).execute().body().string();
        String url = new JsonParser().parse(reply).getAsJsonObject().get("url").getAsString();
        // setAllowSavePhoto(true) is what the long-press save option relies on, and cols 0 and a
        // null view go with no source thumbnail grid.
        BrowserImageConfig config = new BrowserImageConfig.BrowserImageConfigBuilder().setCols(0).setView(null).setAllowSavePhoto(true)
                .setImages(Collections.singletonList(PicUrl.newPicUrl(url)), ImageUrlBuilder.PicType.DYNAMIC);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BrowserLargeImagesActivity.class).putExtra("config", config);
        BrowserLargeImagesActivity viewer = Robolectric.buildActivity(BrowserLargeImagesActivity.class, intent).setup().get();

        viewer.findViewById(R.id.id_browser_large_image_image).performLongClick();
        // The first two rows of the dialog must read save to phone and collection, in that order.
        ViewGroup menu = ShadowDialog.getLatestDialog().findViewById(R.id.contentView);
        TextView save = menu.getChildAt(0).findViewById(R.id.leftTitleTextView);
        TextView collect = menu.getChildAt(1).findViewById(R.id.leftTitleTextView);
        assertEquals(viewer.getString(R.string.save_to_phone), save.getText().toString());
        assertEquals(viewer.getString(R.string.collection), collect.getText().toString());
        menu.getChildAt(0).performClick();
        String saved = viewer.getString(R.string.msg_photo_saved_to);
        TestServer.await(() -> ShadowToast.getLatestToast() != null);
        String toast = ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.text)).getText().toString();
        // The toast is the saved-to prefix followed by a path, and the file at that path must be 3
        // bytes long, the same as the upload.
        assertTrue(toast, toast.startsWith(saved) && new File(toast.substring(saved.length())).length() == 3);
    }

    @Test
    public void swipingToTheSecondPictureShowsTwoOfTwoInTheTitle() {
        String base = TestServer.get().baseUrl() + "/files/";
        BrowserImageConfig config = new BrowserImageConfig.BrowserImageConfigBuilder().setCols(0).setView(null)
                .setImages(Arrays.asList(PicUrl.newPicUrl(base + "a.png"), PicUrl.newPicUrl(base + "b.png")), ImageUrlBuilder.PicType.DYNAMIC);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BrowserLargeImagesActivity.class).putExtra("config", config);
        BrowserLargeImagesActivity viewer = Robolectric.buildActivity(BrowserLargeImagesActivity.class, intent).setup().get();
        View window = viewer.getWindow().getDecorView();
        TitleBar title = find(window, TitleBar.class);
        // Page 0 of two is shown as 1/2, so the title is the position plus one over the count.
        assertEquals("1/2", title.getTitleTv().getText().toString());

        // Moving the pager to index 1 must update the title to 2/2.
        find(window, ImageViewPager.class).setCurrentItem(1);
        assertEquals("2/2", title.getTitleTv().getText().toString());
    }

    /**
     * The first check returns the root itself when it matches.
     */
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        // The instanceof test sits in the loop condition, so a view that is not a ViewGroup skips
        // the loop and null is returned.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
