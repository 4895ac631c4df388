/*
 * Checks the splash screen's login choices, the first-run guide and phone login. Each start()
 * builds a new SplashActivity. On a first run the guide is the first activity it starts.
 */
package com.jallenia.douqu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.zallarix.ccplayer.servicemodules.appguide.AppGuideActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @BeforeClass
    public static void startServer() {
        TestServer.get();
    }

    private static SplashActivity start() {
        return Robolectric.buildActivity(SplashActivity.class).setup().get();
    }

    @Test
    public void coldStartOffersPhoneAndWeiboLoginOnly() {
        SplashActivity splash = start();
        assertEquals(View.VISIBLE, splash.findViewById(R.id.phoneLoginView).getVisibility());
        assertEquals(View.VISIBLE, splash.findViewById(R.id.weiBoLoginView).getVisibility());
        assertEquals(View.GONE, splash.findViewById(R.id.weiXinLoginView).getVisibility());
        assertEquals(View.GONE, splash.findViewById(R.id.qqLoginView).getVisibility());
    }

    @Test
    public void firstRunShowsTheGuideOnce() {
        Intent guide = shadowOf(start()).getNextStartedActivity();
        assertEquals(AppGuideActivity.class.getName(), guide.getComponent().getClassName());

        AppGuideActivity activity = Robolectric.buildActivity(AppGuideActivity.class, guide).setup().get();
        ViewPager pager = activity.findViewById(R.id.guideVpf);
        // The guide has four pages; index 3 below is the last one.
        assertEquals(4, pager.getAdapter().getCount());
        pager.setCurrentItem(3);
        // Idling lets the pager settle on the last page before its overlaying view is clicked.
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup page = (ViewGroup) pager.getParent();
        // The clicked view is the last child of the pager's parent, the one drawn over the pager.
        page.getChildAt(page.getChildCount() - 1).performClick();
        assertTrue(activity.isFinishing());

        Intent next = shadowOf(start()).getNextStartedActivity();
        // A second SplashActivity may start nothing or some other screen, as long as it is not the
        // guide.
        assertTrue(next == null || !AppGuideActivity.class.getName().equals(next.getComponent().getClassName()));
    }

    @Test
    public void phoneLoginOpensTheLoginScreenOnItsFirstPage() {
        SplashActivity splash = start();
        // Takes the first-run guide intent out of the way, so the next started activity read is
        // the login screen.
        shadowOf(splash).getNextStartedActivity();
        splash.findViewById(R.id.phoneLoginView).performClick();
        Intent login = shadowOf(splash).getNextStartedActivity();
        assertEquals(LoginByAppActivity.class.getName(), login.getComponent().getClassName());
        // The -1 default tells a missing page extra apart from page 0.
        assertEquals(0, login.getIntExtra("page", -1));
    }
}
