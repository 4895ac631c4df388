/*
 * Drives ChatListActivity and FeedbackActivity end to end under Robolectric against the server
 * from TestServer.get(), signing in through ImLogin in each test and out after it. Each test puts
 * messages or packages in place, opens a screen from the intent the app itself builds, and reads
 * the outcome from the rendered views or from what the peer account received. rows() reads what
 * the list really renders, and tap() sends real touch events, so a hidden or zero-sized view fails
 * instead of being clicked anyway. Asynchronous loads are waited for with TestServer.await on
 * conditions, not fixed sleeps. tap() is public and the fight chat tests reuse it.
 */
package com.jallenia.douqu.session;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.jallenia.douqu.ImLogin;
import com.jallenia.douqu.MatchManager;
import com.jallenia.douqu.R;
import com.jallenia.douqu.TestLogin;
import com.jallenia.douqu.TestServer;
import com.jallenia.douqu.dao.Message;
import com.jallenia.douqu.models.DownloadVoicePackageModel;
import com.jallenia.douqu.store.StoreTest;
import com.lzy.okcallback.LzyResponse;
import com.shizhefei.view.indicator.Indicator;
import com.tencent.imsdk.TIMConversationType;
import com.zallarix.lib.localalbum.SystemAlbumActivity2;
import com.zallarix.lib.localalbum.SystemAlbumSelectedActivity;
import com.zallarix.lib.localalbum.TestMediaStore;
import com.zallarix.widget.PagerSlidingTabStripViewPager;
import com.zallarix.widget.ScaleImageView;
import com.zallarix.widget.xlistview.XListView;

