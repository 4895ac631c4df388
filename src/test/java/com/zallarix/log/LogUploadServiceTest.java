/*
 * Robolectric test of crash log upload. A user is logged in, CrashLogWriter writes a crash log,
 * and HomeActivity is built with a connected Wi-Fi network. Among the services it starts, the
 * LogUploadService intent is found and handled directly on the test thread. The last log record on
 * TestServer names the uploaded file, which is read as a zip and must hold both a crash entry and
 * an app log entry under today's date folder.
 */
package com.zallarix.log;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.jallenia.douqu.TestLogin;
import com.jallenia.douqu.TestServer;
import com.zallarix.ccplayer.servicemodules.HomeActivity;

import java.io.ByteArrayInputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class LogUploadServiceTest {

    @BeforeClass
    public static void startServer() {
        TestServer.get();
    }

    @Test
    public void aCrashLogGoesUpWithThatDaysOperationLog() throws Exception {
        TestLogin.login("13800000001");
        // Writes the crash file and, through the logger, a line of the day's operation log.
        new CrashLogWriter("java.lang.IllegalStateException: boom").run();
        Application app = RuntimeEnvironment.getApplication();
        // The upload path runs with a connected Wi-Fi network reported as active.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, true));

        Robolectric.buildActivity(HomeActivity.class).setup();
        // Started services are removed one at a time in order until the upload service's intent
        // appears; if it never does, getNextStartedService returns null and the loop fails with a
        // NullPointerException.
        Intent upload = shadowOf(app).getNextStartedService();
        while (!LogUploadService.class.getName().equals(upload.getComponent().getClassName())) {
            upload = shadowOf(app).getNextStartedService();
        }
        // onHandleIntent is called on the test thread, so the upload has finished before the
        // server's records are read.
        Robolectric.buildIntentService(LogUploadService.class, upload).create().get().onHandleIntent(upload);

        List<Map<String, String>> logs = TestServer.get().logs();
        // The newest record is taken as the crash upload, and its file field names the bytes
        // TestServer kept.
        Map<String, String> crash = logs.get(logs.size() - 1);
        List<String> entries = new ArrayList<>();
        try (ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(TestServer.get().uploaded(crash.get("file"))))) {
            for (ZipEntry entry = zip.getNextEntry(); entry != null; entry = zip.getNextEntry()) {
                entries.add(entry.getName());
            }
        }
        // Entry names start with today's date as yyyy-MM-dd, formatted with the default locale and
        // time zone.
        String day = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date());
        assertTrue(entries.toString(), entries.stream().anyMatch(name -> name.startsWith(day + "/crash_")));
        // The operation log's entry name is the package name followed by an underscore, inside the
        // same date folder.
        assertTrue(entries.toString(), entries.stream().anyMatch(name -> name.startsWith(day + "/" + app.getPackageName() + "_")));
    }
}
