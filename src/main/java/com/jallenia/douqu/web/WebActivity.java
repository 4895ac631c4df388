/*
 * Shows a URL in a bridge-enabled WebView, sends mqq and weixin links to the QQ or WeChat app,
 * offers APK downloads and hosts the JavaScript events handled by JsEventPresenter. The static
 * start methods pass their options as intent extras, and loadParams reads them back with defaults.
 * findViews creates the presenter and sets up the title bar, bindData configures and loads the
 * page, and onBridgeReady hands the bridge to the presenter. ShareDialog2 is given this activity
 * as its ShareMsgProvider, whose createShareMsg builds on the presenter's parsed share data.
 */
package com.jallenia.douqu.web;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;

import app.config.ThirdPartyConfig;

import com.zallarix.ccplayer.base.BaseActivity;
import com.zallarix.ccplayer.base.BaseWebViewActivity;
import com.zallarix.ccplayer.servicemodules.WebJsBridge;
import com.zallarix.ccplayer.servicemodules.SplashSwitcher;
import com.zallarix.ccplayer.servicemodules.shares.ShareMsg;
import com.zallarix.ccplayer.servicemodules.shares.ShareDialog2;
import com.zallarix.lib.network.api.NetworkUtils;
import com.zallarix.util.ApkDownloader;
import com.zallarix.util.LinkClickSpan;
import com.zallarix.util.ResourceUtil;
import com.zallarix.util.AppLogger;
import com.zallarix.widget.TitleBar;
import com.zallarix.widget.util.ToastUtil;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.jallenia.douqu.square.models.TitleModel;

import java.util.Map;

public class WebActivity extends BaseWebViewActivity implements WebActivityView{


    /**
     * 是否重写点击url
     */
    private boolean shouldOverrideUrl = true;

    private String url;

    /**
     * 是否显示右边图片
     */
    private boolean showRightImage =true;

    private int requestCode = -1;

    /**
     * Created in findViews and bound to the bridge in onBridgeReady.
     */
    private JsEventPresenter jsPresenter;

    private int splashFlag;

    private static final int MAX_RETRY_COUNT = 3;


    /**
     * Defaults set along the chain: empty title, not from splash, clearTimers and URL overriding
     * on, right image off, forceBrowser off.
     */
    public static void start(Context context,String url){
        startWithTitle(context,url, "");
    }

    public static void startWithTitle(Context context,String url, String title) {
        startWithOptions(context,url, title, 0, true, true);
    }

    public static void startWithOptions(Context context, String url, String title, int isFromSplash, boolean clearTimers, boolean shouldOverrideUrlLoading) {
        startWithFlags(context, url, title, isFromSplash, clearTimers, shouldOverrideUrlLoading, false);
    }

    public static void startWithFlags(Context context,String url, String title, int isFromSplash, boolean clearTimers, boolean shouldOverrideUrlLoading, boolean isShowRightImage) {
        startWithAllFlags(context, url, title, isFromSplash, clearTimers, shouldOverrideUrlLoading, isShowRightImage, false);
    }

    /**
     * Empty URLs are dropped. From a splash screen, mqq or weixin links are handed to
     * SplashSwitcher.startHome. LinkClickSpan.handleUrlStub may consume the URL; otherwise the
     * options become extras. When isFromSplash is positive the context must be an
     * AppCompatActivity, since it is cast and finished after the start.
     */
    public static void startWithAllFlags(Context context,String url, String title, final int isFromSplash, boolean clearTimers, boolean shouldOverrideUrlLoading, boolean isShowRightImage, boolean forceBrowser) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        if (isFromSplash > 0 && isAppScheme(url)) {
            SplashSwitcher.startHome(context,url, false);
            return;
        }
        final boolean handled = LinkClickSpan.handleUrlStub(context, url, isFromSplash, forceBrowser, false, title);
        if (handled) {
            return;
        }
        final Intent intent = new Intent(context, WebActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        intent.putExtra("isFromSplash", isFromSplash);
        intent.putExtra("clearTimers", clearTimers);
        intent.putExtra("shouldOverrideUrlLoading", shouldOverrideUrlLoading);
        intent.putExtra("isShowRightImage", isShowRightImage);
        context.startActivity(intent);
        if (isFromSplash > 0) {
            ((AppCompatActivity)context).finish();
        }
    }

