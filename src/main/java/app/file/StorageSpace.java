/*
 * Reports free space on shared external storage and formats byte counts for display.
 * getAvailableBytes multiplies the StatFs block size by the available block count and returns -1
 * when storage is not mounted. isSpaceAvailable compares that figure with a 100 MB floor, so an
 * unmounted card reads as not available.
 */
package app.file;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;

import java.io.File;

/**
 * 外部存储空间
 * <p/>
 * 查看外部存储空间是否有足够存储空间写入文件，提供sd卡大小信息
 */
@SuppressWarnings("deprecation")
public class StorageSpace {
    /**
     * 100 * 1024 * 1024 = 104,857,600 bytes, computed in int arithmetic, which fits.
     */
    private static final long MIN_FREE_BYTES = 100 * 1024 * 1024;// 至少100MB

    /**
     * @return 剩余空间是否可用，不超过100MB返回false
     */
    public static boolean isSpaceAvailable() {
        return getAvailableBytes() > MIN_FREE_BYTES;
    }

    /**
     * 外部存储可用空间，单位字节
     *
     * @return 外部存储空间字节数，未挂载时返回-1
     */
    @SuppressLint("NewApi")
    public static long getAvailableBytes() {
        long availableBytes = INVALID_SIZE;
        if (isSdCardMounted()) {
            File path = Environment.getExternalStorageDirectory();
            StatFs stat = new StatFs(path.getPath());
            // The long getters exist from API 18; older versions use the int getters.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR2) {
                long blockSize = stat.getBlockSizeLong();
                long avalibleBlocksCount = stat.getAvailableBlocksLong();
                availableBytes = blockSize * avalibleBlocksCount;
            } else {
                // The int results are stored in long variables before multiplying, so the product
                // cannot overflow int.
                long blockSize = stat.getBlockSize();
                long avalibleBlocksCount = stat.getAvailableBlocks();
                availableBytes = blockSize * avalibleBlocksCount;
            }
        }

        return availableBytes;
    }

    private static final int INVALID_SIZE = -1;

    private static boolean isSdCardMounted() {
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    public static String formatSize(long b) {
        String size = "";
        if (b < 1024 * 1024) {
            // Each branch truncates to two decimals: 1536 gives 1.5KB, 1572864 gives 1.5M, and the
            // -1 from getAvailableBytes gives 0.0KB.
            size = (int) ((b / 1024.0) * 100) / 100.0 + "KB";
        } else if (b < 1024 * 1024 * 1024) {
            size = (int) (b / (1024 * 1024.0) * 100) / 100.0 + "M";
        } else {
            size = (int) (b / (1024 * 1024 * 1024.0) * 100) / 100.0 + "G";
        }
        return size;
    }
}
