/*
 * Worker thread that decodes tiles for one TileDrawable. It takes TileTask entries from the queue
 * that the drawable fills while drawing, decodes each region, and stores the bitmap in the static
 * tile cache. The drawable picks that bitmap up on its next draw. Cache access goes through
 * TileDrawable.cacheLock, and decoder access goes through the decoder's own monitor.
 */
package moe.telnefen.bulumanga.ui.other;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapRegionDecoder;

import java.lang.ref.WeakReference;
import java.util.concurrent.BlockingQueue;

import moe.telnefen.bulumanga.util.AppLogger;

final class DecodeThread extends Thread {

    /**
     * Weak, so this thread does not keep the drawable alive; the loop ends once it is collected.
     */
    private WeakReference<TileDrawable> drawableRef;

    private BlockingQueue<TileTask> taskQueue;
    private boolean stopped;
    private BitmapRegionDecoder regionDecoder;

    DecodeThread(TileDrawable tileDrawable, BitmapRegionDecoder regionDecoder, BlockingQueue<TileTask> taskQueue) {
        this.drawableRef = new WeakReference<>(tileDrawable);
        this.regionDecoder = regionDecoder;
        this.taskQueue = taskQueue;
    }

    /**
     * The flag is set before interrupting so the catch in run can tell a stop from a stray
     * interrupt.
     */
    public void cancel() {
        stopped = true;
        this.interrupt();
    }

    @Override
    public void run() {
        while (drawableRef.get() != null) {
            TileTask tile;
            try {
                tile = taskQueue.take();
            } catch (InterruptedException e) {
                // if scrapped then quit the thread
                if (stopped) {
                    AppLogger.warn("matrix", "decode work has quit!");
                    return;
                }
                continue;
            }
            // already in the cache
            synchronized (TileDrawable.cacheLock) {
                if (TileDrawable.tileCache.get(tile.toKey()) != null) {
                    continue;
                }
            }

            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPreferredConfig = Bitmap.Config.RGB_565;
            options.inPreferQualityOverSpeed = true;
            // sampleSize is an exponent: 2 gives inSampleSize 4, one decoded pixel per 4x4 block.
            options.inSampleSize = 1 << tile.sampleSize;

            Bitmap region = null;
            synchronized (regionDecoder) {
                try {
                    region = regionDecoder.decodeRegion(tile.region, options);
                } catch (OutOfMemoryError oom) {
                    // the tile is skipped when memory runs out
                }
            }
            // A failed tile is not cached, so the drawable queues it again on a later draw.
            if (region != null) {
                synchronized (TileDrawable.cacheLock) {
                    TileDrawable.tileCache.put(tile.toKey(), region);
                }
            }
        }
    }
}
