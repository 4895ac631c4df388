/*
 * Shows an app-update prompt for the UpdateModel passed in the launch intent and drives its
 * download and install. checkDownloadState picks one of four dialogs from two facts: whether
 * DownloadManager already holds a valid file for downloadUrl, and whether updateType is 1 or 2.
 * Type 2 dialogs cannot be cancelled and their exit button posts AccountStateEvent(2), while type
 * 1 dialogs finish the activity on cancel. The download path checks the network, may ask before
 * using mobile data, resets stale records, then enqueues a task whose listener drives the progress
 * dialog, installs on finish and closes on error. finish() detaches that listener from the
 * download record.
 */
package com.zallarix.ccplayer.servicemodules.setting.activities;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import app.file.StorageSpace;
import app.model.holder.AccountStateEvent;
import app2.AppContext;
import install.ApkInstaller;
import com.zallarix.ccplayer.base.BaseActivity;
import com.zallarix.ccplayer.servicemodules.me.models.UpdateModel;
import com.zallarix.lib.network.api.NetworkUtils;
import com.zallarix.util.AppLogger;
import com.zallarix.util.ResourceUtil;
import com.zallarix.widget.dialog.CommonDialog;
import com.zallarix.widget.dialog.DownloadApkDialog;
import com.zallarix.widget.dialog.UpdateDialog;
import com.zallarix.widget.util.ToastUtil;
import com.lzy.okserver.download.DownloadInfo;
import com.lzy.okserver.download.DownloadManager;
import com.jallenia.douqu.R;
import download.DownloadListener;
import request.GetRequest;

import java.io.File;
import java.lang.ref.WeakReference;

import org.greenrobot.eventbus.EventBus;

public class SettingUpdateActivity extends BaseActivity {
    /**
     * Intent extra key under which start stores the Serializable UpdateModel and loadParams reads
     * it back.
     */
    private static final String EXTRA_UPDATE_MODEL = "key_update_model";
    /**
     * Only 1 and 2 are acted on; any other value, including the default 0, makes
     * checkDownloadState show no dialog.
     */
    private int updateType = 0;
    private UpdateModel updateModel;
    private UpdateDialog updateDialog;
    private DownloadApkDialog downloadDialog;
    /**
     * Key for every DownloadManager lookup in this class, copied from the model's downLoadUrl in
     * loadParams.
     */
    private String downloadUrl;

