/*
 * Builds a crash report from the app version name, the value of AppConstants.getAppVersion(), the
 * build type, server time, the signed-in account if there is one, and the exception text passed to
 * the constructor. When run, it appends the report to a file inside a per-date folder of the crash
 * directory and also writes it to the error log. Exceptions raised while building or writing the
 * report are caught and logged, not rethrown.
 */
package com.zallarix.log;

import app2.AppContext;
import app2.AppManager;

import app.config.AppConstants;

import app.file.StoragePaths;

import com.zallarix.ccplayer.servicemodules.login.models.Account;
import com.zallarix.util.AppLogger;
import com.zallarix.util.ResourceUtil;
import com.zallarix.util.TimeUtil;
import com.jallenia.douqu.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 文件名称：CrashLogWriter
 * <p>
 * 摘要：未捕获异常日志记录类
 */
public class CrashLogWriter implements Runnable {

    private final String TAG = getClass().getSimpleName();

    /**
     * Caller-supplied exception text, appended verbatim after the header lines; a null value is
     * appended as the text null by StringBuilder.
     */
    private String exceptionContent;

    public CrashLogWriter(String exceptionContent) {
        this.exceptionContent = exceptionContent;
    }

    @Override
    public void run() {
        saveCrashLog();
    }

    /**
     * 保存崩溃日志信息
     */
    private void saveCrashLog() {
        try {
            //日志内容拼接
            StringBuilder logContent = new StringBuilder();
            logContent.append("Version: ").append(ResourceUtil.getString(R.string.app_ver_name)).append("\n")
                    .append("Package: ").append(AppConstants.getAppVersion()).append("\n")
                    .append("APK_TYPE: ").append(AppManager.getBuildType()).append("\n")
                    .append("Time: ").append(TimeUtil.formatDateTime(TimeUtil.getServerTimeMillis())).append("\n");
            // The user line is added only when an account is present, so reports from signed-out
            // sessions leave it out.
            Account account = AppContext.getInstance().getAccount();
            if (account != null) {
                String userInfo = String.format("User: (%s,%s)\n", account.getNickname(), account.getId());
                logContent.append(userInfo);
            }
            logContent.append("Exception: ").append(exceptionContent).append("\n");
            String logStr = logContent.toString();
            // The file write has its own catch, so an IOException still lets the full report reach
            // the error log below.
            try {
                String fileName = writeLogFile(logStr);
                AppLogger.logInfo(TAG, "Save crash log[" + fileName + "] success!");
            } catch (IOException e) {
                AppLogger.logWarnTrace(TAG, e);
            }
            AppLogger.logErrorDefault(TAG, "\n" + logStr);
        } catch (Exception e) {
            AppLogger.logWarnTrace(TAG, e);
        }
    }

    /**
     * 将日志写入文件
     *
     * @param logStr 崩溃日志文本
     * @return 日志文件名称
     */
    private String writeLogFile(String logStr) throws IOException {
        String rootDirPath = StoragePaths.getCrashDir();
        long timeNow = System.currentTimeMillis();
        //生成文件名称
        String fileName = "crash_" + TimeUtil.formatFileStamp(timeNow) + ".log";
        // 将日志文件放在日期子目录下，为了上传log使用
        String dateStamp = TimeUtil.formatDate(timeNow);
        boolean isCreateDirSuccess = true;
        // Paths are joined by plain concatenation, so the crash directory string must end with a
        // separator for the date folder to sit inside it; LogUploadService later zips each such
        // date folder as one unit.
        File dirsDir = new File(rootDirPath + dateStamp + "/");
        if (!dirsDir.exists()) {
            isCreateDirSuccess = dirsDir.mkdirs();
        }
        if (isCreateDirSuccess) {
            File crashFile = new File(rootDirPath + dateStamp + "/" + fileName);
            boolean isCreateFileSuccess = true;
            if (!crashFile.exists()) {
                isCreateFileSuccess = crashFile.createNewFile();
            }
            if (isCreateFileSuccess) {
                // Opened in append mode, so a second crash with the same file stamp adds to the
                // existing file instead of replacing it.
                FileOutputStream fos = new FileOutputStream(crashFile, true);
                fos.write(logStr.getBytes());
                fos.flush();
                fos.close();
            }
        }
        return fileName;
    }

}
