/*
 * until polls a Condition. Each round drains the main looper, advances it 10 ms and sleeps 10 ms,
 * and it fails after 20 seconds. Result is a greenDAO async listener whose get blocks through
 * until, so a test can call an async DAO method and then read its result in a straight line.
 */
package moe.telnefen.bulumanga;

import android.os.Looper;

import org.robolectric.shadows.ShadowLooper;

import de.greenrobot.dao.async.AsyncOperation;
import de.greenrobot.dao.async.AsyncOperationListener;

import static org.robolectric.Shadows.shadowOf;

/**
 * Test helper: runs the main looper until a condition holds, as the app's background work
 * (greenDAO async sessions, downloads, OkHttp) finishes on other threads and reports back to it.
 */
public final class Await {

    public interface Condition {
        boolean holds();
    }

    public static void until(Condition condition) {
        // The deadline is 20 seconds from the first check; a condition that already holds returns
        // without running the looper.
        long end = System.currentTimeMillis() + 20000;
        while (!condition.holds()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            // idle runs the tasks already due, idleMainLooper advances the looper clock by 10 ms
            // so delayed posts come due, and the real sleep gives other threads time to post.
            shadowOf(Looper.getMainLooper()).idle();
            ShadowLooper.idleMainLooper(10, java.util.concurrent.TimeUnit.MILLISECONDS);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * A listener that keeps the operation it is handed on the main thread.
     */
    public static class Result implements AsyncOperationListener {
        /**
         * Public so a test may read it directly; it stays null until the completion callback has
         * run.
         */
        public AsyncOperation op;

        @Override
        public void onAsyncOperationCompleted(AsyncOperation operation) {
            op = operation;
        }

        @SuppressWarnings("unchecked")
        public <T> T get() {
            until(new Condition() {
                @Override
                public boolean holds() {
                    return op != null;
                }
            });
            // The cast is unchecked, so a T that does not match the operation's result fails with
            // ClassCastException at the caller's assignment. A null result, such as a query that
            // found no row, is returned as null.
            return (T) op.getResult();
        }
    }
}
