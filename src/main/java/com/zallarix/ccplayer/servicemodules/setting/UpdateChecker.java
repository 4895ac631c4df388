/*
 * Asks the server for update information and, depending on the reply, applies a hot patch,
 * downloads and unzips a JS bundle, or opens the update screen for a normal or forced upgrade. A
 * failed request falls back to a model cached from an earlier forced upgrade, so that prompt can
 * reappear offline. The static updateInProgress flag is only set after a successful check
 * requested with forceShowDialog. Nothing in this class clears it, so from then on every later
 * checkUpdate call returns immediately. isVersionOutdated decides whether a normal upgrade that
 * was already shown should be prompted again.
 */
package com.zallarix.ccplayer.servicemodules.setting;

import android.content.Context;
import android.text.TextUtils;

import api.endpoints.HttpRequestUtils;

import app2.UpdateHolder;
import app2.AppContext;

import app.config.AppSettings;
import app.file.StoragePaths;

import request.GetRequest;
import callback.FileCallback;
import download.DownloadListener;

import com.zallarix.ccplayer.base.BaseActivity;
import com.zallarix.ccplayer.servicemodules.me.models.UpdateModel;
import com.zallarix.ccplayer.servicemodules.setting.activities.SettingUpdateActivity;
import com.zallarix.util.AppLogger;
import com.zallarix.util.ResourceUtil;
import com.zallarix.util.ZipUtil;
import com.zallarix.util.cache.UserCache;
import com.zallarix.widget.util.ToastUtil;
import com.lzy.okcallback.JsonCallback;
import com.lzy.okcallback.LzyResponse;
import com.lzy.okserver.download.DownloadInfo;
import com.lzy.okserver.download.DownloadManager;
import com.tencent.tinker.lib.tinker.TinkerInstaller;
import com.jallenia.douqu.R;

import tinker.app.AppConfig;

import java.io.File;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;

/**
 * 更新检查器
 * <p>
 * 提供应用更新相关的检查、下载、安装功能
 * </p>
 */
public class UpdateChecker {

  /** 更新事件类型 */
  public static final int UPDATE_EVENT_TYPE = 3;

  /** 是否已完成更新检查 */
  private static boolean updateInProgress;

  /**
   * 检查更新
   *
   * @param context 上下文
   */
  public static void checkUpdate(Context context) {
    checkUpdate(context, false);
  }

  /**
   * 检查更新
   *
   * @param context         上下文
   * @param forceShowDialog 为true时检查成功后不再重复检查
   */
  public static void checkUpdate(Context context, boolean forceShowDialog) {
    checkUpdate(context, forceShowDialog, false, false);
  }

  /**
   * 检查更新
   *
   * @param context         上下文
   * @param forceShowDialog 为true时检查成功后不再重复检查
   * @param button          是否按钮触发
   * @param justMind        为true时总是显示更新界面
   */
  public static void checkUpdate(
      Context context, boolean forceShowDialog, boolean button, boolean justMind) {

    // The flag is set only inside onSuccess, so several calls made before the first reply still
    // each send a request.
    if (updateInProgress) {
      return;
    }

    HttpRequestUtils.checkUpdate(
        context,
        new JsonCallback<LzyResponse<UpdateModel>>() {
          @Override
          public void onSuccess(LzyResponse<UpdateModel> lzyResponse, Call call, Response response) {
            if (forceShowDialog) {
              updateInProgress = true;
            }
            if (context instanceof BaseActivity) {
              ((BaseActivity) context).dismiss();
            }
            UpdateModel updateModel = lzyResponse.getData();
            // The model goes into the shared holder before branching, so other screens can read
            // the latest update data whichever path is taken.
            updateModel.initSomeFields();

            UpdateHolder.getInstance().setUpdateModel(updateModel);

            // Bundle and patch updates install silently; a manual check still gets the
            // no-new-version toast, because there is no app version to offer.
            if (updateModel.isJsBundleUrl()) {
              if (button) {
                ToastUtil.showToastMessage(ResourceUtil.getString(R.string.not_check_new_version));
              }
              downloadJsBundle(updateModel);
            } else if (updateModel.isPatchUrl()) {
              if (button) {
                ToastUtil.showToastMessage(ResourceUtil.getString(R.string.not_check_new_version));
              }
              downloadPatch(updateModel);
            } else {
              showUpdateDialog(context, updateModel, button, justMind);
            }
          }

          @Override
          public void onError(
              LzyResponse<UpdateModel> lzyResponse, Call call, Response response, Exception e) {
            if (context instanceof BaseActivity) {
              ((BaseActivity) context).dismiss();
              if (button) {
                ToastUtil.showToastMessage(HttpRequestUtils.getResponseDesc(lzyResponse));
              }
            }
            // Runs even when context is not an activity, so a cached forced upgrade can still be
            // shown after a network failure.
            checkCachedUpdate(context, justMind);
          }
        });
  }

