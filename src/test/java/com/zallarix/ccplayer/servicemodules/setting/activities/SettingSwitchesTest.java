/*
 * Robolectric tests that clicking a settings switch changes how it is drawn, stores the matching
 * value in AppSettings, MatchHints or StubDefaults, and shows the same state when the screen is
 * built again. switchOf builds a fresh activity, fills its ListView and returns the switch in the
 * row whose CommonSettingItem type matches. isOn reads the state from the drawable resource the
 * switch was created from, and flip clicks and reads back in one step. The chat screen's switch is
 * not a list row, so it is found by id instead.
 */
package com.zallarix.ccplayer.servicemodules.setting.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.ListView;

import com.jallenia.douqu.R;
import com.jallenia.douqu.TestServer;
import com.jallenia.douqu.commonlist.CommonListActivity;
import com.zallarix.ccplayer.servicemodules.me.activities.CommonSettingAdapter.CommonSettingItem;
import com.zallarix.widget.AppSwitchButton;

import app.config.AppSettings;
import app.config.MatchHints;
import app.config.StubDefaults;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SettingSwitchesTest {

    @BeforeClass
    public static void startServer() {
        TestServer.get();
    }

    /** The switch of the row of this type on a freshly opened settings screen. */
    private static AppSwitchButton switchOf(Class<? extends Activity> screen, String type) {
        // Each call builds a new activity, so a later switchOf on the same screen shows what was
        // saved rather than the state of an old view.
        ListView list = Robolectric.buildActivity(screen).setup().get().findViewById(R.id.listView);
        // populateItems makes the ListView create its row views; without it getChildAt would
        // return no row to search.
        shadowOf(list).populateItems();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (type.equals(((CommonSettingItem) list.getAdapter().getItem(i)).getType())) {
                // The child index is used as the adapter position because the rows were populated
                // from position 0 with nothing scrolled away.
                return list.getChildAt(i).findViewById(R.id.shakeButton);
            }
        }
        // A missing type fails the test with the type in the message, instead of a null switch
        // failing later.
        throw new AssertionError("no row " + type);
    }

    private static boolean isOn(AppSwitchButton button) {
        // On means the drawable was created from icon_switch_open; any other resource counts as
        // off.
        return shadowOf(button.getDrawable()).getCreatedFromResId() == R.drawable.icon_switch_open;
    }

    private static boolean flip(Class<? extends Activity> screen, String type) {
        AppSwitchButton button = switchOf(screen, type);
        button.performClick();
        return isOn(button);
    }

    @Test
    public void privacySwitchOfTheMeTabIsSavedAndReadBack() {
        CommonListActivity settings = SettingActivityTest.openFromMeTab();
        AppSwitchButton button = SettingActivityTest.rowOf(SettingActivityTest.openRow(settings, "privacy"),
                "allowAlbumPrompt").findViewById(R.id.shakeButton);
        button.performClick();
        assertFalse(isOn(button));
        // Saving the privacy switch must leave the StubDefaults count at 0.
        assertEquals(0, StubDefaults.getStubCount());
        // openRow runs again, so the row comes from a newly opened privacy screen, showing that
        // the off state was stored and not only kept in the old view.
        assertFalse(isOn(SettingActivityTest.rowOf(SettingActivityTest.openRow(settings, "privacy"),
                "allowAlbumPrompt").findViewById(R.id.shakeButton)));
    }

    @Test
    public void eachSwitchIsSavedAndReadBack() {
        assertFalse(flip(SettingMatchActivity.class, "machine"));
        assertFalse(AppSettings.isMatch());
        assertFalse(MatchHints.match);
        // A freshly built SettingMatchActivity must draw the switch off, read back from the stored
        // value.
        assertFalse(isOn(switchOf(SettingMatchActivity.class, "machine")));

        assertFalse(flip(SettingMsgNotifyActivity.class, "voice"));
        assertFalse(flip(SettingMsgNotifyActivity.class, "vibration"));
        // Voice and vibration must both be off in AppSettings and in MatchHints.
        assertFalse(AppSettings.isVoice() || AppSettings.isShake() || MatchHints.voice || MatchHints.shake);
        assertFalse(isOn(switchOf(SettingMsgNotifyActivity.class, "vibration")));
        assertFalse(flip(SettingMsgNotifyActivity.class, "receiverNewMsgNotification"));
        assertFalse(AppSettings.isNewMsgNotice() || MatchHints.receiveNewMsg);

        assertFalse(flip(SettingPrivacyActivity.class, "addFriendNeedConfirm"));
        assertEquals(0, StubDefaults.getStubInt());
        assertFalse(isOn(switchOf(SettingPrivacyActivity.class, "addFriendNeedConfirm")));

        // One click on the chat screen's button must store 2 in AppSettings.getDefaultInt, and a
        // newly built chat screen must draw the button on.
        SettingChatActivity chat = Robolectric.buildActivity(SettingChatActivity.class).setup().get();
        chat.findViewById(R.id.user_receiver_check_btn).performClick();
        assertEquals(2, AppSettings.getDefaultInt());
        assertTrue(isOn(Robolectric.buildActivity(SettingChatActivity.class).setup().get()
                .findViewById(R.id.user_receiver_check_btn)));
    }
}
