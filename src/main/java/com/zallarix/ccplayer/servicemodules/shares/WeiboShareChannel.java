/*
 * Shares a ShareMsg to Weibo as text plus an image through the SDK's WbShareHandler. The
 * constructor casts the context to Activity and registers the handler. share loads the message
 * icon at 128 dp and sends the message from the load callback, on success or failure. share always
 * returns true, and a cancelled load sends nothing. The host passes Weibo's result intent to
 * onWeiboResult so the handler can report to its callback.
 */
package com.zallarix.ccplayer.servicemodules.shares;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.view.View;

import com.zallarix.ccplayer.servicemodules.PicUrl;
import com.zallarix.util.ImageUrlBuilder;
import com.zallarix.util.ScreenUtil;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.share.WbShareCallback;
import com.sina.weibo.sdk.share.WbShareHandler;
import com.jallenia.douqu.R;

import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

public class WeiboShareChannel implements ShareChannel {

    private WbShareHandler shareHandler;
    private Context context;

    public WeiboShareChannel(Context context) {
        this.context = context;
        registerWeibo(context);
    }

    private void registerWeibo(Context context) {
        shareHandler = new WbShareHandler((Activity) context);
        shareHandler.registerApp();
        shareHandler.setProgressColor(16711680);
    }

    @Override
    public boolean share(ShareMsg msg) {
        PicUrl picUrl = new PicUrl(msg.getIcon());
        String url = picUrl.getUrlBySize(ScreenUtil.dpToPx(128), ImageUrlBuilder.PicType.DYNAMIC);
        ImageUrlBuilder.display(new ImageSize(ScreenUtil.dpToPx(128), ScreenUtil.dpToPx(128)), picUrl, url, R.drawable.icon,
                ScreenUtil.dpToPx(128), ScreenUtil.dpToPx(128), new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String s, View view) {

                    }

                    @Override
                    public void onLoadingFailed(String s, View view, FailReason failReason) {
                        // A failed load falls back to the app icon center-cropped to 128×128
                        // pixels.
                        Bitmap large = BitmapFactory.decodeResource(context.getResources(), R.drawable.icon);
                        Bitmap storeThumb = ThumbnailUtils.extractThumbnail(large,
                                128, 128);
                        shareWithImage(storeThumb, msg);

                    }

                    @Override
                    public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                        // A loaded bitmap is shared as the loader delivered it, without cropping.
                        shareWithImage(bitmap, msg);
                    }

                    @Override
                    public void onLoadingCancelled(String s, View view) {

                    }
                });
        return true;
    }

    private void shareWithImage(Bitmap bitmap, ShareMsg msg) {
        //需要分享出去的东西
        WeiboMultiMessage weiboMultiMessage = new WeiboMultiMessage();
        //注入所要分享的内容
        weiboMultiMessage.textObject = createTextObject(msg);
        weiboMultiMessage.imageObject = createImageObject(bitmap);

        shareHandler.shareMessage(weiboMultiMessage, false);
    }

    private ImageObject createImageObject(Bitmap bitmap) {
        ImageObject imageObject = new ImageObject();
        //注入所要分享的图片
        imageObject.setImageObject(bitmap);
        return imageObject;
    }

    private TextObject createTextObject(ShareMsg msg) {
        TextObject textObject = new TextObject();
        //文本内容
        textObject.text = msg.getContent() + msg.getUrl();
        return textObject;
    }

    @Override
    public void onWeiboResult(Intent intent, WbShareCallback callback) {
        // The handler built in the constructor parses the result intent and reports to the given
        // callback.
        shareHandler.doResultIntent(intent, callback);
    }

}