  /**
   * 下载补丁并交给Tinker合并
   */
  private static void downloadPatch(UpdateModel model) {
    String mUpdatePatch = StoragePaths.getPatchDir();
    // The identity encoding header asks the server not to compress the body, so the saved file
    // matches what the server sent byte for byte.
    com.lzy.okgo.OkGo.get(model.downLoadUrl)
        .headers("Accept-Encoding", "identity")
        .build()
        .execute(
            new FileCallback(mUpdatePatch, model.getApkName()) {
              @Override
              public void onSuccess(File file, Call call, Response response) {
                // 调用接口进行补丁合并
                if (AppLogger.isDebugEnabled()) {
                  AppLogger.logDebug("patch", "onSuccess file = " + file.getAbsolutePath());
                }
                // Hands the downloaded file to Tinker, which merges and applies the patch; nothing
                // else happens in this class after that.
                TinkerInstaller.onReceiveUpgradePatch(
                    AppContext.getInstance().getApplication(), file.getAbsolutePath());
              }
            });
  }

  /**
   * 下载JS bundle压缩包并解压
   */
  private static void downloadJsBundle(UpdateModel model) {
    boolean needUpdateJsBundle = model.needUpdateJsBundleFile();
    if (AppLogger.isDebugEnabled()) {
      AppLogger.logDebug(
          "download",
          "onSuccess needUpdateJsBundle = " + needUpdateJsBundle + " url = " + model.downLoadUrl);
    }
    // The model decides whether the local bundle is already current; if so, nothing is downloaded.
    if (!needUpdateJsBundle) {
      return;
    }
    // 移除原来的压缩文件
    final File file = new File(StoragePaths.getBundleDir() + "bundle.zip");
    // If the old archive exists but cannot be deleted, the update is abandoned rather than risk
    // unzipping stale data.
    if (file.exists() && !file.delete()) {
      return;
    }
    GetRequest request =
        com.lzy.okgo.OkGo.get(model.downLoadUrl).headers("Accept-Encoding", "identity").build();
    DownloadManager.getInstance()
        .addTask(
            model.getApkName(),
            model.getMD5(),
            model.downLoadUrl,
            request,
            new DownloadListener() {
              @Override
              public void onFinish(DownloadInfo downloadInfo) {
                boolean needUpdateJsBundle = model.needUpdateJsBundleFile();
                if (AppLogger.isDebugEnabled()) {
                  AppLogger.logDebug(
                      "download",
                      "onFinish needUpdateJsBundle = "
                          + needUpdateJsBundle
                          + " url = "
                          + model.downLoadUrl);
                }
                // The archive is unzipped only when the model confirms the downloaded file
                // matches; a mismatch leaves the bundle directory untouched.
                if (!model.isSameFile()) {
                  return;
                }
                AppContext.getInstance().runOnMainThread(() -> unzipBundle(model));
              }

              private void unzipBundle(UpdateModel model) {
                // The archive is saved under the model's apk name and extracted over the bundle
                // directory itself.
                String fileName = StoragePaths.getBundleDir() + model.getApkName();
                ZipUtil.unzipFile(fileName, StoragePaths.getBundleDir());
              }

              @Override
              public void onProgress(DownloadInfo downloadInfo) {
              }

              @Override
              public void onError(DownloadInfo downloadInfo, String s, Exception e) {
              }
            },
            4);
  }

