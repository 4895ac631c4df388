/*
 * Sets up, on first use, one shared instance that configures the OkGo HTTP client, a custom image
 * loader with memory and disk caches, and Fresco, then serves both as the entry point for image
 * caching and as the holder of the user's album selection. The cache methods delegate to the
 * MemoryCache built here and to the loader's bitmap and disk caches, and the trim methods shrink
 * them by level or flag. The selection is a list of AttachImageItem matched by id, and positions
 * are first turned into ids by moving a weakly held Cursor. setCursor has to run before any
 * position-based method can find a row.
 */
package app2;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import app.file.StoragePaths;
import com.facebook.drawee.backends.pipeline.Fresco;
import common.BitmapCache;
import com.zallarix.lib.localalbum.AttachImageItem;
import com.zallarix.util.AppLogger;
import com.zallarix.util.TimeUtil;
import com.lzy.okcallback.SimpleResponse;
import com.lzy.okgo.cookie.store.MemoryCookieStore;
import com.lzy.okserver.download.DownloadManager;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.jallenia.douqu.ImagePipelineConfigProvider;
import diskcache.FileSizeDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.lzy.okgo.OkGo;
import imageloader.ImageLoader;
import imageloader.ImageLoaderConfig;
import imageloader.ImageLoaderConfig.Builder;
import memorycache.MemoryCache;
import pl.droidsonroids.gif.GifDrawable;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

public class AlbumImageManager {

    private static final String TAG = "HomeActivity";
    /**
     * Volatile so that the double-checked test in ensureInstance never sees a half-built instance
     * from another thread.
     */
    private static volatile AlbumImageManager instance;
    private MemoryCache memoryCache;
    private ImageLoader imageLoader;
    /**
     * Held weakly, so this manager does not keep the cursor alive. Once the cursor is collected or
     * closed, the position-based methods return null, an empty id or 0.
     */
    private WeakReference<Cursor> cursorRef;
    /**
     * Stays null until the first selection, and clearAttachImages sets it back to null.
     */
    private ArrayList<AttachImageItem> attachImages;
    public static final int DEFAULT_TIMEOUT = 15000;
    /**
     * imageLoader is assigned before initImageLoader, because that method calls imageLoader.init.
     * The HTTP client is set up first and Fresco last.
     */
    private AlbumImageManager() {
        this.imageLoader = ImageLoader.getInstance();
        initHttpClient();

        Application application = AppContext.getInstance().getApplication();
        initImageLoader(application);
        Fresco.initialize(application, ImagePipelineConfigProvider.getImagePipeline(application));
    }

    /**
     * OkGo.init must run before getInstance() is configured. Any exception here is only
     * logged, so construction still goes on to the image loader.
     */
    private void initHttpClient() {

        OkGo.init(AppContext.getInstance().getApplication());

        try {
            OkGo.getInstance()
                    .setConnectTimeout(DEFAULT_TIMEOUT)
                    .setReadTimeout(DEFAULT_TIMEOUT)
                    .setWriteTimeout(DEFAULT_TIMEOUT)
                    .setCacheTime(-1L).setRetryCount(3)
                    .setCookieStore(new MemoryCookieStore());

            if (AppLogger.isDebugEnabled()) {
                OkGo.getInstance().setTag("OkGo");
            }
            // Runs for each SimpleResponse: the server clock is synced first, then a response that
            // asks for logout is handed to token handling.
            OkGo.getInstance().addCallback(SimpleResponse.class, response -> {
                syncTime(response);
                if (response.isNeedLogout()) {
                    AppContext.handleTokenInvalid(response);
                }
            });
        } catch (Exception e) {
            if (AppLogger.isLoggingAvailable()) {
                AppLogger.logWarnTrace(TAG, e);
            }
        }
    }

    /**
     * A server time of 0 or less is ignored, so a response with no time leaves the last synced
     * value in place.
     */
    private static void syncTime(SimpleResponse response) {
        long serverTime = response.getTime();
        if (serverTime > 0) {
            TimeUtil.setServerTime(serverTime);
        }
    }

    public static AlbumImageManager getInstance() {
        ensureInstance();
        return instance;
    }

