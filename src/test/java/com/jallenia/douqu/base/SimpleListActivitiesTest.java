package com.jallenia.douqu.base;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.jallenia.douqu.R;
import com.jallenia.douqu.TestServer;
import com.zallarix.ccplayer.servicemodules.unification.models.LinkModel;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SimpleListActivitiesTest {

    @BeforeClass
    public static void startServer() {
        TestServer.get();
    }

    /** The list page loads the first page (10 rows) of the list its link names. */
    @Test
    public void theListPageLoadsTheListItsLinkNames() {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        LinkModel link = new LinkModel();
        link.setApi(TestServer.get().baseUrl() + "/api/list/voices");
        link.setLayoutId(R.layout.base_bottom_popup_item);
        SimpleRecyclerViewActivity.startActivity2(from, link, null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        SimpleRecyclerViewActivity page = Robolectric.buildActivity(SimpleRecyclerViewActivity.class, intent).setup().get();
        RecyclerView list = page.findViewById(R.id.listView);
        TestServer.await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 10);
    }
}
