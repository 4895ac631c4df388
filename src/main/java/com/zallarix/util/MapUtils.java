/*
 * Each static method takes the map as its first argument and runs one call on it inside a try
 * block. A caught Throwable is logged only when logging is available, and a failed remove or get
 * reports null. get does not run the thread check.
 */
package com.zallarix.util;

import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.util.Map;

/**
 * Map的读写操作,捕获所有异常;非主线程执行put/remove时打印日志
 */
public class MapUtils {

    private MapUtils() {
    }

    private static final String TAG = "ArrayMapUtils";

    public static <K, V> void putSafely(@NonNull Map<K, V> arrayMap, K key, V value) {
        // myLooper() is null on a thread without a Looper, so such a thread also differs from the
        // main Looper and gets logged.
        if (AppLogger.isLoggingAvailable() && Looper.getMainLooper() != Looper.myLooper()) {
            AppLogger.logInfo(TAG, "没有在主线程执行ArrayMap.put thread id = " + Thread.currentThread().getId() + " (" + Thread.currentThread().getName() + ")");
        }


        try {
            arrayMap.put(key, value);
        } catch (Throwable tr) { //其他未知异常进行捕获
            if (AppLogger.isLoggingAvailable()) {
                AppLogger.logWarnTrace(TAG, tr);
            }
        }
    }

    @Nullable
    public static <K, V> V removeSafely(@NonNull Map<K, V> arrayMap, K key) {
        if (AppLogger.isLoggingAvailable() && Looper.getMainLooper() != Looper.myLooper()) {
            AppLogger.logInfo(TAG, "没有在主线程执行ArrayMap.remove thread id = " + Thread.currentThread().getId() + " (" + Thread.currentThread().getName() + ")");
        }

        try {
            // null comes back both when the key is absent and when the removal threw, so callers
            // cannot tell the two apart.
            return arrayMap.remove(key);
        } catch (Throwable tr) {
            if (AppLogger.isLoggingAvailable()) {
                AppLogger.logWarnTrace(TAG, tr);
            }
        }
        return null;
    }

    @Nullable
    public static <K, V> V getSafely(@NonNull Map<K, V> arrayMap, K key) {
        try {
            return arrayMap.get(key);
        } catch (Throwable tr) {
            if (AppLogger.isLoggingAvailable()) {
                AppLogger.logWarnTrace(MapUtils.class.getSimpleName(), tr);
            }
            return null;
        }
    }
}
