/*
 * Robolectric tests of the local album picker, run with native graphics so bitmaps hold real
 * pixels. They cover the folder list, the photo grid with its selection limits, the full-screen
 * viewer and the square crop screen. Each test fills TestMediaStore with files and opens screens
 * through open, which builds an activity and then drains the main looper with idle so background
 * media queries can deliver. Results are passed back by hand with receiveResult. cell lays out a
 * GridView so its cells exist, and blueWidth drives the crop screen with touches and measures how
 * much of a part-blue image survives.
 */
package com.zallarix.lib.localalbum;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.jallenia.douqu.R;
import com.jallenia.douqu.TestServer;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AlbumTest {

    @BeforeClass
    public static void startServer() {
        TestServer.get();
    }

    @Before
    public void mediaStore() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE",
                "android.permission.READ_EXTERNAL_STORAGE", "android.permission.CAMERA");
        // Registering the provider again gives each test a new instance whose onCreate builds
        // empty tables.
        TestMediaStore.install();
        // clearAttachImages empties a shared singleton, so selections left by one test do not
        // count against the next test's limits.
        app2.AlbumImageManager.getInstance().clearAttachImages();
    }

    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return activity;
    }

    private static void idle() {
        // The media loaders query on a background thread and deliver on the main looper.
        for (int i = 0; i < 20; i++) {
            // Each round moves main-looper time on by 50 ms and then sleeps 20 ms of real time;
            // twenty rounds give the background thread about 400 ms of wall time to post its
            // results.
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interrupt ends the waiting early, and the test goes on with whatever has been
                // delivered.
                return;
            }
        }
    }

    static String toast() {
        // A toast must have been shown, since getLatestToast is dereferenced directly; the text is
        // read from the R.id.text view inside the toast's view.
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.text)).getText().toString();
    }

    private static Intent albumIntent(LocalAlbumConfig config) {
        // The config travels as the "config" extra, which both album screens read in these tests.
        return new Intent(RuntimeEnvironment.getApplication(), SystemAlbumActivity2.class).putExtra("config", config);
    }

    private static View cell(GridView grid, int position) {
        // A GridView has no child views until it is measured and laid out; position is used as the
        // child index, so the requested cells must fit on this first 1080x1920 screen.
        grid.measure(1080, 1920);
        grid.layout(0, 0, 1080, 1920);
        return grid.getChildAt(position);
    }

    @Test
    public void albumListsFoldersAndReturnsTheChosenPaths() throws Exception {
        String a1 = TestMediaStore.addImage("Camera", "a1.png", 400);
        String a2 = TestMediaStore.addImage("Camera", "a2.png", 400);
        TestMediaStore.addImage("Camera", "a3.png", 400);
        TestMediaStore.addImage("Shots", "b1.png", 200);
        // Three images in Camera and one in Shots; maxCount 2 lets three clicks in Camera hit the
        // limit.
        LocalAlbumConfig config = new LocalAlbumConfig.Builder().setMaxCount(2).build();
        SystemAlbumActivity2 album = open(SystemAlbumActivity2.class, albumIntent(config));

        ListView folders = album.findViewById(R.id.gv_folder);
        // Each directory written by addImage becomes one folder row, so Camera and Shots give two.
        assertEquals(2, folders.getAdapter().getCount());
        folders.measure(1080, 1920);
        folders.layout(0, 0, 1080, 1920);
        // The test relies on the adapter putting Camera first.
        View camera = folders.getChildAt(0);
        assertEquals("Camera", ((TextView) camera.findViewById(R.id.tv_name)).getText().toString());
        // The count label holds Camera's three images followed by the unit character.
        assertEquals("3张", ((TextView) camera.findViewById(R.id.tv_count)).getText().toString());

        folders.performItemClick(camera, 0, 0);
        // The folder click only starts an intent; the grid screen is built from that intent, and
        // its result is handed back to album by hand further on.
        Intent next = shadowOf(album).getNextStartedActivity();
        SystemAlbumSelectedActivity page = open(SystemAlbumSelectedActivity.class, next);
        GridView grid = page.findViewById(R.id.gv_photo);
        assertEquals(3, grid.getAdapter().getCount());
        for (int i = 0; i < 3; i++) {
            // The third click goes past maxCount 2, so it must be refused with the limit toast and
            // leave two selected.
            cell(grid, i).findViewById(R.id.selectView).performClick();
        }
        assertEquals("本次选择，最多选择2张图片", toast());
        TextView confirm = page.findViewById(R.id.tv_confirm);
        assertEquals("确定(2)", confirm.getText().toString());

        // ly_src switches on sending the original files, and the label must show their combined
        // size in megabytes. For example, files totalling 3072 bytes give kb 3, and 3 / 1024.0
        // formats as 0.00M, because kb is truncated by integer division first.
        page.findViewById(R.id.ly_src).performClick();
        long kb = (new java.io.File(a1).length() + new java.io.File(a2).length()) / 1024;
        assertTrue(((TextView) page.findViewById(R.id.src_textview)).getText().toString()
                .contains(String.format("%.2fM", kb / 1024.0)));

        confirm.performClick();
        assertTrue(page.isFinishing());
        // The grid screen's result goes back into the album screen, which then sets its own result
        // with the paths and the src flag.
        shadowOf(album).receiveResult(next, Activity.RESULT_OK, shadowOf(page).getResultIntent());
        Intent result = shadowOf(album).getResultIntent();
        // Paths come back in selection order, a1 then a2; the click on the third image added
        // nothing.
        assertEquals(new ArrayList<>(Arrays.asList(a1, a2)), result.getStringArrayListExtra("selectedPaths"));
        assertTrue(result.getBooleanExtra("src", false));
    }

    @Test
    public void onlyOneVideoCanBeChosen() throws Exception {
        TestMediaStore.addVideo("Movies", "v1.mp4");
        TestMediaStore.addVideo("Movies", "v2.mp4");
        // A video cap of 1 while maxCount stays 9, so the video cap is what refuses the second
        // pick.
        LocalAlbumConfig config = new LocalAlbumConfig.Builder().setMediaType(1).setMaxCount(9)
                .setMaxCountOfSelectedVideo(1).build();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SystemAlbumSelectedActivity.class)
                .putExtra("config", config).putExtra("model", new ImageBucketModel());
        SystemAlbumSelectedActivity page = open(SystemAlbumSelectedActivity.class, intent);
        GridView grid = page.findViewById(R.id.gv_photo);
        cell(grid, 0).findViewById(R.id.selectView).performClick();
        cell(grid, 1).findViewById(R.id.selectView).performClick();
        assertEquals(page.getString(R.string.msg_max_video_count_select), toast());
        // Only the first pick counted, so the confirm label shows one.
        assertEquals("确定(1)", ((TextView) page.findViewById(R.id.tv_confirm)).getText().toString());
    }

    @Test
    public void aPhotoOpensFullScreenAndIsSelectedThere() throws Exception {
        TestMediaStore.addImage("Camera", "a1.png", 400);
        String a2 = TestMediaStore.addImage("Camera", "a2.png", 400);
        LocalAlbumConfig config = new LocalAlbumConfig.Builder().setMaxCount(9).build();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SystemAlbumSelectedActivity.class)
                .putExtra("config", config).putExtra("model", new ImageBucketModel());
        SystemAlbumSelectedActivity page = open(SystemAlbumSelectedActivity.class, intent);
        // Cell 1 is the second image, so the viewer must open on page 1.
        View tapped = cell(page.findViewById(R.id.gv_photo), 1);
        idle(); // the grid's thumbnails load before the tap, as a user sees them
        tapped.performClick();
        Intent next = shadowOf(page).getNextStartedActivity();
        BrowserAlbumLargeImagesActivity viewer = open(BrowserAlbumLargeImagesActivity.class, next);
        assertEquals(1, viewer.imageWindow.getContentView().getCurrentItem());
        // The page shows the picture itself (400x200), not an empty drawable.
        ImageView photo = viewer.imageWindow.getContentView().findViewWithTag(1).findViewById(R.id.id_browser_large_image_image);
        // TestServer.await keeps checking until the decoded photo is in place; addImage makes a
        // size by size/2 bitmap, so 400 gives 400x200.
        TestServer.await(() -> photo.getDrawable().getIntrinsicWidth() == 400 && photo.getDrawable().getIntrinsicHeight() == 200);
        // The top bar's right image selects the current photo and the bottom bar's right text
        // confirms, which finishes the viewer with the selection.
        viewer.topBar.getRightImage().performClick();
        viewer.bottomBar.getRightTv().performClick();
        assertTrue(viewer.isFinishing());
        // Given the viewer's result, the grid screen finishes with the selected paths, here only
        // a2.
        shadowOf(page).receiveResult(next, Activity.RESULT_OK, shadowOf(viewer).getResultIntent());
        Intent result = shadowOf(page).getResultIntent();
        assertEquals(Arrays.asList(a2), result.getStringArrayListExtra("selectedPaths"));
    }

    @Test
    public void aPhotoUnselectedFullScreenIsUnmarkedInTheGrid() throws Exception {
        TestMediaStore.addImage("Camera", "a1.png", 400);
        LocalAlbumConfig config = new LocalAlbumConfig.Builder().setMaxCount(9).build();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SystemAlbumSelectedActivity.class)
                .putExtra("config", config).putExtra("model", new ImageBucketModel());
        SystemAlbumSelectedActivity page = open(SystemAlbumSelectedActivity.class, intent);
        GridView grid = page.findViewById(R.id.gv_photo);
        View photo = cell(grid, 0);
        photo.findViewById(R.id.selectView).performClick();
        assertTrue(photo.findViewById(R.id.selectImageView).isSelected());
        idle();
        photo.performClick();
        Intent next = shadowOf(page).getNextStartedActivity();
        // The viewer opens with the photo already selected from the grid; the next click goes to
        // the parent of the top bar's right image and must clear that selection.
        BrowserAlbumLargeImagesActivity viewer = open(BrowserAlbumLargeImagesActivity.class, next);
        ((View) viewer.topBar.getRightImage().getParent()).performClick();
        viewer.finish(); // where back ends once the zoom-out has run
        shadowOf(page).receiveResult(next, Activity.RESULT_OK, shadowOf(viewer).getResultIntent());
        // The grid applies the viewer's result to its existing child, so the same child at index 0
        // is checked without another layout.
        assertFalse(grid.getChildAt(0).findViewById(R.id.selectImageView).isSelected());
    }

    @Test
    public void aChosenPhotoIsCroppedToASquare() throws Exception {
        String a1 = TestMediaStore.addImage("Camera", "a1.png", 800);
        // Single selection with okCancel makes a tap on a cell open PhotoCutActivity with the
        // photo's path instead of toggling the cell.
        LocalAlbumConfig config = new LocalAlbumConfig.Builder().setMultiSelected(false).setOkCancel(true)
                .setMaxCount(1).build();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SystemAlbumSelectedActivity.class)
                .putExtra("config", config).putExtra("model", new ImageBucketModel());
        SystemAlbumSelectedActivity page = open(SystemAlbumSelectedActivity.class, intent);
        cell(page.findViewById(R.id.gv_photo), 0).performClick();
        Intent next = shadowOf(page).getNextStartedActivity();
        assertEquals(a1, next.getStringExtra(PhotoCutActivity.KEY_PORTRAIT_PATH));
        PhotoCutActivity cut = open(PhotoCutActivity.class, next);
        cut.findViewById(R.id.photo_cut_use_button).performClick();
        // idle lets the crop save finish before its result intent is read.
        idle();
        shadowOf(page).receiveResult(next, Activity.RESULT_OK, shadowOf(cut).getResultIntent());
        String path = shadowOf(page).getResultIntent().getStringExtra(PhotoCutActivity.KEY_PORTRAIT_PATH);
        android.graphics.Bitmap saved = android.graphics.BitmapFactory.decodeFile(path);
        // An 800x400 source must come out square with a positive side.
        assertEquals(saved.getWidth(), saved.getHeight());
        assertTrue(saved.getWidth() > 0);
    }

    @Test
    public void aTapOnThePhotoBeforeADragDoesNotShiftTheCrop() throws Exception {
        // Left part blue, the rest red: how much blue the crop shows tells where the drag put it.
        Bitmap two = Bitmap.createBitmap(800, 400, Bitmap.Config.ARGB_8888);
        two.eraseColor(Color.RED);
        Canvas left = new Canvas(two);
        // Clipping the canvas to the left 300 columns makes drawColor paint only those blue,
        // leaving 500 red columns.
        left.clipRect(0, 0, 300, 400);
        left.drawColor(Color.BLUE);
        // Written straight to a file, not added to the media store, because PhotoCutActivity takes
        // the path from its extra.
        java.io.File file = new java.io.File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "two.png");
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(file)) {
            two.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // A 40 px drag alone, or a tap that wobbles 10 px and then a 30 px drag, ends at one place.
        assertEquals(blueWidth(file.getPath(), false), blueWidth(file.getPath(), true), 3);
    }

    /**
     * Crops the image after either a straight 40 px drag or a 10 px tap wobble and then a 30 px
     * drag, and returns how many pixels on the middle row of the saved crop are mostly blue; the
     * caller compares the two counts with a tolerance of 3.
     */
    private static int blueWidth(String path, boolean tapFirst) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PhotoCutActivity.class)
                .putExtra(PhotoCutActivity.KEY_PORTRAIT_PATH, path);
        PhotoCutActivity cut = open(PhotoCutActivity.class, intent);
        // The frame fixes the crop square when it is drawn, as on screen.
        View frame = cut.findViewById(R.id.photo_cut_layout);
        frame.draw(new Canvas(Bitmap.createBitmap(frame.getWidth(), frame.getHeight(), Bitmap.Config.ARGB_8888)));
        View photo = cut.findViewById(R.id.photo_cut_imageview);
        // Both paths end at x 160: going from 200 to 160 is 40 px, and with the tap, 200 to 190
        // and then 190 to 160 is 10 plus 30.
        int dragFrom = 200;
        if (tapFirst) {
            // The tap's 10 px wobble already moves the photo 10 px left.
            touch(photo, MotionEvent.ACTION_DOWN, 200);
            touch(photo, MotionEvent.ACTION_MOVE, 190);
            touch(photo, MotionEvent.ACTION_UP, 190);
            // Lets work posted when the tap is released run before the drag begins.
            idle();
            dragFrom = 190;
        }
        touch(photo, MotionEvent.ACTION_DOWN, dragFrom);
        touch(photo, MotionEvent.ACTION_MOVE, 160);
        touch(photo, MotionEvent.ACTION_UP, 160);
        cut.findViewById(R.id.photo_cut_use_button).performClick();
        idle();
        Bitmap saved = BitmapFactory.decodeFile(shadowOf(cut).getResultIntent().getStringExtra(PhotoCutActivity.KEY_PORTRAIT_PATH));
        int blue = 0;
        for (int x = 0; x < saved.getWidth(); x++) {
            // Red pixels have a blue channel of 0, so counting those above 128 gives the width of
            // the blue band at mid height.
            if (Color.blue(saved.getPixel(x, saved.getHeight() / 2)) > 128) {
                blue++;
            }
        }
        return blue;
    }

    private static void touch(View view, int action, float x) {
        // Every event has down time and event time 0, a fixed y of 100 and meta state 0, so only
        // the action and x change.
        MotionEvent event = MotionEvent.obtain(0, 0, action, x, 100, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }
}