  /**
   * 检查缓存的更新
   *
   * @param context   上下文
   * @param justMind  为true时总是显示更新界面
   */
  private static void checkCachedUpdate(Context context, boolean justMind) {
    // 如果有缓存的更新，显示那个更新
    UpdateModel model = UserCache.getUpdateModel();
    if (model != null) {
      // A cached model whose version equals the running version means that upgrade is already
      // installed, so the cache is discarded.
      if (model.version.equals(AppConfig.VERSION_NAME)) {
        UserCache.clearUpdateModel();
      } else {
        showUpdateDialog(context, model, false, justMind);
      }
    }
  }

  /**
   * 版本升级
   *
   * @param context 上下文
   * @param um 更新模型
   * @param cbCheckUpdate 是否手动检测更新
   * @param notJustMind 为true时总是显示更新界面
   */
  private static void showUpdateDialog(
      Context context, UpdateModel um, boolean cbCheckUpdate, boolean notJustMind) {
    // The update is ignored when it matches the installed version or has neither a title nor a
    // description, and any cached model is dropped in that case.
    if (um.version.equals(AppConfig.VERSION_NAME)
        || (TextUtils.isEmpty(um.title) && TextUtils.isEmpty(um.desc))) {
      UserCache.clearUpdateModel();
      if (cbCheckUpdate) {
        ToastUtil.showToastMessage(ResourceUtil.getString(R.string.not_check_new_version));
      }
      return;
    }
    // Posts the boxed integer 3 so subscribers learn that an update is available before any screen
    // opens.
    EventBus.getDefault().post(UPDATE_EVENT_TYPE);

    int versionType = um.getVersionType();
    // A normal upgrade is shown if this version was never prompted, if isVersionOutdated says the
    // gap is large, or if the caller asked to always show it; otherwise the user is not prompted
    // again.
    if (versionType == 1) {
      // 普通升级
      if (!AppSettings.getString("needUpdateTipsVersion", "")
                  .equals(um.version)
              || isVersionOutdated(um.version)
              || notJustMind) {
        // Recording the version here makes the next check with the same version take the silent
        // branch below.
        AppSettings.setString("needUpdateTipsVersion", um.version);
        SettingUpdateActivity.start(context, um);
      } else {
        String downLoadUrl = um.downLoadUrl;
        DownloadInfo downloadInfo =
            DownloadManager.getInstance().getDownloadInfo(downLoadUrl);
        // Resumes the APK download in the background only when an earlier download record for this
        // URL exists and says to continue it.
        if (downloadInfo != null && downloadInfo.isNeedContinueDownloadApkInBackground()) {
          // 后台静默下载Apk
          GetRequest request = com.lzy.okgo.OkGo
              .get(um.downLoadUrl).headers("Accept-Encoding", "identity").build();
          DownloadManager.getInstance()
              .addTask(
                  um.getApkName() + ".apk",
                  um.getMD5(),
                  downLoadUrl,
                  request,
                  null,
                  1);
        }
      }

    } else if (versionType == 2) {
      // 强制升级
      UserCache.saveUpdateModel(um);
      SettingUpdateActivity.start(context, um);
    }
  }

  /**
   * 特定的大版本上提示更新
   *
   * @param version 版本号
   * @return 是否过期
   */
  private static boolean isVersionOutdated(String version) {
    // Compares the app's own version string with the offered one segment by segment. It returns
    // true when the counts differ, when a non-final segment of the offer is higher, or when the
    // final segment is at least 3 higher. For example, local 2.3.1 against 2.3.4 gives a
    // last-segment gap of 3, so it returns true, and 2.4.0 against 2.3.9 returns true at the
    // second segment.
    String versionName = ResourceUtil.getString(R.string.app_ver_name);
    try {
      int add = 0;
      String[] split = versionName.split("\\.");
      String[] split1 = version.split("\\.");

      if (split.length != split1.length) {
        return true;
      }

      for (int i = 0, len = split.length; i < len; i++) {
        add = Integer.valueOf(split1[i]) - Integer.valueOf(split[i]);
        if (i + 1 == len) {
          if (add < 3) {
            return false;
          }
          return true;
        } else {
          if (add > 0) {
            return true;
          }
          // A lower non-final segment means the offer is older, so it is not treated as outdated.
          if (add < 0) {
            return false;
          }
        }
      }
    } catch (Exception e) {
      AppLogger.logErrorDefault("UpdateUtils", e.getMessage());
    }
    return false;
  }
}
