/*
 * Shows a bottom share panel built from a list of channel keys and routes each tapped key to a
 * share action. Each action asks the ShareMsgProvider for a message and logs an analytics event
 * taken from the message's key map or a fallback name. The WeChat, QQ and Weibo actions then
 * dismiss the panel and send through a channel object created on first use and kept for later
 * taps. A provider must be set through a constructor, show or setProvider before any tap, because
 * the actions call it without a null check. The host forwards QQ activity results and Weibo result
 * intents through the two dispatch methods.
 */
package com.zallarix.ccplayer.servicemodules.shares;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.annotation.NonNull;
import android.support.v4.util.ArrayMap;
import android.view.Gravity;
import android.view.ViewGroup;

import com.zallarix.ccplayer.servicemodules.userbehavior.UserBehaviorAnalytics;
import com.zallarix.util.AnalyticsUtil;
import com.zallarix.util.AppLogger;
import com.zallarix.util.ResourceUtil;
import com.zallarix.util.SystemUtil;
import com.sina.weibo.sdk.share.WbShareCallback;
import com.jallenia.douqu.R;
import com.jallenia.douqu.arch.DialogHelper;

public class ShareDialog2 {

    /**
     * Channel keys matched in onChannelClick; REPORT has no case there, so tapping it only resets
     * the helper.
     */
    public static final String WX_TIMELINE = "WXT";
    public static final String WX_FRIEND = "WXF";
    public static final String QQ = "QQ";
    static final String WEIBO = "WB";
    public static final String COPY_LINK = "COPY_LINK";
    public static final String REPORT = "REPORT";

    public static String[] hiddenChannels = new String[]{
            REPORT
    };

    public static String[] defaultChannels = new String[]{
            REPORT
    };

    private DialogHelper activity;
    private ShareView shareView;
    private boolean fromMeScreen;
    private ShareChannel wxChannel;
    private ShareChannel qqChannel;
    private ShareChannel weiboChannel;
    private ShareMsgProvider provider;

    public ShareDialog2(DialogHelper activity, String[] enabledChannels) {
        this(activity, enabledChannels, null);
    }

    public ShareDialog2(DialogHelper activity, String[] enabledChannels,
                        ShareMsgProvider msgProvider) {
        this(activity, enabledChannels, false, msgProvider);
    }

    public ShareDialog2(DialogHelper activity, String[] enabledChannels, boolean fromMeScreen,
                        ShareMsgProvider msgProvider) {
        this.activity = activity;
        shareView = ShareView.create((Context) activity, enabledChannels);
        // fromMeScreen picks the fallback analytics names: me_shareapp when true, the hp_fx_*
        // names otherwise.
        this.fromMeScreen = fromMeScreen;
        shareView.setOnItemClickListener(type -> onChannelClick(type));
        provider = msgProvider;
    }

    public ShareDialog2(DialogHelper activity, String[] enabledChannels,
                        ArrayMap<String, Integer> counts, @NonNull ShareMsgProvider msgProvider) {
        // fromMeScreen keeps its default false here, so fallback events use the hp_fx_* names.
        this.activity = activity;
        shareView = ShareView.create((Context) activity, enabledChannels);
        shareView.setOnItemClickListener(type -> onChannelClick(type));
        provider = msgProvider;
    }