    /**
     * The lock is DownloadManager.class, the same monitor TaskExecutor.getInstance uses. Because
     * Java monitors are reentrant, TaskExecutor's constructor can call
     * AlbumImageManager.getInstance while it holds that lock.
     */
    protected static void ensureInstance() {
        if (instance == null) {
            synchronized (DownloadManager.class) {
                if (instance == null) instance = new AlbumImageManager();
            }
        }
    }

    private void initImageLoader(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // A quarter of the app's memory class, in bytes. For example, a 256 MB class gives
        // 67,108,864 bytes (64 MB), and a missing ActivityManager gives 16 MB / 4 = 4 MB.
        int memoryMax = (activityManager == null ? 16 : activityManager.getMemoryClass()) * 1024 * 1024 / 4;
        if (AppLogger.isLoggingAvailable()) {
            AppLogger.logInfo("AppContext", "memory cache size is " + memoryMax);
        }
        File cacheDir = new File(StoragePaths.getPicCacheDir());
        Builder ob = new Builder(context);
        ob.setMemoryCacheSize(memoryMax);
        ob.setQueueProcessingType(QueueProcessingType.FIFO)
                .setThreadPoolSize(15);
        // Four threads per counted core, so 8 cores give 32.
        ob.setThreadPoolSize(getCpuCount() * 4);
        ob.setThreadPriority(3);
        ob.setDiskCacheMaxSize(300 * 1024 * 1024);
        memoryCache = new MemoryCache(memoryMax);
        ob.setMemoryCache(memoryCache);
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        ob.setMaxImageSize(dm.widthPixels, dm.heightPixels);
        ob.setDelayBeforeLoading(1000);
        // If the FileSizeDiskCache (200 MB, at most 50 files) can't be created, the error is only
        // logged and no disk cache is set on the builder.
        try {
            FileSizeDiskCache diskCache = new FileSizeDiskCache(cacheDir, new Md5FileNameGenerator()
                    , 200*1024*1024);
            diskCache.setMaxFileCount(50);
            ob.setDiskCache(diskCache);
        } catch (Exception e) {
            if (AppLogger.isLoggingAvailable()) {
                AppLogger.logWarnTrace(TAG, e);
            }
        }
        ob.setFileNameGenerator(new Md5FileNameGenerator());
        // Uses a 5 s connect timeout and a 10 s read timeout for image downloads.
        ob.setDownloader(new BaseImageDownloader(context, 5000, 10000));
        ImageLoaderConfig config = ob.build();
        imageLoader.init(config);
    }

    /**
     * Counts entries named "cpu" plus exactly one digit, so only cpu0 to cpu9 match. If listing
     * fails, listFiles returns null and the resulting exception also yields 1.
     */
    public int getCpuCount() {
        try {
            File dir = new File("/sys/devices/system/cpu/");
            File[] files = dir.listFiles(new FileFilter() {

                @Override
                public boolean accept(File pathname) {
                    if (Pattern.matches("cpu[0-9]", pathname.getName())) {
                        return true;
                    }
                    return false;
                }
            });
            return files.length;
        } catch (Exception e) {
            if (AppLogger.isLoggingAvailable()) {
                AppLogger.logWarnTrace(TAG, e);
            }
            return 1;
        }
    }

    public boolean isInitialized() {
        return imageLoader.isInited();
    }

    /**
     * Level 60 or more empties the cache, 40 to 59 halves it, and anything below 40 does nothing.
     * For example, 80 clears everything.
     */
    void trimMemory(int level) {
        MemoryCache memoryCache = getMemoryCache();
        if (level >= 60) {
            memoryCache.clearAll();
        } else if (level >= 40) {
            memoryCache.trimHalf();
        }
    }

    // Memory cache
    public boolean addBitmapToMemory(String imageUri, Bitmap bitmap) {
        if (getMemoryCache() == null)
            return false;
        // Returns false for an empty uri or a null bitmap. Otherwise it returns the result of put.
        return !TextUtils.isEmpty(imageUri) && bitmap != null
                && getMemoryCache().put(imageUri, (Object) bitmap);
    }
    public boolean addGifToMemory(String imageUri, GifDrawable gifDrawable) {
        if (getMemoryCache() == null)
            return false;
        return !TextUtils.isEmpty(imageUri) && gifDrawable != null
                && getMemoryCache().put(imageUri, gifDrawable);
    }

