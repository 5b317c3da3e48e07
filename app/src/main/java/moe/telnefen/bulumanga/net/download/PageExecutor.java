/*
 * Runs page downloads on a small fixed pool with an unbounded queue.
 */
package moe.telnefen.bulumanga.net.download;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class PageExecutor {
    private ThreadPoolExecutor executor;

    public PageExecutor() {
        int threads = Runtime.getRuntime().availableProcessors();
        // Example: eight processors give two threads and one processor gives one. Because the
        // queue is unbounded, the pool never grows past this size, whatever the maximum says.
        threads = threads < 2 ? 1 : 2;
        executor = new ThreadPoolExecutor(threads, Integer.MAX_VALUE, 0L, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>());
    }

    public void submit(PageTask task) {
        executor.execute(task);
    }

    public boolean hasActiveTasks() {
        return executor.getActiveCount() > 0;
    }

    public boolean isShutdown() {
        return executor.isShutdown();
    }

    public void shutdown() {
        executor.shutdownNow();
    }
}