import api.endpoints.HttpRequestUtils;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class ChatListActivityTest {

    /**
     * Called once for the class, before any test logs in or asks for packages; later calls in a
     * test (as in the picture test's upload check) use the same server.
     */
    @BeforeClass
    public static void startServer() {
        TestServer.get();
    }

    @Before
    public void mediaInfo() {
        // The JVM has no audio decoder: every played voice is a one-second clip (set inside the
        // test's sandbox, which resets the shadow before each test).
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
    }

    @After
    public void signOut() throws Exception {
        // Logging out after every test means the next test's login starts from a signed-out IM
        // client.
        ImLogin.logout();
    }

    /** The texts the chat list shows, oldest first. */
    static List<String> rows(ListView list) {
        // populateItems makes the ListView build child rows for its adapter items without a real
        // layout pass; without it getChildCount() can be 0 and rows() would return an empty list.
        shadowOf(list).populateItems();
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            // A row may hold a text bubble or a voice bubble; both ids are looked up and only a
            // visible TextView counts, so the bubble the row hides adds nothing.
            for (int id : new int[]{R.id.msgTextView, R.id.voiceTextView}) {
                View text = list.getChildAt(i).findViewById(id);
                if (text instanceof TextView && text.getVisibility() == View.VISIBLE) {
                    rows.add(((TextView) text).getText().toString());
                }
            }
        }
        return rows;
    }

    /** Taps the view as a finger does: a touch on the middle of its bounds as its window lays it out. */
    public static void tap(View view) {
        // Main-looper work is drained first so that layout is done and getLocationInWindow,
        // getWidth and getHeight give the view's real place.
        shadowOf(Looper.getMainLooper()).idle();
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        View root = view.getRootView();
        // The view must be shown, laid out with a height, and have its centre inside the root. At
        // w360dp-h640dp-xxhdpi the root is 1080x1920 px, so a view centred at y=2000 fails here
        // instead of being clicked off screen.
        assertTrue("shown with a size, on screen", view.isShown() && view.getHeight() > 0
                && x < root.getWidth() && y < root.getHeight());
        long now = SystemClock.uptimeMillis();
        // DOWN and UP at the same point and time, sent from the root, go through normal
        // hit-testing, so a view lying over the target gets the touch.
        root.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
        // Android posts the click for a touch on ACTION_UP, so the looper is idled again to run
        // the click handler before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens the chat with 10002 through the intent the app builds. */
    private static ChatListActivity openChatWith10002() {
        // startChatActivity only records the start on the application; the next started intent is
        // taken back from the shadow, so the activity is built with exactly the extras the app
        // puts in.
        ChatListActivity.startChatActivity(RuntimeEnvironment.getApplication(), "10002", TIMConversationType.C2C, ChatListActivity.class);
        return Robolectric.buildActivity(ChatListActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void historyLoadsAndAVoiceFromAPackageReachesThePeer() {
        ImLogin.login("13800000001");
        MatchManager.getInstance().getQuickVoice();
        // Two voice packages are fetched by number through the HTTP API and each is registered
        // with MatchManager; pack.await() blocks until the reply arrives, so the package is in
        // place before the chat opens.
        for (String no : new String[]{"p1", "p7001"}) {
            TestLogin.Reply<LzyResponse<DownloadVoicePackageModel>> pack = new TestLogin.Reply<LzyResponse<DownloadVoicePackageModel>>() {};
            HttpRequestUtils.downloadVoicePackage(new Object(), no, pack);
            MatchManager.getInstance().addDownloadedPackage(pack.await().getData());
        }
        // A text from 10002 to 10001 sent before the chat opens is the history the list must load.
        ImLogin.sendText("10002", "10001", "earlier");

        ChatListActivity chat = openChatWith10002();
        ListView list = ((XListView) chat.findViewById(R.id.xListView)).getListView();
        // The history loads asynchronously; the list must end up with exactly this one row.
        TestServer.await(() -> rows(list).equals(List.of("earlier")));

        // After chatView is clicked the test waits until a view showing the voice title appears
        // anywhere in the window.
        chat.findViewById(R.id.chatView).performClick();
        View decor = chat.getWindow().getDecorView();
        TestServer.await(() -> StoreTest.texts(decor).contains("你好呀"));
        // The voice cell is the parent of the TextView that shows the title: clicking the cell
        // selects the voice, and tapping send sends it.
        View voice = (View) StoreTest.find(decor, TextView.class, new ArrayList<>()).stream()
                .filter(v -> "你好呀".contentEquals(((TextView) v).getText())).findFirst().get().getParent();
        voice.performClick();
        tap(decor.findViewById(R.id.sendBtn));
        // Locally the new row shows the voice title, while the peer receives the same voice as a
        // message with a prefix before the title.
        TestServer.await(() -> rows(list).equals(List.of("earlier", "你好呀")));
        TestServer.await(() -> ImLogin.received("10002", "10001").equals(List.of("earlier", "[语音] 你好呀")));

        // One tab per category, the downloaded packs' then Collection's; the second tab turns to the fight pack's two picture voices (0.8s and 0.9s).
        PagerSlidingTabStripViewPager panel = decor.findViewById(R.id.pagerSlidingTabStripViewPager);
        Indicator tabs = panel.getPagerSlidingTabStrip();
        // texts() ends every text with '|', so three tabs give three entries with a trailing
        // separator.
        assertEquals("搞笑|对战|Collection|", StoreTest.texts((View) tabs));
        tap(tabs.getItemView(1));
        // onScreen keeps out the pager's side pages; both voices are shorter than one second, so
        // each duration label reads 0".
        assertEquals("0\"|0\"|Send|", onScreen(panel.getViewPager()));
    }

    /** The texts shown within the window's width (a pager's other pages lie beside it). */
    private static String onScreen(View root) {
        // A text counts if it is shown and its left edge x lies in [0, window width): in a 1080 px
        // window a side page starting at x=1080 is skipped.
        StringBuilder out = new StringBuilder();
        for (View text : StoreTest.find(root, TextView.class, new ArrayList<>())) {
            int[] at = new int[2];
            text.getLocationInWindow(at);
            if (text.isShown() && at[0] >= 0 && at[0] < root.getRootView().getWidth()) {
                out.append(((TextView) text).getText()).append('|');
            }
        }
        return out.toString();
    }

    @Test
    public void aChatOpenedWithNoHistoryShowsTheTextsThatArrive() {
        ImLogin.login("13800000001");
        ChatListActivity chat = openChatWith10002();
        ListView list = ((XListView) chat.findViewById(R.id.xListView)).getListView();
        // With no history the list stays GONE rather than being shown empty.
        TestServer.await(() -> list.getVisibility() == View.GONE);

        ImLogin.sendText("10002", "10001", "hi");
        // The first text that arrives makes the list visible, holding just that row.
        TestServer.await(() -> list.getVisibility() == View.VISIBLE && rows(list).equals(List.of("hi")));
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void theFightPacksShowAsPictureCellsInANormalChat() {
        ImLogin.login("13800000001");
        MatchManager.getInstance().getQuickVoice();
        // The fight packages are fetched with an empty argument and stored in MatchManager, so
        // that a normal chat's panel can show their voices.
        TestLogin.Reply<LzyResponse<FightVoicePackageList>> fight = new TestLogin.Reply<LzyResponse<FightVoicePackageList>>() {};
        HttpRequestUtils.getFightVoicePackages(new Object(), "", fight);
        MatchManager.getInstance().updateFightVoicePackages(fight.await().getData());

        ChatListActivity chat = openChatWith10002();
        chat.findViewById(R.id.chatView).performClick();
        View decor = chat.getWindow().getDecorView();
        // Only cells whose parent is visible are counted; the count must be exactly 2, the fight
        // pack's two picture voices.
        TestServer.await(() -> StoreTest.find(decor, ScaleImageView.class, new ArrayList<>()).stream()
                .filter(cell -> ((View) cell.getParent()).getVisibility() == View.VISIBLE).count() == 2);
    }

    /** Of the chat screens only the feedback chat sends pictures (the voice chat sends voices). */
    @Test
    public void aPictureChosenInTheAlbumIsUploadedAndShowsInTheFeedbackChat() throws Exception {
        ImLogin.login("13800000001");
        // Both storage permissions are granted before the album opens so it can read the media
        // store.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        TestMediaStore.install();
        // The attach list is cleared so that picks left by an earlier test don't add to this one,
        // and a single image is then put in a Camera folder.
        app2.AlbumImageManager.getInstance().clearAttachImages();
        TestMediaStore.addImage("Camera", "a1.png", 400);
        FeedbackActivity chat = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        chat.findViewById(R.id.imageView).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Clicking the picture button starts the album for a result; that intent is taken and used
        // to build a SystemAlbumActivity2.
        ShadowActivity.IntentForResult pick = shadowOf(chat).getNextStartedActivityForResult();

        SystemAlbumActivity2 album = Robolectric.buildActivity(SystemAlbumActivity2.class, pick.intent).setup().get();
        ListView folders = album.findViewById(R.id.gv_folder);
        // The folder list waits for exactly one entry: the Camera folder that holds the one image.
        TestServer.await(() -> folders.getAdapter() != null && folders.getAdapter().getCount() == 1);
        shadowOf(folders).populateItems();
        folders.performItemClick(folders.getChildAt(0), 0, 0);
        Intent next = shadowOf(album).getNextStartedActivity();
        SystemAlbumSelectedActivity page = Robolectric.buildActivity(SystemAlbumSelectedActivity.class, next).setup().get();
        GridView grid = page.findViewById(R.id.gv_photo);
        TestServer.await(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 1);
        // The grid is measured and laid out at 1080x1920 so it creates its first child; without
        // this getChildAt(0) would be null.
        grid.measure(1080, 1920);
        grid.layout(0, 0, 1080, 1920);
        grid.getChildAt(0).findViewById(R.id.selectView).performClick();
        page.findViewById(R.id.tv_confirm).performClick();
        // Results are passed back by hand from the inner screen outwards: photo page to album,
        // then album to the feedback chat, each with the intent that started it.
        shadowOf(album).receiveResult(next, Activity.RESULT_OK, shadowOf(page).getResultIntent());
        shadowOf(chat).receiveResult(pick.intent, Activity.RESULT_OK, shadowOf(album).getResultIntent());

        TestServer.await(() -> ImLogin.received("sy1111111111", "10001").equals(List.of("[图片]")));
        ListView list = ((XListView) chat.findViewById(R.id.xListView)).getListView();
        // The sent message is the first adapter item after the list's header views.
        Message sent = (Message) list.getAdapter().getItem(list.getHeaderViewsCount());
        // The message's picture URL must name a file the server has received.
        assertNotNull(TestServer.get().uploaded(sent.getImagePicUrl().getUrl()));
        shadowOf(list).populateItems();
        assertEquals(View.VISIBLE, list.getChildAt(list.getHeaderViewsCount()).findViewById(R.id.normalImageView).getVisibility());
    }
}
