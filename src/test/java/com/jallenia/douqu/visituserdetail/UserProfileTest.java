/*
 * Edits the signed-in user's profile through UserProfileActivity and checks what the server and
 * the user's own page then show. The main test changes nickname, sex, birthday, school and an
 * album avatar, submits, and checks the page, the uploaded bytes and a reopened form. Other tests
 * cover a camera photo passed through cropping, replacing a letter in a full nickname, and
 * submitting with no changes. The helpers click a view by its text, get a form row's input, and
 * turn a picker dialog's wheels before confirming.
 */
package com.jallenia.douqu.visituserdetail;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.content.pm.ResolveInfo;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.jallenia.douqu.R;
import com.jallenia.douqu.TestServer;
import com.jallenia.douqu.store.StoreTest;
import com.jallenia.douqu.visituserdetail.views.UserOtherDetailActivity;
import com.jallenia.douqu.visituserdetail.views.UserProfileActivity;
import com.zallarix.lib.localalbum.PhotoCutActivity;
import com.zallarix.lib.localalbum.TestMediaStore;
import com.zallarix.util.ImagePickerUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import app2.AppContext;

/** Editing one's own profile: the server keeps the changes and the own page shows them on return. */
@RunWith(RobolectricTestRunner.class)
public class UserProfileTest {

    @BeforeClass
    public static void startServer() {
        TestServer.get();
    }

    @After
    public void signOut() {
        new StoreTest().signOut();
    }

    private static void clickText(View root, String text) {
        // Matches the first TextView whose whole text equals the given text, then climbs to the
        // nearest ancestor with a click listener and clicks it.
        for (View view : StoreTest.find(root, TextView.class, new ArrayList<>())) {
            if (((TextView) view).getText().toString().equals(text)) {
                while (!view.hasOnClickListeners()) {
                    view = (View) view.getParent();
                }
                view.performClick();
                return;
            }
        }
        // The failure message lists every text in the tree to show what was present.
        throw new AssertionError("no " + text + " in " + StoreTest.texts(root));
    }

    private static EditText field(Activity profile, int row) {
        // Each form row is a container whose editable input has id inputEditTextView.
        return profile.findViewById(row).findViewById(R.id.inputEditTextView);
    }

    /** Turns the picker's wheels as a finger would (each change reaches the picker), then confirms. */
    private static void pick(Activity profile, int row, int... values) throws Exception {
        // The previous dialog is kept so the wait below can tell when the picker's new dialog has
        // opened.
        Dialog before = ShadowDialog.getLatestDialog();
        field(profile, row).performClick();
        TestServer.await(() -> ShadowDialog.getLatestDialog() != before);
        View picker = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        List<View> wheels = StoreTest.find(picker, NumberPicker.class, new ArrayList<>());
        // Public setValue does not notify the value-change listener; setValueInternal with true
        // does, as a finger scroll would.
        Method turn = NumberPicker.class.getDeclaredMethod("setValueInternal", int.class, boolean.class);
        turn.setAccessible(true);
        // Values go to the wheels in tree order, so 2001, 3, 15 sets the first three wheels.
        for (int i = 0; i < values.length; i++) {
            turn.invoke(wheels.get(i), values[i], true);
        }
        clickText(picker, profile.getString(R.string.complete));
    }

