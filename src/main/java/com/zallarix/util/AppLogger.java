/*
 * Routes log text either to Android logcat, when the debug flag is set, or to the xlog file
 * appender otherwise. initialize loads the native libraries and opens the appender once, guarded
 * by a static flag, and every log method calls it first, so callers need no setup step. release
 * clears that flag, so the next log call opens the appender again. Throwables are turned into
 * stack-trace text, and logError also passes the text and its category to the registered
 * ErrorListener.
 */
package com.zallarix.util;

import com.tencent.mars.xlog.Log;
import com.tencent.mars.xlog.Xlog;

import app.core.AppContext;
import app.file.StoragePaths;

import java.io.PrintWriter;
import java.io.StringWriter;

public class AppLogger {

    public static final String TAG_JNI = "jni";
    public static final String TAG_EXCEPTION = "exception";
    public static final String TAG_ERROR = "error";
    public static final String TAG_LOGIN = "login";
    public static final String TAG_AUDIO_PLAY = "audioPlay";
    public static final String TAG_IMAGE_LOADER = "imageLoader";
    public static final String TAG_UPDATE_APP = "updateApp";
    public static final String TAG_CREATE_STORY = "createStory";
    public static final String TAG_UPLOAD_IMAGE = "uploadImage";
    public static final String TAG_ROBUST = "robust";
    public static final String TAG_AUDIO_RECORD = "audio_record";
    public static final String TAG_THIRD_PAY = "third_pay";
    public static final String TAG_FRESCO = "fresco";
    public static final String TAG_UPLOAD_LOG = "upload_log";
    public static final String TAG_REACT_NATIVE = "react-native";

    /**
     * Marker annotation with no members, placed on the category parameters of logError, error and
     * ErrorListener.onError.
     */
    public @interface ErrorCategory {}

    private final static String LEVEL_VERBOSE = "verbose";
    private final static String LEVEL_DEBUG = "debug";
    private final static String LEVEL_INFO = "info";

    /**
     * Defaults to false. initialize reads it once for the xlog console setting, so changing it
     * later only switches which sink each call uses.
     */
    private static boolean debugEnabled;
    private static final boolean LOGGING_ENABLED = true;
    private static boolean initialized = false;

    private static ErrorListener errorListener;

    /**
     * Also initializes, so the listener is set only after the native appender is open.
     */
    public static void setErrorListener(ErrorListener listener) {
        errorListener = listener;
        initialize();
    }

    public static synchronized void initialize() {
        // The check and set run under the class lock, so concurrent first calls load the libraries
        // and open the appender only once.
        if (initialized) return;
        initialized = true;

        // Both libraries must be loaded before the native Xlog calls below run.
        System.loadLibrary("stlport_shared");
        System.loadLibrary("marsxlog");

        // The appender writes into StoragePaths.getLogDir and names its output after the current
        // process.
        Xlog.appenderOpen(1, 0, "", StoragePaths.getLogDir(),
                AppContext.getProcessName(AppContext.getInstance().getApplication(), android.os.Process.myPid()), "");
        // Echoes xlog output to the console only if debug was on when logging first started.
        Xlog.setConsoleLogOpen(isDebugEnabled());

        // Until this runs, the static Log methods have no implementation that writes to the file.
        Log.setLogImp(new Xlog());
        Log.appenderFlush(false);
    }

    /**
     * Leaves the libraries loaded; a later log call reopens the appender through initialize.
     */
    public static void release() {
        if (!initialized) return;
        initialized = false;
        Log.appenderClose();
    }

    public static void flushLog() {
        Log.appenderFlush(false);// 是否同步生效 阻塞调用（并不是同步的日志写入）
    }

    /**
     * Null or any type other than String and Throwable is dropped silently, in both modes.
     */
    public static void logVerbose(String tag, Object info) {
        initialize();
        if (isDebugEnabled()) {
            if (info instanceof String) {
                android.util.Log.v(tag, (String) info);
            } else if (info instanceof Throwable) {
                android.util.Log.v(tag, getStackTraceString((Throwable)info));
            }
        } else {
            if (info instanceof String) {
                Log.v(tag, (String) info);
            } else if (info instanceof Throwable) {
                Log.v(tag, getStackTraceString((Throwable)info));
            }
        }
    }

    /**
     * Nothing is written at all when debug is off; debug lines never reach the log file.
     */
    public static void logDebug(String tag, Object info) {
        initialize();
        if (isDebugEnabled()) {
            if (info instanceof String) {
                android.util.Log.d(tag, (String) info);
            } else if (info instanceof Throwable) {
                android.util.Log.d(tag, getStackTraceString((Throwable)info));
            }
        }
    }

    public static boolean isDebugEnabled() {
        return debugEnabled;
    }