    public static void start(Context context, UpdateModel model) {
        // Returns without launching when the model is null or when AppContext reports isReady().
        if (model == null || AppContext.getInstance().isReady()) {
            return;
        }
        Intent in = new Intent(context, SettingUpdateActivity.class);
        in.putExtra(EXTRA_UPDATE_MODEL, model);
        context.startActivity(in);
        // overridePendingTransition exists only on Activity, so the zero-animation switch is
        // applied only when the caller is one.
        if (context instanceof Activity) {
            ((Activity) context).overridePendingTransition(0, 0);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is added, so this runs ahead of
        // super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        getWindow().setBackgroundDrawable(null);
        loadParams(getIntent());
        bindData();
    }

    @Override
    protected void loadParams(Intent intent) {
        updateModel = (UpdateModel) intent.getSerializableExtra(EXTRA_UPDATE_MODEL);
        // A missing extra gets an empty model and finish(); updateType stays 0, so the bindData
        // call that still follows in onCreate shows nothing.
        if (updateModel == null) {
            updateModel = new UpdateModel();
            finish();
        } else {
            updateType = updateModel.getVersionType();
            downloadUrl = updateModel.downLoadUrl;
        }
    }

    @Override
    protected void bindData() {
        checkDownloadState(this);
    }

    /**
     * 检查下载状态
     */
    private void checkDownloadState(Context context) {
        boolean existItem = false;
        DownloadInfo info;
        info = DownloadManager.getInstance().getDownloadInfo(downloadUrl);
        // A stored record counts as present only when checkFileValidate returns 0; a missing or
        // invalid record leads to the download dialogs instead.
        if (info != null && info.checkFileValidate() == 0) {
            existItem = true;
        }
        if (!existItem) {
            // The same click handler serves both download dialogs, so either path goes through the
            // network check first.
            View.OnClickListener btnClickListener = v -> SettingUpdateActivity.this.onNetworkChecked(context, v);
            if (updateType == 1) {
                showInstallDialog(context, btnClickListener);
            } else if (updateType == 2) {
                showDownloadDialog(context, btnClickListener);
            }
        } else {
            // A file is already present: type 1 offers install with cancel, type 2 offers install
            // with exit.
            if (updateType == 1) {
                showInstalledDialogWithPath(context, info.getTargetPath());
            } else if (updateType == 2) {
                showInstalledDialog(context, info.getTargetPath());
            }
        }
    }

    private void onNetworkChecked(Context context, View v) {
        // With no connection only a toast is shown and no download starts.
        if (!NetworkUtils.isNetworkConnected()) {
            ToastUtil.showToastMessage(ResourceUtil.getString(R.string.net_error_tips));
            return;
        }
        // On mobile data the user must confirm first; other connections start the download
        // directly.
        if (NetworkUtils.isMobile()) {
            showMobileNetworkDialog(context);
        } else {
            startDownload(context);
        }
    }

    /**
     * 展示移动网络下载对话框
     */
    private void showMobileNetworkDialog(Context context) {
        // The message joins the hint text, the APK size formatted by StorageSpace and the
        // question; only the confirm button gets a listener.
        CommonDialog.createAndShow(context,
                context.getString(R.string.hint_download_mobile_network) + StorageSpace.formatSize(updateModel.size) + context.getString(R.string.ask_download),
                null, ResourceUtil.getString(R.string.cancel), null, ResourceUtil.getString(R.string.confirm), v -> SettingUpdateActivity.this.onConfirmDownload(context, v));
    }

    /**
     * 确认使用移动网络下载
     */
    private void onConfirmDownload(Context context, View v) {
        // Only showDownloadDialog stores its dialog in updateDialog, so only the type 2 prompt is
        // dismissed here before the download starts.
        if (updateType == 2) {
            if (updateDialog != null) {
                updateDialog.dismiss();
            }
        }
        startDownload(context);
    }

    /**
     * 显示下载对话框
     */
    private void showDownloadDialog(Context context, View.OnClickListener btnClickListener) {
        // Kept in a field so onConfirmDownload can dismiss it after a mobile-data confirmation.
        updateDialog = UpdateDialog.create(context, updateModel.title, updateModel.desc,
                ResourceUtil.getString(R.string.exit), v -> SettingUpdateActivity.this.onExitClick(v),
                "下载安装", btnClickListener,
                true);
        attachDialog(updateDialog);
        showCurrentDialog();
        // Back press and outside touches are disabled, leaving exit or download as the only ways
        // out of this type 2 prompt.
        updateDialog.setCancelable(false);
        updateDialog.setCanceledOnTouchOutside(false);
    }

    private void onExitClick(View v) {
        // Subscribers receive AccountStateEvent(2) before the activity closes; onExitInstall does
        // the same.
        EventBus.getDefault().post(new AccountStateEvent(2));
        finish();
    }

    /**
     * 显示安装对话框
     */
    private void showInstallDialog(final Context context, View.OnClickListener btnClickListener) {
        // Type 1 prompt: the cancel button and CancelListener both end in finish(), so backing out
        // closes the activity.
        UpdateDialog dialog = UpdateDialog.create(context, updateModel.title, updateModel.desc,
                ResourceUtil.getString(R.string.cancel), v -> SettingUpdateActivity.this.onCancelClick(v),
                "下载安装", btnClickListener,
                new CancelListener(this));
        attachDialog(dialog);
        showCurrentDialog();
    }

    private void onCancelClick(View v) {
        finish();
    }

    /**
     * Holds the activity through a WeakReference so the dialog's cancel listener does not keep it
     * reachable; if it has been collected, cancel does nothing.
     */
    private static class CancelListener implements DialogInterface.OnCancelListener {
        WeakReference<SettingUpdateActivity> activityRef;

        public CancelListener(SettingUpdateActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void onCancel(DialogInterface dialog) {
            if (activityRef.get() != null) {
                activityRef.get().finish();
            }
        }
    }

    /**
     * 显示已经下载的对话框
     */
    private void showInstalledDialog(final Context context, final String localPath) {
        // Type 2 with a valid file already downloaded: confirm installs from localPath but leaves
        // the activity open, unlike the type 1 variant.
        final UpdateDialog dialog = UpdateDialog.create(context, "安装包已存在，是否现在安装?",
                updateModel.desc,
                ResourceUtil.getString(R.string.exit), v -> SettingUpdateActivity.this.onExitInstall(v),
                ResourceUtil.getString(R.string.confirm), v -> SettingUpdateActivity.installApk(context, localPath, v),
                true);
        attachDialog(dialog);
        showCurrentDialog();
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
    }

    private void onExitInstall(View v) {
        EventBus.getDefault().post(new AccountStateEvent(2));
        finish();
    }

    /**
     * 安装APK
     */
    private static void installApk(Context context, String f, View v) {
        ApkInstaller.install(context, new File(f));
    }

    private void showInstalledDialogWithPath(final Context context, final String localPath) {
        // Type 1 with a valid file: confirm installs and then finishes; cancel and back press both
        // just finish.
        UpdateDialog dialog = UpdateDialog.create(context, "安装包已存在，是否现在安装?",
                updateModel.desc,
                ResourceUtil.getString(R.string.cancel), v -> SettingUpdateActivity.this.onCancelInstall(v),
                ResourceUtil.getString(R.string.confirm), v -> installApkAndFinish(localPath, context, v),
                new CancelListener(this));
        attachDialog(dialog);
        showCurrentDialog();
    }

    private void onCancelInstall(View v) {
        finish();
    }

    /**
     * Also called from the download listener's onFinish with a null view, which is never read.
     */
    private void installApkAndFinish(String f, Context context, View v) {
        ApkInstaller.install(context, new File(f));
        finish();
    }

    private void startDownload(final Context context) {
        // The progress dialog must exist before the task is added, because onProgress calls
        // downloadDialog directly.
        showProgressDialog(context);
        DownloadInfo info = DownloadManager.getInstance().getDownloadInfo(downloadUrl);
        // Resets a stored record when a FINISH fails validation, or when an ERROR has lost its
        // temp file. The next download then starts fresh.
        if (info != null) {
            switch (info.getState()) {
                case DownloadInfo.FINISH:
                    if (info.checkFileValidate() != DownloadInfo.VALID) {
                        info.reset();
                    }
                    break;
                case DownloadInfo.ERROR:
                    File file = new File(info.getTempPath());
                    if (!file.exists()) {
                        info.reset();
                    }
                    break;
                default:
                    break;
            }
        }
        // Accept-Encoding identity asks the server for an uncompressed body, so the saved bytes
        // are the APK itself.
        GetRequest request = com.lzy.okgo.OkGo.get(updateModel.downLoadUrl)
                .headers("Accept-Encoding", "identity")
                .build();

        // The task is stored under downloadUrl and named after the APK name plus ".apk"; the
        // model's MD5 is passed along with it.
        DownloadManager.getInstance().addTask(updateModel.getApkName() + ".apk",
                updateModel.getMD5(),
                downloadUrl, request,
                new DownloadListener() {
                    @Override
                    public void onProgress(DownloadInfo info) {
                        if (AppLogger.isDebugEnabled()) {
                            AppLogger.logDebug("HomeActivity", SettingUpdateActivity.this.getClassName() + " progress = " + info.getProgress());
                        }
                        // Progress is scaled by 100 and truncated to an int, so 0.375 shows as 37.
                        downloadDialog.setProgress((int) (info.getProgress() * 100));
                    }

                    @Override
                    public void onFinish(DownloadInfo info) {
                        if (downloadDialog != null) {
                            downloadDialog.dismiss();
                        }
                        // Completion dismisses the progress dialog, installs the APK at the target
                        // path and closes the activity.
                        installApkAndFinish(info.getTargetPath(), SettingUpdateActivity.this, null);
                    }

                    @Override
                    public void onError(DownloadInfo info, String msg, Exception cause) {
                        ToastUtil.showToastMessage("更新App失败");
                        if (downloadDialog != null) {
                            downloadDialog.dismiss();
                        }
                        if (AppLogger.isLoggingAvailable()) {
                            AppLogger.logWarn(SettingUpdateActivity.this.getClassName(), msg);
                            AppLogger.logWarnTrace(SettingUpdateActivity.this.getClassName(), cause);
                        }
                        // Errors show a toast, log the message and cause when logging is
                        // available, and close the activity.
                        finish();
                    }
                },
                1);
    }

    /**
     * 显示下载进度的对话框
     */
    private void showProgressDialog(Context context) {
        // Created once and reused on later calls; it is locked only for updateType 2, otherwise
        // unlocked.
        if (downloadDialog == null) {
            downloadDialog = DownloadApkDialog.create(context,
                    ResourceUtil.getString(R.string.my_download_downloading) + updateModel.getApkName() + "...",
                    ResourceUtil.getString(R.string.update_background), v -> SettingUpdateActivity.this.onBackgroundClick(v),
                    dialog -> SettingUpdateActivity.this.onProgressCancel(dialog));
            if (updateType == 2) {
                downloadDialog.setLocked(true);
            } else {
                downloadDialog.setLocked(false);
            }
        }
        // Attached and shown on every call, including when the existing instance is reused.
        attachDialog(downloadDialog);
        showCurrentDialog();
    }

    private void onBackgroundClick(View v) {
        // Moving to the background only flags the record to send a notification and closes; the
        // task is not removed here, and finish() detaches its listener.
        DownloadInfo info = DownloadManager.getInstance().getDownloadInfo(downloadUrl);
        if (info != null) {
            info.setSendNotification(true);
        }
        finish();
    }

    private void onProgressCancel(DialogInterface dialog) {
        // Cancelling the progress dialog behaves the same as the background button.
        DownloadInfo info = DownloadManager.getInstance().getDownloadInfo(downloadUrl);
        if (info != null) {
            info.setSendNotification(true);
        }
        finish();
    }

    @Override
    public void finish() {
        super.finish();
        // The cleared transition matches the zero animation used when start launched this
        // activity.
        overridePendingTransition(0, 0);
        // Clears the listener on the stored record so later progress, finish or error callbacks
        // stop reaching this closed activity.
        detachDownloadListener();
    }

    private void detachDownloadListener() {
        DownloadInfo info = DownloadManager.getInstance().getDownloadInfo(downloadUrl);
        if (info != null) {
            info.setListener(null);
        }
    }

    @Override
    protected void onDestroy() {
        // Dismissing before super.onDestroy keeps the progress dialog's window from outliving the
        // activity.
        if (downloadDialog != null) {
            downloadDialog.dismiss();
        }
        super.onDestroy();
    }
}
