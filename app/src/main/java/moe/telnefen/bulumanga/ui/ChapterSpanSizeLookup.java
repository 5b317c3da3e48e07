/*
 * Makes adapter header rows fill a whole grid row and every other item take one cell; with a span
 * count of 3, a header takes 3.
 */
package moe.telnefen.bulumanga.ui;

import android.support.v7.widget.GridLayoutManager;

class ChapterSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {
    final ChapterGridFragment fragment;

    ChapterSpanSizeLookup(ChapterGridFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public int getSpanSize(int position) {
        return (fragment.adapter.isHeaderPosition(position)) ?
                fragment.layoutManager.getSpanCount() : 1;
    }
}
