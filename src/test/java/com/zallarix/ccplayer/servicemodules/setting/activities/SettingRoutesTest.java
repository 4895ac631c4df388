/*
 * Robolectric tests of where the settings screen leads. One test opens the settings list from the
 * me tab through SettingActivityTest's helpers, clicks the blacklist and notice-reply rows, and
 * reads each started activity off the application shadow. The other builds the blacklist screen
 * while signed out of chat and looks for its empty-view text. A shared TestServer is obtained once
 * for the class before either test runs.
 */
package com.zallarix.ccplayer.servicemodules.setting.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import com.jallenia.douqu.HistoryFragmentTest;
import com.jallenia.douqu.TestServer;
import com.jallenia.douqu.commonlist.CommonListActivity;
import com.jallenia.douqu.session.BlacklistActivity;
import com.jallenia.douqu.square.NoticeReplyRecordActivity;
import com.tencent.imsdk.TIMManager;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** The me tab's settings list holds the rows the config gives the blacklist and notice-reply routes. */
@RunWith(RobolectricTestRunner.class)
public class SettingRoutesTest {

    @BeforeClass
    public static void startServer() {
        // The returned instance is discarded; the call runs once, before any test in the class.
        TestServer.get();
    }

    @Test
    public void blacklistAndNoticeReplyRowsOpenTheirScreens() {
        CommonListActivity list = SettingActivityTest.openFromMeTab();
        SettingActivityTest.rowOf(list, "blacklist").performClick();
        // getNextStartedActivity removes the intent it returns, so the second check sees only the
        // start from the notice_reply row, not the blacklist one again.
        assertEquals(BlacklistActivity.class.getName(), shadowOf(RuntimeEnvironment.getApplication())
                .getNextStartedActivity().getComponent().getClassName());
        SettingActivityTest.rowOf(list, "notice_reply").performClick();
        assertEquals(NoticeReplyRecordActivity.class.getName(), shadowOf(RuntimeEnvironment.getApplication())
                .getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aBlacklistThatCannotBeReadShowsTheEmptyView() {
        // Signed out of chat, the blacklist request fails.
        TIMManager.getInstance().logout(null);
        BlacklistActivity blacklist = Robolectric.buildActivity(BlacklistActivity.class).setup().get();
        // Runs the work posted to the main looper so the failed request's outcome reaches the
        // screen before its views are searched for the text.
        ShadowLooper.idleMainLooper();
        assertNotNull(HistoryFragmentTest.withText(blacklist.getWindow().getDecorView(), "暂无黑名单用户"));
    }
}
