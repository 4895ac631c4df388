/*
 * Builds fixed-size thread pools. createExecutor picks the task queue from the processing type and
 * gives the pool a PriorityThreadFactory, which names and prioritises each thread the pool starts.
 */
package imageloader;

import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.assist.deque.LIFOLinkedBlockingDeque;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Fixed-size thread pools with named threads of a given priority, like the image loader's own
 * task pools. LIFO runs the most recently queued task first.
 */
public final class ExecutorFactory {

    private ExecutorFactory() {
    }

    public static ExecutorService createExecutor(int poolSize, int threadPriority,
                                                 QueueProcessingType processingType, String namePrefix) {
        // Every type other than LIFO, FIFO included, gets a plain FIFO queue.
        BlockingQueue<Runnable> queue = processingType == QueueProcessingType.LIFO
                ? new LIFOLinkedBlockingDeque<Runnable>()
                : new LinkedBlockingQueue<Runnable>();
        // Core and maximum sizes are equal and the queue is unbounded, so at most poolSize threads
        // run and further tasks wait in the queue.
        return new ThreadPoolExecutor(poolSize, poolSize, 0L, TimeUnit.MILLISECONDS, queue,
                new PriorityThreadFactory(threadPriority, namePrefix));
    }

    /**
     * Non-daemon threads named prefix + number, e.g. "send-task-1", with the given priority.
     */
    public static class PriorityThreadFactory implements ThreadFactory {
        /**
         * One counter per factory, starting at 1. getAndIncrement keeps the numbers unique even
         * when threads are created concurrently.
         */
        private final AtomicInteger threadNumber = new AtomicInteger(1);
        private final int threadPriority;
        private final String namePrefix;

        public PriorityThreadFactory(int threadPriority, String namePrefix) {
            // Clamped to Thread's range, so 15 becomes 10 and 0 becomes 1; otherwise setPriority
            // would throw IllegalArgumentException.
            this.threadPriority = Math.max(Thread.MIN_PRIORITY, Math.min(Thread.MAX_PRIORITY, threadPriority));
            this.namePrefix = namePrefix;
        }

        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, namePrefix + threadNumber.getAndIncrement());
            // A new thread inherits daemon status from the thread that creates it, so this keeps
            // pool threads non-daemon.
            if (t.isDaemon()) {
                t.setDaemon(false);
            }
            t.setPriority(threadPriority);
            return t;
        }
    }
}
