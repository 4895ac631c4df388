/*
 * Drives the post image viewer end to end under Robolectric. Three PNGs, 300, 400 and 500 px wide,
 * are uploaded to TestServer. A splash activity then opens the viewer through BrowserImageConfig
 * with SaveImageBrowser. The test pages to the second image, long-presses it and takes the first
 * menu entry. It then reads the saved file's path back out of the toast. Only the widths differ,
 * so the saved width of 400 shows that the second image was saved.
 */
package app.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jallenia.douqu.R;
import com.jallenia.douqu.SplashActivity;
import com.jallenia.douqu.TestServer;
import com.jallenia.douqu.arch.CommonActivity;
import com.zallarix.ccplayer.servicemodules.PicUrl;
import com.zallarix.lib.showlargeimage.showimage.BrowserImageConfig;
import com.zallarix.lib.showlargeimage.showimage.OnImageInfo;
import com.zallarix.util.ImageUrlBuilder;
import com.zallarix.widget.TitleBar;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

@RunWith(RobolectricTestRunner.class)
public class PostImageViewerTest {

    @BeforeClass
    public static void startServer() {
        // Starts the shared server once for the class, before upload needs its baseUrl.
        TestServer.get();
    }

    /** Puts a PNG of the given width on the server the way the app uploads a post's image. */
    private static String upload(int width) throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // The height is fixed at 200, so the width alone tells the three uploads apart once a file
        // is read back.
        ImageIO.write(new BufferedImage(width, 200, BufferedImage.TYPE_INT_RGB), "png", png);
        RequestBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("file", "post.png", RequestBody.create(MediaType.parse("image/png"), png.toByteArray()))
                .build();
        // The call runs synchronously on the test thread, so the URL exists before the viewer is
        // opened.
        String reply = new OkHttpClient().newCall(new Request.Builder()
                .url(TestServer.get().baseUrl() + "/upload/image").post(body).build()).execute().body().string();
        // The reply's JSON field "url" becomes the image address that PicUrl wraps.
        return new com.google.gson.JsonParser().parse(reply).getAsJsonObject().get("url").getAsString();
    }

    @SuppressWarnings("unchecked")
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view) && view.getVisibility() == View.VISIBLE) {
            return (T) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void idle() {
        // Runs 30 rounds, each advancing the main looper by 100 ms of fake time and then sleeping
        // 30 ms of real time. Background loads get about 0.9 s of real time to post back, over 3 s
        // of fake time. An interrupt ends the wait early.
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(30);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    @Test
    public void theViewerPagesThroughAPostAndSavesTheImage() throws Exception {
        // The save path writes to external storage, so the shadow reports it as mounted.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        List<PicUrl> pics = new ArrayList<>();
        for (int width : new int[]{300, 400, 500}) {
            pics.add(PicUrl.newPicUrl(upload(width)));
        }
        Activity post = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Drains the splash activity's own launch, so that the next getNextStartedActivity returns
        // the intent the viewer config starts.
        shadowOf(post).getNextStartedActivity();
        new BrowserImageConfig.BrowserImageConfigBuilder().setBrowserLargeImageClass(SaveImageBrowser.class)
                .setCols(1).setInitPosition(0).setView(null)
                .setImagesWithView(pics, ImageUrlBuilder.PicType.DYNAMIC, false, null).show(post);
        Intent intent = shadowOf(post).getNextStartedActivity();
        // The viewer runs in a CommonActivity built from that intent.
        CommonActivity viewer = Robolectric.buildActivity(CommonActivity.class, intent).setup().get();
        idle();

        View root = viewer.getWindow().getDecorView();
        TitleBar titleBar = find(root, TitleBar.class);
        // The title reads position/total, counting from 1, so the initial position 0 of 3 shows
        // "1/3".
        assertEquals("1/3", titleBar.getTitleTv().getText().toString());
        ViewPager pager = find(root, ViewPager.class);
        pager.setCurrentItem(1);
        idle();
        assertEquals("2/3", titleBar.getTitleTv().getText().toString());

        // Only the pages the pager currently holds are children, so each one is matched through
        // the OnImageInfo in its tag against the second upload's URL.
        for (int i = 0; i < pager.getChildCount(); i++) {
            ViewGroup page = (ViewGroup) pager.getChildAt(i);
            if (((OnImageInfo) page.getTag()).getOriginalImageUrl().equals(pics.get(1).getUrl())) {
                // Long-pressing the page's first child opens the dialog menu.
                page.getChildAt(0).performLongClick();
            }
        }
        ViewGroup menu = ShadowDialog.getLatestDialog().findViewById(R.id.contentView);
        // The test treats the menu's first child as the save entry.
        menu.getChildAt(0).performClick();
        idle();
        String saved = ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.text)).getText().toString();
        // The toast text is the msg_photo_saved_to prefix followed by the path, so cutting the
        // prefix's length off leaves the file path.
        File file = new File(saved.substring(viewer.getString(R.string.msg_photo_saved_to).length()));
        assertTrue(file.getPath().contains("/" + Environment.DIRECTORY_PICTURES + "/"));
        assertEquals(400, ImageIO.read(file).getWidth());
    }
}
