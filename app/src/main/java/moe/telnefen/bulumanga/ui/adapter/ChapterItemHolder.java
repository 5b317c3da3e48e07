/*
 * Holds a chapter row's grid button and reading mark, looked up once from the inflated view.
 * ChapterGridAdapter sets the button's state and the mark's visibility on each bind.
 */
package moe.telnefen.bulumanga.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import moe.telnefen.bulumanga.R;
import moe.telnefen.bulumanga.ui.view.ChapterGridButton;

class ChapterItemHolder extends RecyclerView.ViewHolder {
    public ChapterGridButton chapterButton;
    public View readingMark;

    public ChapterItemHolder(View view) {
        super(view);
        chapterButton = (ChapterGridButton) view.findViewById(R.id.chapter_item_button);
        readingMark = view.findViewById(R.id.chapter_item_reading_mark);
    }
}
