/*
 * Process-wide TaskExecutor that forwards every call to a swappable delegate, which is a
 * DefaultTaskExecutor unless setDelegate replaces it. The static main-thread and IO Executors
 * resolve the singleton on each execute, so they always follow the delegate current at that
 * moment.
 */
package arch.task;

import android.arch.core.executor.DefaultTaskExecutor;
import android.arch.core.executor.TaskExecutor;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RestrictTo;

import java.util.concurrent.Executor;

/**
 * Singleton that forwards tasks to a replaceable {@link TaskExecutor}, by default a {@link DefaultTaskExecutor}.
 */
@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public class ArchTaskExecutor extends TaskExecutor {

    @NonNull
    private static final Executor mainExecutor = new Executor() {
        @Override
        public void execute(Runnable command) {
            getInstance().postToMainThread(command);
        }
    };

    @NonNull
    private static final Executor ioExecutor = new Executor() {
        @Override
        public void execute(Runnable command) {
            getInstance().executeOnDiskIO(command);
        }
    };



    /**
     * The field is volatile so the unsynchronized first check in getInstance sees a fully built
     * instance; the second check inside the lock stops two threads from both creating one.
     */
    private static volatile ArchTaskExecutor instance;

    @NonNull
    private TaskExecutor defaultTaskExecutor;
    @NonNull
    private TaskExecutor delegate;

    @NonNull
    public static ArchTaskExecutor getInstance() {
        if (instance != null) {
            return instance;
        }
        synchronized (ArchTaskExecutor.class) {
            if (instance == null) {
                instance = new ArchTaskExecutor();
            }
        }
        return instance;
    }

    private ArchTaskExecutor() {
        defaultTaskExecutor = new DefaultTaskExecutor();
        delegate = defaultTaskExecutor;
    }
    public void setDelegate(@Nullable TaskExecutor taskExecutor) {
        // Passing null restores the default executor built in the constructor.
        delegate = taskExecutor == null ? defaultTaskExecutor : taskExecutor;
    }

    @Override
    public void postToMainThread(Runnable runnable) {
        delegate.postToMainThread(runnable);
    }

    @Override
    public void executeOnDiskIO(Runnable runnable) {
        delegate.executeOnDiskIO(runnable);
    }


    @NonNull
    public static Executor getIOThreadExecutor() {
        return ioExecutor;
    }

    @NonNull
    public static Executor getMainThreadExecutor() {
        return mainExecutor;
    }

    @Override
    public boolean isMainThread() {
        return delegate.isMainThread();
    }
}
