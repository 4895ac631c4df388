/*
 * Drives the post detail page under Robolectric against the shared TestServer. One test follows a
 * feed row into the detail page and checks the author row and its avatar link, the text and voice
 * rows, the layout order, the voice download, the comment count and the paged comment tab. The
 * other test opens post 4 directly and checks that its text row holds only the tags. Two helpers
 * find the lists: the post's own list is a direct child of the footer's parent, while the comment
 * list is the first filled list with id listView found depth-first, because nested comment rows
 * reuse the recyclerView id.
 */
package com.jallenia.douqu.square;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zallarix.widget.xlistview.RefreshRecyclerView;

import com.jallenia.douqu.PlainTagListAdapter;
import com.jallenia.douqu.R;
import com.jallenia.douqu.models.Voice;
import com.jallenia.douqu.visituserdetail.views.UserOtherDetailActivity;
import com.zallarix.util.HashUtils;
import com.jallenia.douqu.TestServer;

import java.io.File;

import app.file.StoragePaths;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;


@RunWith(RobolectricTestRunner.class)
public class VoiceTrendsDetailTest {

    @BeforeClass
    public static void startServer() {
        // Called only so that the shared server exists before any test runs; the returned instance
        // is dropped.
        TestServer.get();
    }

    /** The post's own list: the detail page's direct child (comment rows hold lists of that id too). */
    static RecyclerView postList(android.app.Activity activity) {
        // Only the page's direct children are checked, so a recyclerView-id list nested inside a
        // comment row is never returned.
        ViewGroup page = (ViewGroup) activity.findViewById(R.id.footerView).getParent();
        for (int i = 0; i < page.getChildCount(); i++) {
            if (page.getChildAt(i).getId() == R.id.recyclerView) {
                return (RecyclerView) page.getChildAt(i);
            }
        }
        // Null when no direct child has that id; callers then fail on their first use of the list.
        return null;
    }

    /** The list of the comment tab: the tab list whose adapter holds rows. */
    static RecyclerView commentList(View root) {
        // The tab fills from the server asynchronously, so this waits until a filled list exists
        // before returning it.
        TestServer.await(() -> find(root) != null);
        return find(root);
    }

    private static RecyclerView find(View view) {
        // A list matches only with id listView and at least one adapter row, so a tab list that is
        // empty or has no adapter is skipped and the search goes on into its siblings.
        if (view instanceof RecyclerView && view.getId() == R.id.listView
                && ((RecyclerView) view).getAdapter() != null && ((RecyclerView) view).getAdapter().getItemCount() > 0) {
            return (RecyclerView) view;
        }
        // Depth-first in child index order; the first match found is returned.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                RecyclerView found = find(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void aFeedRowOpensThePostAndItsCommentsPage() {
        SquareTestSupport.login("13800000001");
        WordsContentListActivity feed = SquareFeedTest.openFeed();
        RecyclerView list = SquareTestSupport.recycler(feed.getWindow().getDecorView());
        // The feed loads from the server, so rows are read only once the adapter holds some.
        TestServer.await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        // The row is located by its rendered label and tag text, not by a fixed position.
        int at = SquareFeedTest.rows(list).indexOf("text[第四条：看海, #旅行#, #配音#]");
        SquareTestSupport.row(list, at).performClick();
        // The click only records the intent; building the activity from it gives the detail page
        // the same extras the feed set.
        Intent detail = shadowOf(feed).getNextStartedActivity();
        assertEquals(VoiceTrendsDetailActivity.class.getName(), detail.getComponent().getClassName());
        VoiceTrendsDetailActivity activity = Robolectric.buildActivity(VoiceTrendsDetailActivity.class, detail).setup().get();
        RecyclerView post = postList(activity);
        TestServer.await(() -> post.getAdapter() != null && post.getAdapter().getItemCount() > 0);
        // Row 0 is the header with the author's name, row 1 the post text and row 2 the voice with
        // its length in seconds.
        assertTrue(SquareTestSupport.texts(SquareTestSupport.row(post, 0)).contains("阿曲"));
        // The author's avatar opens the author's page.
        SquareTestSupport.row(post, 0).findViewById(R.id.avatarImageView).performClick();
        Intent author = shadowOf(activity).getNextStartedActivity();
        assertEquals(UserOtherDetailActivity.class.getName(), author.getComponent().getClassName());
        // The author page receives the author's id under the "identify" extra.
        assertEquals("10002", author.getStringExtra("identify"));
        assertTrue(SquareTestSupport.texts(SquareTestSupport.row(post, 1)).contains("第四条：看海"));
        assertTrue(SquareTestSupport.texts(SquareTestSupport.row(post, 2)).contains("4\""));
        // The post reads first: its header row whole on screen, then the footer, then the favor/comment pages.
        View footer = activity.findViewById(R.id.footerView);
        android.graphics.Rect shown = new android.graphics.Rect();
        // The header counts as whole on screen when its visible rect is as tall as the view
        // itself; the footer must end at or above the top of the viewPager.
        assertTrue(post.getChildCount() > 0 && post.getChildAt(0).getGlobalVisibleRect(shown) && shown.height() == post.getChildAt(0).getHeight()
                && footer.getBottom() <= ((View) footer.getParent()).findViewById(R.id.viewPager).getTop());
        // Tapping the voice fetches the post's sound from the server for the player.
        Voice voice = ((PlainTagListAdapter) post.getAdapter()).getData().get(2).getVoice();
        SquareTestSupport.row(post, 2).findViewById(R.id.voiceProgressBar).performClick();
        // The cache file name is the MD5 hex of the voice URL appended to the voice directory.
        File cached = new File(StoragePaths.getVoiceDir() + HashUtils.md5Hex(voice.getUrl()));
        // Waiting for the full uploaded length, not just for the file to exist, keeps a partly
        // written file from passing.
        TestServer.await(() -> cached.length() == TestServer.get().uploaded(voice.getUrl()).length);
        TextView comments = activity.findViewById(R.id.footerView).findViewById(R.id.commentTextView);
        assertEquals("4", comments.getText().toString());

        // The comment tab pages: three comments, then the fourth on load-more.
        RecyclerView commentList = commentList(activity.getWindow().getDecorView());
        TestServer.await(() -> commentList.getAdapter().getItemCount() == 3);
        ((RefreshRecyclerView) commentList.getParent()).autoLoadMore();
        TestServer.await(() -> commentList.getAdapter().getItemCount() == 4);
    }

    /** A post with tags and no dialog category shows just its tags: no blank chip ahead of them. */
    @Test
    public void aPostWithTagsButNoCategoryShowsOnlyItsTags() {
        SquareTestSupport.login("13800000001");
        RecyclerView post = postList(PostDetailJobsTest.openPost(4)); // 第四条：看海, #旅行#, #配音#
        // The text row is the last adapter row.
        int text = post.getAdapter().getItemCount() - 1;
        assertEquals("text", ((PlainTagListAdapter) post.getAdapter()).getData().get(text).getTagName());
        // Comparing the whole list of texts fails if an empty chip text comes before the two tags.
        assertEquals(java.util.List.of("旅行", "配音"), SquareTestSupport.texts(SquareTestSupport.row(post, text)));
    }
}
