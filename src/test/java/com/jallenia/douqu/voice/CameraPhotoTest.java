/*
 * Tests the camera path of the make-voice screen under Robolectric. The test grants the camera
 * permission, mounts external storage and registers an activity that can answer the image-capture
 * intent, then taps the default image and the first row of the dialog that opens. It reads the
 * output URI from the capture intent that was started, resolves that URI to a file path, writes
 * four bytes there as a camera would, and delivers RESULT_OK. The presenter's first local image
 * must then be an osc_ file holding exactly those four bytes.
 */
package com.jallenia.douqu.voice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.ViewGroup;

import com.jallenia.douqu.R;
import com.jallenia.douqu.TestServer;
import com.zallarix.lib.localalbum.TestMediaStore;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

@RunWith(RobolectricTestRunner.class)
public class CameraPhotoTest {

    @BeforeClass
    public static void startServer() {
        TestServer.get();
    }

    @Test
    public void takingAPhotoHandsBackTheFileTheAppNamed() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.CAMERA");
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Gives ACTION_IMAGE_CAPTURE a component the shadow package manager can resolve, since no
        // real camera app is installed in the test JVM.
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "camera";
        camera.activityInfo.name = "camera.Capture";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        // Installed before the screen is built so the content query on the capture URI further
        // down can be answered.
        TestMediaStore.install();

        MakeVoiceActivity screen = Robolectric.buildActivity(MakeVoiceActivity.class).setup().get();
        screen.findViewById(R.id.defaultImageView).performClick();
        Dialog options = ShadowDialog.getLatestDialog();
        ((ViewGroup) options.findViewById(R.id.contentView)).getChildAt(0).performClick();
        // Runs the work the option click posted to the main looper, so the capture intent is
        // started before it is read.
        shadowOf(Looper.getMainLooper()).idle();

        Intent capture = shadowOf(screen).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The _data column holds the file path behind the content URI, which is the file the
        // screen expects the camera to fill.
        Cursor row = screen.getContentResolver().query(output, new String[]{"_data"}, null, null, null);
        row.moveToFirst();
        try (OutputStream out = new FileOutputStream(row.getString(0))) {
            out.write(new byte[]{(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xD9});
        }
        // RESULT_OK with an empty intent stands for a camera that wrote to EXTRA_OUTPUT and
        // returned no data of its own.
        shadowOf(screen).receiveResult(capture, Activity.RESULT_OK, new Intent());

        File photo = new File(screen.voicePresenter.getLocalImages().get(0).getImagePath());
        assertTrue(photo.getName().startsWith("osc_"));
        // Four matches the four bytes written above, so the kept image is the file the capture
        // wrote, not an empty one.
        assertEquals(4, photo.length());
    }
}
