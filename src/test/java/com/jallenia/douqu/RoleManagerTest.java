/*
 * Tests the role manager screen opened through LinkRouter.openCommentRoleManage. A plain host
 * activity starts it, and the recorded intent is used to build a CommonActivity. One test signs in
 * and sees the role 豆豆. It then adds 夜行侠 with a 4x4 PNG avatar through the create screen and its
 * album step. Results between activities are handed over by hand with receiveResult. It reopens
 * the screen to confirm the role was saved and its avatar uploaded, deletes it, and checks that a
 * delete click on 豆豆 leaves the list unchanged.
 */
package com.jallenia.douqu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.jallenia.douqu.arch.CommonActivity;
import com.jallenia.douqu.square.mvp.entity.RoleEntity;
import com.jallenia.douqu.store.StoreTest;
import com.zallarix.ccplayer.servicemodules.config.LinkRouter;
import com.zallarix.util.ScreenUtil;
import com.zallarix.widget.TitleBar;
import com.zallarix.widget.xlistview.SlideXListView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class RoleManagerTest {

    @BeforeClass
    public static void startServer() {
        TestServer.get();
    }

    private static CommonActivity openManager() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        LinkRouter.openCommentRoleManage(host, 5);
        // The manager is built from the intent the host activity recorded, so it runs with the
        // extras the router put there.
        return Robolectric.buildActivity(CommonActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
    }

    private static List<String> names(CommonActivity manager) {
        ListView list = ((SlideXListView) manager.findViewById(R.id.refreshListView)).getRefreshListView();
        // populateItems creates the list's rows, so getChildAt can be used without a real layout
        // pass. Subtracting the footer count keeps footer rows out of the names, and any header
        // rows would be counted as names.
        shadowOf(list).populateItems();
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount() - list.getFooterViewsCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.titleTextView)).getText().toString());
        }
        return names;
    }

    @Test
    public void aRoleWithNameAndAvatarIsCreatedAndDeleted() throws Exception {
        ImLogin.login("13800000001");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        CommonActivity manager = openManager();
        TestServer.await(() -> names(manager).equals(List.of("豆豆")));
        // The title bar's icon, which the code names by number, shows.
        TitleBar bar = (TitleBar) StoreTest.find(manager.getWindow().getDecorView(), TitleBar.class, new ArrayList<>()).get(0);
        // Waits for the right icon's drawable to become a BitmapDrawable.
        TestServer.await(() -> bar.getRightImage().getDrawable() instanceof BitmapDrawable);

        ListView list = ((SlideXListView) manager.findViewById(R.id.refreshListView)).getRefreshListView();
        // The last child, past the role rows that names() reads, starts the create screen for a
        // result.
        list.getChildAt(list.getChildCount() - 1).performClick();
        ShadowActivity.IntentForResult add = shadowOf(manager).getNextStartedActivityForResult();
        CommonActivity create = Robolectric.buildActivity(CommonActivity.class, add.intent).setup().get();
        create.findViewById(R.id.imageView).performClick();
        Dialog options = ShadowDialog.getLatestDialog();
        ((ViewGroup) options.findViewById(R.id.contentView)).getChildAt(1).performClick();
        // Runs the main looper so any work posted by the dialog click happens before the started
        // activity is read.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult album = shadowOf(create).getNextStartedActivityForResult();
        File avatar = new File(create.getFilesDir(), "avatar.png");
        try (FileOutputStream out = new FileOutputStream(avatar)) {
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The album result is faked: a real PNG is written to the files dir and its path is passed
        // as portraitPath, so the create screen gets an existing image file.
        shadowOf(create).receiveResult(album.intent, Activity.RESULT_OK, new Intent().putExtra("portraitPath", avatar.getPath()));
        ((EditText) create.findViewById(R.id.editText)).setText("夜行侠");
        create.findViewById(R.id.saveTextView).performClick();
        // The create screen's result code and intent are fed back to the manager against the same
        // request intent.
        shadowOf(manager).receiveResult(add.intent, shadowOf(create).getResultCode(), shadowOf(create).getResultIntent());
        assertEquals(List.of("豆豆", "夜行侠"), names(manager));
        // The new role's avatar shows at the 44dp the row binds it at, as the others do.
        ListView shown = ((SlideXListView) manager.findViewById(R.id.refreshListView)).getRefreshListView();
        // 44 dp is converted with ScreenUtil.dpToPx, so the check holds at the test's screen
        // density.
        assertEquals(ScreenUtil.dpToPx(44), shown.getChildAt(1).findViewById(R.id.imageView).getHeight());

        manager.findViewById(R.id.id_titleBar_right_iv1).performClick();
        TestServer.await(manager::isFinishing);

        CommonActivity again = openManager();
        // The new manager reloads from the server, so seeing 夜行侠 again shows the create request
        // was stored.
        TestServer.await(() -> names(again).equals(List.of("豆豆", "夜行侠")));
        ListView rows = ((SlideXListView) again.findViewById(R.id.refreshListView)).getRefreshListView();
        String icon = ((RoleEntity) rows.getAdapter().getItem(1)).getPicUrl().getUrl();
        // assertNotNull's first argument is only the failure message; the value checked is what
        // uploaded(icon) returns for that URL.
        assertNotNull(icon, TestServer.get().uploaded(icon));
        HistoryFragmentTest.withText(rows.getChildAt(1), "删除").performClick();
        // Checked without await: the row is expected to leave the list as soon as 删除 is clicked.
        assertEquals(List.of("豆豆"), names(again));
        CommonActivity last = openManager();
        // A fresh manager reloads the list, showing the deletion reached the server.
        TestServer.await(() -> names(last).equals(List.of("豆豆")));
        ListView own = ((SlideXListView) last.findViewById(R.id.refreshListView)).getRefreshListView();
        HistoryFragmentTest.withText(own.getChildAt(0), "删除").performClick();
        assertEquals(List.of("豆豆"), names(last));
    }
}
