/*
 * Each test builds a plain host activity and a LinkModel for /api/list/voices with a popup row
 * layout. It calls the page's static start and builds the page from the intent the host recorded.
 * TestServer.await runs the looper until ten items are present, then the first row's title is
 * checked. The recycler page is read through its layout manager, the refresh page through its
 * inner ListView.
 */
package com.jallenia.douqu.base;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.jallenia.douqu.R;
import com.jallenia.douqu.TestServer;
import com.zallarix.ccplayer.servicemodules.unification.models.LinkModel;
import com.zallarix.widget.xlistview.XListView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Both list pages load the first page (10 rows) of the list their link names and show its titles. */
@RunWith(RobolectricTestRunner.class)
public class SimpleListActivitiesTest {

    /**
     * Set by each voices() call and read right after by the test, so every test gets its own host
     * activity.
     */
    private static Activity from;

    @BeforeClass
    public static void startServer() {
        TestServer.get();
    }

    private static LinkModel voices() {
        from = Robolectric.buildActivity(Activity.class).setup().get();
        LinkModel link = new LinkModel();
        link.setApi("/api/list/voices");
        link.setLayoutId(R.layout.base_bottom_popup_item);
        return link;
    }

    @Test
    public void theRecyclerListPageLoadsItsLinksList() {
        LinkModel link = voices();
        SimpleRecyclerViewActivity.start(from, link, null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        SimpleRecyclerViewActivity page = Robolectric.buildActivity(SimpleRecyclerViewActivity.class, intent).setup().get();
        RecyclerView list = page.findViewById(R.id.listView);
        // Waits until row 0 is laid out as well as counted, since its title view is read next.
        TestServer.await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 10
                && list.getLayoutManager().findViewByPosition(0) != null);
        TextView title = list.getLayoutManager().findViewByPosition(0).findViewById(R.id.leftTitleTextView);
        assertEquals("配音作品1", title.getText().toString());
    }

    @Test
    public void theRefreshListPageLoadsItsLinksList() {
        LinkModel link = voices();
        SimpleRefreshViewActivity.start(from, link, null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        SimpleRefreshViewActivity page = Robolectric.buildActivity(SimpleRefreshViewActivity.class, intent).setup().get();
        ListView list = ((XListView) page.findViewById(R.id.xListView)).getListView();
        TestServer.await(() -> list.getAdapter() != null
                && list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == 10);
        // Builds the first data row straight from the adapter, skipping header positions, instead
        // of relying on the list's layout.
        View row = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
        assertEquals("配音作品1", ((TextView) row.findViewById(R.id.leftTitleTextView)).getText().toString());
    }
}
