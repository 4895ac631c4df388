/*
 * Uploads crash and operation logs from an IntentService and keeps the operation log directory
 * within a size limit. The static helpers build an intent with an action, plus a date or file name
 * extra for operation logs, and start the service. onHandleIntent then handles each intent on the
 * service's worker thread: it uploads only on Wi-Fi and trims the log cache either way. An upload
 * zips a folder, builds form parameters that include an MD5 code, and sends the zip through
 * HttpRequestUtils. A crash date folder is removed only after its upload succeeds, so a failed one
 * is zipped and sent again on a later crash upload request.
 */
package com.zallarix.log;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.annotation.NonNull;

import api.endpoints.HttpRequestUtils;
import api.endpoints.HttpUploader;

import app2.AppContext;

import app.config.AppConstants;

import app.file.FileUtil;
import app.file.StoragePaths;

import com.zallarix.ccplayer.servicemodules.login.models.Account;
import com.zallarix.lib.network.api.NetworkUtils;
import com.zallarix.util.AppLogger;
import com.zallarix.util.HashUtils;
import com.zallarix.util.ResourceUtil;
import com.zallarix.util.ZipUtil;
import com.zallarix.util.http.UploadFile;
import com.jallenia.douqu.R;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 文件名称：LogUploadService
 * <p>
 * 摘要：日志上传服务
 */
public class LogUploadService extends IntentService {

    private static final String TAG = "LogUploadService";

    /**
     * Crash log前缀
     */
    private static final String CRASH_LOG_PREFIX = "crash_";

    /**
     * operation log前缀
     */
    private static final String OPERATION_LOG_PREFIX = "log_";

    /**
     * ZIP文件后缀
     */
    private static final String ZIP_SUFFIX = ".zip";

    /**
     * 日志缓存（Crash和Operation）最大空间50M
     */
    private static final long MAX_LOG_CACHE_SIZE = 50 * 1024 * 1024;

    /**
     * 上传Crash文件
     */
    private static final String ACTION_UPLOAD_CRASH_LOG = "com.zallarix.lib.action.UPLOAD_CRASH_LOG";

    /**
     * 上传operation log
     */
    private static final String ACTION_UPLOAD_OPERATION_LOG = "com.zallarix.lib.action.UPLOAD_OPERATION_LOG";

    /**
     * 上传指定日期的operation log
     */
    private static final String EXTRA_OPERATION_DATE = "com.zallarix.lib.log.extra.OPERATION_DATE";

    /**
     * The name passed to IntentService is used for its worker thread.
     */
    public LogUploadService() {
        super("LogUploadService");
    }

    /**
     * 创建Intent，上传指定日期的Operation log
     */
    public static void uploadOperationLog(Context context, @NonNull Date operationDate) {
        // Building and starting the intent sit inside one try block, so any Throwable is swallowed
        // and logged only when logging is available; callers are never interrupted.
        try {
            Intent intent = new Intent(context, LogUploadService.class);
            intent.setAction(ACTION_UPLOAD_OPERATION_LOG);
            // The formatted text is used directly as the name of a folder under the log directory
            // by uploadOperationLogForDate.
            String dateStamp = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(operationDate);
            intent.putExtra(EXTRA_OPERATION_DATE, dateStamp);
            intent.setPackage(AppContext.getInstance().getProcessSuffix());
            context.startService(intent);
        } catch (Throwable t) {
            if (AppLogger.isLoggingAvailable()) {
                AppLogger.logWarnTrace(TAG, t);
            }
        }
    }
    /**
     * Reuses the operation log action but passes a file name of the form youxin_ + yyyyMMdd +
     * .xlog as the extra. The handler therefore resolves a single file under the log directory
     * rather than a date folder, and the emptiness check there applies only to folders, so that
     * file goes straight to zipping.
     */
    public static void uploadYouxinLog(Context context, @NonNull Date operationDate) {
        try {
            Intent intent = new Intent(context, LogUploadService.class);
            intent.setAction(ACTION_UPLOAD_OPERATION_LOG);
            String dateStamp = "youxin_"+new SimpleDateFormat("yyyyMMdd", Locale.getDefault()).format(operationDate) +".xlog";
            intent.putExtra(EXTRA_OPERATION_DATE, dateStamp);
            intent.setPackage(AppContext.getInstance().getProcessSuffix());
            context.startService(intent);
        } catch (Throwable t) {
            if (AppLogger.isLoggingAvailable()) {
                AppLogger.logWarnTrace(TAG, t);
            }
        }
    }