    /**
     * Same lookup as QqShareChannel's check: an absent QQ package raises NameNotFoundException,
     * which yields false.
     */
    public static boolean isQqInstalled(Context context) {
        try {
            context.getPackageManager().getApplicationInfo("com.tencent.mobileqq", PackageManager.GET_UNINSTALLED_PACKAGES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            if (AppLogger.isDebugEnabled()) {
                AppLogger.logDebug("HomeActivity", e);
            }
            return false;
        }
    }

    /**
     * Always appends REPORT, then splits on a literal pipe. "WXT|QQ" becomes "WXT|QQ|REPORT" and
     * yields [WXT, QQ, REPORT]. Null or "" becomes "|REPORT" and yields ["", REPORT], since split
     * keeps the leading empty string. A list already holding REPORT ends with it twice.
     */
    public static String[] splitChannels(String shareChannels) {
        if (shareChannels == null) {
            shareChannels = "";
        }
        shareChannels += "|" + REPORT;
        return shareChannels.split("\\|");
    }

    public void show(ShareMsgProvider provider) {
        // Does nothing without a helper; otherwise the given provider replaces the old one even
        // when it is null.
        if (activity == null) {
            return;
        }
        this.provider = provider;
        if (shareView != null) {
            // A view can have only one parent, so the panel is detached from any earlier host
            // before the helper adds it again at the bottom.
            ViewGroup parent = (ViewGroup) shareView.getParent();
            if (parent != null) {
                parent.removeView(shareView);
            }
        }
        activity.addViewAt(shareView, Gravity.BOTTOM);
    }

    /**
     * Marker annotation on createShareMsg's parameter; the values meant are the channel key
     * strings above.
     */
    @interface ShareType {
    }

    private void onChannelClick(String type) {
        if (activity == null) {
            return;
        }
        // The helper is reset before dispatch, so an unknown key or REPORT still resets it but
        // starts no share.
        activity.reset();
        switch (type) {
            case WX_TIMELINE:
                shareToWeChat();
                break;
            case WX_FRIEND:
                shareToWeChatFriend();
                break;
            case QQ:
                shareToQq();
                break;
            case WEIBO:
                shareToWeibo();
                break;
            case COPY_LINK:
                copyLink();
                break;
        }
    }


    private void shareToWeChat() {
        // The first message only feeds analytics and recordShare; share receives a second message
        // from another provider call. If the first message is null or has no key map, the fallback
        // event is logged. A map lacking this key passes null as the event.
        ShareMsg shareMsg = provider.createShareMsg(WX_TIMELINE);
        if (shareMsg != null && shareMsg.getAnalyticsEventKeyMap() != null) {
            ArrayMap<String, String> analyticsEventKeyMap = shareMsg.getAnalyticsEventKeyMap();
            AnalyticsUtil.logEventWithParams((Context) activity, analyticsEventKeyMap.get(WX_TIMELINE));
        } else {
            AnalyticsUtil.logEventWithParams((Context) activity, fromMeScreen ? "me_shareapp" : "hp_fx_wx");
        }
        activity.dismiss();
        if (wxChannel == null) {
            wxChannel = new WeChatShareChannel((Context) activity);
        }
        // recordShare runs only when the channel reports the share started; for WeChat that is
        // once the app is installed and the icon load has begun.
        boolean ok = wxChannel.share(provider.createShareMsg(WX_TIMELINE));
        if (ok) {
            UserBehaviorAnalytics.recordShare(shareMsg);
        }
    }

    private void shareToWeChatFriend() {
        ShareMsg shareMsg = provider.createShareMsg(WX_FRIEND);
        if (shareMsg != null && shareMsg.getAnalyticsEventKeyMap() != null) {
            ArrayMap<String, String> analyticsEventKeyMap = shareMsg.getAnalyticsEventKeyMap();
            AnalyticsUtil.logEventWithParams((Context) activity, analyticsEventKeyMap.get(WX_FRIEND));
        } else {
            AnalyticsUtil.logEventWithParams((Context) activity, fromMeScreen ? "me_shareapp" : "hp_fx_wx");
        }
        activity.dismiss();
        if (wxChannel == null) {
            wxChannel = new WeChatShareChannel((Context) activity);
        }
        boolean ok = wxChannel.share(provider.createShareMsg(WX_FRIEND));
        if (ok) {
            UserBehaviorAnalytics.recordShare(shareMsg);
        }
    }

    private void shareToQq() {
        // No recordShare here: QqShareChannel records the share when QQ reports completion.
        ShareMsg shareMsg = provider.createShareMsg(QQ);
        if (shareMsg != null && shareMsg.getAnalyticsEventKeyMap() != null) {
            ArrayMap<String, String> analyticsEventKeyMap = shareMsg.getAnalyticsEventKeyMap();
            AnalyticsUtil.logEventWithParams((Context) activity, analyticsEventKeyMap.get(QQ));
        } else {
            AnalyticsUtil.logEventWithParams((Context) activity, fromMeScreen ? "me_shareapp" : "hp_fx_qq");
        }
        activity.dismiss();
        if (qqChannel == null) {
            qqChannel = new QqShareChannel((Context) activity);
        }
        qqChannel.share(provider.createShareMsg(QQ));
    }


    private void shareToWeibo() {
        ShareMsg shareMsg = provider.createShareMsg(WEIBO);
        if (shareMsg != null && shareMsg.getAnalyticsEventKeyMap() != null) {
            ArrayMap<String, String> analyticsEventKeyMap = shareMsg.getAnalyticsEventKeyMap();
            AnalyticsUtil.logEventWithParams((Context) activity, analyticsEventKeyMap.get(WEIBO));
        } else {
            AnalyticsUtil.logEventWithParams((Context) activity, fromMeScreen ? "me_shareapp" : "hp_fx_wb");
        }
        activity.dismiss();
        if (weiboChannel == null) {
            weiboChannel = new WeiboShareChannel((Context) activity);
        }
        // WeiboShareChannel.share always returns true, so every Weibo tap is recorded.
        boolean ok = weiboChannel.share(provider.createShareMsg(WEIBO));
        if (ok) {
            UserBehaviorAnalytics.recordShare(shareMsg);
        }
    }

    /**
     * Copies the URL of a second provider message to the clipboard with a toast. Unlike the app
     * channels it does not dismiss the panel, and that message must not be null.
     */
    protected void copyLink() {
        ShareMsg shareMsg = provider.createShareMsg(COPY_LINK);
        if (shareMsg != null && shareMsg.getAnalyticsEventKeyMap() != null) {
            ArrayMap<String, String> analyticsEventKeyMap = shareMsg.getAnalyticsEventKeyMap();
            AnalyticsUtil.logEventWithParams((Context) activity, analyticsEventKeyMap.get(COPY_LINK));
        } else {
            AnalyticsUtil.logEventWithParams((Context) activity, "gl_share_url");
        }

        ShareMsg msg = provider.createShareMsg(COPY_LINK);
        SystemUtil.copyToClipboardWithToast((Context) activity, msg.getUrl(), ResourceUtil.getString(R.string.msg_copy_link_success));
    }

    /**
     * Forwards only after a Weibo share has created the channel; earlier calls are dropped.
     */
    public void dispatchWeiboResult(Intent data, WbShareCallback callback) {
        if (weiboChannel != null) {
            weiboChannel.onWeiboResult(data, callback);
        }
    }

    /**
     * Only the QQ channel takes activity results, and the call is dropped until a QQ share has
     * created it.
     */
    public void dispatchActivityResult(int requestCode, int resultCode, Intent data) {
        if (qqChannel != null) {
            qqChannel.onResultReceived(requestCode, resultCode, data);
        }
    }

    public void onShareDone(ShareMsg msg) {

    }

    /**
     * Shows the panel again with the last provider given.
     */
    public void reshow() {
        show(provider);
    }

    /**
     * Only the QQ channel is released, and the next QQ tap builds a fresh one; the WeChat and
     * Weibo channels are kept.
     */
    public void release() {
        if (qqChannel != null) {
            qqChannel.release();
            qqChannel = null;
        }
    }

    public void setProvider(ShareMsgProvider provider) {
        this.provider = provider;
    }

    public interface ShareMsgProvider {
        ShareMsg createShareMsg(@ShareType String type);
    }
}
