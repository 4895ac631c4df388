/*
 * Tests the voice-pack store against the shared TestServer: downloading a free pack and removing
 * it from the downloaded list, opening a pack's detail and playing a voice, buying a priced pack
 * only once the balance is raised, and opening a category tab's list. Each test first signs in
 * through the same salt-and-password requests the login screen uses, and signs out afterwards. The
 * static helpers login, find and texts are shared with other test classes. Views are matched by
 * their text, which texts joins with '|' so that the order of neighbouring labels can be checked.
 */
package com.jallenia.douqu.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jallenia.douqu.LoginPresenter;
import com.jallenia.douqu.MatchManager;
import com.jallenia.douqu.R;
import com.jallenia.douqu.SaltModel;
import com.zallarix.util.DigestUtils;
import com.zallarix.widget.xlistview.LoadMoreListView;
import com.jallenia.douqu.TestServer;
import com.jallenia.douqu.models.Voice;
import com.jallenia.douqu.store.models.VoicePackageModel;
import com.jallenia.douqu.store.views.StoreActivity;
import com.jallenia.douqu.store.views.VoiceDownloadedActivity;
import com.jallenia.douqu.store.views.VoicePackageDetailActivity;
import com.lzy.okcallback.JsonCallback;
import com.lzy.okcallback.LzyResponse;
import com.zallarix.ccplayer.servicemodules.login.models.Account;