    /**
     * 创建Intent，执行上传crash log的动作
     */
    public static void uploadCrashLogs(Context context) {
        try {
            Intent intent = new Intent(context, LogUploadService.class);
            intent.setAction(ACTION_UPLOAD_CRASH_LOG);
            intent.setPackage(AppContext.getInstance().getProcessSuffix());
            context.startService(intent);
        } catch (Throwable t) {
            if (AppLogger.isLoggingAvailable()) {
                AppLogger.logWarnTrace(TAG, t);
            }
        }
    }

    /**
     * 得到上传参数
     *
     * @param logType 日志类型
     * @param content 文件内容
     * @param fileId  文件标志
     * @return Map, key-value
     */
    private static Map<String, String> buildUploadParams(String logType, String content, String fileId) {

        Map<String, String> params = new HashMap<>();
        params.put("platform", "Android");
        params.put("systemver", Build.VERSION.RELEASE);
        params.put("phonemodel", Build.MODEL);
        String appVersion = ResourceUtil.getString(R.string.app_ver_name);
        params.put("clientver", appVersion);

        String process = AppContext.getInstance().getProcessSuffix();
        params.put("project", process);
        params.put("logtype", logType);
        params.put("filename", fileId);

        String uploadTime = String.valueOf(System.currentTimeMillis());
        // logcode is the MD5 hex of project, client version, log type, file name and current
        // millis, concatenated in that order; because the time is part of the input, the code
        // differs on every upload of the same file.
        String assistString = process + appVersion + logType + fileId + uploadTime;
        String hash = HashUtils.md5Hex(assistString);
        params.put("logcode", hash);
        params.put("passport", AppConstants.APP_SECRET);
        params.put("logcontent", content);
        params.put("appid", String.valueOf(AppContext.getVersion()));

        return params;
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (AppLogger.isDebugEnabled()) {
            AppLogger.logInfo(TAG, "thread name = " + Thread.currentThread().getName()
                    + " thread id = " + Thread.currentThread().getId());
        }
        if (intent != null) {
            try {
                String action = intent.getAction();
                // Uploading requires Wi-Fi, but trimLogCache runs for both actions whatever the
                // network, so the cache limit is enforced even when nothing is sent.
                if (ACTION_UPLOAD_CRASH_LOG.equals(action)) {
                    if (NetworkUtils.isWifi()) uploadAllCrashLogs();
                    trimLogCache();
                } else if (ACTION_UPLOAD_OPERATION_LOG.equals(action)) {
                    if (NetworkUtils.isWifi()) uploadOperationLogForDate(intent.getStringExtra(EXTRA_OPERATION_DATE));
                    trimLogCache();
                }
            } catch (Throwable t) {
                if (AppLogger.isDebugEnabled()) {
                    AppLogger.logDebug(TAG, t);
                }
            }
        }
    }

    /**
     * 上传运营日志
     *
     * @param dateStamp  日期
     */
    private void uploadOperationLogForDate(String dateStamp) {
        // 拿到指定天的Log目录
        String logDir = StoragePaths.getLogDir();
        // Joined without a separator, so the log directory string must end with one; the extra may
        // name a date folder or, from uploadYouxinLog, a single file.
        String todayDir = logDir + dateStamp;
        File log = new File(todayDir);
        if (!log.exists()) {
            AppLogger.logInfo(TAG, "日期为" + dateStamp + "的log不存在");
            return;
        }
        if (log.isDirectory()) {
            File[] files = log.listFiles();
            if (files == null || files.length == 0) {
                return;
            }
        }
        Account account = AppContext.getInstance().getAccount();
        // A signed-out user gives an empty id, producing a zip name such as log_<stamp>_.zip.
        String userId = account == null ? "" : account.getId();
        // 压缩文件放在Log根目录下：log_日期_用户ID.zip
        File zipFile = new File(logDir + OPERATION_LOG_PREFIX + dateStamp + "_" + userId + ZIP_SUFFIX);
        try {
            ZipUtil.zipFiles(zipFile, log);
            AppLogger.logInfo(TAG, "压缩成功 " + dateStamp);
            String nickName = account == null ? "" : account.getNickname();
            String uid = account == null ? "" : account.getId();
            String logContent = String.format(Locale.getDefault(), "用户:%s (%s,%s) 上传了%s的操作日志，请及时查看",
                    userId, nickName, uid, dateStamp);
            // The boolean result is ignored and the source folder or file is never deleted on this
            // path; the zip is removed by uploadLogFile or later by trimLogCache.
            uploadLogFile("OperationLog", logContent, zipFile);
        } catch (IOException e) {
            AppLogger.logWarnTrace(TAG, e);
        }
    }