    public GifDrawable getGifFromMemory(String imageUri) {
        if (getMemoryCache() == null) {
            return null;
        }

        // Bitmaps and GIFs share one cache keyed by uri, so a bitmap stored under this uri yields
        // null here.
        Object obj = getMemoryCache().get(imageUri);
        if (obj instanceof GifDrawable) {
            return (GifDrawable) obj;
        }
        return null;
    }

    public boolean addBitmapToDisk(String imageUri, Bitmap bitmap) {
        // Stores into the image loader's BitmapCache, not into the FileSizeDiskCache.
        BitmapCache bitmapCache = imageLoader.getBitmapCache();
        if (bitmapCache == null)
            return false;
        return !TextUtils.isEmpty(imageUri) && bitmap != null
                && bitmapCache.put(imageUri, bitmap);
    }

    public Bitmap getBitmap(String imageUri) {
        if (imageLoader == null || TextUtils.isEmpty(imageUri))
            return null;
        return imageLoader.get(imageUri);
    }

    public MemoryCache getMemoryCache() {
        return memoryCache;
    }

    public void removeFromMemoryCache(List<String> deleteKeys) {
        memoryCache.remove(deleteKeys);
    }

    public File getDiskCacheFile(String imageUri) {
        return imageLoader.getDiskCache().get(imageUri);
    }

    /**
     * StoragePaths caches are cleared first. Then the image disk cache is either capped at 100 MB
     * or emptied. This second step runs only when the loader's disk cache is a FileSizeDiskCache.
     */
    public void trimDiskCache(boolean trimHalf) {
        StoragePaths.clearCaches();
        if (!(imageLoader.getDiskCache() instanceof FileSizeDiskCache))
            return;
        FileSizeDiskCache discCache = (FileSizeDiskCache) imageLoader.getDiskCache();
        try {
            if (trimHalf)
                discCache.setSizeLimit(100 * 1024 * 1024);
            else
                discCache.clear();
        } catch (IOException e) {
            if (AppLogger.isLoggingAvailable()) {
                AppLogger.logWarnTrace(TAG, e);
            }
        }
    }

    // picture album
    public ArrayList<AttachImageItem> getAttachImages() {
        return attachImages;
    }

    public void clearAttachImages() {
        if (attachImages != null) {
            attachImages.clear();
            attachImages = null;
        }
    }

    /**
     * Returns a 1-based position, with 0 meaning absent or an empty list. An id matching the third
     * item gives 3.
     */
    public int getSelectedPosition(String id) {
        int position = 0;
        if (attachImages == null || attachImages.isEmpty()) {
            return position;
        }

        int count = attachImages.size();
        for (int i = 0; i < count; ++i) {
            if (TextUtils.equals(id, attachImages.get(i).getId())) {
                position = i + 1;
                break;
            }
        }

        return position;
    }

    /**
     * The position is a cursor row. Even for a negative position or an unusable cursor the list
     * gets created, but null is returned. An item already in the list (by its equals) is not added
     * again, yet it is still marked selected.
     */
    public AttachImageItem selectImageAt(int posistion) {
        if (posistion < 0)
            return null;
        if (attachImages == null) {
            // Initial capacity 9, the same as in addAttachImage.
            attachImages = new ArrayList<>(9);
        }
        AttachImageItem image = null;
        if (cursorRef != null && cursorRef.get() != null
                && !cursorRef.get().isClosed() && cursorRef.get().moveToPosition(posistion)) {
            image = AttachImageItem.createImageItem(cursorRef.get());
            image.updateImageType();
            if (!attachImages.contains(image)) {
                attachImages.add(image);
            }
            image.setIsSelected(1);
        }

        return image;
    }

    /**
     * Unlike selectImageAt, this appends without a duplicate check and does not touch the cursor.
     */
    public void addAttachImage(AttachImageItem item) {
        if (attachImages == null) {
            attachImages = new ArrayList<>(9);
        }

        item.updateImageType();
        item.setIsSelected(1);
        attachImages.add(item);
    }

