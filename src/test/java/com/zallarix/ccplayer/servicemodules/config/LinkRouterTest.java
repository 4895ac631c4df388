/*
 * Checks that a LinkModel's router, api and url pick the screen it opens, and that a common list
 * page loads server data in pages. The follow helper launches a link from a bare activity and
 * hands back the intent it started. The paging test opens that intent's screen and waits on the
 * row count after each load, so each assertion depends on the count left by the step before it.
 */
package com.zallarix.ccplayer.servicemodules.config;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.jallenia.douqu.R;
import com.jallenia.douqu.TestServer;
import com.jallenia.douqu.web.WebActivity;
import com.zallarix.ccplayer.servicemodules.setting.activities.SettingActivity;
import com.zallarix.ccplayer.servicemodules.unification.UnificationActivity;
import com.zallarix.ccplayer.servicemodules.unification.models.LinkModel;
import com.zallarix.widget.xlistview.XListView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LinkRouterTest {

    @BeforeClass
    public static void startServer() {
        TestServer.get();
    }

    /**
     * Builds a plain activity only as the launch source, fills in a link and follows it. It
     * returns the next intent that activity started, or null if linkTo started none. The title is
     * the same for every link.
     */
    private static Intent follow(String route, String api, String url) {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        LinkModel link = new LinkModel();
        link.setRouter(route);
        link.setApi(api);
        link.setUrl(url);
        link.setTitle("配音");
        link.linkTo(from);
        return shadowOf(from).getNextStartedActivity();
    }

    @Test
    public void aLinkOpensTheScreenItNames() {
        assertEquals(SettingActivity.class.getName(), follow("setting", null, null).getComponent().getClassName());
        // A help route with a url on the test server opens a web screen.
        Intent web = follow("help", null, TestServer.get().baseUrl() + "/help.html");
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(UnificationActivity.class.getName(),
                follow("/app/module/commonList.html", "/api/list/voiceAlbums", null).getComponent().getClassName());
    }

    @Test
    public void aCommonListPagesThroughServerDataWithPullDownAndLoadMore() {
        Intent intent = follow("/app/module/commonList.html", "/api/list/voiceAlbums", null);
        UnificationActivity screen = Robolectric.buildActivity(UnificationActivity.class, intent).setup().get();
        XListView list = screen.findViewById(R.id.xListView);
        // Waits until the adapter is set and holds the first page of 10 data rows.
        TestServer.await(() -> list.getListView().getAdapter() != null && count(list) == 10);
        // Adapter position headerViewsCount is the first data row after any header views.
        View row = list.getListView().getAdapter().getView(list.getListView().getHeaderViewsCount(), null, list.getListView());
        assertEquals("配音专辑1", ((TextView) row.findViewById(R.id.titleTextView)).getText().toString());

        // The first load-more adds a second page of 10, making 20.
        list.getListView().loadMore();
        TestServer.await(() -> count(list) == 20);
        list.getListView().stopLoadMore();
        // The next load adds only 5, bringing the total to 25.
        list.getListView().loadMore();
        TestServer.await(() -> count(list) == 25);

        // A refresh reloads from the start, so the 25 rows are replaced by the first page of 10.
        list.autoRefresh();
        TestServer.await(() -> count(list) == 10);
    }

    /**
     * The adapter count includes header and footer views; subtracting both leaves only data rows.
     * For example, 12 with one header and one footer gives 10.
     */
    private static int count(XListView list) {
        return list.getListView().getAdapter().getCount() - list.getHeaderViewsCount()
                - list.getListView().getFooterViewsCount();
    }
}
