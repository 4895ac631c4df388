/*
 * Base for loaders that put a bitmap into a View. display checks the URL and, when a length flag
 * asks for it, the local file. With mode 0 it tries the shared memory cache; otherwise it records
 * an ImageTask and passes it to the subclass's startTask. Tasks are keyed in pendingUrls by their
 * view's hashCode and mapped to the cache key that view should now show. shouldCancel blocks while
 * loading is paused, then reports whether the view is gone or a later display call rebound it to
 * another key. Keys combine URL, requested size and modification time; static helpers read
 * AlbumImageManager's memory cache and the shared static DiskCache.
 */
package app.imagecache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.zallarix.util.AppLogger;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;

import app2.AlbumImageManager;

import app.file.StoragePaths;

import app.image.ImageUtil;

import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import imagekey.ImageKeyUtil;

import java.io.File;
import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.ReentrantLock;

/**
 * 图片加载器基类
 * 提供图片加载的核心功能：内存缓存、磁盘缓存、任务管理
 */
public abstract class BaseImageLoader {

    /** 缩略图缓存目录名称 */
    protected static final String THUMBNAIL_DIR = "thumbnails";

    /** 最大缓存大小：20MB */
    protected static final int MAX_CACHE_BYTES = 20971520;

    /**
     * Mode values callers pass to display; the shorter overloads default to MODE_MEMORY.
     */
    protected static final int MODE_MEMORY = 1;
    protected static final int MODE_DISK = 2;
    protected static final int MODE_NETWORK = 3;

    /** 磁盘缓存实例 */
    public static DiskCache diskCache;

    /**
     * Shared slot for a subclass instance; nothing in this class assigns it.
     */
    protected static BaseImageLoader instance;

    /** 待执行任务 */
    private final Map<Integer, String> pendingUrls = Collections.synchronizedMap(new HashMap<>());

    /** URL锁缓存 */
    private final Map<String, ReentrantLock> urlLocks = new WeakHashMap<>();

    protected boolean enabled = true;

    /**
     * 从磁盘缓存获取位图
     */
    public static Bitmap getBitmap(String url, int width, int height, long modifiedTime) {
        // The disk key is the plain concatenation url + width + height + modifiedTime, e.g.
        // "/a.jpg", 100, 200, 0 gives "/a.jpg1002000". On a miss the file at url is decoded at
        // quality 100 and the result is not stored.
        if (diskCache != null && diskCache.contains(url + width + height + modifiedTime)) {
            return diskCache.get(url + width + height + modifiedTime);
        }
        return ImageUtil.decodeWithQuality(url, width, height, 100);
    }

    /**
     * Only the memory cache is consulted; a miss returns null with no disk or file fallback.
     */
    public static Bitmap getCachedBitmap(String url, int width, int height, long modifiedTime) {
        String key = buildCacheKey(url, width, height, modifiedTime);
        return getMemoryBitmap(key);
    }

    public static String buildCacheKey(String url, int width, int height, long modifiedTime) {
        if (TextUtils.isEmpty(url)) return "";
        return (url.startsWith(File.separator) ? "file://" : "") + ImageKeyUtil.buildKey(url, false, width, height) + LOCAL_PIC_CACHE_DIR + modifiedTime;
    }

    public static String buildFullKey(String url, int width, int height, long modifiedTime) {
        // Appends width, height and time once more, e.g. 100x200 at time 5 adds "1002005" to the
        // cache key.
        return buildCacheKey(url, width, height, modifiedTime) + width + height + modifiedTime;
    }

    /**
     * Key of a video's frame thumbnail: the full key a display of the video path at this size and
     * date stores the decoded frame under in the disk cache.
     */
    public static String buildVideoCacheKey(String videoPath, int width, int height, long modifiedTime) {
        return buildFullKey(videoPath, width, height, modifiedTime);
    }

    public static Bitmap getMemoryBitmap(String key) {
        return AlbumImageManager.getInstance().getBitmap(key);
    }

    public static Bitmap getValidCachedBitmap(String url, int width, int height, long modifiedTime) {
        Bitmap cached = null;
        // Same key form as getBitmap, but with no decode fallback and rejecting recycled bitmaps,
        // so the result is either null or drawable.
        if (diskCache != null && diskCache.contains(url + width + height + modifiedTime)) {
            cached = diskCache.get(url + width + height + modifiedTime);
        }
        if (cached != null && !cached.isRecycled()) {
            return cached;
        }
        return null;
    }

    /**
     * Returns the key most recently requested for the task's view, or null if none is recorded.
     */
    String getTaskUrl(ImageTask task) {
        return pendingUrls.get(task.getKey());
    }

