/*
 * Tests the about screen and the agreement page it links to. The about screen's title and version
 * line are built from string resources, and its service link opens the agreement page. On a load
 * error the agreement page shows a retry view that reloads the same url, and the web view returns
 * once the page finishes. A drag from the left edge closes the agreement page through its
 * swipe-back layout.
 */
package com.zallarix.ccplayer.servicemodules.setting.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.jallenia.douqu.R;
import com.jallenia.douqu.TestServer;
import com.orangegangsters.github.swiperefreshlayout.library.WebViewSwipeRefreshLayout;
import com.zallarix.widget.TitleBar;
import com.zallarix.widget.swipeback.SwipeBackLayout;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class SettingAboutTest {

    @BeforeClass
    public static void startServer() {
        TestServer.get();
    }

    @Test
    public void aboutShowsNameAndVersionAndItsAgreementLinkOpensTheAgreement() {
        SettingAboutActivity about = Robolectric.buildActivity(SettingAboutActivity.class).setup().get();
        String name = about.getString(R.string.app_name);
        // The title is "关于" followed by the app name.
        assertEquals("关于" + name, ((TitleBar) about.findViewById(R.id.titleBar)).getTitleTv().getText().toString());
        // The version line is the app name, a space, and the version name.
        assertEquals(name + " " + about.getString(R.string.app_ver_name), ((TextView) about.findViewById(R.id.version_tv)).getText().toString());
        about.findViewById(R.id.service_tv).performClick();
        assertEquals(SettingAboutRightsActivity.class.getName(), shadowOf(about).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aFailedAgreementLoadShowsARetryPageThatLoadsItAgain() {
        SettingAboutRightsActivity rights = Robolectric.buildActivity(SettingAboutRightsActivity.class).setup().get();
        View web = rights.findViewById(R.id.swipeRefreshLayout);
        WebView page = ((WebViewSwipeRefreshLayout) web).getWebView();
        ShadowWebView shadow = shadowOf(page);
        String url = shadow.getLastLoadedUrl();
        // The agreement page loads a url ending in /agreement when it is created; the url is
        // passed as the failure message.
        assertTrue(url, url.endsWith("/agreement"));

        // -2 is WebViewClient.ERROR_HOST_LOOKUP; calling the client directly simulates a failed
        // load.
        shadow.getWebViewClient().onReceivedError(page, -2, "host not found", url);
        // The retry view is the parent of normal_view. After the error it is shown and the web
        // layout is hidden.
        View retry = (View) rights.findViewById(R.id.normal_view).getParent();
        assertEquals(View.VISIBLE, retry.getVisibility());
        assertEquals(View.GONE, web.getVisibility());
        // Loading a blank page first changes the last loaded url, so the next assertion proves the
        // retry loaded the agreement again.
        page.loadUrl("about:blank");
        retry.performClick();
        assertEquals(url, shadow.getLastLoadedUrl());
        // The page callbacks are called directly on the client; once the page finishes, the web
        // view is shown again.
        shadow.getWebViewClient().onPageStarted(page, url, null);
        shadow.getWebViewClient().onPageFinished(page, url);
        assertEquals(View.VISIBLE, web.getVisibility());
    }

    @Test
    public void aSwipeFromTheLeftEdgeClosesThePage() {
        SettingAboutRightsActivity rights = Robolectric.buildActivity(SettingAboutRightsActivity.class).setup().get();
        SwipeBackLayout swipe = rights.getSwipeBackLayout();
        long t = SystemClock.uptimeMillis();
        // The touch starts at x = 2, right at the left edge. Ten moves of 20 pixels take it to x =
        // 202, and it lifts there at 110 ms.
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 2, 200, 0));
        for (int i = 1; i <= 10; i++) {
            swipe.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 2 + i * 20, 200, 0));
        }
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, 202, 200, 0));
        // Each poll calls computeScroll to advance the settle animation until the activity
        // finishes.
        TestServer.await(() -> {
            swipe.computeScroll();
            return rights.isFinishing();
        });
    }
}