    /**
     * 闪屏或某些外部状态下启动此页面
     */
    public static void startFromSplash(Context context,String url, boolean clearTimers, int flag) {
        // Skips the URL checks above. Title and shouldOverrideUrlLoading are not set, so
        // loadParams falls back to an empty title and overriding on.
        final Intent intent = new Intent(context, WebActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("isFromSplash", flag);
        intent.putExtra("clearTimers", clearTimers);
        intent.putExtra("isShowRightImage", false);
        context.startActivity(intent);
    }


    public static boolean isAppScheme(String url) {
        return url.startsWith("mqq") || url.startsWith("weixin");
    }

    /**
     * Returns true for any mqq or weixin URL, whether or not the app is installed, so callers stop
     * loading it; when the app is missing only a toast is shown. Other URLs return false.
     */
    public static boolean openExternalScheme(Context context, String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        if (url.startsWith("mqq")) {
            if (ShareDialog2.isQqInstalled(context)) {
                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            } else {
                ToastUtil.showToastMessage("请先下载安装QQ");
            }
            return true;
        }
        if (url.startsWith("weixin")) {
            final IWXAPI api = WXAPIFactory.createWXAPI(context, ThirdPartyConfig.getWeixinAppId(), true);
            if (api.isWXAppInstalled()) {
                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            } else {
                ToastUtil.showToastMessage("请先下载安装微信");
            }
            return true;
        }
        return false;
    }

    public static void downloadApk(final String url) {
        ToastUtil.showToastMessage(ResourceUtil.getString(com.jallenia.douqu.R.string.downloading_apk));
        ApkDownloader.getInstance().download(url);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.jallenia.douqu.R.layout.activity_web);

    }

    /**
     * Goes back first, then plays the exit transition.
     */
    @Override
    protected void onLeftButtonClick() {
        onBackPressed();
        playExitAnimation();
    }

    @Override
    protected void findViews() {
        // Module id, type and flags are all 0 here; the URL passed is the field's value at this
        // point.
        jsPresenter = new JsEventPresenter(0, url, 0, 0,this);
        super.findViews();
        titleBar.setViewType(TitleBar.TitleBarViewType.RIGHT_ONE_IMAGE);
        // With showRightImage off, the right view stays hidden until a NAVIGATION event's
        // updateTitle shows it.
        if(showRightImage){
            titleBar.setRightImage(com.jallenia.douqu.R.drawable.icon_top_share);
            titleBar.showRightView();
        } else {
            titleBar.hideRightView();
        }

    }

    /**
     * Called by the presenter for NAVIGATION events. The share icon is set each time, and its
     * visibility follows model.showShare().
     */
    @Override
    public void updateTitle(TitleModel model){
        titleBar.setTitle(model.getTitle());
        titleBar.setRightImage(com.jallenia.douqu.R.drawable.icon_top_share);
        if(model.showShare()){
            titleBar.showRightView();
        } else {
            titleBar.hideRightView();
        }
    }

    /**
     * Opens the share dialog with the presenter's channel list; the message itself is built later
     * by createShareMsg.
     */
    @Override
    protected void onRightImage1Click() {
        showShareChannels(jsPresenter.getShareTypes());
    }

    @Override
    protected void bindData() {
        super.bindData();
        final BridgeWebView webView = this.webView;
        webView.getSettings().setBuiltInZoomControls(false);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        // External app schemes close this screen before any download listener is set up or any
        // page is loaded.
        if (openExternalScheme(this, url)) {
            finish();
            return;
        }
        // The lambda's url is the download link, not the page field. On mobile data a confirm
        // dialog appears: both buttons dismiss it and only the continue button downloads. On other
        // connections the download starts at once.
        webView.setDownloadListener((url, userAgent, contentDisposition, mimetype,
                                     contentLength) -> {
            if (NetworkUtils.isMobile()) {
                setTitledDualButtons(getString(com.jallenia.douqu.R.string.is_need_download),
                        null,
                        "暂不下载",
                        (View view) -> cancelDownload(),
                        "继续下载",
                        view -> {
                            cancelDownload();
                            downloadApk(url);
                        });
            } else {
                downloadApk(url);
            }
        });
        if (!url.startsWith("file://") && !url.startsWith("http")) {
            url = "http://" + url;
        }
        loadUrlWithHeaders(url);
        // A title from the intent is shown first; onPageFinished later sets the page's own title.
        if (!TextUtils.isEmpty(title)) {
            titleBar.setTitle(title);
        }
    }


    /**
     * Headers come from WebViewHelper for each URL, so each load made through here carries them.
     */
    private void loadUrlWithHeaders(String url) {
        Map<String, String> extraHeaders = com.orangegangsters.github.swiperefreshlayout.library.WebViewHelper.getHeaders(url);
        webView.loadUrl(url, extraHeaders);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        setTitleText(view.getTitle());
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
    }

