/*
 * Tests that the wallet's record screens show the server's seeded records. Each test signs in
 * before it runs and signs out after it. awaitText waits until a screen's joined texts contain a
 * piece and then returns all of them, so that the order and the neighbours of the records can be
 * checked. The tests open the recharge records from the wallet title bar, switch the wallet pager
 * to its consume tab, and open the revenue screen, whose header starts the withdrawal.
 */
package com.jallenia.douqu.wallet;

import static com.jallenia.douqu.HistoryFragmentTest.assertBeside;
import static com.jallenia.douqu.HistoryFragmentTest.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.jallenia.douqu.R;
import com.jallenia.douqu.TestServer;
import com.jallenia.douqu.store.StoreTest;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The wallet's record lists show what the server keeps (seed: deposits, a purchase, a reward income of 10001). */
@RunWith(RobolectricTestRunner.class)
public class WalletRecordsTest {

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
        new StoreTest().signOut();
    }

    /**
     * Returns the screen's full joined text after the piece has shown up, so callers can compare
     * positions within it.
     */
    private static String awaitText(Activity screen, String text) {
        TestServer.await(() -> StoreTest.texts(screen.getWindow().getDecorView()).contains(text));
        return StoreTest.texts(screen.getWindow().getDecorView());
    }

    @Test
    public void rechargeRecordsAndConsumeTabShowTheServersRecords() {
        WalletActivity wallet = Robolectric.buildActivity(WalletActivity.class).setup().get();
        // The right icon of the title bar starts the recharge records screen, which is built from
        // that started intent.
        wallet.findViewById(R.id.id_titleBar_right_iv1).performClick();
        RecordActivity recharges = Robolectric.buildActivity(RecordActivity.class,
                shadowOf(wallet).getNextStartedActivity()).setup().get();
        // Newest first: date, platform, what was bought, kind.
        String shown = awaitText(recharges, "|支付宝|60贝壳|充值|");
        // The 300-shell deposit must come before the 60-shell one, because the list puts the
        // newest record first.
        assertTrue(shown, shown.indexOf("|微信|300贝壳|充值|") < shown.indexOf("|支付宝|60贝壳|充值|"));
        // Two columns: the platform under the date on the left, the kind under the item on the right.
        View records = recharges.getWindow().getDecorView();
        // Checks the two-column layout by the positions of a platform label and a kind label.
        assertBeside(withText(records, "微信"), withText(records, "充值"));

        ((ViewPager) wallet.findViewById(R.id.viewPager)).setCurrentItem(1);
        // Page 1 of the wallet pager is the consume tab, which must show the seeded purchase at
        // -6.00.
        awaitText(wallet, "|购买语音包|睡前故事|-6.00|");
    }

    @Test
    public void revenueBillShowsIncomeAndItsHeaderOpensTheWithdrawal() {
        WalletWithdrawActivity diamonds = Robolectric.buildActivity(WalletWithdrawActivity.class).setup().get();
        // The seeded reward income must appear with its description and +8.00.
        awaitText(diamonds, "|打赏收益|小满打赏了你的作品|+8.00|");
        View withdraw = diamonds.findViewById(R.id.withdrawView);
        withdraw.performClick();
        // Clicking the withdraw header must start the diamond withdrawal screen.
        assertEquals(WithdrawDiamondActivity.class.getName(),
                shadowOf(diamonds).getNextStartedActivity().getComponent().getClassName());
    }
}
