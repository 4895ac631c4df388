/*
 * Gives one shared object that runs background tasks on a pool sized from AlbumImageManager's CPU
 * count, runs others one at a time on a single-thread executor, and posts Runnables to a static
 * Handler. Each pool is rebuilt on demand when missing or shut down, so submissions after
 * cancelAll start a fresh pool. Futures from submit are recorded weakly per Context.
 */
package app2;

import android.content.Context;
import android.os.Handler;

import com.lzy.okserver.download.DownloadManager;
import imageloader.ExecutorFactory;
import imageloader.ImageLoaderConfig.Builder;

import java.lang.ref.WeakReference;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class TaskExecutor {

    private static TaskExecutor instance;
    /**
     * new Handler() binds to the Looper of the thread that first loads this class, so that thread
     * must have a Looper.
     */
    private static Handler mainHandler = new Handler();
    private ExecutorService executor;
    private ExecutorService singleExecutor;
    /**
     * A WeakHashMap drops a Context key once it is no longer reachable elsewhere, and the futures
     * are weak too. The map is replaced whenever the pool is rebuilt.
     */
    private Map<Context, List<WeakReference<Future<?>>>> contextFutures;
    private static final String TAG = "i";

    protected static TaskExecutor getInstance() {
        if (instance == null) {
            synchronized (DownloadManager.class) {
                if (instance == null) {
                    instance = new TaskExecutor();
                }
            }
        }
        return instance;
    }

    private static final int DELAY_MS = 100;
    public static Handler getMainHandler() {
        if (mainHandler == null) {
            mainHandler = new Handler();
        }
        return mainHandler;
    }

    public static void postDelayed(Runnable r, long delayMillis) {
        getMainHandler().postDelayed(r, delayMillis);
    }

    public static void postWithDefaultDelay(Runnable r) {
        postDelayed(r, DELAY_MS);
    }

    public static void removeCallbacks(Runnable r) {
        getMainHandler().removeCallbacks(r);
    }

    public static void post(Runnable r) {
        getMainHandler().post(r);
    }

    private TaskExecutor() {
        initExecutor();
    }

    /**
     * Fewer than 4 CPUs give 8 threads, otherwise 2 × CPU count, so 6 CPUs give 12. Calling this
     * forces AlbumImageManager to be created.
     */
    private synchronized void initExecutor() {
        if (executor == null || executor.isShutdown()) {
            int cpuCount = AlbumImageManager.getInstance().getCpuCount();
            executor = ExecutorFactory.createExecutor(cpuCount < 4 ? 8 : 2 * cpuCount
                    , 3, Builder.DEFAULT_QUEUE_TYPE, "task-manager-");
            contextFutures = new WeakHashMap<Context, List<WeakReference<Future<?>>>>();
        }
    }

    public void submit(Context context, Runnable task) {
        initExecutor();
        // initExecutor runs first so that a submit after cancelAll gets a fresh pool.
        Future<?> future = executor.submit(task);
        trackFuture(context, future);
    }

    public void cancelAll() {
        if (executor != null) {
            executor.shutdownNow();
        }
        // The null token removes every pending callback and message on the shared handler,
        // including those posted by other callers. The single executor is not shut down.
        getMainHandler().removeCallbacksAndMessages(null);
    }

    private void trackFuture(Context context, Future<?> future) {
        // A null context leaves the future untracked.
        if (context == null) {
            return;
        }

        List<WeakReference<Future<?>>> futures = contextFutures.get(context);
        if (futures == null) {
            futures = new LinkedList<WeakReference<Future<?>>>();
            contextFutures.put(context, futures);
        }

        futures.add(new WeakReference<Future<?>>(future));
    }

    /**
     * Tasks run one at a time in submission order.
     */
    public void submitSingle(Runnable task) {
        initSingleExecutor();
        singleExecutor.submit(task);
    }

    private void initSingleExecutor () {
        if (singleExecutor == null || singleExecutor.isShutdown()) {
            singleExecutor = Executors.newSingleThreadExecutor();
        }
    }
}