    public static void setDebugEnabled(boolean isDebug) {
        debugEnabled = isDebug;
    }

    public static void logInfo(String tag, Object info) {
        initialize();
        if (isDebugEnabled()) {
            if (info instanceof String) {
                android.util.Log.i(tag, (String) info);
            } else if (info instanceof Throwable) {
                android.util.Log.i(tag, getStackTraceString((Throwable)info));
            }
        } else {
            if (info instanceof String) {
                Log.i(tag, (String) info);
            } else if (info instanceof Throwable) {
                Log.i(tag, getStackTraceString((Throwable)info));
            }
        }
    }

    public static void logWarn(String tag, Object info) {
        initialize();
        if (isDebugEnabled()) {
            if (info instanceof String) {
                android.util.Log.w(tag, (String) info);
            } else if (info instanceof Throwable) {
                android.util.Log.w(tag, getStackTraceString((Throwable)info));
            }
        } else {
            if (info instanceof String) {
                Log.w(tag, (String) info);
            } else if (info instanceof Throwable) {
                Log.w(tag, getStackTraceString((Throwable)info));
            }
        }
    }

    /**
     * Unlike the other levels, null or any other object is still logged, through String.valueOf
     * (null becomes "null").
     */
    public static void logError(String tag, Object info, @ErrorCategory String errorCategory) {
        initialize();
        String errorInfo;
        if (info instanceof String)
            errorInfo = (String) info;
        else if (info instanceof Throwable)
            errorInfo = getStackTraceString((Throwable) info);
        else
            errorInfo = String.valueOf(info);
        if (isDebugEnabled()) {
            android.util.Log.e(tag, errorInfo);
        } else {
            Log.e(tag, errorInfo);
        }
        // The listener runs synchronously on the caller's thread, in both debug and file mode,
        // after the line is written.
        if (errorListener != null) {
            errorListener.onError(errorInfo, errorCategory);
        }
    }

    public static void logErrorDefault(String tag, Object errorInfo) {
        // Uses TAG_ERROR ("error") as the category, so listeners cannot tell these calls apart
        // from explicit "error" categories.
        logError(tag, errorInfo, TAG_ERROR);
    }

    public static void logWarnWithStack(String tag, Throwable tr) {
        // The leading newline starts the trace on its own line. A null Throwable still logs
        // "\nnull" here, whereas logWarnTrace logs nothing.
        logWarn(tag, "\n" + getStackTraceString(tr));
    }

    public static void logWarnTrace(String tag, Throwable tr) {
        logWarn(tag, getStackTraceString(tr));
    }

    /**
     * Handy function to get a loggable stack trace from an object
     *
     * @param t An object to capture the stack trace from
     * @return 堆栈打印到字符串中
     */
    public static String getStackTraceString(Throwable t) {
        // Returns null rather than an empty string; logWarn then drops it, because null is not a
        // String.
        if (t == null) {
            return null;
        }

        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        t.printStackTrace(pw);

        return sw.toString();
    }

    public static boolean isLoggingAvailable() {
        // LOGGING_ENABLED is a constant true, so this and isLoggable, isLogEnabled and
        // isErrorEnabled all return true.
        return LOGGING_ENABLED;
    }

    // Short forms that some callers use; each delegates to the method named beside it.

    public static void d(String tag, Object info) {
        logDebug(tag, info);
    }

    public static void debug(String tag, Object info) {
        logDebug(tag, info);
    }

    public static void i(String tag, Object info) {
        logInfo(tag, info);
    }

    public static void info(String tag, Object info) {
        logInfo(tag, info);
    }

    public static void w(String tag, Object info) {
        logWarn(tag, info);
    }

    /**
     * Same as logErrorDefault: the category is "error".
     */
    public static void logError(String tag, Object info) {
        logErrorDefault(tag, info);
    }

    public static void error(String tag, Object info, @ErrorCategory String errorCategory) {
        logError(tag, info, errorCategory);
    }

    /**
     * Logs at warn level and does not reach the ErrorListener, unlike logError.
     */
    public static void exception(String tag, Throwable tr) {
        logWarnTrace(tag, tr);
    }

    public static void logException(String tag, Throwable tr) {
        logWarnTrace(tag, tr);
    }

    public static boolean isDebug() {
        return isDebugEnabled();
    }

    public static boolean isLoggable() {
        return isLoggingAvailable();
    }

    public static boolean isLogEnabled() {
        return isLoggingAvailable();
    }

    public static boolean isErrorEnabled() {
        return isLoggingAvailable();
    }

    /**
     * Receives the same text that was logged: the stack trace for a Throwable, "null" for null.
     */
    public interface ErrorListener {
        void onError(String errorInfo, @ErrorCategory String errorCategory);
    }
}
