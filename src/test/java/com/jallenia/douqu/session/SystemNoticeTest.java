/*
 * Signs in, sends one system-text message through ImLogin, then follows it from the notice session
 * list into its conversation screen under Robolectric. The list must show the system notice first,
 * followed by the square and store hint rows. Clicking the notice must start MsgNoticeActivity,
 * which shows the message text and has no text input. The shared TestServer starts once for the
 * class, and each test ends signed out.
 */
package com.jallenia.douqu.session;

import static com.jallenia.douqu.HistoryFragmentTest.assertBeside;
import static com.jallenia.douqu.HistoryFragmentTest.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.jallenia.douqu.HistoryFragment;
import com.jallenia.douqu.ImLogin;
import com.jallenia.douqu.R;
import com.jallenia.douqu.TestServer;
import com.jallenia.douqu.dao.Message;
import com.zallarix.widget.xlistview.SlideXListView;
import com.zallarix.widget.xlistview.XListView;

import java.util.List;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SystemNoticeTest {

    @BeforeClass
    public static void startServer() {
        TestServer.get();
    }

    @After
    public void signOut() throws Exception {
        // Runs after each test, so the next login starts without this account's session.
        ImLogin.logout();
    }

    @Test
    public void aSystemNoticeOpensItsReadOnlyConversation() {
        ImLogin.login("13800000001");
        ImLogin.sendText("sy1111111114", "10001", Message.MSG_TYPE_SYS_TEXT, "version 2 is out");

        MsgNotifySessionActivity notices = Robolectric.buildActivity(MsgNotifySessionActivity.class).setup().get();
        HistoryFragment fragment = (HistoryFragment) notices.getSupportFragmentManager().findFragmentById(R.id.main_container);
        ListView list = ((SlideXListView) fragment.getView().findViewById(R.id.refreshListView)).getRefreshListView();
        // Rows arrive asynchronously, so the list is polled until it holds exactly these three
        // rows in this order, with the system notice leading.
        TestServer.await(() -> rows(list).equals(List.of("Sys notify: version 2 is out",
                "Square notice: Hint square notice", "Store notify: Hint store notify")));
        // Header views come before adapter rows, so the header count is the child index of the
        // first row, the system notice.
        int row = list.getHeaderViewsCount();
        assertBeside(list.getChildAt(row).findViewById(R.id.avatarImageView), list.getChildAt(row).findViewById(R.id.nameTextView));
        list.performItemClick(list.getChildAt(row), row, 0);

        Intent chat = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MsgNoticeActivity.class.getName(), chat.getComponent().getClassName());
        MsgNoticeActivity notice = Robolectric.buildActivity(MsgNoticeActivity.class, chat).setup().get();
        ListView messages = ((XListView) notice.findViewById(R.id.xListView)).getListView();
        // Messages also load asynchronously; an adapter count above its header and footer views
        // means at least one message row exists.
        TestServer.await(() -> messages.getAdapter().getCount() > messages.getHeaderViewsCount() + messages.getFooterViewsCount());
        shadowOf(messages).populateItems();
        assertEquals("version 2 is out", ((TextView) messages.getChildAt(messages.getHeaderViewsCount()).findViewById(R.id.msgTextView)).getText().toString());
        // A read-only conversation has no editText view at all, so the lookup returns null.
        assertNull(notice.findViewById(R.id.editText));
    }
}
