/*
 * Tests the home screen's bottom tab bar, the saving of the chosen tab, the profile refresh after
 * signing in, and the store's more menu. Each test signs in through TestLogin and builds
 * HomeActivity, then idles the main looper so that posted setup work runs. The tab bar is the last
 * child of the bottom layout, and its tab positions come from ConfigManager. One test first
 * changes the account on the server through HttpRequestUtils and then checks that a new home
 * screen replaces the cached user with the server's fresh profile.
 */
package com.zallarix.ccplayer.servicemodules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.jallenia.douqu.MatchActivity;
import com.jallenia.douqu.R;

import api.endpoints.HttpRequestUtils;
import app2.AppContext;
import com.jallenia.douqu.SendPhoneMsgModel;
import com.jallenia.douqu.TestLogin;
import com.jallenia.douqu.TestServer;
import com.jallenia.douqu.dao.User;
import com.jallenia.douqu.visituserdetail.model.UserDetailModel;
import com.lzy.okcallback.LzyResponse;
import com.lzy.okcallback.SimpleResponse;
import com.jallenia.douqu.voice.MakeVoiceActivity;
import com.jallenia.douqu.voice.StorehouseActivity;
import com.zallarix.ccplayer.servicemodules.config.ConfigManager;
import com.zallarix.widget.MainTabBarView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    @BeforeClass
    public static void startServer() {
        TestServer.get();
    }

    @Test
    public void opensOnTheConfiguredTabSwitchesAndRestoresTheKeptTab() {
        TestLogin.login("13800000001");
        // The controller is kept so the activity can be recreated later with its saved state.
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        HomeActivity home = controller.get();
        shadowOf(Looper.getMainLooper()).idle();
        ConfigManager config = ConfigManager.getInstance();
        assertEquals(4, home.getFragments().size());
        // The screen opens on four fragments and shows the tab that the config names square.
        assertEquals(config.getTabIndex("square"), home.getCurrentIndex());

        int store = config.getTabIndex("store");
        ViewGroup bottom = home.findViewById(R.id.bottom_ly);
        // The bar is the bottom layout's last child, and its children are the tabs at their config
        // indices.
        MainTabBarView bar = (MainTabBarView) bottom.getChildAt(bottom.getChildCount() - 1);
        // At start the me and match tabs show their unselected icon and label colour.
        for (View tab : new View[] {bar.getChildAt(config.getTabIndex("me")), bar.getChildAt(config.getMatchTabIndex())}) {
            // An alpha of 0 hides the selected icon, so only the unselected one shows.
            assertEquals(0f, tab.findViewById(R.id.selected_iv).getAlpha(), 0f);
            assertEquals(home.getColor(R.color.cl_cc), ((TextView) tab.findViewById(R.id.textView)).getCurrentTextColor());
        }
        // Tapping the store tab must make it current and add its fragment once the looper has run.
        bar.getChildAt(store).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(store, home.getCurrentIndex());
        assertTrue(home.getFragmentAt(store).isAdded());

        // recreate goes through saving and restoring state, and the new instance must reopen on
        // the store tab.
        HomeActivity again = controller.recreate().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(store, again.getCurrentIndex());
    }

    @Test
    public void signingInAgainAppliesTheServersFreshProfileOverTheCachedOne() {
        String phone = "13800001511";
        // Signing in once creates the account and gives its id for the profile request.
        String id = TestLogin.login(phone).getId();
        // The profile as an earlier visit cached it: no password yet.
        TestLogin.Reply<LzyResponse<UserDetailModel>> cached = new TestLogin.Reply<LzyResponse<UserDetailModel>>() {};
        // Fetches the profile while no password is set, so that the copy kept from this visit has
        // none.
        HttpRequestUtils.getUserDetail(this, id, cached);
        cached.await();
        TestLogin.Reply<LzyResponse<SendPhoneMsgModel>> sent = new TestLogin.Reply<LzyResponse<SendPhoneMsgModel>>() {};
        // A code is sent to the phone, and lastCode reads it back from the server to reset the
        // password.
        HttpRequestUtils.sendPhoneCode(phone, phone, sent);
        sent.await();
        TestLogin.Reply<SimpleResponse> set = new TestLogin.Reply<SimpleResponse>() {};
        HttpRequestUtils.resetPassword(this, TestServer.get().lastCode(phone), "secret", set);
        set.await();

        TestLogin.login(phone);
        // Keeps the user object from this sign-in, so a later replacement can be detected by
        // identity.
        User signedIn = AppContext.getInstance().getAccount().getUser();
        Robolectric.buildActivity(HomeActivity.class).setup();
        // The home screen must fetch the profile and install a different user object whose haspass
        // is 1.
        TestServer.await(() -> AppContext.getInstance().getAccount().getUser() != signedIn
                && AppContext.getInstance().getAccount().getUser().getHaspass() == 1);
    }

    @Test
    public void theMatchTabOpensMatching() {
        TestLogin.login("13800000001");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup bottom = home.findViewById(R.id.bottom_ly);
        MainTabBarView bar = (MainTabBarView) bottom.getChildAt(bottom.getChildCount() - 1);
        // The match tab's position comes from its own config method, not from getTabIndex.
        View match = bar.getChildAt(ConfigManager.getInstance().getMatchTabIndex());
        // It never takes part in selection: of its two icons only the unselected one shows.
        assertEquals(0f, match.findViewById(R.id.selected_iv).getAlpha(), 0f);
        match.performClick();
        // Tapping the match tab starts the match screen instead of switching tabs.
        assertEquals(MatchActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    /** The store's "more" menu opens the make-voice and storehouse screens, and closes on back. */
    @Test
    public void theStoreMenuOpensMakeVoiceAndTheStorehouse() {
        TestLogin.login("13800000001");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        home.showStoreMore();
        GridView menu = home.findViewById(R.id.gridView);
        // The shadow GridView builds no children until populateItems, so getChildAt would return
        // null without it.
        shadowOf(menu).populateItems();
        assertEquals("制作语音", ((TextView) menu.getChildAt(0).findViewById(R.id.textView)).getText().toString());
        menu.getChildAt(0).performClick();
        assertEquals(MakeVoiceActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        // The third entry, at index 2, opens the storehouse.
        menu.getChildAt(2).performClick();
        assertEquals(StorehouseActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        home.onBackPressed();
        // Back hides the more menu instead of leaving the screen.
        assertEquals(View.GONE, home.findViewById(R.id.storeMoreView).getVisibility());
    }
}