    /**
     * http and https links are reloaded through loadUrlWithHeaders so they carry the extra
     * headers, unless the shouldOverrideUrlLoading extra was false. Other links go to
     * openExternalScheme, then to the base class. Example: with overriding off, an https link
     * falls through to super.
     */
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (AppLogger.isDebugEnabled()) {
            AppLogger.logDebug("HomeActivity", getClassName() + " shouldOverrideUrlLoading url = " + url);
        }
        if (url.startsWith("http") && shouldOverrideUrl) {// http 开头的放在这里处理
            loadUrlWithHeaders(url);
            return true;
        } else if (openExternalScheme(this,url) || (super.shouldOverrideUrlLoading(view, url))) {
            return true;
        }
        return false;
    }

    /**
     * The presenter registers its handlers only once the base class reports the bridge ready.
     */
    @Override
    public void onBridgeReady(WebJsBridge jsHandler) {
        super.onBridgeReady(jsHandler);
        jsPresenter.bindBridge(jsHandler);
    }

    @Override
    protected void setListeners() {
        super.setListeners();
    }

    @Override
    public int getProgress() {
        return 0;
    }

    @Override
    public int getLoadCount() {
        return 0;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Missing extras fall back to true for clearTimers, URL overriding and the right image. A
     * missing title becomes an empty string, so title is not null after this.
     */
    @Override
    protected void loadParams(Intent intent) {
        super.loadParams(intent);
        url = intent.getStringExtra("url");
        if (AppLogger.isDebugEnabled()) {
            AppLogger.logDebug(getClassName(), "URL = " + url);
        }
        setTimersEnabled(intent.getBooleanExtra("clearTimers", true));
        shouldOverrideUrl = intent.getBooleanExtra("shouldOverrideUrlLoading", true);
        showRightImage = intent.getBooleanExtra("isShowRightImage",true);
        title = intent.getStringExtra("title");
        if(title == null) {
            title = "";
        }
    }


    /**
     * Only a first, non-repeated back press with history steps back inside the WebView; otherwise
     * the key goes to the base class.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        WebView webView=this.webView;
        if (webView != null && webView.canGoBack() && event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Loads through the base class's loadPage, while reloadPage uses loadUrlWithHeaders.
     */
    @Override
    public void onEmptyUrl() {
        loadPage(url);
    }

    /**
     * Hides the pull-to-refresh container while the empty view is shown; onEmptyViewHidden
     * restores it.
     */
    @Override
    public void onEmptyViewShown() {
        swipeRefreshLayout.setVisibility(View.GONE);
    }

    @Override
    public void onEmptyViewHidden() {
        swipeRefreshLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onSwipeBack() {

    }

    /**
     * Closes the download confirmation dialog.
     */
    @Override
    public void cancelDownload() {
        dismiss();
    }

    @Override
    public void reloadPage() {
        loadUrlWithHeaders(url);
    }

    @Override
    public boolean isShareEnabled() {
        return false;
    }


    @Override
    public void setSubtitle(String subtitle) {

    }

    @Override
    public void setRightImageRes(int resId) {

    }

    @Override
    public void setRightText(String text) {

    }

    @Override
    public void hideProgress() {

    }

    @Override
    public void setRightViewState(boolean enabled, int alpha) {

    }

    @Override
    public void setTitleRes(int resId) {

    }

    /**
     * A new dialog is built on each call, with this activity as the share message provider.
     */
    @Override
    public void showShareChannels(String[] shareTypes) {
        new ShareDialog2(this, shareTypes, this).reshow();
    }

    @Override
    public BaseActivity getActivity() {
        return this;
    }

    /**
     * Uses the presenter's parsed share model and falls back to the title bar text when the page
     * gave no title.
     */
    @Override
    public ShareMsg createShareMsg(String shareType) {
        ShareMsg shareMsg = jsPresenter.buildShareMsg(shareType);
        if(TextUtils.isEmpty(shareMsg.getTitle())){
            shareMsg.setTitle(titleBar.getTitleTv().getText().toString());
        }
        return shareMsg;
    }

    @Override
    public ShareDialog2.ShareMsgProvider getShareMsgProvider() {
        return this;
    }

    @Override
    public void showToast(String message) {

    }

    @Override
    public void sendEvent(String event,String data) {

    }

    /**
     * The stored title is what getPageName reports, ahead of the base page name.
     */
    @Override
    public void onReceivedTitle(WebView view, String title) {
        this.title = title;
    }

    @Override
    public String getPageName() {
        if(!TextUtils.isEmpty(title)){
            return title;
        }
        return super.getPageName();
    }

    @Override
    public void showPageProgress(int pageProgress, int lastProgress, int url) {

    }

    @Override
    public void setLoadingProgress(int progress) {

    }
}
