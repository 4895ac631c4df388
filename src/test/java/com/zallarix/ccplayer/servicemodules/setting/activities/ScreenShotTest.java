/*
 * Covers the screenshot flow. The editor's confirm button writes its half-size copy over the PNG
 * it was given and closes the screen. A strong accelerometer event on the settings screen opens a
 * feedback dialog. Choosing its screenshot item captures the screen and starts the editor with the
 * path of the captured file.
 */
package com.zallarix.ccplayer.servicemodules.setting.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.View;
import android.widget.TextView;

import com.jallenia.douqu.R;
import com.jallenia.douqu.TestServer;
import com.jallenia.douqu.store.StoreTest;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;

import javax.imageio.ImageIO;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;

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
        // A 200 by 200 image, so the half-size copy is 100 wide.
        ImageIO.write(new BufferedImage(200, 200, BufferedImage.TYPE_INT_RGB), "png", shot);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ScreenShotActivity.class).putExtra("path", shot.getPath());
        ScreenShotActivity editor = Robolectric.buildActivity(ScreenShotActivity.class, intent).setup().get();
        editor.findViewById(R.id.btn_shot_ok).performClick();
        // Polls until the editor finishes, since the file is written only before it closes.
        TestServer.await(editor::isFinishing);
        // 200 divided by the sample size 2 gives 100.
        assertEquals(100, ImageIO.read(shot).getWidth());
    }

    /** A strong shake on a screen offers feedback; its first choice captures the screen and opens the editor on it. */
    @Test
    public void aStrongShakeOffersScreenshotFeedback() {
        ActivityController<SettingActivity> controller = Robolectric.buildActivity(SettingActivity.class).create();
        SensorManager sensors = (SensorManager) controller.get().getSystemService(Context.SENSOR_SERVICE);
        // The accelerometer is added after create but before start and resume, so it is present
        // when those lifecycle steps run.
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        SettingActivity screen = controller.start().resume().visible().get();
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER))
                .setValues(new float[]{20, 20, 0}).setTimestamp(1).build());
        // Searches the dialog's view tree for TextViews and picks the one whose text is "截屏反馈";
        // get() fails the test if there is none. The clickable item is that text's parent.
        View feedback = StoreTest.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), TextView.class,
                new ArrayList<>()).stream().filter(v -> "截屏反馈".contentEquals(((TextView) v).getText())).findFirst().get();
        ((View) feedback.getParent()).performClick();
        // Waits for the capture to finish and start the editor.
        TestServer.await(() -> shadowOf(screen).peekNextStartedActivity() != null);
        Intent editor = shadowOf(screen).getNextStartedActivity();
        assertEquals(ScreenShotActivity.class.getName(), editor.getComponent().getClassName());
        // The path extra names a file that exists, the captured screen.
        assertTrue(new File(editor.getStringExtra("path")).exists());
    }
}
