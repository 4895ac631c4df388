/*
 * Tests the wallet's recharge flow and the withdrawal screen's amount checks against the test
 * server. withText returns the first TextView under a root whose text contains a piece, and
 * clickable climbs from that view to the nearest ancestor with a click listener, because list rows
 * usually listen on their container. The recharge test sets the balance to 77, taps a price and a
 * payment option, and checks that the server records an unpaid trade while the balance stays at
 * 77. The withdrawal tests check the toasts shown for an amount above the diamond balance and for
 * a bare decimal point.
 */
package com.jallenia.douqu.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.jallenia.douqu.R;
import com.jallenia.douqu.TestServer;
import com.jallenia.douqu.store.StoreTest;

import java.util.ArrayList;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WalletTest {

    @BeforeClass
    public static void startServer() {
        TestServer.get();
    }

    /**
     * Searches in the order StoreTest.find collects views and returns null when no text matches,
     * so callers can poll on non-null.
     */
    private static View withText(View root, String text) {
        for (View view : StoreTest.find(root, TextView.class, new ArrayList<>())) {
            if (((TextView) view).getText().toString().contains(text)) {
                return view;
            }
        }
        return null;
    }

    /** The view itself or the nearest parent that listens for clicks. */
    private static View clickable(View view) {
        // Stops at the first view with a listener, or at the top when the parent is no longer a
        // View, and returns that top view.
        while (!view.hasOnClickListeners() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        return view;
    }

    @After
    public void signOut() {
        new StoreTest().signOut();
    }

    @Test
    public void rechargeEndsUnpaidAndLeavesTheBalance() {
        // The balance is set on the server before signing in, so the wallet loads 77 and shows it
        // as 77.00 with two decimals.
        TestServer.get().setCoin("10001", 77);
        StoreTest.login(StoreTest.PHONE);
        WalletActivity wallet = Robolectric.buildActivity(WalletActivity.class).setup().get();
        View root = wallet.getWindow().getDecorView();
        TestServer.await(() -> "77.00".equals(((TextView) wallet.findViewById(R.id.conchCountTextView)).getText().toString()));
        View tabs = wallet.findViewById(R.id.pagerSlidingTabStrip);
        assertTrue(withText(tabs, wallet.getString(R.string.recharge_conch)) != null
                && withText(tabs, wallet.getString(R.string.consume_record)) != null);

        // Waits until the price tile has loaded, then clicks whatever ancestor of its label takes
        // the click.
        TestServer.await(() -> withText(root, "\uffe56") != null);
        clickable(withText(root, "\uffe56")).performClick();
        Dialog options = ShadowDialog.getLatestDialog();
        clickable(withText(options.getWindow().getDecorView(), "支付宝支付")).performClick();
        // A trade appears on the server once the payment option has been chosen.
        TestServer.await(() -> !TestServer.get().trades().isEmpty());
        // No payment app is installed in the test JVM, so the flow stops with a toast and no
        // payment takes place.
        TestServer.await(() -> ShadowToast.getLatestToast() != null
                && withText(ShadowToast.getLatestToast().getView(), "未安装支付宝") != null);

        // The trade stays unpaid, the server balance stays at 77, and the screen still shows
        // 77.00.
        assertEquals("unpaid", TestServer.get().trades().get(0).get("status").getAsString());
        assertEquals(77, TestServer.get().coin("10001"));
        assertTrue(((TextView) wallet.findViewById(R.id.conchCountTextView)).getText().toString().equals("77.00"));
    }

    @Test
    public void withdrawalAboveTheDiamondsIsRefused() {
        StoreTest.login(StoreTest.PHONE);
        WithdrawDiamondActivity withdraw = Robolectric.buildActivity(WithdrawDiamondActivity.class).setup().get();
        // The seeded diamond balance is 8.0, which the screen shows as the most that can be
        // withdrawn.
        assertEquals("最多可提现8.0钻石", ((TextView) withdraw.findViewById(R.id.msgWithdrawAllTextView)).getText().toString());
        ((TextView) withdraw.findViewById(R.id.amountEditText)).setText("100");
        // 100 is above 8.0, so confirming must show the refusal naming 8.0.
        withdraw.findViewById(R.id.withdrawConfirmTextView).performClick();
        assertTrue(StoreTest.texts(ShadowToast.getLatestToast().getView()).contains("最多只能提现8.0钻石"));
    }

    @Test
    public void aLoneDecimalPointIsRefusedAsBelowTheMinimum() {
        StoreTest.login(StoreTest.PHONE);
        WithdrawDiamondActivity withdraw = Robolectric.buildActivity(WithdrawDiamondActivity.class).setup().get();
        ((TextView) withdraw.findViewById(R.id.amountEditText)).setText(".");
        // A lone "." must be taken as below the 10.0 minimum, and confirming must not accept it as
        // an amount.
        withdraw.findViewById(R.id.withdrawConfirmTextView).performClick();
        assertTrue(StoreTest.texts(ShadowToast.getLatestToast().getView()).contains("提现金额不得小于10.0钻石"));
    }
}
