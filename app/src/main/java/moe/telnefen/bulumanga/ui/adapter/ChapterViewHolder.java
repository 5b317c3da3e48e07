/*
 * Holds the grid button and reading marker of one chapter row; ChapterAdapter reads both fields
 * directly when binding.
 */
package moe.telnefen.bulumanga.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import moe.telnefen.bulumanga.R;
import moe.telnefen.bulumanga.ui.view.ChapterGridButton;

class ChapterViewHolder extends RecyclerView.ViewHolder {
    /**
     * Shown only for the chapter whose id matches the adapter's readingChapterId.
     */
    ImageView readingIcon;
    ChapterGridButton button;

    public ChapterViewHolder(View itemView) {
        super(itemView);
        button = (ChapterGridButton) itemView.findViewById(R.id.grid_button);
        readingIcon = (ImageView) itemView.findViewById(R.id.reading_icon);
    }
}
