/*
 * Checks the square feed screen against posts served by TestServer: its row layout, refresh and
 * paging, the square tab on the home screen, and the links from tags, banner, hot topics and
 * avatars. rows turns the list into strings such as header[...] or text[...], so tests assert on
 * row kind and visible texts. A post spans the rows header, text, voice and images in that order.
 * Screens started by a tap are taken from Robolectric's started-activity queue and built again
 * from that intent. opened loads such a feed and returns its text rows.
 */
package com.jallenia.douqu.square;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.jallenia.douqu.R;
import com.jallenia.douqu.TestServer;
import com.jallenia.douqu.session.ChatListActivityTest;
import com.jallenia.douqu.visituserdetail.views.UserOtherDetailActivity;
import com.zallarix.ccplayer.servicemodules.HomeActivity;
import com.zallarix.ccplayer.servicemodules.config.ConfigManager;
import com.zallarix.ccplayer.servicemodules.config.LinkRouter;
import com.zallarix.ccplayer.servicemodules.unification.models.LinkModel;
import com.zallarix.widget.xlistview.RefreshRecyclerView;
import com.scwang.smartrefresh.layout.constant.RefreshState;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import api.endpoints.ApiUrls;

@RunWith(RobolectricTestRunner.class)
public class SquareFeedTest {

    @BeforeClass
    public static void startServer() {
        TestServer.get();
    }

    static WordsContentListActivity openFeed() {
        // A link holding only the dynamics API opens the full square feed.
        LinkModel link = new LinkModel();
        link.setApi(ApiUrls.getSquareDynamicsUrl());
        return open(link);
    }

    static WordsContentListActivity open(LinkModel link) {
        Intent intent = new Intent(RuntimeEnvironment.application, WordsContentListActivity.class)
                .putExtra("link", (Serializable) link);
        return Robolectric.buildActivity(WordsContentListActivity.class, intent).setup().get();
    }

