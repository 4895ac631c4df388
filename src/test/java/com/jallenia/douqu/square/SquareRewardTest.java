/*
 * Checks the favor and reward buttons in a post's footer and what follows from them. Favoring
 * raises the count once and adds the user to the post's favor tab. A reward spends the balance and
 * raises the reward count, while a gift the balance cannot cover is refused and leaves the dialog
 * offering a recharge. Finally the author, signed in, finds the gift in their revenue bill.
 * footerOf finds the footer that belongs to a post, given the post's text row.
 */
package com.jallenia.douqu.square;

import static com.jallenia.douqu.HistoryFragmentTest.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.jallenia.douqu.R;
import com.jallenia.douqu.TestLogin;
import com.jallenia.douqu.TestServer;
import com.jallenia.douqu.square.views.RewardDialog;
import com.jallenia.douqu.store.StoreTest;
import com.jallenia.douqu.wallet.WalletActivity;
import com.jallenia.douqu.wallet.WalletWithdrawActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SquareRewardTest {

    /**
     * Runs once before the test, so TestServer.get() is called ahead of the first login.
     */
    @BeforeClass
    public static void startServer() {
        TestServer.get();
    }

    /** The footer row of the post whose text row reads `text`, bound as the list shows it. */
    private static View footerOf(RecyclerView list, String text) {
        // The text must match a row exactly, including the tag part that follows the comma.
        int at = SquareFeedTest.rows(list).indexOf("text[" + text + "]");
        // Steps forward through the adapter's rows until the first one tagged "footer". That is
        // the nearest footer after the text row, which belongs to the same post.
        while (!((TagListAdapter) list.getAdapter()).getData().get(at).getTagName().equals("footer")) {
            at++;
        }
        // Binds a fresh holder for that row rather than finding an attached child, so it works
        // even when the row is off screen.
        return SquareTestSupport.row(list, at);
    }

    @Test
    public void favorCountsOnceAndRewardSpendsTheBalanceOrIsRefused() {
        SquareTestSupport.login("13800000001");
        WordsContentListActivity feed = SquareFeedTest.openFeed();
        RecyclerView list = SquareTestSupport.recycler(feed.getWindow().getDecorView());
        TestServer.await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        View footer = footerOf(list, "第三条：晚安, #日常#");
        TextView favors = footer.findViewById(R.id.favorTextView);
        assertEquals("0", favors.getText().toString());
        footer.findViewById(R.id.favorLayout).performClick();
        TestServer.await(() -> favors.getText().toString().equals("1"));
        // The post's favor tab lists who favored it.
        VoiceTrendsDetailActivity detail = PostDetailJobsTest.openPost(3);
        // The view pager is found next to the footer view, under that view's parent.
        ViewPager tabs = ((View) detail.findViewById(R.id.footerView).getParent()).findViewById(R.id.viewPager);
        tabs.setCurrentItem(0);
        // instantiateItem returns the page-0 fragment, so its view can be read directly.
        View favorTab = ((Fragment) tabs.getAdapter().instantiateItem(tabs, 0)).getView();
        TestServer.await(() -> SquareTestSupport.texts(favorTab).contains("豆豆"));
        // Its row shows the favorer's name and nothing the adapter does not bind.
        assertEquals("[豆豆, , ]", SquareTestSupport.texts(VoiceTrendsDetailTest.commentList(favorTab).getChildAt(0)).toString());

        // The balance is read from the server, so the later checks compare server-side amounts.
        double before = TestServer.get().coin("10001");
        footer.findViewById(R.id.rewardLayout).performClick();
        TestServer.await(() -> ShadowDialog.getLatestDialog() instanceof RewardDialog);
        RewardDialog dialog = (RewardDialog) ShadowDialog.getLatestDialog();
        RecyclerView gifts = dialog.findViewById(R.id.giftRecyclerView);
        // The first gift costs 10 and the balance allows it. It is chosen by its cell, which holds
        // its picture and texts.
        View rose = SquareTestSupport.row(gifts, 0).findViewById(R.id.contentView);
        // The gift cell must contain an image view and the gift's name.
        assertTrue(rose.findViewById(R.id.imageView) != null && SquareTestSupport.texts(rose).contains("玫瑰"));
        rose.performClick();
        dialog.findViewById(R.id.rewardTextView).performClick();
        TextView rewards = footer.findViewById(R.id.rewardTextView);
        TestServer.await(() -> rewards.getText().toString().equals("1"));
        // Only the 10 for the first gift leaves the balance.
        assertEquals(before - 10, TestServer.get().coin("10001"), 0.001);

        // The second costs more than is left: refused, nothing spent.
        footer.findViewById(R.id.rewardLayout).performClick();
        // The second reward click shows the same dialog again instead of making a new one.
        TestServer.await(dialog::isShowing);
        SquareTestSupport.row(gifts, 1).findViewById(R.id.contentView).performClick();
        dialog.findViewById(R.id.rewardTextView).performClick();
        TestServer.await(() -> "余额不足，请充值".equals(SquareTestSupport.toast()));
        assertEquals(before - 10, TestServer.get().coin("10001"), 0.001);
        // The refused gift leaves the reward count at 1.
        assertEquals("1", rewards.getText().toString());
        // The refused gift leaves the dialog open, where recharge is a word to tap.
        assertTrue(dialog.isShowing());
        withText(dialog.getWindow().getDecorView(), "充值").performClick();
        // The recharge word starts the wallet, and the start is recorded on the feed activity.
        assertEquals(WalletActivity.class.getName(), shadowOf(feed).getNextStartedActivity().getComponent().getClassName());

        // The author's revenue bill lists the rose.
        TestLogin.login("13800000002");
        // Building the bill screen after the second login makes it load the author's records.
        WalletWithdrawActivity bill = Robolectric.buildActivity(WalletWithdrawActivity.class).setup().get();
        TestServer.await(() -> StoreTest.texts(bill.getWindow().getDecorView()).contains("|打赏收益|豆豆打赏了你的作品|+10.00|"));
    }
}
