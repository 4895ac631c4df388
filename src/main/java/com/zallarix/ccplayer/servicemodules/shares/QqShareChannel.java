package com.zallarix.ccplayer.servicemodules.shares;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;

import app.config.ThirdPartyConfig;
import app.file.StoragePaths;
import app.image.ImageUtil;
import app2.AppContext;
import app2.TaskExecutor;

import com.zallarix.ccplayer.servicemodules.userbehavior.UserBehaviorAnalytics;
import com.zallarix.util.AppLogger;
import com.zallarix.util.ResourceUtil;
import com.zallarix.widget.util.ToastUtil;
import com.tencent.connect.common.Constants;
import com.tencent.connect.share.QQShare;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.jallenia.douqu.R;

import java.io.File;

public class QqShareChannel implements ShareChannel {

    private Context context;
    private QqListener listener;

    private Tencent tencent;

    QqShareChannel(Context context) {
        this.context = context;
        initTencent();
    }

    /**
     * Asks the package manager for the QQ package; the flag also lets it match a package
     * uninstalled with its data kept. A NameNotFoundException means QQ is absent, so the lookup
     * failure is logged in debug builds and false is returned.
     */
    private static boolean isQqInstalled(Context context) {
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

    @Override
    public boolean share(ShareMsg msg) {
        if (isQqInstalled(context)) {
            // The listener is replaced on every share, so onResultReceived always reports to the
            // listener of the latest share.
            listener = new QqListener(msg);
            if (TextUtils.isEmpty(msg.getIcon()) || msg.getIcon().startsWith("drawable://")) {
                AppContext.getInstance()
                        .runOnMainThread(() -> prepareIconAndShare(msg));
            } else {
                doShareToQq("imageUrl", msg.getIcon(), msg);
            }
        } else {
            // The toast asks the user to install the QQ client before sharing, and false tells the
            // caller nothing was started.
            ToastUtil.showToastMessage("请先安装QQ客户端再进行分享");
            return false;
        }
        return true;
    }

    private void prepareIconAndShare(ShareMsg msg) {
        // The icon file is written only when absent, so later shares reuse it while it stays in
        // the temp directory.
        File file = new File(StoragePaths.getTempDir() + "icon.png");
        if (!file.exists()) {
            Bitmap temp = BitmapFactory.decodeResource(AppContext
                    .getInstance()
                    .getResources(), R.drawable.icon);
            ImageUtil.saveBitmapToFile(temp, StoragePaths.getTempDir(), "icon.png");
        }
        // The send step is posted through TaskExecutor once the file exists or has just been
        // written.
        TaskExecutor.post(() -> shareLocalFile(file, msg));
    }

    private void shareLocalFile(File file, ShareMsg msg) {
        doShareToQq("imageLocalUrl", file.getAbsolutePath(), msg);
    }

    private void initTencent() {
        tencent = Tencent.createInstance(ThirdPartyConfig.getQqAppId(), context);
    }

    @Override
    public void release() {
        if (tencent != null) {
            tencent.releaseResource();
            tencent = null;
        }
        listener = null;
        context = null;
    }

    /**
     * type is the bundle key for the image: "imageUrl" for a remote icon or "imageLocalUrl" for a
     * file path. context must be an Activity and tencent non-null, which holds only before
     * release.
     */
    private void doShareToQq(String type, String url, ShareMsg msg) {
        Bundle params = new Bundle();
        params.putInt(QQShare.SHARE_TO_QQ_KEY_TYPE, QQShare.SHARE_TO_QQ_TYPE_DEFAULT);
        params.putString(QQShare.SHARE_TO_QQ_TITLE, msg.getTitle());
        params.putString(QQShare.SHARE_TO_QQ_SUMMARY, msg.getContent());
        params.putString(QQShare.SHARE_TO_QQ_TARGET_URL, msg.getUrl());
        params.putString(type, url);
        params.putString(QQShare.SHARE_TO_QQ_APP_NAME, ResourceUtil.getString(R.string.app_name));
        tencent.shareToQQ((Activity) context, params, listener);
    }

    @Override
    public void onResultReceived(int requestCode, int resultCode, Intent data) {
        // Only QQ and QZone share request codes are handed to the SDK, together with the latest
        // listener; other results are ignored.
        if (requestCode == Constants.REQUEST_QZONE_SHARE || requestCode == Constants.REQUEST_QQ_SHARE) {
            Tencent.onActivityResultData(requestCode, resultCode, data, listener);
        }
    }

    private static class QqListener implements IUiListener {

        private ShareMsg msg;

        public QqListener(ShareMsg msg) {
            this.msg = msg;
        }

        @Override
        public void onError(UiError e) {
            ToastUtil.showToastMessage("分享失败 " + e.errorMessage);
        }

        @Override
        public void onComplete(Object o) {
            ToastUtil.showToastMessage("分享成功");
            if (msg != null) {
                UserBehaviorAnalytics.recordShare(msg);
            }
        }

        @Override
        public void onCancel() {
            ToastUtil.showToastMessage("分享取消");
        }
    }
}