    /**
     * Reads the id of the cursor row at this position, clears the selected flag on the first list
     * item with that id and removes it. Returns the removed item, or null if none matched.
     */
    public AttachImageItem deselectImageAt(int position) {
        if (position < 0)
            return null;
        if (attachImages == null || attachImages.isEmpty()) {
            return null;
        }
        AttachImageItem image = null;
        if (cursorRef != null && cursorRef.get() != null
                && !cursorRef.get().isClosed() && cursorRef.get().moveToPosition(position)) {
            String id = AttachImageItem.getId(cursorRef.get());
            int count = attachImages.size();
            for (int i = 0; i < count; ++i) {
                if (TextUtils.equals(id, attachImages.get(i).getId())) {
                    attachImages.get(i).setIsSelected(0);
                    // The break is needed because removal shifts later items and leaves count
                    // stale.
                    image = attachImages.remove(i);
                    break;
                }
            }
        }

        return image;
    }

    public void removeAttachImage(String id) {
        if (attachImages == null || attachImages.isEmpty())
            return;
        int count = attachImages.size();
        for (int i = 0; i < count; ++i) {
            if (TextUtils.equals(id, attachImages.get(i).getId())) {
                attachImages.get(i).setIsSelected(0);
                // The break keeps the loop from indexing past the shortened list.
                attachImages.remove(i);
                break;
            }
        }
    }

    /**
     * The index is a cursor position, not a list index. It is resolved to an id through
     * getImageIdAt, and the list is then searched for that id.
     */
    public AttachImageItem getAttachImageAt(int index) {
        if (index < 0 || attachImages == null || attachImages.isEmpty())
            return null;
        String id = getImageIdAt(index);
        int count = attachImages.size();
        for (int i = 0; i < count; ++i) {
            if (TextUtils.equals(id, attachImages.get(i).getId())) {
                return attachImages.get(i);
            }
        }
        return null;
    }

    public AttachImageItem findAttachImage(String id) {
        if (attachImages == null || attachImages.isEmpty())
            return null;
        int count = attachImages.size();
        for (int i = 0; i < count; ++i) {
            if (TextUtils.equals(id, attachImages.get(i).getId())) {
                return attachImages.get(i);
            }
        }
        return null;
    }

    private String currentImageId() {
        return AttachImageItem.getId(cursorRef.get());
    }

    /**
     * Returns an empty string when there is no cursor, it is closed, or moveToPosition fails for
     * an out-of-range index.
     */
    public String getImageIdAt(int index) {
        if (cursorRef != null && cursorRef.get() != null
                && !cursorRef.get().isClosed() && cursorRef.get().moveToPosition(index)) {
            return currentImageId();
        }

        return "";
    }

    public Cursor getCursor() {
        return cursorRef.get();
    }

    /**
     * Only a weak reference is kept, so the caller must hold the cursor strongly and close it.
     */
    public void setCursor(Cursor cursor) {
        cursorRef = new WeakReference<>(cursor);
    }

    /**
     * Returns 0 when there is no live, open cursor.
     */
    public int getCursorCount() {
        if (cursorRef == null || cursorRef.get() == null
                || cursorRef.get().isClosed())
            return 0;
        return cursorRef.get().getCount();
    }

    public String getTotalSizeText() {
        ArrayList<AttachImageItem> images = getAttachImages();
        if (images == null || images.size() == 0) {
            return "";
        }

        int length = images.size();
        long size = 0;
        for (int i = 0; i < length; ++i) {
            AttachImageItem item = images.get(i);
            size += item.getFileSize();
        }

        // size / 1024 is integer division, so leftover bytes are dropped before converting to MB.
        // For example, 3,670,016 bytes gives 3584 KB, then 3.50, then "3.50M". The default locale
        // may print a comma as the decimal separator.
        return String.format(Locale.getDefault(), "%.2f", ((double) (size / 1024)) / 1024) + "M";
    }

    /* 设置图片是否为原图 */
    public void setImageOrigin(boolean isOrigin, int position) {
        ArrayList<AttachImageItem> images = getAttachImages();
        if (position < 0 || images == null || images.isEmpty()) {
            return;
        }
        String id = getImageIdAt(position);
        int count = images.size();
        for (int i = 0; i < count; ++i) {
            if (TextUtils.equals(images.get(i).getId(), id)) {
                images.get(i).setIsOrigin(isOrigin ? 1 : 0);
                break;
            }
        }
    }
}
