/*
 * Loads the ccplayer native library once when the class initializes, logging any load failure, and
 * exposes three native string getters backed by it.
 */
package com.ixsarel;

import com.zallarix.util.AppLogger;

/**
 * 获取Ccplayer的加密key
 */
public class Config {
    static {
        try {
            System.loadLibrary("ccplayer");
        } catch (Throwable throwable) {
            if (AppLogger.isLoggingAvailable()) {
                AppLogger.logError("ccplayer", throwable, "jni");
            }
        }
    }

    public static native String getDkey();

    public static native String getDIv();

    public static native String getLkey();
}
