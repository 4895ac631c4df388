/*
 * Builds one shared Fresco ImagePipelineConfig, created lazily on first request and cached in a
 * static field. The bitmap memory cache is sized from the heap's free memory when the class loads.
 * Two disk caches, one for small images and one main cache, sit under the app's cache root. A
 * progressive JPEG policy and an OkHttp client with two-second timeouts complete the config.
 * getImagePipeline is the entry point, createImagePipeline assembles the parts, and the two
 * private helpers are the targets of the lambdas passed to the builders.
 */
package com.jallenia.douqu;

import android.content.Context;

import app.file.StoragePaths;

import com.zallarix.util.AppLogger;
import com.facebook.cache.common.CacheErrorLogger;
import com.facebook.cache.disk.DiskCacheConfig;
import com.facebook.common.util.ByteConstants;
import com.facebook.imagepipeline.backends.okhttp3.OkHttpImagePipelineConfigFactory;
import com.facebook.imagepipeline.cache.MemoryCacheParams;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.decoder.ProgressiveJpegConfig;
import com.facebook.imagepipeline.image.ImmutableQualityInfo;
import com.facebook.imagepipeline.image.QualityInfo;

import java.io.File;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 * Only has static members; the private constructor keeps it from being instantiated.
 */
public class ImagePipelineConfigProvider {

  /**
   * 30M
   */
  public static final int DEFAULT_DISK_CACHE_SIZE = 30 * ByteConstants.MB;

  /**
   * 30M
   */
  public static final int MAIN_DISK_CACHE_SIZE = 30 * ByteConstants.MB;

  /**
   * 20M
   */
  public static final int LOW_DISK_CACHE_SIZE = 20 * ByteConstants.MB;

  /**
   * 30M
   */
  public static final int SMALL_DISK_CACHE_SIZE = 30 * ByteConstants.MB;

  /**
   * 50M
   */
  public static final int DISK_CACHE_MAX_SIZE = 50 * ByteConstants.MB;

  /**
   * 150M
   */
  public static final int DISK_CACHE_LIMIT = 150 * ByteConstants.MB;

  /**
   * Both disk caches use the same base directory, so these distinct subdirectory names keep their
   * files apart.
   */
  private static final String SMALL_CACHE_DIR = "small_pic";
  private static final String FRESCO_CACHE_DIR = "fresco_pic";

  /**
   * Runtime.freeMemory() reports free space in the heap as it stands at class initialization, not
   * the maximum heap, so the result depends on when the class is first touched. Static
   * initializers run in textual order, so this line must stay above MEMORY_CACHE_SIZE; otherwise
   * that constant would read 0. Example: 64 MB free gives a 16 MB cache.
   */
  private static final int freeMemory = (int) Runtime.getRuntime().freeMemory();
  // 类加载时空闲内存的四分之一
  public static final int MEMORY_CACHE_SIZE = freeMemory / 4;

  private ImagePipelineConfigProvider() {
  }

  private static ImagePipelineConfig imagePipeline;

  /**
   * Double-checked locking: the first unsynchronized check avoids the lock once the config exists,
   * and the second check inside the lock stops two racing threads from each building one. Only the
   * first caller's context is used; later contexts are ignored.
   */
  public static ImagePipelineConfig getImagePipeline(Context context) {
    if (imagePipeline == null) {
      synchronized (ImagePipelineConfig.class) {
        if (imagePipeline == null) {
          imagePipeline = createImagePipeline(context);
        }
      }
    }
    return imagePipeline;
  }

