/*
 * Describes one tile to decode: a copied region, its row and column, and a sample size. Two tasks
 * are equal exactly when id, row, column and sample size match; the region plays no part.
 */
package moe.telnefen.bulumanga.ui.other;

import android.graphics.Rect;

final class TileTask {

    private final int id;
    private final int row, col;

    final Rect region;
    final int sampleSize;

    TileTask(int id, Rect region, int row, int col, int sampleSize) {
        this.id = id;
        this.region = new Rect();
        this.region.set(region);
        this.row = row;
        this.col = col;
        this.sampleSize = sampleSize;
    }

    public String toKey() {
        // For id 3, row 0, column 2 and sample size 4, the key is #3#0#2#4.
        return "#" + id + "#" + row + "#" + col + "#" + sampleSize;
    }

    @Override
    public boolean equals(Object o) {
        return this == o || (o instanceof TileTask && toKey().equals(((TileTask) o).toKey()));
    }

    @Override
    public int hashCode() {
        return toKey().hashCode();
    }
}
