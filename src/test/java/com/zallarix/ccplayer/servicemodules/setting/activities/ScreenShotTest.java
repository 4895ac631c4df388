package com.zallarix.ccplayer.servicemodules.setting.activities;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.jallenia.douqu.R;
import com.jallenia.douqu.TestServer;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ScreenShotTest {

    @BeforeClass
    public static void startServer() {
        TestServer.get();
    }

    /** The editor works on a half-size copy (inSampleSize 2); confirming writes that copy over the file. */
    @Test
    public void confirmingWritesTheEditedCopyOverTheScreenshotAndCloses() throws Exception {
        File shot = File.createTempFile("shot", ".png");
        ImageIO.write(new BufferedImage(200, 200, BufferedImage.TYPE_INT_RGB), "png", shot);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ScreenShotActivity.class).putExtra("path", shot.getPath());
        ScreenShotActivity editor = Robolectric.buildActivity(ScreenShotActivity.class, intent).setup().get();
        editor.findViewById(R.id.btn_shot_ok).performClick();
        TestServer.await(editor::isFinishing);
        assertEquals(100, ImageIO.read(shot).getWidth());
    }
}
