/*
 * Installs itself as the default uncaught-exception handler and keeps the previously installed
 * handler. On an uncaught exception, handleException logs the trace through ResourceUtil.logError.
 * Because handleException returns false in every branch, the exception is then passed to the
 * previous handler whenever one was saved. The sleep-and-kill branch runs only when no previous
 * handler existed. formatStackTrace builds a Java-style trace with "... n more" trimming, using
 * countCommonFrames.
 */
package app2;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Process;

import com.zallarix.util.AppLogger;
import com.zallarix.util.ResourceUtil;

/**
 * 捕获未处理的异常并上报
 */
class CrashHandler implements java.lang.Thread.UncaughtExceptionHandler {

    /**
     * Passed to handleException as appCrashed, so the ResourceUtil logging path is taken.
     */
    public final static boolean ENABLED = true;

    private java.lang.Thread.UncaughtExceptionHandler defaultHandler;

    /**
     * 上下文
     */
    private Context context;

    @SuppressLint("StaticFieldLeak")
    private static CrashHandler instance;

    private CrashHandler() {
    }

    public static CrashHandler getInstance() {
        if (instance == null) {
            instance = new CrashHandler();
        }
        return instance;
    }

    /**
     * A null throwable returns without logging. When appCrashed is false, the trace is only
     * printed.
     */
    private static boolean handleException(Throwable ex, boolean appCrashed) {
        if (ex == null) {
            return false;
        }
        if (!appCrashed) {
            ex.printStackTrace();
            return false;
        }
        String cause = AppLogger.getStackTraceString(ex);
        ResourceUtil.logError(ex, cause);
        return false;
    }

    private static String formatStackTrace(Throwable throwable) {
        String LINE_SEPARATOR = "\n";

        StringBuilder sb = new StringBuilder();
        sb.append(throwable.toString()).append(LINE_SEPARATOR);
        StackTraceElement[] trace = throwable.getStackTrace();
        for (StackTraceElement traceElement : trace) {
            sb.append("\tat ").append(traceElement).append(LINE_SEPARATOR);
        }
        Throwable cause = throwable;
        // 循环取出Cause
        while (cause != null) {
            sb.append("Caused by: ").append(LINE_SEPARATOR);
            sb.append(cause).append(LINE_SEPARATOR);
            StackTraceElement[] causeTrace = cause.getStackTrace();
            // Frames that the cause shares at the bottom with the previously printed trace are
            // left out and replaced by a "... t more" line.
            int t = countCommonFrames(causeTrace, trace);
            for (int i = 0; i < causeTrace.length - t; i++) {
                sb.append("\tat ").append(causeTrace[i]).append(LINE_SEPARATOR);
            }
            if (t > 0) {
                sb.append("\t... ").append(t).append(" more").append(LINE_SEPARATOR);
            }
            // 取出下一个cause
            cause = cause.getCause();
            trace = causeTrace;
        }
        return sb.toString();
    }

    /**
     * Counts equal frames walking backwards from the end of both arrays and stops at the first
     * mismatch. For example, e1 = [a, m, main] and e2 = [b, c, m, main] give 2.
     */
    private static int countCommonFrames(StackTraceElement[] e1, StackTraceElement[] e2) {
        int count = 0;
        int t2 = e2.length - 1;
        int t1 = e1.length - 1;
        while (t2 >= 0 && t1 >= 0 && e2[t2].equals(e1[t1])) {
            count++;
            t1--;
            t2--;
        }
        return count;
    }

    public void init(Context ctx) {
        context = ctx;
        // The previous handler is read before replacing it, so uncaughtException can pass
        // exceptions on to it.
        defaultHandler = java.lang.Thread.getDefaultUncaughtExceptionHandler();
        java.lang.Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(java.lang.Thread thread, Throwable ex) {
        boolean handled = handleException(ex,
                ENABLED);
        if (!handled && defaultHandler != null) {
            defaultHandler.uncaughtException(thread, ex);
        } else {
            try {
                // Reached only when no previous handler was saved. It pauses 3 seconds, kills its
                // own process, and calls System.exit with status 10.
                Thread.sleep(3000);
            } catch (InterruptedException e) {
                if (AppLogger.isLoggingAvailable()) {
                    AppLogger.logWarnTrace("HomeActivity", e);
                }
            }
            Process.killProcess(Process.myPid());
            System.exit(10);
        }
    }
}
