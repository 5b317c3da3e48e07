/*
 * Wrapper that builds a ThreadPoolExecutor on the first non-null submit and forwards runnables to
 * it. Its queue is a LifoBlockingDeque of size 3, so the newest pending task runs first and older
 * waiting tasks are dropped.
 */
package moe.telnefen.bulumanga.ui.other;

import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import moe.telnefen.bulumanga.util.AppLogger;

public class WorkerThreadPool {

    private int corePoolSize;
    private int maxPoolSize;
    private long keepAliveTime;
    private ThreadPoolExecutor pool;

    /**
     * Sizes are stored here; no threads exist until submit.
     */
    WorkerThreadPool(int corePoolSize, int maxPoolSize, long keepAliveTime) {
        this.corePoolSize = corePoolSize;
        this.maxPoolSize = maxPoolSize;
        this.keepAliveTime = keepAliveTime;
    }

    public Future<?> submit(Runnable r) {
        AppLogger.warn("thread", "a new runnable is in");
        Future<?> future = null;
        // A null runnable returns null without building the pool.
        if (r != null) {
            if (pool == null) {
                pool = new ThreadPoolExecutor(
                        corePoolSize,
                        maxPoolSize,
                        keepAliveTime,
                        TimeUnit.MILLISECONDS,
                        new LifoBlockingDeque<>(3),
                        Executors.defaultThreadFactory(),
                        new ThreadPoolExecutor.AbortPolicy()
                );
            }

            try {
                // Any exception from submit is printed and null is returned, so callers must
                // handle a null Future.
                future = pool.submit(r);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return future;
    }

}
