/*
 * Tests the chat history list against TestServer and the IM store through ImLogin: newest-first
 * order, delete, blacklisting and unblocking a peer, and a message with no type. Each test signs
 * in, opens HistoryFragment in a bare host, then waits with TestServer.await while replies and IM
 * events reach the list. The static helpers rows, withText and assertBeside read or check the
 * drawn views.
 */
package com.jallenia.douqu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.jallenia.douqu.session.BlacklistActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HistoryFragmentTest {

    @BeforeClass
    public static void startServer() {
        // Starts the shared server once for the class.
        TestServer.get();
    }

    @After
    public void signOut() throws Exception {
        // Each test signs in, so each one ends by signing out again.
        ImLogin.logout();
    }

    /** Each row's name and last message, the header left out. */
    public static List<String> rows(ListView list) {
        // Makes the shadow lay out the adapter's rows, so getChildAt returns the current rows.
        shadowOf(list).populateItems();
        List<String> rows = new ArrayList<>();
        // Starting at the header count skips header rows. Row 0 here is the notices header, so
        // conversations begin at child 1.
        for (int i = list.getHeaderViewsCount(); i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // A row becomes "name: last message", which is the form the tests compare.
            rows.add(((TextView) row.findViewById(R.id.nameTextView)).getText() + ": "
                    + ((TextView) row.findViewById(R.id.contentTextView)).getText());
        }
        return rows;
    }

    public static View withText(View view, String text) {
        // contentEquals compares characters only, so a styled CharSequence still matches its plain
        // text. Search is depth first and returns the first match, or null.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        // The instanceof check sits in the loop condition, so a view that is not a group skips the
        // loop.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = withText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Both views drawn side by side on the screen as its window lays them out: the second starts right
     * of the first, on the same line, and ends within the screen.
     */
    public static void assertBeside(View first, View second) {
        View root = first.getRootView();
        // Re-measures and re-lays out the whole root at its current size, so the positions read
        // below reflect the views' present content.
        first.requestLayout();
        root.measure(View.MeasureSpec.makeMeasureSpec(root.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(root.getHeight(), View.MeasureSpec.EXACTLY));
        root.layout(0, 0, root.getWidth(), root.getHeight());
        int[] a = new int[2];
        int[] b = new int[2];
        first.getLocationOnScreen(a);
        second.getLocationOnScreen(b);
        // Both widths must be positive, and the first view's right edge must not pass the second's
        // left. Their vertical ranges must overlap, and the second must end inside the root. For
        // example, a first view at x 10 and 40 wide ends at 50, so the second must start at 50 or
        // later.
        assertTrue(first.getWidth() > 0 && second.getWidth() > 0 && a[0] + first.getWidth() <= b[0]
                && b[1] < a[1] + first.getHeight() && a[1] < b[1] + second.getHeight()
                && b[0] + second.getWidth() <= root.getWidth());
    }

    static HistoryFragment openHistory() {
        // A plain FragmentActivity hosts the fragment. commitNow attaches it synchronously, so
        // dragListView is ready on return.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        HistoryFragment history = new HistoryFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, history).commitNow();
        return history;
    }

    @Test
    public void listsNewestFirstDeletesAndBlacklists() throws Exception {
        ImLogin.login("13800000001");
        ImLogin.sendText("10002", "10001", "hello from 2");
        // Sends the second message over a second later, so the two messages have a clear order.
        Thread.sleep(1100);
        ImLogin.sendText("10003", "10001", "hello from 3");
        ListView list = openHistory().dragListView;
        // Newest first: the peer 10003's message leads.
        TestServer.await(() -> rows(list).equals(List.of("小满: hello from 3", "阿曲: hello from 2")));
        View notices = list.getChildAt(0);
        // The header row must draw its avatar and its name side by side.
        assertBeside(notices.findViewById(R.id.avatarImageView), notices.findViewById(R.id.nameTextView));

        // Deletion is checked without waiting, so the row leaves the list at once.
        withText(list.getChildAt(1), "删除").performClick();
        assertEquals(List.of("阿曲: hello from 2"), rows(list));

        // Blacklisting goes through the server, so the test waits for the row to go.
        withText(list.getChildAt(1), "加入黑名单").performClick();
        TestServer.await(() -> rows(list).isEmpty());
        // A blocked peer's send comes back false.
        assertFalse(ImLogin.sendText("10002", "10001", "blocked"));

        BlacklistActivity blacklist = Robolectric.buildActivity(BlacklistActivity.class).setup().get();
        // The blacklist screen's XListView wraps a plain ListView.
        ListView blocked = ((com.zallarix.widget.xlistview.XListView) blacklist.findViewById(R.id.xListView)).getListView();
        // The adapter count includes header and footer views, so one more than those means exactly
        // one blocked account.
        TestServer.await(() -> blocked.getAdapter().getCount() == blocked.getHeaderViewsCount() + blocked.getFooterViewsCount() + 1);
        shadowOf(blocked).populateItems();
        View row = blocked.getChildAt(blocked.getHeaderViewsCount());
        assertEquals("10002", ((TextView) row.findViewById(R.id.titleTextView)).getText().toString());
        // rightView removes the row, and the count falls back to headers plus footers.
        row.findViewById(R.id.rightView).performClick();
        TestServer.await(() -> blocked.getAdapter().getCount() == blocked.getHeaderViewsCount() + blocked.getFooterViewsCount());

        assertTrue(ImLogin.sendText("10002", "10001", "again"));
        TestServer.await(() -> rows(list).equals(List.of("阿曲: again")));
        // It arrived while the list was open, and its row counts it beside "hello from 2".
        TestServer.await(() -> "2条记录".contentEquals(((TextView) list.getChildAt(1).findViewById(R.id.countTextView)).getText()));
    }

    @Test
    public void aMessageWithoutATypeStillListsItsConversation() throws Exception {
        ImLogin.login("13800000001");
        // A null type is passed through as the message type.
        ImLogin.sendText("10002", "10001", null, "no type");
        ListView list = openHistory().dragListView;
        TestServer.await(() -> rows(list).size() == 1);
        // The row text is also the failure message, so a mismatch shows what was listed.
        assertTrue(rows(list).get(0), rows(list).get(0).startsWith("阿曲: "));
    }
}
