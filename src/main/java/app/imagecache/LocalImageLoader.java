/*
 * Decodes images for ImageTasks on a worker pool and shows the results on the UI thread, with a 20
 * MB disk cache of decoded bitmaps. startTask submits a LoadTask and files its Future under the
 * Context of the task's view, so cancelLoads can cancel every pending load for one screen. A
 * LoadTask reads the disk cache by full key, otherwise decodes, stores what it got, and posts the
 * task to MainHandler. MainHandler applies the bitmap only if the view's tag still equals the
 * task's url. getInstance must first be called on the main thread, and the instance built there is
 * reused afterwards.
 */
package app.imagecache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import app.file.StoragePaths;
import app.image.ImageUtil;
import imageloader.ExecutorFactory;
import imageloader.ImageLoaderConfig;
import app.thumbnail.ThumbnailDecoder;

import app2.AlbumImageManager;

import com.zallarix.util.AppLogger;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.locks.ReentrantLock;

/**
 * 本地图片加载器，单独使用一个线程池
 */
public class LocalImageLoader extends BaseImageLoader {

    private static final boolean LOG_ENABLED = false;

    public static final int DEFAULT_POOL_SIZE = 5;
    private ExecutorService executor;
    private Handler handler;

    /**
     * Read only when ensureExecutor builds a pool, so setThreadCount affects the current pool only
     * after onReset has shut it down and the next startTask rebuilds it.
     */
    private int threadCount = DEFAULT_POOL_SIZE;

    //就是为了根据context能取到执行的任务future，可以cancel
    private final Map<Context, List<WeakReference<Future<?>>>> pendingFutures = new WeakHashMap<Context, List<WeakReference<Future<?>>>>();


    /**
     * a single threaded handler.
     * handle messages sent by worker thread
     */
    private static class MainHandler extends Handler {
        /**
         * Holds the loader weakly, so queued messages do not keep it reachable; removeTask is
         * skipped once it has been collected.
         */
        private WeakReference<LocalImageLoader> activityRef;

        public MainHandler(LocalImageLoader activity) {
            this.activityRef = new WeakReference<LocalImageLoader>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            //相应处理图片加载的线程
            if (msg != null && msg.what == 2) {
                // msg.obj is the ImageTask posted by LoadTask with what set to 2, and task.bitmap
                // is already filled in on the worker thread.
                final ImageTask task = (ImageTask) msg.obj;

                // If the view has been collected, the result is dropped and the listener is not
                // called.
                if (task.viewRef.get() == null) {
                    return;
                }

                final Bitmap bitmap = task.bitmap;

                // 这里是说在image从加载到避免View在列表视图复用的问题，在回调时判断URL是否相同。
                if (task.viewRef.get() == null || !task.url.equals(task.getView().getTag())) {
                    // On a tag mismatch the bitmap is not applied, and the listener sees a failure
                    // with a null reason.
                    if (task.listener != null) {
                        task.listener.onLoadingFailed(task.url, task.getView(), null);
                    }
                    return;
                }

                // A null or recycled bitmap on a matching view ends here, with no listener call
                // and no removeTask.
                if (bitmap != null && !bitmap.isRecycled()) {
                    final View view = task.getView();
                    if (view instanceof ImageView) {
                        final ImageView iv = (ImageView) view;
                        // The scale type is set before the bitmap, so the image is drawn with the
                        // task's scaling from its first frame.
                        iv.setScaleType(task.scaleType);
                        iv.setImageBitmap(bitmap);
                    } else if (view instanceof ImageAware) {
                        ((ImageAware)view).setImageBitmap(bitmap);
                    }

                    if (activityRef.get() != null) {
                        activityRef.get().removeTask(task);
                    }
                    if (task.listener != null) {
                        task.listener.onLoadingComplete(task.url, task.getView(), bitmap);
                    }
                }
            }
        }
    }

    /**
     * Runs on a pool thread. Each exit before the lock posts nothing, so MainHandler and the
     * listener never hear of a cancelled or skipped task.
     */
    private static class LoadTask implements Runnable {
        private ImageTask task;
        private WeakReference<LocalImageLoader> imageLoaderRef;

        public LoadTask(LocalImageLoader loader, ImageTask task) {
            this.task = task;
            imageLoaderRef = new WeakReference<LocalImageLoader>(loader);
        }

        public void run() {
            LocalImageLoader imageLoader = imageLoaderRef.get();
            if (imageLoader == null) {
                return;
            }

            if (imageLoader.shouldCancel(task)) {
                return;
            }

            if (imageLoader.canSkip(task)) {
                return;
            }

            // The lock is held across the cache lookup, the decode, the store and the post. If
            // tasks share one lock object, they run one after another, and a later one can find
            // the bitmap already in diskCache.
            ReentrantLock lock = task.lock;
            if (lock.isLocked()) {
                AppLogger.logDebug("LocalImageLoader", "wait for image load : " + task.url);
            }
            lock.lock();//只有一个线程可以执行到这里,其他线程都在这里等待
            try {

            Bitmap bitmap = null;
            if (diskCache != null) {
                if (diskCache.contains(task.getFullKey())) {
                    bitmap = diskCache.get(task.getFullKey());
                }
            }
            if (bitmap == null) {
                //index为0时解码原图，否则解码缩略图
                final String url = task.url;
                final int reqWidth = task.reqWidth;
                final int reqHeight = task.reqHeight;
                if ( task.index == 0 ) {
                    bitmap = ImageUtil.decodeFull(url, reqWidth, reqHeight, task.quality, task.listener, task.extra, null, false);
                } else {
                    // The thumbnail path gets only the width; reqHeight, quality and the listener
                    // are not passed.
                    bitmap = ThumbnailDecoder.decode(url, reqWidth);
                }
            }

            if ( bitmap != null && !bitmap.isRecycled() ) {
                // When extra is 0 the bitmap is also written to the album manager's cache under
                // getCacheKey, which is the store that loadBitmap reads back.
                if ( task.extra == 0 ) {
                    AlbumImageManager.getInstance().addBitmapToDisk(task.getCacheKey(), bitmap);
                }
                if ( diskCache != null ) {
                    // An entry already present is kept, not replaced.
                    if (!diskCache.contains(task.getFullKey())) {
                        diskCache.put(task.getFullKey(), bitmap);
                    }
                }
            }

            // The message is posted even when bitmap is null, and MainHandler then only does its
            // view checks.
            if (imageLoader.handler != null) {
                task.bitmap = bitmap;
                Message msg = Message.obtain();
                msg.what = 2;
                msg.obj = task;
                msg.arg2 = task.extra;
                imageLoader.handler.sendMessage(msg);
            }

            } finally {
                // The lock is released in finally, so a throwing decode does not leave other
                // threads waiting on the same lock forever.
                lock.unlock();
            }
        }
    }

