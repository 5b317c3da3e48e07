/*
 * LRU memory cache of decoded tile bitmaps, measured in bytes rather than in number of entries.
 */
package moe.telnefen.bulumanga.ui.other;

import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * Tile bitmaps keyed by TileTask.toKey(). The size counts bytes, so the least recently used tiles
 * go once the tiles together pass maxBytes.
 */
final class TileCache extends LruCache<String, Bitmap> {

    TileCache(int maxBytes) {
        super(maxBytes);
    }

    @Override
    protected int sizeOf(String key, Bitmap value) {
        // Row bytes times height is the size of the pixel buffer; for example, rows of 1024 bytes
        // and a height of 256 count 262144.
        return value.getRowBytes() * value.getHeight();
    }
}