import api.endpoints.HttpRequestUtils;
import app2.AppContext;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import okhttp3.Call;
import okhttp3.Response;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class StoreTest {

    /**
     * The account used by signIn here and by other test classes.
     */
    public static final String PHONE = "13800000001";

    /** Collects one reply, success or failure. */
    static class Reply<T> extends JsonCallback<T> {
        /**
         * Written by onSuccess and polled by await, so it is held in an AtomicReference.
         */
        final AtomicReference<T> data = new AtomicReference<>();

        @Override
        public void onSuccess(T t, Call call, Response response) {
            data.set(t);
        }

        @Override
        public void onError(T t, Call call, Response response, Exception e) {
            // A failed request throws from the callback instead of leaving data unset.
            throw new AssertionError("request failed", e);
        }

        /**
         * Polls until a success payload arrives; a null payload would never end the wait.
         */
        T await() {
            TestServer.await(() -> data.get() != null);
            return data.get();
        }
    }

    /** Signs in with a password through HttpRequestUtils and holds the account, as the login screen does. */
    public static Account login(String phone) {
        // The trailing {} makes an anonymous subclass, so the full generic type stays in the
        // class's superclass signature.
        Reply<LzyResponse<SaltModel>> salt = new Reply<LzyResponse<SaltModel>>() {};
        HttpRequestUtils.getSalt(new Object(), phone, salt);
        // The password is the MD5 hex of a fixed string, RSA-signed with the server's salt, so the
        // salt reply must be awaited first.
        String password = DigestUtils.signWithRsa(DigestUtils.md5ToHex("secret1".getBytes()),
                salt.await().getData().getSalt());
        Reply<LzyResponse<Account>> login = new Reply<LzyResponse<Account>>() {};
        HttpRequestUtils.loginWithPassword(new Object(), LoginPresenter.TYPE_PASSWORD, phone, "", password, login);
        Account account = login.await().getData();
        // Saved to storage and set on AppContext, so code reading either one sees the signed-in
        // account.
        Account.saveAccount(account);
        AppContext.getInstance().setAccount(account);
        return account;
    }

    /** Signs out again, so later tests in this JVM start from a fresh install. */
    @After
    public void signOut() {
        // Clears the account's fields and saves the cleared account over the stored one; other
        // test classes call this through a new instance.
        Account account = AppContext.getInstance().getAccount();
        account.clean();
        Account.saveAccount(account);
    }

    @BeforeClass
    public static void startServer() {
        TestServer.get();
    }

    @Before
    public void signIn() {
        // The JVM has no audio decoder: every played source is a one-minute clip.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60_000, 0));
        login(PHONE);
    }

    /**
     * Pre-order and depth-first: the root itself is added first if it matches. The list passed in
     * is filled and returned, so a call can be used inline.
     */
    public static List<View> find(View root, Class<?> type, List<View> into) {
        if (type.isInstance(root)) {
            into.add(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                find(((ViewGroup) root).getChildAt(i), type, into);
            }
        }
        return into;
    }

    /**
     * Each TextView's text is followed by '|' in tree order; views showing "a" and "b" give
     * "a|b|".
     */
    public static String texts(View root) {
        StringBuilder out = new StringBuilder();
        for (View view : find(root, TextView.class, new ArrayList<>())) {
            out.append(((TextView) view).getText()).append('|');
        }
        return out.toString();
    }

    /** The row of the store list showing this title, once the list has loaded. */
    private static View row(Activity activity, String title) {
        AtomicReference<View> found = new AtomicReference<>();
        // Each poll rescans the attached children of every RecyclerView in the window until one
        // row's text contains the title; if several rows match, the last one scanned is kept.
        TestServer.await(() -> {
            for (View list : find(activity.getWindow().getDecorView(), RecyclerView.class, new ArrayList<>())) {
                RecyclerView recycler = (RecyclerView) list;
                for (int i = 0; i < recycler.getChildCount(); i++) {
                    if (texts(recycler.getChildAt(i)).contains(title)) {
                        found.set(recycler.getChildAt(i));
                    }
                }
            }
            return found.get() != null;
        });
        return found.get();
    }

    @Test
    public void freePackDownloadsIntoThePanelAndTheDownloadedListRemovesIt() {
        StoreActivity store = Robolectric.buildActivity(StoreActivity.class).setup().get();
        View free = row(store, "搞笑日常");
        // Before the click the free pack's row offers the download action.
        assertTrue(texts(free).contains("下载"));

        free.findViewById(R.id.rightView).performClick();
        // The pack is registered in MatchManager only when the download finishes; p1 holds two
        // voices.
        TestServer.await(() -> MatchManager.getInstance().getVoicePackageByNo("p1") != null);
        assertEquals(2, MatchManager.getInstance().getVoiceSetByNo("p1").getVoices().size());
        // The same row view now shows the downloaded state.
        assertTrue(texts(free).contains("已下载"));

        VoiceDownloadedActivity downloaded = Robolectric.buildActivity(VoiceDownloadedActivity.class).setup().get();
        // On the downloaded list the same rightView button removes the pack, which the next wait
        // confirms.
        row(downloaded, "搞笑日常").findViewById(R.id.rightView).performClick();
        TestServer.await(() -> MatchManager.getInstance().getVoicePackageByNo("p1") == null);
    }

    @Test
    public void packDetailListsItsVoicesAndPlaysOne() {
        StoreActivity store = Robolectric.buildActivity(StoreActivity.class).setup().get();
        row(store, "搞笑日常").performClick();
        VoicePackageDetailActivity detail = Robolectric.buildActivity(VoicePackageDetailActivity.class,
                shadowOf(store).getNextStartedActivity()).setup().get();
        TestServer.await(() -> texts(detail.getWindow().getDecorView()).contains("你好呀"));
        // The voice row is the parent of the TextView that shows the voice's name.
        View voiceRow = (View) find(detail.getWindow().getDecorView(), TextView.class, new ArrayList<>()).stream()
                .filter(v -> "你好呀".contentEquals(((TextView) v).getText())).findFirst().get().getParent();
        voiceRow.performClick();
        // The row's view_tag holds its Voice; the wait ends once that voice's play status becomes
        // 1.
        Voice voice = (Voice) voiceRow.getTag(R.id.view_tag);
        TestServer.await(() -> voice.getPlayStatus() == 1);
    }

    @Test
    public void pricedPackNeedsTheBalanceAndTakesThePrice() {
        StoreActivity store = Robolectric.buildActivity(StoreActivity.class).setup().get();
        row(store, "霸道总裁").findViewById(R.id.rightView).performClick();
        // The toast is checked right away with no wait, and the pack is not registered.
        assertTrue(texts(ShadowToast.getLatestToast().getView()).contains("钱不够, 无法下载，请充值"));
        assertNull(MatchManager.getInstance().getVoicePackageByNo("p2"));

        // With 600 coins the purchase leaves 100, so the pack costs 500. Logging in again loads
        // the new balance into the client.
        TestServer.get().setCoin("10001", 600);
        login(PHONE);
        row(store, "霸道总裁").findViewById(R.id.rightView).performClick();
        TestServer.await(() -> MatchManager.getInstance().getVoicePackageByNo("p2") != null);
        assertEquals(100, TestServer.get().coin("10001"));
    }

    /** The category strip has a tab for each category; the second one lists its packs, each opening its detail. */
    @Test
    public void eachCategoryTabOpensItsOwnList() {
        StoreActivity store = Robolectric.buildActivity(StoreActivity.class).setup().get();
        // Called only to wait until the store has loaded before the tabs are searched.
        row(store, "搞笑日常");
        // The tab's label has id tabBarTextView; the clickable tab is its grandparent.
        View funny = find(store.getWindow().getDecorView(), TextView.class, new ArrayList<>()).stream()
                .filter(v -> v.getId() == R.id.tabBarTextView && "搞笑".contentEquals(((TextView) v).getText())).findFirst().get();
        ((View) funny.getParent().getParent()).performClick();
        AtomicReference<View> pack = new AtomicReference<>();
        TestServer.await(() -> {
            // Category lists are LoadMoreListView rather than RecyclerView, so their children are
            // scanned directly.
            for (View list : find(store.getWindow().getDecorView(), LoadMoreListView.class, new ArrayList<>())) {
                for (int i = 0; i < ((ViewGroup) list).getChildCount(); i++) {
                    // The pack's title must be immediately followed by the label of its paid row.
                    if (texts(((ViewGroup) list).getChildAt(i)).contains("霸道总裁|付费精品|")) {
                        pack.set(((ViewGroup) list).getChildAt(i));
                    }
                }
            }
            return pack.get() != null;
        });
        pack.get().performClick();
        Intent detail = shadowOf(store).getNextStartedActivity();
        assertEquals(VoicePackageDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The detail intent carries the serialized pack model under "item".
        assertEquals("p2", ((VoicePackageModel) detail.getSerializableExtra("item")).getNo());
    }
}
