/*
 * Opens the update alert with versionType 2 and the path of a small temporary apk. It checks that
 * the first button is hidden and that back does not close the screen. It also checks that the
 * second button starts an install intent for that file while the alert stays open.
 */
package com.zallarix.ccplayer.servicemodules.me.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.jallenia.douqu.R;
import com.jallenia.douqu.TestServer;

import java.io.File;
import java.nio.file.Files;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UpdateAlertTest {

    @BeforeClass
    public static void startServer() {
        TestServer.get();
    }

    @Test
    public void aForcedUpdateOffersOnlyTheInstallAndStaysUp() throws Exception {
        File apk = File.createTempFile("update", ".apk");
        // The three bytes only give the file content; the test checks the uri and type of the
        // install intent, not the bytes.
        Files.write(apk.toPath(), new byte[]{1, 2, 3});
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UpdateAlertActivity.class)
                .putExtra("versionType", 2).putExtra("filePath", apk.getPath());
        UpdateAlertActivity alert = Robolectric.buildActivity(UpdateAlertActivity.class, intent).setup().get();
        assertEquals(View.GONE, alert.findViewById(R.id.button1).getVisibility());
        // The back press comes before the final isFinishing check, so that check shows back did
        // not close the alert.
        alert.onBackPressed();
        alert.findViewById(R.id.button2).performClick();
        Intent install = shadowOf(alert).getNextStartedActivity();
        // The install intent points at the apk through a file uri built from its path.
        assertEquals(Uri.fromFile(apk), install.getData());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertFalse(alert.isFinishing());
    }
}