    /**
     * 扫描Crash目录，上传所有未上传成功的Crash log文件，上传成功后删除文件
     */
    private void uploadAllCrashLogs() {
        String srcDirPath = StoragePaths.getCrashDir();
        File srcDir = new File(srcDirPath);
        // Only directories are taken, because the crash root also holds the crash_*.zip files that
        // processCrashDir writes beside each folder; the filter keeps those from being handled as
        // date folders.
        File[] files = srcDir.listFiles(LogUploadService::isDirectory);
        if (files == null || files.length == 0) return;
        for (File dirFile : files) {
            processCrashDir(dirFile);
        }
    }

    private static boolean isDirectory(File pathname) {
        return pathname != null && pathname.isDirectory();
    }

    /**
     * 压缩并上传一个Crash日期子目录，同日期的Log子目录非空时一并压缩
     *
     * @param crashDir crash路径
     */
    private void processCrashDir(File crashDir) {
        File[] files = crashDir.listFiles();
        if (files == null || files.length == 0) {
            // 如果是空文件夹，直接删除
            deleteFile(crashDir);
            return;
        }
        // The folder name becomes the file id: it names the zip crash_<name>_<uid>.zip in the
        // crash root and is used to look up an operation log folder of the same name.
        String fileId = crashDir.getName();
        Account account = AppContext.getInstance().getAccount();
        String uid = account == null ? "" : account.getId();
        File zipFile = new File(crashDir.getParent(), CRASH_LOG_PREFIX + fileId + "_" + uid + ZIP_SUFFIX);
        File operationLog = new File(StoragePaths.getLogDir() + fileId);
        boolean containsOperationLog = true;
        if (!operationLog.exists()) {
            containsOperationLog = false;
            if (AppLogger.isDebugEnabled()) {
                AppLogger.logInfo(TAG, "Crash子目录：" + fileId + "对应的Log子目录不存在，没有可上传的操作日志");
            }
        } else if (operationLog.listFiles() == null || operationLog.listFiles().length == 0) {
            containsOperationLog = false;
            if (AppLogger.isDebugEnabled()) {
                AppLogger.logInfo(TAG, "Crash子目录：" + fileId + "对应的Log子目录为空，没有可上传的操作日志");
            }
        }
        try {
            if (containsOperationLog) {
                // When the matching operation log folder has entries, both folders go into one
                // archive.
                ZipUtil.zipFiles(zipFile, crashDir, operationLog);
            } else {
                ZipUtil.zipFiles(zipFile, crashDir);
            }
            if (AppLogger.isDebugEnabled()) {
                AppLogger.logInfo(TAG, "压缩成功 " + crashDir.getPath());
            }
            // The upload text is the content of whichever entry listFiles returned first, so only
            // one report is sent as text. An IOException while zipping or reading skips the upload
            // and leaves the folder in place for a later attempt.
            String logStr = FileUtil.readFileToString(files[0]);
            // 上传成功后删除文件夹
            boolean uploadFile = uploadLogFile("collapse", logStr, zipFile);
            // On failure the crash folder is kept, so the next crash upload request rebuilds the
            // zip and tries again.
            if (uploadFile) {
                deleteFile(crashDir);
                if (AppLogger.isDebugEnabled()) {
                    AppLogger.logInfo(TAG, "崩溃日志[" + crashDir.getPath() + "]删除成功");
                }
            }
        } catch (IOException e) {
            AppLogger.logWarnTrace(TAG, e);
        }
    }

