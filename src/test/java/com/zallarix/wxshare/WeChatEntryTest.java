/*
 * Robolectric tests of the WeChat entry activities in the debug wxapi package. Each test builds an
 * activity from a reply intent made of raw extras and checks that it finishes. A successful
 * sign-in reply must post its auth code on the default EventBus as a StringHolder, which
 * CodeReceiver records. A pay reply must not end with the pay_success toast.
 */
package com.zallarix.wxshare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.jallenia.douqu.R;
import com.jallenia.douqu.StringHolder;
import com.jallenia.douqu.TestServer;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The activities WeChat answers to, under the names the manifest gives them. */
@RunWith(RobolectricTestRunner.class)
public class WeChatEntryTest {

    @BeforeClass
    public static void startServer() {
        TestServer.get();
    }

    public static class CodeReceiver {
        /**
         * Set by onCode when a StringHolder is posted while the receiver is registered; otherwise
         * it stays null.
         */
        String code;

        @Subscribe
        public void onCode(StringHolder holder) {
            code = holder.getValue();
        }
    }

    @Test
    public void aSignInReplyHandsItsCodeToTheLoginAndCloses() {
        CodeReceiver login = new CodeReceiver();
        // Registered before the activity is built because the code is posted during setup, and
        // unregistered straight after so it does not stay on the shared bus.
        EventBus.getDefault().register(login);
        // Command type 1, error code 0 and the auth code wx-code-7 make up the reply that is
        // expected to reach the receiver.
        Intent reply = new Intent().putExtra(WXAPIFactory.EXTRA_COMMAND_TYPE, 1)
                .putExtra(WXAPIFactory.EXTRA_ERR_CODE, 0).putExtra(WXAPIFactory.EXTRA_AUTH_CODE, "wx-code-7");
        com.jallenia.douqu.debug.wxapi.WXEntryActivity entry = Robolectric
                .buildActivity(com.jallenia.douqu.debug.wxapi.WXEntryActivity.class, reply).setup().get();
        EventBus.getDefault().unregister(login);
        assertEquals("wx-code-7", login.code);
        assertTrue(entry.isFinishing());
    }

    @Test
    public void aFailedSignInReplyStillCloses() {
        Intent reply = new Intent().putExtra(WXAPIFactory.EXTRA_COMMAND_TYPE, 1)
                .putExtra(WXAPIFactory.EXTRA_ERR_CODE, -1);
        com.jallenia.douqu.debug.wxapi.WXEntryActivity entry = Robolectric
                .buildActivity(com.jallenia.douqu.debug.wxapi.WXEntryActivity.class, reply).setup().get();
        assertTrue(entry.isFinishing());
    }

    @Test
    public void aPayReplyFromTheStandInNeverCountsAsPaid() {
        // Only the command type is set, so the reply carries no error code extra.
        Intent reply = new Intent().putExtra(WXAPIFactory.EXTRA_COMMAND_TYPE, 5);
        com.jallenia.douqu.debug.wxapi.WXPayEntryActivity entry = Robolectric
                .buildActivity(com.jallenia.douqu.debug.wxapi.WXPayEntryActivity.class, reply).setup().get();
        assertTrue(entry.isFinishing());
        String paid = RuntimeEnvironment.getApplication().getString(R.string.pay_success);
        // Passes when no toast was shown, or when the latest toast's text differs from the
        // pay_success string.
        assertTrue(ShadowToast.getLatestToast() == null
                || !paid.equals(((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.text)).getText().toString()));
    }
}