    void putTaskUrl(ImageTask task, String url) {
        pendingUrls.put(task.getKey(), url);
    }

    /**
     * Removes by view hash, so this also drops any newer request recorded for the same view.
     */
    void removeTask(ImageTask task) {
        pendingUrls.remove(task.getKey());
    }

    /** 暂停标志 */
    private final AtomicBoolean paused = new AtomicBoolean(false);

    /** 暂停等待锁 */
    private final Object pauseLock = new Object();

    /** 本地图片缓存目录名称 */
    public static final String LOCAL_PIC_CACHE_DIR = "loc_pic_cache";

    /**
     * 图片加载任务封装类
     * 封装了单个图片加载任务的所有信息
     */
    class ImageTask {
        /** 视图引用（弱引用） */
        Reference<View> viewRef;
        /** 图片URL */
        String url;
        int mode;
        ImageLoadingListener listener;
        int extra;
        ImageView.ScaleType scaleType;

        int reqWidth = 0;
        int reqHeight = 0;
        long modifiedTime = 0;

        /** URL锁 */
        public ReentrantLock lock;
        /**
         * Memo of the cache key: display sets it directly, otherwise getCacheKey computes it on
         * first use.
         */
        String diskPath;
        public Bitmap bitmap;
        public int quality = 100;
        public int index;

        /**
         * The view is held weakly so a pending task does not keep a closed screen alive; the lock
         * is shared by tasks for the same URL while urlLocks still holds it.
         */
        ImageTask(View view, String url, int mode) {
            this.viewRef = new WeakReference<>(view);
            this.url = url;
            this.mode = mode;
            this.lock = getUrlLock(url);
        }

        ImageTask(View view, String url, int mode, ImageView.ScaleType scaleType, int reqWidth, int reqHeight, long modifiedTime, ImageLoadingListener listener, int extra, int quality, int index) {
            this(view, url, mode);
            this.reqWidth = reqWidth;
            this.reqHeight = reqHeight;
            this.modifiedTime = modifiedTime;
            this.listener = listener;
            this.extra = extra;
            this.quality = quality;
            this.scaleType = scaleType;
            this.index = index;
        }

        /**
         * Tasks are identified by their view, so a new display on the same view overwrites the
         * earlier entry in pendingUrls. Once the view has been collected, the task's own identity
         * hash is used, which matches no stored entry.
         */
        public int getKey() {
            View view = viewRef.get();
            if (view != null) {
                return view.hashCode();
            } else {
                return super.hashCode();
            }
        }

        /**
         * Uses the same inputs as display's key, so for tasks created there the lazy branch never
         * changes the value.
         */
        String getCacheKey() {
            if (TextUtils.isEmpty(diskPath)) {
                diskPath = buildCacheKey(url, reqWidth, reqHeight, modifiedTime);
            }

            return diskPath;
        }

        String getFullKey() {
            return buildFullKey(url, reqWidth, reqHeight, modifiedTime);
        }

        /**
         * True once the weakly held view has been garbage collected.
         */
        public boolean isViewCleared() {
            View view = viewRef.get();
            return view == null;
        }

        public View getView() {
            return viewRef.get();
        }
    }

    /**
     * 暂停图片加载任务
     */
    public void pause() {
        paused.set(true);
    }

    /**
     * 恢复图片加载任务
     */
    public void resume() {
        // The flag is cleared before notifyAll, so a thread that checks it inside the lock after
        // this point does not start waiting.
        paused.set(false);
        synchronized (pauseLock) {
            pauseLock.notifyAll();
        }
    }

    public AtomicBoolean getPausedFlag() {
        return paused;
    }

    public Object getWaitLock() {
        return pauseLock;
    }

    /**
     * True when a later display on the same view stored a different key, or the entry was removed,
     * meaning this task's result is no longer wanted.
     */
    public boolean isUrlChanged(ImageTask task) {
        String imageUri = task.getCacheKey();
        String currentCacheKey = getTaskUrl(task);
        return !TextUtils.equals(imageUri, currentCacheKey);
    }

    /**
     * Creates one lock per URL on first request. Because urlLocks is a WeakHashMap, the entry can
     * drop out once the URL string is no longer strongly referenced, after which a new lock is
     * made.
     */
    ReentrantLock getUrlLock(String url) {
        ReentrantLock lock = urlLocks.get(url);
        if (lock == null) {
            lock = new ReentrantLock();
            urlLocks.put(url, lock);
        }
        return lock;
    }

