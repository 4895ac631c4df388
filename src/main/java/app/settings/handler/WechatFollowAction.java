/*
 * Settings actions for following an official account on WeChat. handleClick opens the share dialog
 * with the setting view as its message provider. The separate showFollowDialog path runs two
 * dialogs: Save copies a bundled QR code into the app directory and asks the media scanner to
 * index it, then a second dialog's button opens WeChat. Both public entry points cast the context
 * to BaseActivity, so callers must pass one.
 */
package app.settings.handler;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.zallarix.ccplayer.base.BaseActivity;
import com.zallarix.ccplayer.servicemodules.config.AppDynamicConfig;
import com.zallarix.ccplayer.servicemodules.me.activities.CommonSettingAdapter;
import com.zallarix.ccplayer.servicemodules.shares.ShareDialog2;
import com.zallarix.ccplayer.servicemodules.simpleitemmvp.ISettingClickHandler;
import com.zallarix.ccplayer.servicemodules.simpleitemmvp.ISettingView;
import com.zallarix.util.AnalyticsUtil;
import com.zallarix.util.AppLogger;
import com.zallarix.util.ResourceUtil;
import com.jallenia.douqu.R;

import java.io.IOException;
import java.io.InputStream;

import app.file.FileUtil;
import app.file.StoragePaths;

/**
 * 微信关注
 */
public class WechatFollowAction implements ISettingClickHandler {

    private static final String TAG = "i";

    public static void showFollowDialog(Context context, AppDynamicConfig.Content data) {
        // A null config returns before the analytics event, so no event is logged for it.
        if (data == null) return;

        AnalyticsUtil.logEventWithParams(context, "me_wxgzh");

        BaseActivity activity = (BaseActivity) context;
        // Cancel gets a null listener; only Save has an action.
        activity.setTitledDualButtons(data.getTitle(), data.getDetail(),
                ResourceUtil.getString(R.string.cancel), null, ResourceUtil.getString(R.string.save), (v -> {
                    onFollowClick(context, v);
                })
        );
    }

    private static void onFollowClick(Context context, View v) {
        // The QR code is saved before the hint dialog appears, and the dialog still shows if
        // saving fails, since failures are only logged.
        saveQrCodeToGallery(context);

        BaseActivity activity = (BaseActivity) context;
        activity.setTitledDualButtons(ResourceUtil.getString(R.string.msg_open_wx_hint), null, null, null, "好的", view -> {
            openWeChat(context, view);
        });
    }

    private static void openWeChat(Context context, View it) {
        ResourceUtil.openWeChat((Activity) context);
    }

    private static void saveQrCodeToGallery(Context context) {
        BaseActivity activity = (BaseActivity) context;
        InputStream is = null;
        try {
            // 从assets中获取
            is = activity.getAssets().open("wx_follow_qr_code.png");
            // The file name is appended directly to the app directory string, and the same name is
            // used on every save.
            String file = StoragePaths.getAppDir() + "wx_follow_qr_code.png";
            final boolean ok = FileUtil.writeStreamToFile(is, file);
            // The media scan broadcast is sent only when the write reports success.
            if (ok) {
                // 通知Gallery更新
                Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + file));
                context.sendBroadcast(intent);
            }
        } catch (Exception e) {
            if (AppLogger.isLoggingAvailable()) {
                AppLogger.logWarnTrace(TAG, e);
            }
        } finally {
            // Closing in finally covers both the success and the exception path; a failed close is
            // logged the same way.
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    if (AppLogger.isLoggingAvailable()) {
                        AppLogger.logWarnTrace(TAG, e);
                    }
                }
            }
        }
    }

    public static void showShareDialog(Context context, ShareDialog2.ShareMsgProvider provider) {
        BaseActivity activity = (BaseActivity) context;
        new ShareDialog2(activity, ShareDialog2.defaultChannels, true, provider).reshow();
    }

    @Override
    public void handleClick(Context context, ISettingView view, CommonSettingAdapter.CommonSettingItem item) {
        // The setting view itself is passed as the ShareMsgProvider, so the view type must
        // implement it; the clicked item is not used.
        showShareDialog(context, view);
    }
}
