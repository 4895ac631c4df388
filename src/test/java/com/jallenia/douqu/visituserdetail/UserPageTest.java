/*
 * Opens another user's pages while signed in as the shared test account and checks what they show.
 * On the post page only that user's posts appear, with the user's name and ID and with no wallet
 * view. On the older user page the user's voice packs are listed, and tapping one opens that
 * pack's detail. Sign-in and sign-out reuse StoreTest's helpers before and after each test.
 */
package com.jallenia.douqu.visituserdetail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.jallenia.douqu.R;
import com.jallenia.douqu.TestServer;
import com.jallenia.douqu.store.StoreTest;
import com.jallenia.douqu.store.models.VoicePackageModel;
import com.jallenia.douqu.store.views.VoicePackageDetailActivity;
import com.jallenia.douqu.visituserdetail.views.UserDetailActivity;
import com.jallenia.douqu.visituserdetail.views.UserOtherDetailActivity;

import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Another user's pages: their posts, and their voice packs on the older user page. */
@RunWith(RobolectricTestRunner.class)
public class UserPageTest {

    /**
     * The start helpers are called on the application, and its shadow records the intent they
     * start.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void startServer() {
        TestServer.get();
    }

    @Before
    public void signIn() {
        StoreTest.login(StoreTest.PHONE);
    }

    @After
    public void signOut() {
        // signOut is an instance method, so a fresh StoreTest is made just to call it.
        new StoreTest().signOut();
    }

    /** The texts of every row of the feed, each row bound as the list binds it on scroll. */
    @SuppressWarnings("unchecked")
    private static String posts(RecyclerView list) {
        // Every adapter position is bound into a new holder instead of reading the attached
        // children, so rows that are off screen are included.
        StringBuilder texts = new StringBuilder();
        RecyclerView.Adapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            // Width is exactly 720 pixels; a height spec of 0 means unspecified, so each row takes
            // its wrapped height.
            holder.itemView.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), 0);
            holder.itemView.layout(0, 0, 720, holder.itemView.getMeasuredHeight());
            texts.append(StoreTest.texts(holder.itemView));
        }
        return texts.toString();
    }

    @Test
    public void anotherUsersPageShowsOnlyTheirPosts() {
        UserOtherDetailActivity.start(app, "10002");
        UserOtherDetailActivity page = Robolectric.buildActivity(UserOtherDetailActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        View root = page.getWindow().getDecorView();
        // The first RecyclerView found in the window is the post feed.
        RecyclerView list = (RecyclerView) StoreTest.find(root, RecyclerView.class, new ArrayList<>()).get(0);
        // Posts load from the server, so the texts are rebuilt until post four appears.
        TestServer.await(() -> posts(list).contains("第四条：看海"));
        String posts = posts(list);
        assertTrue(posts, posts.contains("第三条：晚安") && posts.contains("第一条：早安"));
        // The post's header row wraps its height: the post's text shows below it on screen.
        assertTrue(String.valueOf(list.getChildCount()), list.getChildCount() > 1);
        assertFalse(posts, posts.contains("第二条"));
        assertTrue(StoreTest.texts(root).contains("|阿曲|ID:10002|"));
        // The wallet view is hidden on this page.
        assertEquals(View.GONE, page.findViewById(R.id.walletView).getVisibility());
    }

    @Test
    public void userPageListsTheirVoicePacksAndOpensOne() {
        UserDetailActivity.startById(app, "10002");
        Intent intent = shadowOf(app).getNextStartedActivity();
        UserDetailActivity page = Robolectric.buildActivity(UserDetailActivity.class, intent).setup().get();
        View root = page.getWindow().getDecorView();
        TestServer.await(() -> StoreTest.texts(root).contains("霸道总裁"));
        assertTrue(StoreTest.texts(root), StoreTest.texts(root).contains("阿曲|(ID:10002)|"));
        // The section title must be followed directly by the pack's title, subtitle and the view
        // button.
        assertTrue(StoreTest.texts(root).contains("他发布的语音包|搞笑日常|逗你一笑|去看看|"));

        View row = StoreTest.find(root, TextView.class, new ArrayList<>()).stream()
                .filter(v -> "霸道总裁".contentEquals(((TextView) v).getText())).findFirst().get();
        // Climbs from the title to the nearest ancestor carrying a view_tag, which is the row that
        // opens the pack's detail.
        while (row.getTag(R.id.view_tag) == null) {
            row = (View) row.getParent();
        }
        row.performClick();
        Intent detail = shadowOf(app).getNextStartedActivity();
        assertEquals(VoicePackageDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("p2", ((VoicePackageModel) detail.getSerializableExtra("item")).getNo());
    }
}