  private static ImagePipelineConfig createImagePipeline(Context context) {
    // Both disk caches are rooted under this directory from StoragePaths.
    File file = new File(StoragePaths.getCacheRootDir());

    // 内存缓存配置
    MemoryCacheParams memoryCacheParams = new MemoryCacheParams(
        MEMORY_CACHE_SIZE,                     // 内存缓存中总图片的最大大小,以字节为单位。
        Integer.MAX_VALUE,                     // 内存缓存中图片的最大数量。
        MEMORY_CACHE_SIZE,                     // 内存缓存中准备清除但尚未被删除的总图片的最大大小,以字节为单位。
        Integer.MAX_VALUE,                     // 内存缓存中准备清除的总图片的最大数量。
        MEMORY_CACHE_SIZE);                    // 内存缓存中单个图片的最大大小。

    // Small-image cache: up to 150 MB normally, dropping to 30 MB both when disk space is low and
    // when it is very low. It has no error logger, unlike the main cache.
    DiskCacheConfig smallCacheConfig = DiskCacheConfig.newBuilder(context)
        .setBaseDirectoryPath(file)
        .setBaseDirectoryName(SMALL_CACHE_DIR)     // 磁盘缓存的子目录名
        .setMaxCacheSize(DISK_CACHE_LIMIT)
        .setMaxCacheSizeOnLowDiskSpace(SMALL_DISK_CACHE_SIZE)
        .setMaxCacheSizeOnVeryLowDiskSpace(SMALL_DISK_CACHE_SIZE)
        .build();

    // Main cache: 150 MB normally, 50 MB on low disk space and 30 MB on very low. Cache errors go
    // to logCacheError.
    DiskCacheConfig frescoCacheConfig = DiskCacheConfig.newBuilder(context)
        .setBaseDirectoryPath(file)
        .setBaseDirectoryName(FRESCO_CACHE_DIR)    // 磁盘缓存的子目录名
        .setCacheErrorLogger((category, c, message, throwable) -> logCacheError(category, c, message, throwable))
        .setMaxCacheSize(DISK_CACHE_LIMIT)
        .setMaxCacheSizeOnLowDiskSpace(DISK_CACHE_MAX_SIZE)
        .setMaxCacheSizeOnVeryLowDiskSpace(SMALL_DISK_CACHE_SIZE)
        .build();

    // The int passed to both methods is a scan number. Scans from 5 on are reported as good enough
    // quality, and no scan is reported as full quality.
    ProgressiveJpegConfig imageDecoderConfig = new ProgressiveJpegConfig() {
      @Override
      public QualityInfo getQualityInfo(int length) {
        // 从第5次扫描起视为质量足够
        return ImmutableQualityInfo.of(length, length >= 5, false);
      }

      @Override
      public int getNextScanNumberToDecode(int length) {
        // Decodes every second scan: after scan 1 the next decode is scan 3, then 5, halving the
        // decode work on progressive JPEGs.
        return length + 2;
      }
    };
    // The OkHttp client allows two seconds each for connect, write and read and never retries a
    // failed connection, so slow image hosts fail fast. Downsampling is enabled so large images
    // are decoded at reduced size.
    return OkHttpImagePipelineConfigFactory
        .newBuilder(context,
            new OkHttpClient.Builder()
                .connectTimeout(2L, TimeUnit.SECONDS)
                .writeTimeout(2L, TimeUnit.SECONDS)
                .readTimeout(2L, TimeUnit.SECONDS)
                .retryOnConnectionFailure(false)
                .build())
        .setBitmapMemoryCacheParamsSupplier(() -> getMemoryCacheParams(memoryCacheParams))
        .setMainDiskCacheConfig(frescoCacheConfig)
        .setProgressiveJpegConfig(imageDecoderConfig)
        .setSmallImageDiskCacheConfig(smallCacheConfig)
        .setDownsampleEnabled(true)
        .build();
  }

  /**
   * Only the message is logged, as a warning tagged "fresco"; category, class and throwable are
   * ignored, and nothing is logged when AppLogger reports logging unavailable.
   */
  private static void logCacheError(CacheErrorLogger.CacheErrorCategory category, Class c, String message, Throwable throwable) {
    if (AppLogger.isLoggingAvailable()) {
      AppLogger.logWarn("fresco", "*******图片错误" + message);
    }
  }

  /**
   * The supplier lambda calls this each time and always gets the same params object, so the
   * memory-cache limits never change after creation.
   */
  private static MemoryCacheParams getMemoryCacheParams(MemoryCacheParams memoryCacheParams) {
    return memoryCacheParams;
  }
}
