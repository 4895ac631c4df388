/*
 * Shares a ShareMsg to WeChat as a webpage card with a thumbnail. The constructor registers the
 * configured app id with a WeChat API object. share checks that WeChat is installed, then loads
 * the message icon at 128 dp through ImageUrlBuilder, and the load callback builds the thumbnail
 * and sends the request. A true result therefore means the load was started, not that WeChat
 * received anything, and a cancelled load sends nothing.
 */
package com.zallarix.ccplayer.servicemodules.shares;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.view.View;

import app.config.ThirdPartyConfig;

import com.zallarix.ccplayer.servicemodules.PicUrl;
import com.zallarix.util.ImageUrlBuilder;
import com.zallarix.util.AppLogger;
import com.zallarix.util.ScreenUtil;
import com.zallarix.widget.util.ToastUtil;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.jallenia.douqu.R;

import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

public class WeChatShareChannel implements ShareChannel {

    private IWXAPI api;
    private Context context;

    public WeChatShareChannel(Context context) {
        this.context = context;
        registerWeChat();
    }

    private void registerWeChat() {
        String appId = ThirdPartyConfig.getWeixinAppId();
        api = WXAPIFactory.createWXAPI(context, appId, true);
        api.registerApp(appId);
    }

    @Override
    public boolean share(final ShareMsg msg) {
        if (AppLogger.isDebugEnabled()) {
            AppLogger.logDebug("testShare", "shareToWX= " + ShareMsg.createShareMsg(msg));
        }

        if (!api.isWXAppInstalled()) {
            ToastUtil.showToastMessage("请先安装微信客户端再进行分享");
            return false;
        }

        // PicUrl picks an icon URL suited to a 128 dp size, and the decode target is 128 dp
        // square.
        PicUrl picUrl = new PicUrl(msg.getIcon());
        String url = picUrl.getUrlBySize(ScreenUtil.dpToPx(128), ImageUrlBuilder.PicType.DYNAMIC);
        ImageUrlBuilder.display(new ImageSize(ScreenUtil.dpToPx(128), ScreenUtil.dpToPx(128)), picUrl, url, R.drawable.icon,
                ScreenUtil.dpToPx(128), ScreenUtil.dpToPx(128), new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String s, View view) {

                    }

                    @Override
                    public void onLoadingFailed(String s, View view, FailReason failReason) {
                        // When the icon cannot be loaded the app icon stands in, center-cropped by
                        // extractThumbnail to 128×128 pixels just like a loaded image.
                        Bitmap large = BitmapFactory.decodeResource(context.getResources(), R.drawable.icon);
                        Bitmap storeThumb = ThumbnailUtils.extractThumbnail(large,
                                128, 128);
                        sendWebpage(storeThumb, msg);
                    }

                    @Override
                    public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                        Bitmap storeThumb = ThumbnailUtils.extractThumbnail(bitmap,
                                128, 128);
                        sendWebpage(storeThumb, msg);
                    }

                    @Override
                    public void onLoadingCancelled(String s, View view) {

                    }
                });
        return true;
    }

    private void sendWebpage(Bitmap storeThumb, ShareMsg msg) {
        if (AppLogger.isDebugEnabled()) {
            AppLogger.logDebug("testShare", "onLoadingComplete= " + ShareMsg.createShareMsg(msg));
        }
        try {
            WXWebpageObject webpage = new WXWebpageObject();
            webpage.webpageUrl = msg.getUrl();
            WXMediaMessage wxMediaMessage = new WXMediaMessage(webpage);
            wxMediaMessage.title = msg.getTitle();
            wxMediaMessage.description = msg.getContent();

            // A null thumbnail also falls back to the app icon.
            if (storeThumb == null) {
                storeThumb = BitmapFactory.decodeResource(context.getResources(), R.drawable.icon);
            }
            // Every thumbnail is scaled with filtering to 150×150 pixels, so a 128×128 crop is
            // enlarged slightly before being attached.
            Bitmap thumb = Bitmap.createScaledBitmap(storeThumb, 150, 150, true);
            wxMediaMessage.setThumbImage(thumb);

            SendMessageToWX.Req req = new SendMessageToWX.Req();
            // The current time in milliseconds serves as the request's transaction id.
            req.transaction = String.valueOf(System.currentTimeMillis());
            req.message = wxMediaMessage;
            // A share type identical to WX_FRIEND sends to a chat session; any other type goes to
            // the timeline.
            req.scene = msg.getShareType() == ShareDialog2.WX_FRIEND ?
                    SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
            api.sendReq(req);
        } catch (Exception e) {
            if (AppLogger.isDebugEnabled()) {
                AppLogger.logWarnTrace("HomeActivity", e);
            }
        }
    }
}
