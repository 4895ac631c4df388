/*
 * Checks external storage through Environment state and StatFs. Each state check answers true
 * (removed, not mounted) when the query throws. getAvailableSize answers 0 when storage is not
 * mounted or StatFs fails, so in each of these failures isStorageAvailable returns false.
 */
package io;

import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;

import com.zallarix.util.AppLogger;

import java.io.File;

public class StorageUtils {

    public static boolean isExternalStorageRemoved() {
        boolean result = true;

        try {
            result = Environment.getExternalStorageState().equals("removed");
        } catch (Exception e) {
            AppLogger.logWarnTrace("StorageUtils", e);
        }

        return result;
    }

    public static boolean isExternalStorageNotMounted() {
        boolean result = true;

        try {
            result = !Environment.getExternalStorageState().equals("mounted");
        } catch (Exception e) {
            AppLogger.logWarnTrace("StorageUtils", e);
        }

        return result;
    }

    public static boolean isLowStorage() {
        // 102400 bytes is 100 KB, so a free size at or below that counts as low.
        return getAvailableSize() <= 102400L;
    }

    public static boolean isStorageAvailable() {
        return !isExternalStorageNotMounted() && !isLowStorage() && !isExternalStorageRemoved();
    }


    public static long getAvailableSize() {
        long result = 0L;
        if (!isExternalStorageNotMounted()) {
            File path = Environment.getExternalStorageDirectory();
            if (path != null && !TextUtils.isEmpty(path.getPath())) {
                try {
                    StatFs fs = new StatFs(path.getPath());
                    long blockSize = (long)fs.getBlockSize();
                    long availableBlocks = (long)fs.getAvailableBlocks();
                    // Four blocks are held back: with 4096-byte blocks and 10 available, the
                    // result is 4096 * 6 = 24576. With fewer than four free blocks the value is
                    // negative, which isLowStorage still treats as low.
                    result = blockSize * (availableBlocks - 4L);
                } catch (Throwable e) {
                    result = 0L;
                }
            }
        }

        return result;
    }

}
