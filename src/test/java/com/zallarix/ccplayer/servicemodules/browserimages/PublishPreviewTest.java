/*
 * Drives the publish preview screen over three images from a fake media store. It checks that
 * deleting the second image asks for confirmation, renumbers the title and reports the deleted
 * position back when the screen closes. The pager helper finds the ViewPager in the window so the
 * test can turn pages. The main looper is idled wherever the screen's posted work must finish
 * before the title or result is read.
 */
package com.zallarix.ccplayer.servicemodules.browserimages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.jallenia.douqu.R;
import com.jallenia.douqu.TestServer;
import com.zallarix.ccplayer.servicemodules.PicUrl;
import com.zallarix.lib.localalbum.TestMediaStore;
import com.zallarix.lib.showlargeimage.showimage.BrowserImageConfig;
import com.zallarix.util.ImageUrlBuilder;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PublishPreviewTest {

    @BeforeClass
    public static void startServer() {
        // The return value is discarded; the call only makes the shared test server available
        // before any test in the class runs.
        TestServer.get();
    }

    /**
     * Depth-first search in child order that returns the first ViewPager at or under the view, or
     * null if there is none. The test uses the result without a null check, so a layout without a
     * pager fails with a NullPointerException.
     */
    static ViewPager pager(View view) {
        if (view instanceof ViewPager) {
            return (ViewPager) view;
        }
        // A view that is neither a pager nor a group has nothing to search and falls through to
        // null.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ViewPager found = pager(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void thePreviewDeletesAnImageAfterConfirming() throws Exception {
        // The fake media store is installed before any image is added to it.
        TestMediaStore.install();
        List<PicUrl> pics = new ArrayList<>();
        // Three images make the title count 3, so the first page reads "1/3".
        for (String name : new String[]{"p1.png", "p2.png", "p3.png"}) {
            pics.add(PicUrl.newPicUrl(TestMediaStore.addImage("Publish", name, 300)));
        }
        BrowserImageConfig config = new BrowserImageConfig.BrowserImageConfigBuilder().setView(null).setCols(3)
                .setImages(pics, ImageUrlBuilder.PicType.DYNAMIC);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BrowserPublishLargeImagesActivity.class)
                .putExtra("config", config);
        BrowserPublishLargeImagesActivity preview = Robolectric.buildActivity(BrowserPublishLargeImagesActivity.class, intent)
                .setup().get();
        // Runs up to two seconds of queued and delayed main-looper work so the pages and title are
        // set before they are read.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        assertEquals("1/3", preview.titleBar.getTitleTv().getText().toString());
        // Page index 1 is the second image; the title is 1-based, so it reads "2/3".
        pager(preview.getWindow().getDecorView()).setCurrentItem(1);
        assertEquals("2/3", preview.titleBar.getTitleTv().getText().toString());

        ((View) preview.titleBar.getRightImage().getParent()).performClick();
        // The right button of the newest dialog confirms the deletion.
        ShadowDialog.getLatestDialog().findViewById(R.id.right_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Of the three images, two remain after the deletion, and the title shows the first of
        // them.
        assertEquals("1/2", preview.titleBar.getTitleTv().getText().toString());
        preview.onBackPressed();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        assertTrue(preview.isFinishing());
        // The result carries the deleted index in a list: 1, the second of the original three.
        assertEquals(Arrays.asList(1), shadowOf(preview).getResultIntent().getIntegerArrayListExtra("position"));
    }
}
