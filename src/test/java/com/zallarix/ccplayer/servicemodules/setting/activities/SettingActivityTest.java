/*
 * Tests the settings screens. The helpers reach the me tab's settings list from the logged-in
 * user's own page, find a row of a given type in the laid-out RecyclerView, open the list a row
 * leads to, and confirm a row's dialog on the settings screen. Other helpers read the app's toast
 * text and create files of a given size. The tests cover the list's title and back button, the
 * screens its rows open, cache clearing with the reported size, and logout back to the splash
 * screen.
 */
package com.zallarix.ccplayer.servicemodules.setting.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.jallenia.douqu.R;
import com.jallenia.douqu.SplashActivity;
import com.jallenia.douqu.TestLogin;
import com.jallenia.douqu.TestServer;
import com.jallenia.douqu.commonlist.CommonListActivity;
import com.jallenia.douqu.store.StoreTest;
import com.jallenia.douqu.visituserdetail.views.UserOtherDetailActivity;
import com.zallarix.ccplayer.servicemodules.me.activities.CommonSettingAdapter.CommonSettingItem;
import com.zallarix.widget.TitleBar;
import com.zallarix.widget.xlistview.RefreshRecyclerView;
import app.listadapter.MultiTypeAdapter;
import app.file.StoragePaths;
import app2.AppContext;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    @BeforeClass
    public static void startServer() {
        TestServer.get();
    }

    /** The me tab's settings list, opened by the settings icon of one's own page. */
    static CommonListActivity openFromMeTab() {
        Application app = RuntimeEnvironment.getApplication();
        // Logs in first, so the user page opened next is the logged-in user's own page.
        StoreTest.login("13800006001");
        // The page is started from the application context, so its intent is read from the
        // application's shadow.
        UserOtherDetailActivity.start(app, "6001");
        UserOtherDetailActivity page = Robolectric.buildActivity(UserOtherDetailActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        page.findViewById(R.id.id_titleBar_right_iv1).performClick();
        CommonListActivity list = Robolectric.buildActivity(CommonListActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        // Lets the list's posted loading finish before it is used.
        shadowOf(Looper.getMainLooper()).idle();
        return list;
    }

    /** The row of this type on a common list page, laid out as on screen. */
    static View rowOf(CommonListActivity list, String type) {
        RecyclerView rows = ((RefreshRecyclerView) list.findViewById(R.id.refreshListView)).getListView();
        // A fixed 1080 by 5000 measure and layout makes the RecyclerView bind view holders.
        // Without it, findViewHolderForAdapterPosition finds no holder for the row.
        rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 1080, 5000);
        List<?> items = ((MultiTypeAdapter<?>) rows.getAdapter()).getData();
        for (int i = 0; i < items.size(); i++) {
            // Every item is cast to CommonSettingItem, so any other item type throws a
            // ClassCastException.
            if (type.equals(((CommonSettingItem) items.get(i)).getType())) {
                return rows.findViewHolderForAdapterPosition(i).itemView;
            }
        }
        // Fails naming the type when no row matches.
        throw new AssertionError("no row " + type);
    }

    /** Taps a row and opens the common list page the tap started. */
    static CommonListActivity openRow(CommonListActivity list, String type) {
        rowOf(list, type).performClick();
        CommonListActivity next = Robolectric.buildActivity(CommonListActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return next;
    }

    private static SettingActivity open() {
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** Clicks the settings row of this type and the right button of the dialog it opens. */
    private static void clickRowAndConfirm(SettingActivity activity, String type) {
        ListView list = activity.findViewById(R.id.listView);
        // Creates the ListView's child views so getChildAt returns rows.
        shadowOf(list).populateItems();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof CommonSettingItem && type.equals(((CommonSettingItem) item).getType())) {
                list.performItemClick(list.getChildAt(i), i, i);
            }
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Assumes the clicked row opened a dialog; without one, the latest dialog is null and this
        // line throws.
        dialog.findViewById(R.id.right_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The text of the app's toast (a custom view with R.id.text). */
    static String toast() {
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.text)).getText().toString();
    }

    /**
     * setLength creates the file at the given size; only the size matters to the cache
     * measurement.
     */
    private static File fill(String dir, String name, int bytes) throws Exception {
        File file = new File(dir, name);
        try (RandomAccessFile out = new RandomAccessFile(file, "rw")) {
            out.setLength(bytes);
        }
        return file;
    }

    @Test
    public void meTabSettingsListHasItsTitleAndGoesBack() {
        CommonListActivity list = openFromMeTab();
        TitleBar bar = list.findViewById(R.id.titleBar);
        assertEquals(View.VISIBLE, bar.getVisibility());
        assertEquals(list.getString(R.string.settings), bar.getTitleTv().getText().toString());
        list.findViewById(R.id.id_titleBar_left_view).performClick();
        assertTrue(list.isFinishing());
    }

    @Test
    public void meTabSettingsRowsOpenTheirScreens() {
        Application app = RuntimeEnvironment.getApplication();
        CommonListActivity list = openFromMeTab();
        rowOf(list, "match_setting").performClick();
        assertEquals(SettingMatchActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        CommonListActivity safety = openRow(list, "account_safe");
        assertEquals(list.getString(R.string.account_safety),
                ((TitleBar) safety.findViewById(R.id.titleBar)).getTitleTv().getText().toString());
        rowOf(safety, "phoneBind").performClick();
        assertEquals(SettingBindAcctActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void clearCacheMeasuresDeletesAndReportsTheSize() throws Exception {
        // 1536 KiB plus 512 KiB is 2048 KiB, which the toast reports as 2.00M.
        File media = fill(StoragePaths.getMediaDir(), "a.jpg", 1536 * 1024);
        File voice = fill(StoragePaths.getVoiceDir(), "b.amr", 512 * 1024);

        clickRowAndConfirm(open(), "clearCache");
        TestServer.await(() -> ShadowToast.getLatestToast() != null);

        assertEquals("已清除2.00M缓存", toast());
        // Both files are deleted.
        assertEquals(false, media.exists() || voice.exists());
    }

    @Test
    public void logoutAsksToConfirmLogsOutAndReturnsToLogin() {
        TestLogin.login("13800000002");
        SettingActivity activity = open();
        activity.findViewById(R.id.logout_btn).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.hint_logout),
                ((TextView) confirm.findViewById(R.id.content_tv)).getText().toString());
        // The confirm dialog alone does not log out; the account is still logged in.
        assertTrue(AppContext.getInstance().getAccount().isLogin());

        confirm.findViewById(R.id.right_btn).performClick();
        TestServer.await(activity::isFinishing);
        // Confirming logs out and finishes the screen.
        assertFalse(AppContext.getInstance().getAccount().isLogin());
        Intent next = shadowOf(activity).getNextStartedActivity();
        // The screen started after logout is the splash screen.
        assertEquals(SplashActivity.class.getName(), next.getComponent().getClassName());
    }
}