    /** Each row as "tag[texts]". */
    static List<String> rows(RecyclerView list) {
        // Each entry is the item's tag name followed by the texts of its row, so a row without
        // texts reads as banner[].
        List<String> rows = new ArrayList<>();
        TagListAdapter adapter = (TagListAdapter) list.getAdapter();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            rows.add(adapter.getData().get(i).getTagName() + SquareTestSupport.texts(SquareTestSupport.row(list, i)));
        }
        return rows;
    }

    @Test
    public void feedListsPostsAndPagesOnLoadMore() {
        SquareTestSupport.login("13800000001");
        WordsContentListActivity activity = openFeed();
        RecyclerView list = SquareTestSupport.recycler(activity.getWindow().getDecorView());
        TestServer.await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        List<String> rows = rows(list);
        // Banner, the hot-topic menu, then the newest post: its author, text, voice with its
        // length, its image and the footer.
        assertEquals("banner[]", rows.get(0));
        assertEquals("menu", rows.get(1).substring(0, 4));
        int post = rows.indexOf("text[第四条：看海, #旅行#, #配音#]");
        assertTrue(rows.get(post - 1), rows.get(post - 1).startsWith("header[阿曲"));
        assertTrue(rows.get(post + 1), rows.get(post + 1).contains("4\""));
        assertTrue(rows.get(post + 2), rows.get(post + 2).startsWith("images[") && rows.get(post + 2).contains("1图"));
        // The first page stops before the oldest post, which only load-more brings in.
        assertTrue(rows.toString(), !rows.toString().contains("第一条"));
        // Each row wraps its height, so the screen shows the banner, the menu and posts, not one row.
        assertTrue(String.valueOf(list.getChildCount()), list.getChildCount() > 4);

        // A pull-to-refresh reloads the first page and ends, so that load-more is taken afterwards.
        RefreshRecyclerView refresh = (RefreshRecyclerView) list.getParent();
        // autoRefresh returns true when a refresh starts; each poll idles the looper 100 ms so the
        // refresh can run on until its state is None.
        assertTrue(refresh.autoRefresh());
        TestServer.await(() -> {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            return refresh.getState() == RefreshState.None;
        });
        // The refresh reloads the same first page, so the rows match those read before it.
        assertEquals(rows, rows(list));
        assertTrue(refresh.autoLoadMore());
        TestServer.await(() -> rows(list).toString().contains("第一条：早安"));
        // Only text rows are kept; the last four must run from the newest post down to the oldest,
        // the one load-more brought in.
        List<String> texts = rows(list).stream().filter(r -> r.startsWith("text")).collect(java.util.stream.Collectors.toList());
        assertEquals(List.of("text[第四条：看海, #旅行#, #配音#]", "text[第三条：晚安, #日常#]", "text[第二条：练习台词, #配音#]", "text[第一条：早安, #日常#]"),
                texts.subList(texts.size() - 4, texts.size()));
    }

    /** On the home screen's square tab, one tap on the title bar leaves the list where it is; a double tap takes it to the top. */
    @Test
    public void oneTapOnTheSquaresTitleBarLeavesTheListWhereItIs() {
        SquareTestSupport.login("13800000001");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // The square tab's fragment is found through the tab index the config gives for square.
        View square = home.getFragmentAt(ConfigManager.getInstance().getTabIndex("square")).getView();
        RecyclerView list = SquareTestSupport.recycler(square);
        TestServer.await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 5);
        // Scrolling to the last item makes the first visible position greater than 0, so a jump to
        // the top would show.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        ShadowLooper.idleMainLooper();
        int shown = ((LinearLayoutManager) list.getLayoutManager()).findFirstVisibleItemPosition();
        assertTrue(String.valueOf(shown), shown > 0);
        ChatListActivityTest.tap(square.findViewById(R.id.titleBar));
        assertEquals(shown, ((LinearLayoutManager) list.getLayoutManager()).findFirstVisibleItemPosition());
    }

    /** A post's topic tag opens the feed of that topic's posts. */
    @Test
    @SuppressWarnings("unchecked")
    public void aPostsTopicTagOpensThatTopicsPosts() {
        SquareTestSupport.login("13800000001");
        RecyclerView list = SquareTestSupport.recycler(openFeed().getWindow().getDecorView());
        TestServer.await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        View text = SquareTestSupport.row(list, rows(list).indexOf("text[第四条：看海, #旅行#, #配音#]"));
        RecyclerView tags = text.findViewById(R.id.tagRecyclerView);
        // The tag row at adapter position 1 is created and bound by hand, which sets its click
        // listener without laying out the inner list.
        RecyclerView.ViewHolder travel = tags.getAdapter().createViewHolder(tags, tags.getAdapter().getItemViewType(1));
        tags.getAdapter().bindViewHolder(travel, 1);
        travel.itemView.performClick();

        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        RecyclerView topic = SquareTestSupport.recycler(Robolectric.buildActivity(WordsContentListActivity.class, intent)
                .setup().get().getWindow().getDecorView());
        TestServer.await(() -> topic.getAdapter() != null && rows(topic).contains("text[第四条：看海, #旅行#, #配音#]"));
        // The topic feed must hold exactly one post, this one.
        assertEquals(1, rows(topic).stream().filter(r -> r.startsWith("text")).count());
    }

    /** The banner and a hot topic of the menu row each open their topic's posts. */
    @Test
    public void theBannerAndAHotTopicOpenTheirTopicsPosts() {
        SquareTestSupport.login("13800000001");
        RecyclerView list = SquareTestSupport.recycler(openFeed().getWindow().getDecorView());
        TestServer.await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        // The pagers make their pages once attached to a window, as the list's rows are on screen.
        ViewPager banner = SquareTestSupport.row(list, 0).findViewById(R.id.imageViewPager);
        // Banner pages are made directly through the pager's adapter; clickable then finds the
        // view inside page 0 that carries the click listener.
        clickable((View) banner.getAdapter().instantiateItem(banner, 0)).performClick();
        String dubbing = opened().toString();
        // The banner's topic holds the fourth and second posts but not the third.
        assertTrue(dubbing, dubbing.contains("第四条") && dubbing.contains("第二条") && !dubbing.contains("第三条"));

        View menu = SquareTestSupport.row(list, 1);
        assertEquals("最燃话题", SquareTestSupport.texts(menu.findViewById(R.id.rankView)).get(0));
        ViewPager pages = menu.findViewById(R.id.menuViewPager);
        // Page 0 of the menu pager holds the hot topics in a flow layout; each child whose texts
        // include #旅行# is clicked.
        ViewGroup topics = ((View) pages.getAdapter().instantiateItem(pages, 0)).findViewById(R.id.topicFlowLayout);
        for (int i = 0; i < topics.getChildCount(); i++) {
            if (SquareTestSupport.texts(topics.getChildAt(i)).contains("#旅行#")) {
                topics.getChildAt(i).performClick();
            }
        }
        String travel = opened().toString();
        assertTrue(travel, travel.contains("第四条") && !travel.contains("第二条"));
    }

    private static View clickable(View view) {
        // Searches depth first in child order, testing the view itself before its children, and
        // returns the first view with a click listener, or null when none has one.
        if (view.hasOnClickListeners()) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = clickable(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The text rows of the feed that the last tap opened. */
    private static List<String> opened() {
        // Takes the next started activity, so each call consumes one tap's intent.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        RecyclerView feed = SquareTestSupport.recycler(Robolectric.buildActivity(WordsContentListActivity.class, intent)
                .setup().get().getWindow().getDecorView());
        // Waits for at least one text row before reading, so a feed still loading is not read
        // early.
        TestServer.await(() -> feed.getAdapter() != null && rows(feed).stream().anyMatch(r -> r.startsWith("text")));
        return rows(feed).stream().filter(r -> r.startsWith("text")).collect(java.util.stream.Collectors.toList());
    }

    /** A feed opened by its route alone (the api comes from link.json) shows the empty row for a topic without posts. */
    @Test
    public void aRoutedFeedWithoutPostsShowsTheEmptyRow() {
        LinkModel link = new LinkModel();
        // The test does not sign in; the feed is opened from a route and a tag that has no posts.
        link.setRouter(LinkRouter.ROUTE_DYNAMIC_LIST);
        link.setParams(new java.util.HashMap<>(java.util.Map.of("tag", "没有的话题")));
        RecyclerView list = SquareTestSupport.recycler(open(link).getWindow().getDecorView());
        TestServer.await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        // The empty row's texts begin with the msg_no_voice_list string, so the match is on a
        // prefix.
        String empty = "empty[" + RuntimeEnvironment.getApplication().getString(R.string.msg_no_voice_list);
        assertTrue(rows(list).toString(), rows(list).stream().anyMatch(r -> r.startsWith(empty)));
    }

    /** The avatar in a post's header opens its author's page. */
    @Test
    public void aPostsAvatarOpensItsAuthorsPage() {
        SquareTestSupport.login("13800000001");
        RecyclerView list = SquareTestSupport.recycler(openFeed().getWindow().getDecorView());
        TestServer.await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        int post = rows(list).indexOf("text[第四条：看海, #旅行#, #配音#]");
        // A post's header row sits directly before its text row.
        SquareTestSupport.row(list, post - 1).findViewById(R.id.avatarImageView).performClick();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(UserOtherDetailActivity.class.getName(), intent.getComponent().getClassName());
        // The author's id travels to the user page as the identify extra.
        assertEquals("10002", intent.getStringExtra("identify"));
    }
}
