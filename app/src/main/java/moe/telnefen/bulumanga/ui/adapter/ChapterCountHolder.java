/*
 * RecyclerView holder that looks up the count TextView once at construction, so binding only sets
 * text.
 */
package moe.telnefen.bulumanga.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import moe.telnefen.bulumanga.R;

/**
 * Holds the header row's count text, filled from the chapter list size.
 */
class ChapterCountHolder extends RecyclerView.ViewHolder {
    public TextView countText;

    public ChapterCountHolder(View itemView) {
        super(itemView);
        // Looked up inside itemView, so the inflated row must contain chapter_count_text.
        countText = (TextView) itemView.findViewById(R.id.chapter_count_text);
    }
}
