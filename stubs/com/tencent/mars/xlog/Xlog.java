// Stand-in for Tencent mars xlog, which no registry serves: writes plain text lines to <logDir>/<yyyy-MM-dd>/<prefix>_<yyyyMMdd>.log, the day folder LogUploadService pairs with crash logs (no native library, no encryption).
package com.tencent.mars.xlog;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class Xlog implements Log.LogImp {
    public static final int AppednerModeAsync = 0;
    public static final int AppednerModeSync = 1;

    private static final String[] LEVEL_NAMES = {"V", "D", "I", "W", "E"};

    private static final Object LOCK = new Object();
    private static int minLevel = Log.LEVEL_VERBOSE;
    private static int mode = AppednerModeAsync;
    private static File logFile;
    private static Writer writer;
    private static boolean consoleLogOpen;

    /**
     * Opens the appender. cacheDir and pubKey are ignored; an empty logDir leaves file logging off,
     * so lines only reach the console (when it is open).
     */
    public static void appenderOpen(int level, int mode, String cacheDir, String logDir, String namePrefix, String pubKey) {
        synchronized (LOCK) {
            closeWriter();
            minLevel = level;
            Xlog.mode = mode;
            logFile = null;
            if (logDir != null && !logDir.isEmpty()) {
                Date now = new Date();
                File dir = new File(logDir, new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(now));
                if (dir.isDirectory() || dir.mkdirs()) {
                    String day = new SimpleDateFormat("yyyyMMdd", Locale.US).format(now);
                    String prefix = namePrefix == null || namePrefix.isEmpty() ? "log" : namePrefix;
                    logFile = new File(dir, prefix + "_" + day + ".log");
                }
            }
        }
    }

    public static void setConsoleLogOpen(boolean open) {
        consoleLogOpen = open;
    }

    @Override
    public void log(int level, String tag, String msg) {
        if (level < minLevel) {
            return;
        }
        if (consoleLogOpen) {
            android.util.Log.println(android.util.Log.VERBOSE + level, tag, String.valueOf(msg));
        }
        synchronized (LOCK) {
            if (logFile == null) {
                return;
            }
            try {
                if (writer == null) {
                    writer = new FileWriter(logFile, true);
                }
                String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date());
                writer.write("[" + LEVEL_NAMES[Math.max(0, Math.min(level, 4))] + "][" + time + "]["
                        + android.os.Process.myPid() + ", " + Thread.currentThread().getId() + "][" + tag + "] "
                        + msg + "\n");
                if (mode == AppednerModeSync) {
                    writer.flush();
                }
            } catch (IOException e) {
                closeWriter();
            }
        }
    }

    /**
     * The isSync argument is ignored in this stub: the flush always runs on the calling thread
     * before returning. In mars xlog, false asks for an asynchronous flush instead.
     */
    @Override
    public void appenderFlush(boolean isSync) {
        synchronized (LOCK) {
            if (writer != null) {
                try {
                    writer.flush();
                } catch (IOException e) {
                    closeWriter();
                }
            }
        }
    }

    @Override
    public void appenderClose() {
        synchronized (LOCK) {
            closeWriter();
            logFile = null;
        }
    }

    private static void closeWriter() {
        if (writer != null) {
            try {
                writer.close();
            } catch (IOException ignored) {
                // The file is given up either way.
            }
            writer = null;
        }
    }
}
