/*
 * Builds what the app's ImageLoader.init takes: a Universal Image Loader configuration together
 * with the app memory cache and the loader-wide start delay, which the library configuration has
 * no place for. The Builder only stores values until build(), which applies them to the library
 * builder in one pass. A given memory cache takes precedence over a cache size, and a given disk
 * cache takes precedence over both the disk size and the file name generator. The resulting object
 * is immutable.
 */
package imageloader;

import android.content.Context;

import com.nostra13.universalimageloader.cache.disc.DiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.download.ImageDownloader;

import memorycache.MemoryCache;

/**
 * Configuration of the app's {@link ImageLoader}: the image loader's configuration plus the app
 * memory cache and the start delay for options that ask for it.
 */
public class ImageLoaderConfig {

    /**
     * The library configuration made in build(), which ImageLoader.init passes on to the library.
     */
    private final ImageLoaderConfiguration configuration;
    /**
     * The cache given to setMemoryCache, kept as is so the app loader can also store GIF drawables
     * in it; null when none was set.
     */
    private final MemoryCache memoryCache;
    /**
     * Milliseconds; 0 by default, and ImageOptions.toDisplayOptions ignores any value of 0 or
     * less.
     */
    private final int delayBeforeLoading;

    /**
     * Private, so instances come only from Builder.build().
     */
    private ImageLoaderConfig(ImageLoaderConfiguration configuration, MemoryCache memoryCache, int delayBeforeLoading) {
        this.configuration = configuration;
        this.memoryCache = memoryCache;
        this.delayBeforeLoading = delayBeforeLoading;
    }

    public ImageLoaderConfiguration getConfiguration() {
        return configuration;
    }

    /** The app memory cache, or null when the loader uses a default one. */
    public MemoryCache getMemoryCache() {
        return memoryCache;
    }

    public int getDelayBeforeLoading() {
        return delayBeforeLoading;
    }

    /**
     * Values are collected first and handed to the image loader's builder in build(), so a given
     * memory or disk cache wins over the size settings without overlap warnings.
     */
    public static class Builder {
        public static final QueueProcessingType DEFAULT_QUEUE_TYPE = QueueProcessingType.FIFO;

        private final Context context;
        /**
         * 0 keeps the library default, and the value is ignored whenever a memory cache object is
         * set.
         */
        private int memoryCacheSize;
        private MemoryCache memoryCache;
        private QueueProcessingType queueType = DEFAULT_QUEUE_TYPE;
        private int threadPoolSize = ImageLoaderConfiguration.Builder.DEFAULT_THREAD_POOL_SIZE;
        private int threadPriority = ImageLoaderConfiguration.Builder.DEFAULT_THREAD_PRIORITY;
        /**
         * 0 keeps the library default; ignored when a disk cache object is set.
         */
        private int diskCacheMaxSize;
        private DiskCache diskCache;
        private FileNameGenerator fileNameGenerator;
        private ImageDownloader downloader;
        /**
         * Together with maxImageHeight, applied only when both are above 0.
         */
        private int maxImageWidth;
        private int maxImageHeight;
        private int delayBeforeLoading;

        public Builder(Context context) {
            // The application context is kept so the configuration holds no activity alive.
            this.context = context.getApplicationContext();
        }

        public Builder setMemoryCacheSize(int bytes) {
            this.memoryCacheSize = bytes;
            return this;
        }

        public Builder setMemoryCache(MemoryCache memoryCache) {
            this.memoryCache = memoryCache;
            return this;
        }

        public Builder setQueueProcessingType(QueueProcessingType type) {
            this.queueType = type;
            return this;
        }

        public Builder setThreadPoolSize(int size) {
            // Clamped so the pool never has fewer than one thread, e.g. setThreadPoolSize(0) or -3
            // gives 1.
            this.threadPoolSize = Math.max(1, size);
            return this;
        }

        public Builder setThreadPriority(int priority) {
            this.threadPriority = priority;
            return this;
        }

        public Builder setDiskCacheMaxSize(int bytes) {
            this.diskCacheMaxSize = bytes;
            return this;
        }

        public Builder setDiskCache(DiskCache diskCache) {
            this.diskCache = diskCache;
            return this;
        }

        public Builder setFileNameGenerator(FileNameGenerator generator) {
            this.fileNameGenerator = generator;
            return this;
        }

        public Builder setDownloader(ImageDownloader downloader) {
            this.downloader = downloader;
            return this;
        }

        /** Largest size a bitmap is decoded to for the memory cache. */
        public Builder setMaxImageSize(int width, int height) {
            this.maxImageWidth = width;
            this.maxImageHeight = height;
            return this;
        }

        /** Delay used by display options built with shouldDelay(true). */
        public Builder setDelayBeforeLoading(int delayMillis) {
            this.delayBeforeLoading = delayMillis;
            return this;
        }

        public ImageLoaderConfig build() {
            ImageLoaderConfiguration.Builder b = new ImageLoaderConfiguration.Builder(context)
                    .threadPoolSize(threadPoolSize)
                    .threadPriority(threadPriority)
                    .tasksProcessingOrder(queueType);
            // For example, setMemoryCacheSize(8 MB) plus setMemoryCache(cache) hands only the
            // cache's bitmap view to the library and drops the size.
            if (memoryCache != null) {
                b.memoryCache(memoryCache.asBitmapCache());
            } else if (memoryCacheSize > 0) {
                b.memoryCacheSize(memoryCacheSize);
            }
            // Both sides must be positive; setMaxImageSize(720, 0) leaves the library's own limit
            // in place.
            if (maxImageWidth > 0 && maxImageHeight > 0) {
                b.memoryCacheExtraOptions(maxImageWidth, maxImageHeight);
            }
            // The size and the name generator only shape the library's own disk cache, so they are
            // skipped when a ready cache is supplied.
            if (diskCache != null) {
                b.diskCache(diskCache);
            } else {
                if (diskCacheMaxSize > 0) {
                    b.diskCacheSize(diskCacheMaxSize);
                }
                if (fileNameGenerator != null) {
                    b.diskCacheFileNameGenerator(fileNameGenerator);
                }
            }
            if (downloader != null) {
                b.imageDownloader(downloader);
            }
            // The raw memory cache goes along, possibly null; in that case ImageLoader skips its
            // GIF memory lookups.
            return new ImageLoaderConfig(b.build(), memoryCache, delayBeforeLoading);
        }
    }
}
