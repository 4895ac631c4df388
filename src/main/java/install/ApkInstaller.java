package install;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.zallarix.util.AppLogger;

import java.io.File;

/**
 * Hands a downloaded APK to the system package installer.
 */
public class ApkInstaller {

    private static final String TAG = "ApkInstaller";
    private static final String APK_MIME_TYPE = "application/vnd.android.package-archive";

    private ApkInstaller() {
    }

    /**
     * Installs an APK file through a file:// URI. A missing file is only logged.
     */
    public static void install(Context context, File apk) {
        if (apk == null || !apk.isFile()) {
            if (AppLogger.isLoggingAvailable()) {
                AppLogger.logWarn(TAG, "no apk at " + apk);
            }
            return;
        }
        start(context, Uri.fromFile(apk), false);
    }

    /**
     * Installs an APK given by URI, e.g. the content:// URI DownloadManager gives for a finished
     * download; the installer is allowed to read it.
     */
    public static void install(Context context, Uri apk) {
        if (apk == null) {
            if (AppLogger.isLoggingAvailable()) {
                AppLogger.logWarn(TAG, "no apk uri");
            }
            return;
        }
        start(context, apk, "content".equals(apk.getScheme()));
    }

    private static void start(Context context, Uri uri, boolean grantRead) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, APK_MIME_TYPE);
        // The context is often the Application, which needs a new task to start an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (grantRead) {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        try {
            context.startActivity(intent);
        } catch (RuntimeException e) {
            // No installer, a refused URI permission, or (from Android 7 on) a file:// URI that
            // StrictMode does not let leave the app.
            if (AppLogger.isLoggingAvailable()) {
                AppLogger.logWarnTrace(TAG, e);
            }
        }
    }
}
