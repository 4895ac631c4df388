/*
 * Shows the service agreement in the base class's WebView. The WebView's cache mode is chosen per
 * load from network availability, so a page cached earlier can still be shown offline. Opening
 * slides the screen up from the bottom and playExitAnimation slides it back down; while the base
 * class's empty view is visible, the swipe-refresh layout is hidden.
 */
package com.zallarix.ccplayer.servicemodules.setting.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.zallarix.ccplayer.base.BaseWebViewActivity;
import com.zallarix.lib.network.api.NetworkUtils;
import com.zallarix.util.ResourceUtil;
import com.zallarix.widget.TitleBar;
import com.jallenia.douqu.R;

public class SettingAboutRightsActivity extends BaseWebViewActivity {

    /**
     * Address loaded when the screen opens and again when the base reports an empty URL.
     */
    private static final String AGREEMENT_URL = "http://service.example/v1/agreement";

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, SettingAboutRightsActivity.class));
        // The transition is set right after startActivity so the opening uses the
        // slide-from-bottom animation that playExitAnimation mirrors.
        activity.overridePendingTransition(R.anim.slide_in_from_bottom, R.anim.slide_out_to_top);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_about_rights_activity);
    }

    @Override
    protected void findViews() {
        super.findViews();
        titleBar.setViewType(TitleBar.TitleBarViewType.RIGHT_EMPTY);
    }

    @Override
    protected void bindData() {
        super.bindData();
        setTitleText(ResourceUtil.getString(R.string.youxin_service_agreement));
        titleBar.setLeftImage(R.drawable.top_icon_close);
        // Swipe-to-refresh is turned off for this page.
        setSwipeEnabled(false);
        // The app cache lives in the app's cache directory, so the offline cache mode in
        // loadWithCacheMode has stored pages to use.
        webView.getSettings().setAppCacheEnabled(true);
        webView.getSettings().setAppCachePath(getContext().getCacheDir().getAbsolutePath());
        loadWithCacheMode(AGREEMENT_URL);
    }

    /**
     * With network info present the default mode is used; without it the cache is preferred and
     * the network is tried only on a miss.
     */
    private void loadWithCacheMode(String url) {
        if (NetworkUtils.hasNetworkInfo()) {
            webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        } else {
            webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        }
        webView.loadUrl(url);
    }

    /**
     * The cache mode is refreshed for every navigation; returning false leaves the navigation
     * itself to the WebView.
     */
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        loadWithCacheMode(url);
        return false;
    }

    @Override
    public void onEmptyUrl() {
        // An empty URL falls back to the agreement address.
        loadPage(AGREEMENT_URL);
    }

    @Override
    public void onEmptyViewShown() {
        // The refresh layout is hidden while the empty view shows, and onEmptyViewHidden shows it
        // again.
        swipeRefreshLayout.setVisibility(View.GONE);
    }

    @Override
    public void onEmptyViewHidden() {
        swipeRefreshLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void playExitAnimation() {
        // When hosted inside a parent activity, the exit transition is applied on the parent,
        // otherwise on this activity.
        Activity parent = getParent();
        if (parent != null) {
            parent.overridePendingTransition(R.anim.slide_in_from_top, R.anim.slide_out_to_bottom);
        } else {
            overridePendingTransition(R.anim.slide_in_from_top, R.anim.slide_out_to_bottom);
        }
    }
}
