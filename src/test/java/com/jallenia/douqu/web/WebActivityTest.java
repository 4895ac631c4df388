/*
 * Tests the web screen's page bridge without a real page. postFromPage builds the JSON message
 * that the page script would send and calls postMessage on the JavaScript interface the WebView
 * registered. Answers go back through evaluateJavascript, which the shadow WebView records, and
 * the tests wait for that record to mention the callback id. onPageFinished is invoked by hand
 * after loading, because the shadow WebView runs no page. The tests cover a network request, a
 * title change, a route to the settings screen, the share sheet's copy-link action, and a request
 * that fails.
 */
package com.jallenia.douqu.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;

import com.jallenia.douqu.R;
import com.jallenia.douqu.TestServer;
import com.orangegangsters.github.swiperefreshlayout.library.WebViewSwipeRefreshLayout;
import com.zallarix.ccplayer.servicemodules.setting.activities.SettingActivity;
import com.zallarix.ccplayer.servicemodules.shares.ShareDialog2;
import com.zallarix.widget.TitleBar;

import java.lang.reflect.Method;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class WebActivityTest {

    @BeforeClass
    public static void startServer() {
        TestServer.get();
    }

    /** What the page's bridge script sends: a call of a native handler. */
    private static void postFromPage(WebView page, String handler, String data, String callbackId) throws Exception {
        // The handler name chooses the native handler, and data stays a JSON string inside the
        // message.
        JSONObject message = new JSONObject().put("handlerName", handler).put("data", data);
        // A callbackId is only added for calls that expect an answer, and the answer then carries
        // the id.
        if (callbackId != null) {
            message.put("callbackId", callbackId);
        }
        // The object that the screen registered on the WebView under this bridge name.
        Object endpoint = shadowOf(page).getJavascriptInterface("WebViewJavascriptBridgeNative");
        Method post = endpoint.getClass().getMethod("postMessage", String.class);
        // Lets the invoke succeed even when the endpoint's class is not public.
        post.setAccessible(true);
        post.invoke(endpoint, message.toString());
    }

    @Test
    public void thePageLoadsAndItsBridgeAnswersARequestARouteAndATitle() throws Exception {
        String url = TestServer.get().baseUrl() + "/help.html";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebActivity.class).putExtra("url", url);
        WebActivity web = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
        WebView page = ((WebViewSwipeRefreshLayout) web.findViewById(R.id.swipeRefreshLayout)).getWebView();
        ShadowWebView shadow = shadowOf(page);
        assertEquals(url, shadow.getLastLoadedUrl());
        // The shadow WebView never finishes a load by itself, so the page-finished callback is
        // driven here.
        shadow.getWebViewClient().onPageFinished(page, url);

        // Asks the bridge to fetch /api/list/voices from the server and to answer with callback
        // cb1.
        postFromPage(page, WebEventNames.NETWORK_REQUEST, "{\"url\":\"/api/list/voices\",\"method\":\"get\"}", "cb1");
        TestServer.await(() -> String.valueOf(shadow.getLastEvaluatedJavascript()).contains("cb1"));
        String answer = shadow.getLastEvaluatedJavascript();
        // The answer must carry a seeded voice title and a body field.
        assertTrue(answer, answer.contains("配音作品1") && answer.contains("body"));

        // A navigation message with a title must set the title bar's text.
        postFromPage(page, WebEventNames.NAVIGATION, "{\"title\":\"帮助中心\"}", null);
        TestServer.await(() -> "帮助中心".contentEquals(((TitleBar) web.findViewById(R.id.titleBar)).getTitleTv().getText()));

        postFromPage(page, WebEventNames.ROUTE, "{\"route\":\"setting\"}", null);
        // peek leaves the intent in place, so getNextStartedActivity below still returns it.
        TestServer.await(() -> shadowOf(web).peekNextStartedActivity() != null);
        assertEquals(SettingActivity.class.getName(), shadowOf(web).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void copyLinkInTheShareSheetPutsTheLinkOnTheClipboard() throws Exception {
        String url = TestServer.get().baseUrl() + "/voice.html";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebActivity.class).putExtra("url", url);
        WebActivity web = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
        WebView page = ((WebViewSwipeRefreshLayout) web.findViewById(R.id.swipeRefreshLayout)).getWebView();
        shadowOf(page).getWebViewClient().onPageFinished(page, url);

        String link = TestServer.get().baseUrl() + "/share/voice/7";
        // The share message carries the link, and a share dialog must open for it.
        postFromPage(page, WebEventNames.SHARE, "{\"url\":\"" + link + "\",\"title\":\"好听的配音\"}", null);
        TestServer.await(() -> ShadowDialog.getLatestDialog() != null);
        // The copy-link entry is found by its tag, not by its text or position.
        ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewWithTag(ShareDialog2.COPY_LINK).performClick();

        ClipboardManager clipboard = (ClipboardManager) web.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(link, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void aFailedPageRequestStillAnswersThePage() throws Exception {
        String url = TestServer.get().baseUrl() + "/help.html";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebActivity.class).putExtra("url", url);
        WebActivity web = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
        WebView page = ((WebViewSwipeRefreshLayout) web.findViewById(R.id.swipeRefreshLayout)).getWebView();
        shadowOf(page).getWebViewClient().onPageFinished(page, url);

        // /files/none fails on the server, but the page must still get an answer under cb2 rather
        // than none.
        postFromPage(page, WebEventNames.NETWORK_REQUEST, "{\"url\":\"/files/none\",\"method\":\"get\"}", "cb2");
        TestServer.await(() -> String.valueOf(shadowOf(page).getLastEvaluatedJavascript()).contains("cb2"));
    }
}