    /**
     * 上传日志文件
     *
     * @param logType 日志类型
     * @param content 日志内容
     * @param logFile 日志文件
     */
    private boolean uploadLogFile(String logType, String content, File logFile) {

        // The zip's name serves both as the filename parameter and as the name of the uploaded
        // part.
        Map<String, String> params = buildUploadParams(logType, content, logFile.getName());
        UploadFile uploadFile = new UploadFile(logFile.getPath(), logFile.getName());
        List<UploadFile> uploadFiles = new ArrayList<>();
        uploadFiles.add(uploadFile);
        try {
            HttpUploader.UploadResponse response = HttpRequestUtils.uploadFiles(params, uploadFiles);
            // Success requires a non-null response with status 1; the zip is deleted in both
            // branches because it can be rebuilt from its source folder.
            if (isUploadSuccess(response)) {
                if (AppLogger.isDebugEnabled()) {
                    AppLogger.logInfo(TAG, "日志文件[" + logFile.getName() + "]上传成功");
                }
                deleteFile(logFile);
                return true;
            } else {
                if (AppLogger.isDebugEnabled()) {
                    if (response == null) {
                        AppLogger.logWarn(TAG, "日志文件上传失败: 服务端无响应");
                    } else {
                        AppLogger.logWarn(TAG, "日志文件上传失败: " + response.getMessage());
                    }
                }
                deleteFile(logFile);
                return false;
            }
        } catch (OutOfMemoryError e) {
            AppLogger.logWarnTrace(TAG, e);
            System.gc();
            deleteFile(logFile);
        } catch (Throwable t) {
            if (AppLogger.isDebugEnabled()) {
                AppLogger.logDebug(TAG, t);
            }
            return false;
        }
        return false;
    }

    /**
     * 删除文件或目录
     *
     * @param deleteFile 文件或目录
     */
    private void deleteFile(File deleteFile) {
        if (deleteFile == null || !deleteFile.exists()) return;
        // The entry is first renamed to its path plus the current millis, which frees the original
        // name before FileUtil.deleteFile runs; if the rename fails, the original path is deleted
        // directly. Null or missing input is ignored.
        File newFile = new File(deleteFile.getAbsolutePath() + System.currentTimeMillis());
        if (deleteFile.renameTo(newFile)) {
            FileUtil.deleteFile(newFile);
        } else {
            FileUtil.deleteFile(deleteFile);
        }
    }

    /**
     * 判断文件上传是否成功
     *
     * @param response 文件上传响应
     * @return true表示成功；false表示失败
     */
    private boolean isUploadSuccess(HttpUploader.UploadResponse response) {
        return response != null && response.getStatus() == 1;
    }

    /**
     * 清理Log目录：删除ZIP文件，超出缓存空间后删除较旧的日志
     */
    private void trimLogCache() {
        String srcDirPath = StoragePaths.getLogDir();
        File srcDir = new File(srcDirPath);
        File[] files = srcDir.listFiles();
        if (files == null || files.length == 0) {
            return;
        }
        // File ordering compares path names lexicographically, so reverse order walks from the
        // largest name to the smallest; with date-stamped folder names, later dates are counted
        // first and therefore kept.
        Arrays.sort(files, Collections.reverseOrder());
        boolean clearSwitch = false;
        long totalSize = 0;
        // ZIPs met before the limit is crossed are deleted without being counted, while other
        // entries add their size. The entry that pushes the total past the limit is kept, and
        // every entry after it, zip or not, is deleted. Example: sizes 30 MB, 25 MB, 10 MB give
        // totals of 30 and then 55, which is over the limit, so the 25 MB entry stays and the 10
        // MB one is removed.
        for (File file : files) {
            if (!clearSwitch) {
                // 删除ZIP文件
                if (file.getName().endsWith(ZIP_SUFFIX)) {
                    deleteFile(file);
                } else {
                    totalSize += FileUtil.getSize(file);
                    if (totalSize > MAX_LOG_CACHE_SIZE) {
                        AppLogger.logInfo(TAG, "日志缓存空间超出,开始删除多余日志文件");
                        clearSwitch = true;
                    }
                }
            } else {
                deleteFile(file);
            }
        }
    }

}