    private LocalImageLoader(Context c) {
        // The size cap is 20 * 1024 * 1024 = 20,971,520 bytes.
        diskCache = DiskCache.open(c, new File(StoragePaths.getLocalPicCacheDir()), 20 * 1024 * 1024);//20M
        ensureExecutor();
        handler = new MainHandler(this);
    }

    public static LocalImageLoader getInstance(Context c) {
        // Throwing off the main thread also keeps the lazy null check below on a single thread.
        // The application context is used so that no Activity is held.
        if(Looper.myLooper() != Looper.getMainLooper()) {
            throw new RuntimeException("Cannot instantiate outside UI thread.");
        }
        if (instance == null) {
            instance = new LocalImageLoader(c.getApplicationContext());
        }
        return (LocalImageLoader) instance;
    }

    @Override
    public void startTask(ImageTask task) {
        // This recreates the pool if onReset shut it down.
        ensureExecutor();
        Future<?> f = executor.submit(new LoadTask(this, task));
        trackFuture(task, f);
    }

    //这里关联了task.context 与 future，可cancel
    private void trackFuture(ImageTask task, Future<?> f) {
        // With no view or no Context, the Future is not tracked and cancelLoads cannot reach it.
        Context c = task.viewRef.get() == null ? null : task.viewRef.get().getContext();
        if (c != null) {
            List<WeakReference<Future<?>>> futures;
            futures = pendingFutures.get(c);
            if (futures == null) {
                futures = new LinkedList<WeakReference<Future<?>>>();
                // Entries leave only through cancelLoads or when the Context key is collected. The
                // Futures are held weakly, so finished ones can be collected while their list
                // remains.
                pendingFutures.put(c, futures);
            }
            //pendingFuture不单单是key<Context> 而且对于一个Context关联着一个队列，因为一个界面装载上图片的任务可能有很多
            futures.add(new WeakReference<Future<?>>(f));
        }
    }

    private void ensureExecutor() {
        if (executor == null || executor.isShutdown()) {
            int cpuCount = AlbumImageManager.getInstance().getCpuCount();
            // With 4 CPUs the pool gets 4 threads; with 8 CPUs it gets threadCount, which is 5
            // unless setThreadCount changed it.
            executor = ExecutorFactory.createExecutor((cpuCount < DEFAULT_POOL_SIZE)?cpuCount:threadCount, 3, ImageLoaderConfig.Builder.DEFAULT_QUEUE_TYPE, "local-image-loader-");
        }
    }

    /**
     * Path of the file the disk cache keeps (or will keep) for a key, e.g. a video thumbnail key
     * from buildVideoCacheKey. Null without a disk cache or for a key with no separator.
     */
    public String getCacheFilePath(String key) {
        return diskCache == null ? null : diskCache.getFilePath(key);
    }

    /**
     * The bitmap stored under a cache key from buildCacheKey: the memory copy, else the file the
     * image loader's disk cache keeps for that key. Null when neither exists.
     */
    public static Bitmap loadBitmap(String key) {
        Bitmap bitmap = getMemoryBitmap(key);
        if (bitmap != null && !bitmap.isRecycled()) {
            return bitmap;
        }
        // The memory lookup runs first even for an empty key; the disk is touched only for a
        // non-empty key once the manager is initialized.
        if (TextUtils.isEmpty(key) || !AlbumImageManager.getInstance().isInitialized()) {
            return null;
        }
        File file = AlbumImageManager.getInstance().getDiskCacheFile(key);
        if (file == null || !file.exists()) {
            return null;
        }
        // The file is decoded at full size with no sampling, and the result is null if the file
        // cannot be decoded.
        return BitmapFactory.decodeFile(file.getAbsolutePath());
    }

    public void setThreadCount(int count) {
        threadCount = count;
    }

    @Override
    public void onReset() {
        if ( executor != null ) {
            // shutdownNow interrupts running loads but leaves the field set. ensureExecutor sees
            // isShutdown and builds a new pool on the next startTask.
            executor.shutdownNow();
        }
        clearTasks();
    }

    /**
     * stopIfRunning interrupts loads already in progress. A Future whose reference has been
     * collected is skipped, and the whole list for the Context is removed even if nothing was
     * found.
     */
    public void cancelLoads(Context c, boolean stopIfRunning) {
        List<WeakReference<Future<?>>> futures = null;
        futures = pendingFutures.get(c);
        if (futures != null) {
            for (WeakReference<Future<?>> refFuture : futures) {
                Future<?> future = refFuture.get();
                if ( future != null ) {
                    future.cancel(stopIfRunning);
                }
            }
        }
        pendingFutures.remove(c);
    }
}