    @Test
    public void editedProfileIsStoredAndShownOnReturn() throws Exception {
        StoreTest.login("13800006001");
        Application app = RuntimeEnvironment.getApplication();
        // The page is opened with the signed-in user's own id, 6001.
        UserOtherDetailActivity.start(app, "6001");
        UserOtherDetailActivity page = Robolectric.buildActivity(UserOtherDetailActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        // The page shows name, ID and signature next to each other once the user has loaded.
        TestServer.await(() -> StoreTest.texts(page.getWindow().getDecorView()).contains("|六六|ID:6001|配音新人|"));
        // Tapping the head image on one's own page starts the profile editor.
        page.findViewById(R.id.headImageView).performClick();
        UserProfileActivity profile = Robolectric.buildActivity(UserProfileActivity.class,
                shadowOf(page).getNextStartedActivity()).setup().get();

        field(profile, R.id.nicknameView).setText("新名字");
        // The sex field opens a choice dialog, and its option is then clicked by text.
        field(profile, R.id.sexView).performClick();
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "女");
        pick(profile, R.id.birthdayView, 2001, 3, 15);
        pick(profile, R.id.schoolView, 2, 1);

        // With the storage permission already granted, choosing the album starts the picker with
        // no permission prompt.
        shadowOf(profile.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        profile.findViewById(R.id.headImageView).performClick();
        // Item 1 of the camera_photo choices leads to the album; the camera test uses item 0.
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(),
                profile.getResources().getStringArray(R.array.camera_photo)[1]);
        // Running the main looper lets the picker start that the choice posted.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult album = shadowOf(profile).getNextStartedActivityForResult();
        File avatar = new File(profile.getFilesDir(), "avatar.png");
        try (FileOutputStream out = new FileOutputStream(avatar)) {
            // A real 8 by 8 PNG is written so the picked file is a valid image.
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The picked file's path comes back as the "portraitPath" result extra.
        shadowOf(profile).receiveResult(album.intent, Activity.RESULT_OK, new Intent().putExtra("portraitPath", avatar.getPath()));

        // The right title-bar button submits; the activity finishing marks the save as done.
        profile.findViewById(R.id.id_titleBar_right_iv1).performClick();
        TestServer.await(profile::isFinishing);
        // The own page reloads the user from the server.
        TestServer.await(() -> StoreTest.texts(page.getWindow().getDecorView()).contains("|新名字|ID:6001|"));
        String avatarUrl = AppContext.getInstance().getAccount().getUser().getAvatar();
        // The server holds exactly the bytes of the picked file under the new avatar URL.
        assertArrayEquals(Files.readAllBytes(avatar.toPath()), TestServer.get().uploaded(avatarUrl));

        // Built with no intent, the editor fills its fields from the saved account.
        UserProfileActivity again = Robolectric.buildActivity(UserProfileActivity.class).setup().get();
        assertEquals("新名字", field(again, R.id.nicknameView).getText().toString());
        assertEquals("女", field(again, R.id.sexView).getText().toString());
        // The birthday is shown with a zero-padded month and day.
        assertEquals("2001年03月15日", field(again, R.id.birthdayView).getText().toString());
        assertEquals("广东深圳", field(again, R.id.schoolView).getText().toString());
    }

    @Test
    public void aCameraPhotoCroppedForTheAvatarIsUploaded() throws Exception {
        StoreTest.login("13800006001");
        // The camera choice needs mounted storage and an app that resolves the capture intent.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(
                new Intent(MediaStore.ACTION_IMAGE_CAPTURE), new ResolveInfo());
        TestMediaStore.install();
        UserProfileActivity profile = Robolectric.buildActivity(UserProfileActivity.class).setup().get();
        shadowOf(profile.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        profile.findViewById(R.id.headImageView).performClick();
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(),
                profile.getResources().getStringArray(R.array.camera_photo)[0]);
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult camera = shadowOf(profile).getNextStartedActivityForResult();
        // One byte is written at the path where the camera result is expected.
        Files.write(new File(ImagePickerUtil.getPhotoPath()).toPath(), new byte[]{1});
        // The camera result carries no data; the app then starts PhotoCutActivity for cropping.
        shadowOf(profile).receiveResult(camera.intent, Activity.RESULT_OK, null);
        ShadowActivity.IntentForResult crop = shadowOf(profile).getNextStartedActivityForResult();
        assertEquals(PhotoCutActivity.class.getName(), crop.intent.getComponent().getClassName());
        File cropped = new File(profile.getFilesDir(), "cropped.png");
        Files.write(cropped.toPath(), new byte[]{2, 3});
        shadowOf(profile).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra("portraitPath", cropped.getPath()));

        profile.findViewById(R.id.id_titleBar_right_iv1).performClick();
        TestServer.await(profile::isFinishing);
        String avatarUrl = AppContext.getInstance().getAccount().getUser().getAvatar();
        // The upload holds the cropped file's two bytes, not the camera's one byte.
        assertArrayEquals(new byte[]{2, 3}, TestServer.get().uploaded(avatarUrl));
    }

    @Test
    public void typingOverASelectedLetterOfAFullNicknameReplacesIt() {
        StoreTest.login(StoreTest.PHONE);
        UserProfileActivity profile = Robolectric.buildActivity(UserProfileActivity.class).setup().get();
        EditText nickname = field(profile, R.id.nicknameView);
        // Twenty letters: replacing the range 19 to 20 swaps the last letter and keeps the length
        // at 20.
        nickname.setText("abcdefghijklmnopqrst");
        // The keyboard puts the typed letter in place of the selected last one.
        nickname.getText().replace(19, 20, "x");
        assertEquals("abcdefghijklmnopqrsx", nickname.getText().toString());
    }

    @Test
    public void submittingAnUnchangedProfileSendsNothing() {
        StoreTest.login(StoreTest.PHONE);
        UserProfileActivity profile = Robolectric.buildActivity(UserProfileActivity.class).setup().get();
        profile.findViewById(R.id.id_titleBar_right_iv1).performClick();
        // The toast is posted to the main looper, so it is run before reading.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("没有任何更改", StoreTest.texts(ShadowToast.getLatestToast().getView()).replace("|", ""));
        // With nothing changed the editor stays open.
        assertEquals(false, profile.isFinishing());
    }
}