    /**
     * Afterwards every running task reports isUrlChanged true, because its key lookup returns
     * null.
     */
    public void clearTasks() {
        pendingUrls.clear();
        urlLocks.clear();
    }

    public abstract void startTask(ImageTask task);

    /**
     * Hook for subclasses; empty here.
     */
    public void onReset() {

    }

    public void display(View view, String url, int defaultResId, int reqWidth, int reqHeight) {
        display(view, url, defaultResId, reqWidth, reqHeight, null);
    }


    /**
     * Returns "" without a disk cache; otherwise the path recorded for the key, or null when the
     * cache has not recorded it.
     */
    public String getDiskPath(String key) {
        if (diskCache == null) return "";
        return diskCache.getPathForKey(key);
    }

    public void display(View view, String url, int defaultResId, int reqWidth, int reqHeight, ImageLoadingListener listener) {
        // Defaults the mode to MODE_MEMORY.
        display(view, url, defaultResId, reqWidth, reqHeight, listener, MODE_MEMORY);
    }

    public void display(View view, String url, int defaultResId, int reqWidth, int reqHeight, ImageLoadingListener listener, int mode) {
        // Defaults to FIT_XY scaling and modification time 0.
        display(view, url, defaultResId, ImageView.ScaleType.FIT_XY, reqWidth, reqHeight, 0, listener, mode);
    }

    public void display(View view, String url, int defaultResId, ImageView.ScaleType scaleType, int reqWidth, int reqHeight, ImageLoadingListener listener, int mode) {
        display(view, url, defaultResId, scaleType, reqWidth, reqHeight, 0, listener, mode, 100);
    }

    public void display(View view, String url, int defaultResId, ImageView.ScaleType scaleType, int reqWidth, int reqHeight, long modifiedTime, ImageLoadingListener listener, int mode) {
        display(view, url, defaultResId, scaleType, reqWidth, reqHeight, modifiedTime, listener, mode, 100);
    }

    public void display(View view, String url, int defaultResId, ImageView.ScaleType scaleType, int reqWidth, int reqHeight, long modifiedTime, ImageLoadingListener listener, int mode, int quality) {
        // length -1 selects the local-file check, and modification time 0 is then replaced by the
        // file's lastModified.
        display(view, url, defaultResId, null, scaleType, reqWidth, reqHeight, modifiedTime, listener, mode, quality, -1L, 0);
    }

    public void display(View view, String url, Bitmap defaultBitmap, ImageView.ScaleType scaleType, int reqWidth, int reqHeight, long modifiedTime, ImageLoadingListener listener, int mode, int quality, long length) {
        display(view, url, 0, defaultBitmap, scaleType, reqWidth, reqHeight, modifiedTime, listener, mode, quality, length, 0);
    }

