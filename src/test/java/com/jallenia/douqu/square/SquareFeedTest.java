package com.jallenia.douqu.square;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.jallenia.douqu.TestServer;
import com.zallarix.ccplayer.servicemodules.unification.models.LinkModel;
import com.zallarix.widget.xlistview.RefreshRecyclerView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import api.endpoints.ApiUrls;

@RunWith(RobolectricTestRunner.class)
public class SquareFeedTest {

    @BeforeClass
    public static void startServer() {
        TestServer.get();
    }

    static WordsContentListActivity openFeed() {
        LinkModel link = new LinkModel();
        link.setApi(ApiUrls.getSquareDynamicsUrl());
        Intent intent = new Intent(RuntimeEnvironment.application, WordsContentListActivity.class)
                .putExtra("link", (Serializable) link);
        return Robolectric.buildActivity(WordsContentListActivity.class, intent).setup().get();
    }

    /** Each row as "tag[texts]". */
    static List<String> rows(RecyclerView list) {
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
        int post = rows.indexOf("text[第四条：看海]");
        assertTrue(rows.get(post - 1), rows.get(post - 1).startsWith("header[阿曲"));
        assertTrue(rows.get(post + 1), rows.get(post + 1).contains("4\""));
        assertTrue(rows.get(post + 2), rows.get(post + 2).startsWith("images[") && rows.get(post + 2).contains("1图"));
        assertTrue(rows.toString(), !rows.toString().contains("第一条"));
        // Each row wraps its height, so the screen shows the banner, the menu and posts, not one row.
        assertTrue(String.valueOf(list.getChildCount()), list.getChildCount() > 4);

        RefreshRecyclerView refresh = (RefreshRecyclerView) list.getParent();
        refresh.autoLoadMore();
        TestServer.await(() -> rows(list).toString().contains("第一条：早安"));
        List<String> texts = rows(list).stream().filter(r -> r.startsWith("text")).collect(java.util.stream.Collectors.toList());
        assertEquals(List.of("text[第四条：看海]", "text[第三条：晚安]", "text[第二条：练习台词]", "text[第一条：早安]"),
                texts.subList(texts.size() - 4, texts.size()));
    }
}
