package common;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.nostra13.universalimageloader.cache.disc.DiskCache;

import java.io.File;
import java.io.IOException;

import imageloader.ImageLoader;

/**
 * Bitmaps the image loader holds, by key. Reads come from its memory cache; writes go to the
 * memory cache and are also saved to its disk cache, so the file can be found there later.
 * Before the loader is initialised nothing is stored and every read misses.
 */
public final class BitmapCache {

    private static final BitmapCache INSTANCE = new BitmapCache();

    private BitmapCache() {
    }

    public static BitmapCache getInstance() {
        return INSTANCE;
    }

    /** The cached bitmap, or null when absent or recycled. */
    public Bitmap get(String key) {
        ImageLoader loader = ImageLoader.getInstance();
        if (TextUtils.isEmpty(key) || !loader.isInited()) {
            return null;
        }
        Bitmap bitmap = loader.getMemoryCache().get(key);
        return bitmap == null || bitmap.isRecycled() ? null : bitmap;
    }

    /**
     * Must not run on the main thread: the bitmap is also compressed to the disk cache. Returns
     * whether the memory cache took it.
     */
    public boolean put(String key, Bitmap bitmap) {
        ImageLoader loader = ImageLoader.getInstance();
        if (TextUtils.isEmpty(key) || bitmap == null || bitmap.isRecycled() || !loader.isInited()) {
            return false;
        }
        boolean stored = loader.getMemoryCache().put(key, bitmap);
        DiskCache diskCache = loader.getDiskCache();
        File cached = diskCache == null ? null : diskCache.get(key);
        if (diskCache != null && (cached == null || !cached.exists())) {
            try {
                // The disk cache recycles the bitmap it saves; the caller and the memory copy keep theirs.
                diskCache.save(key, bitmap.copy(bitmap.getConfig(), false));
            } catch (IOException ignored) {
                // The memory copy is still usable.
            }
        }
        return stored;
    }
}