    public void display(View view, String url, int defaultResId, Bitmap defaultBitmap, ImageView.ScaleType scaleType, int reqWidth, int reqHeight, long modifiedTime, ImageLoadingListener listener, int mode, int quality, long length, int index) {
        if (view == null) return;
        // The tag is cleared first and set to url only once the request passes validation, so a
        // rejected request leaves no stale tag on the view.
        view.setTag(null);
        if (url == null || "".equals(url)) {
            if (view instanceof ImageView) {
                ((ImageView) view).setImageResource(defaultResId);
            }
            if (listener != null) {
                listener.onLoadingFailed(url, view, new FailReason(FailReason.FailType.UNKNOWN, new Throwable()));
            }
            return;
        }

        // length -1 means url is a local file: a missing or empty file shows the placeholder
        // resource, else the default bitmap, and reports IO_ERROR. length 0 runs the same check
        // but keeps modifiedTime as given; any other length skips file checks.
        if (length == -1) {
            File file = new File(url);
            if (!file.exists() || file.length() == 0) {
                if (defaultResId != 0) {
                    if (view instanceof ImageView) {
                        ((ImageView) view).setImageResource(defaultResId);
                    }
                } else {
                    if (defaultBitmap != null && view instanceof ImageView) {
                        ((ImageView) view).setImageBitmap(defaultBitmap);
                    }
                }

                if (listener != null) {
                    listener.onLoadingFailed(url, view, new FailReason(FailReason.FailType.IO_ERROR, new Throwable()));
                }
                return;
            }
            // 传入的图片没有时间戳的时候使用文件的lastModified
            if (!TextUtils.isEmpty(url) && modifiedTime == 0) {
                modifiedTime = file.lastModified();
            }
        } else if (length == 0) {

            File file = new File(url);
            if ((file.length() == 0 || !file.exists())) {
                if (defaultResId != 0) {
                    if (view instanceof ImageView) {
                        ((ImageView) view).setImageResource(defaultResId);
                    }
                } else {
                    if (defaultBitmap != null && view instanceof ImageView) {
                        ((ImageView) view).setImageBitmap(defaultBitmap);
                    }
                }
                if (listener != null) {
                    listener.onLoadingFailed(url, view, new FailReason(FailReason.FailType.IO_ERROR, new Throwable()));
                }
                return;
            }
        }

        view.setTag(url);

        String key = buildCacheKey(url, reqWidth, reqHeight, modifiedTime);
        // mode 为 0 时先从内存缓存取图
        if (mode == 0) {
            Bitmap bitmap = getMemoryBitmap(key);
            if (AppLogger.isDebugEnabled()) {
                AppLogger.logDebug(BaseImageLoader.class.getSimpleName(), "        " + (bitmap == null ? (key + " bitmap is null ") : (key + " w = " + bitmap.getWidth() + " h = " + bitmap.getHeight())));
            }
            // A memory hit notifies the listener and sets the bitmap directly, without a task or
            // placeholder.
            if (bitmap != null) {
                if (listener != null) {
                    listener.onLoadingComplete(url, view, bitmap);
                }

                if (view instanceof ImageView) {
                    ((ImageView) view).setScaleType(scaleType);
                    ((ImageView) view).setImageBitmap(bitmap);
                } else if (view instanceof ImageAware) {
                    ((ImageAware) view).setImageBitmap(bitmap);
                }
                return;
            }
        }

        ImageTask task = new ImageTask(view, url, defaultResId, scaleType, reqWidth, reqHeight, modifiedTime, listener, mode, quality, index);
        // Recording this key under the view's hash makes it the view's current request; earlier
        // tasks for the same view then see isUrlChanged return true.
        task.diskPath = key;
        putTaskUrl(task, task.diskPath);
        // The placeholder is set before startTask so the view does not keep showing its previous
        // image while the task runs.
        if (defaultResId != 0) {
            if (view instanceof ImageView) {
                ((ImageView) view).setImageResource(defaultResId);
            }
        } else {
            if (defaultBitmap != null && view instanceof ImageView) {
                ((ImageView) view).setImageBitmap(defaultBitmap);
            }
        }
        startTask(task);
    }

    /**
     * Blocks while paused. The flag is checked again inside the lock, so a resume landing between
     * the two checks cannot leave the thread waiting. An interrupt during the wait cancels the
     * task.
     */
    public boolean shouldCancel(BaseImageLoader.ImageTask task) {
        AtomicBoolean pause = getPausedFlag();
        if (pause.get()) {
            synchronized (getWaitLock()) {
                if (pause.get()) {
                    try {
                        getWaitLock().wait();
                    } catch (InterruptedException e) {
                        return true;
                    }
                }
            }
        }
        return shouldSkip(task);
    }

    private boolean shouldSkip(BaseImageLoader.ImageTask task) {
        return task.isViewCleared() || isUrlChanged(task);
    }



    /**
     * With useFade, the image cross-fades from transparent to the bitmap over 300 ms; otherwise it
     * is set at once.
     */
    private void setImageWithFade(ImageView view, Bitmap bitmap, Context context, boolean useFade) {
        if (useFade) {
            TransitionDrawable transitionDrawable = new TransitionDrawable(new Drawable[]{new ColorDrawable(ContextCompat.getColor(context, android.R.color.transparent)), new BitmapDrawable(context.getResources(), bitmap)});
            transitionDrawable.setCrossFadeEnabled(true);
            view.setImageDrawable(transitionDrawable);
            transitionDrawable.startTransition(300);
        } else {
            view.setImageBitmap(bitmap);
        }
    }

    /**
     * 获取缩略图的存储路径
     *
     * @param bitmapPath 原图路径
     * @return 缩略图路径，失败返回null
     */
    public String getThumbnailPath(String bitmapPath) {
        // Keeps the last '/' and the name after it, e.g. "/x/y/a.jpg" gives the picture cache
        // directory plus "/a.jpg"; a path without '/' yields null.
        int index = bitmapPath.lastIndexOf('/');
        if (index == -1) {
            return null;
        }
        String lastPart = bitmapPath.substring(index);
        StringBuilder builder = new StringBuilder().append(StoragePaths.getPicCacheDir()).append(lastPart);
        return builder.toString();
    }

    /**
     * By default no task is skipped; subclasses may override this.
     */
    public boolean canSkip(ImageTask task) {
        return false;
    }
}
