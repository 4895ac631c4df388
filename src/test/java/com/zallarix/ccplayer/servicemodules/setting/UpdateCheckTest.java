/*
 * Publishes a release on the test server, clicks the check-update row in settings, and follows
 * what happens. With no newer version it expects only a toast. With a newer one it expects the
 * update screen and its offer dialog, a download dialog that reaches 100, and an installer intent
 * for the downloaded file. A forced release gives a dialog that can't be cancelled and a locked
 * download dialog. The server state is shared across tests, so the class restores the non-newer
 * release when it ends.
 */
package com.zallarix.ccplayer.servicemodules.setting;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.jallenia.douqu.R;
import com.jallenia.douqu.TestServer;
import com.zallarix.ccplayer.servicemodules.me.activities.CommonSettingAdapter.CommonSettingItem;
import com.zallarix.ccplayer.servicemodules.setting.activities.SettingActivity;
import com.zallarix.ccplayer.servicemodules.setting.activities.SettingUpdateActivity;
import com.zallarix.widget.dialog.DownloadApkDialog;
import com.zallarix.widget.dialog.UpdateDialog;

import java.io.File;
import java.nio.file.Files;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class UpdateCheckTest {

    @BeforeClass
    public static void startServer() {
        TestServer.get();
    }

    /** Clicks "check update" on the settings screen; returns the screen it starts, or null. */
    private static Intent checkFromSettings() {
        // The main looper is idled so the settings list is filled before it is searched.
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = settings.findViewById(R.id.listView);
        // Has the ListView create its child views, so getChildAt returns a row for each index.
        shadowOf(list).populateItems();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof CommonSettingItem && "checkUpdate".equals(((CommonSettingItem) item).getType())) {
                // Every matching row is clicked, with its position also used as its id.
                list.performItemClick(list.getChildAt(i), i, i);
            }
        }
        // Waits for either outcome: a started screen when there is a newer version, or a toast
        // when there isn't.
        TestServer.await(() -> shadowOf(settings).peekNextStartedActivity() != null
                || ShadowToast.getLatestToast() != null);
        // Returns null when the check only showed a toast.
        return shadowOf(settings).getNextStartedActivity();
    }

    /**
     * Fails unless the intent targets the update screen, then builds that screen and returns the
     * newest dialog, the one it showed.
     */
    private static Dialog openUpdateScreen(Intent intent) {
        assertEquals(SettingUpdateActivity.class.getName(), intent.getComponent().getClassName());
        Robolectric.buildActivity(SettingUpdateActivity.class, intent).setup();
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void noNewerVersionSaysSo() {
        // This release is not newer, so the check starts no screen and shows only a toast.
        TestServer.get().publishRelease("1.1.1", "", "1.1.1", "当前版本", new byte[]{1});
        assertEquals(null, checkFromSettings());
        TextView toast = ShadowToast.getLatestToast().getView().findViewById(R.id.text);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.not_check_new_version), toast.getText().toString());
    }

    @Test
    public void newerVersionDownloadsWithProgressAndGoesToTheInstaller() throws Exception {
        // 300,000 bytes with one non-zero byte at index 7, so the final comparison checks the
        // content and not only the length.
        byte[] apk = new byte[300_000];
        apk[7] = 42;
        TestServer.get().publishRelease("1.2.0", "", "新版本", "修复问题", apk);
        Intent update = checkFromSettings();
        Dialog offer = openUpdateScreen(update);
        assertTrue(offer instanceof UpdateDialog);
        assertTrue(shadowOf(offer).isCancelable());

        offer.findViewById(R.id.button2).performClick();
        // If the click shows a confirmation dialog instead of the download dialog, its right
        // button is clicked to go on.
        if (!(ShadowDialog.getLatestDialog() instanceof DownloadApkDialog)) {
            ShadowDialog.getLatestDialog().findViewById(R.id.right_btn).performClick();
        }
        DownloadApkDialog progress = (DownloadApkDialog) ShadowDialog.getLatestDialog();
        TestServer.await(() -> progress.getProgress() == 100);

        // The installer is started from the application context, so it is looked up on the
        // application's shadow and not on an activity's.
        TestServer.await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent installer = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, installer.getAction());
        assertEquals("application/vnd.android.package-archive", installer.getType());
        // The file the installer intent points at holds exactly the published bytes.
        assertArrayEquals(apk, Files.readAllBytes(new File(installer.getData().getPath()).toPath()));
    }

    @Test
    public void forcedUpdateAllowsNoCancel() {
        // This release makes the update forced, so the offer dialog can't be cancelled.
        TestServer.get().publishRelease("1.3.0", "1.3.0", "必须更新", "安全修复", new byte[]{2});
        Dialog offer = openUpdateScreen(checkFromSettings());
        assertFalse(shadowOf(offer).isCancelable());
        offer.findViewById(R.id.button2).performClick();
        if (!(ShadowDialog.getLatestDialog() instanceof DownloadApkDialog)) {
            ShadowDialog.getLatestDialog().findViewById(R.id.right_btn).performClick();
        }
        DownloadApkDialog progress = (DownloadApkDialog) ShadowDialog.getLatestDialog();
        // In a forced update the download dialog is locked while it runs.
        assertTrue(progress.isLocked());
        TestServer.await(() -> progress.getProgress() == 100);
    }

    /** Later tests start with no newer version on the server. */
    @AfterClass
    public static void withdrawRelease() {
        TestServer.get().publishRelease("1.1.1", "", "1.1.1", "当前版本", new byte[]{1});
    }
}
