package com.zallarix.util;

import app2.AlbumImageManager;
import imageloader.ImageLoader;
import memorycache.MemoryCache;

/**
 * Frees the in-memory image caches when decoding runs out of memory.
 */
public final class UploadCache {

    private UploadCache() {
    }

    /**
     * Empties the album image cache and the image loader's memory cache. Disk caches are kept.
     */
    public static void releaseMemory() {
        MemoryCache albumCache = AlbumImageManager.getInstance().getMemoryCache();
        if (albumCache != null) {
            albumCache.clearAll();
        }
        ImageLoader loader = ImageLoader.getInstance();
        if (loader.isInited()) {
            loader.clearMemoryCache();
        }
    }
}
