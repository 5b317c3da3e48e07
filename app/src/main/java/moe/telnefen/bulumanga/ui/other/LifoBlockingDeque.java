/*
 * Linked deque that inserts new elements at the head, so the head-reading take and poll calls used
 * by a ThreadPoolExecutor return the newest item first. Each insertion evicts the oldest item at
 * the tail once more than maxSize are held.
 */
package moe.telnefen.bulumanga.ui.other;

import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.TimeUnit;

import moe.telnefen.bulumanga.util.AppLogger;

public class LifoBlockingDeque<E> extends LinkedBlockingDeque<E> {

    /**
     * Defaults to unbounded; the deque's own capacity is never limited, so inserts do not block or
     * fail for lack of room.
     */
    private int maxSize = Integer.MAX_VALUE;

    public LifoBlockingDeque() {
        super();
    }

    public LifoBlockingDeque(int maxSize) {
        this.maxSize = maxSize;
    }

    @Override
    public boolean add(E e) {
        AppLogger.warn("lifo", "add the first element");

        // The check is strictly greater than, so with maxSize 3 the deque reaches 4 items. From
        // then on, each add drops the tail before inserting.
        if (this.size() > maxSize) {
            AppLogger.warn("lifo", "remove the last element");
            super.removeLast();
        }

        // Head insertion makes the order last-in, first-out.
        return super.offerFirst(e);
    }

    @Override
    public boolean offer(E e) {
        AppLogger.warn("lifo", "offer() the first element, the size of the queue: " + this.size());

        if (this.size() > maxSize) {
            AppLogger.warn("lifo", "remove the last element");
            super.removeLast();
        }
        return super.offerFirst(e);
    }

    @Override
    public boolean offer(E e, long timeout, TimeUnit unit) throws InterruptedException {
        AppLogger.warn("lifo", "offer(...) the first element, the size of the queue: " + this.size());

        if (this.size() > maxSize) {
            AppLogger.warn("lifo", "remove the last element");
            super.removeLast();
        }

        // Still waits only on capacity, which is unbounded here.
        return super.offerFirst(e, timeout, unit);
    }

    @Override
    public void put(E e) throws InterruptedException {
        AppLogger.warn("lifo", "put the first element");

        if (this.size() > maxSize) {
            AppLogger.warn("lifo", "remove the last element");
            // The evicted element is discarded and never handed out.
            removeLast();
        }

        super.putFirst(e);
    }
}
