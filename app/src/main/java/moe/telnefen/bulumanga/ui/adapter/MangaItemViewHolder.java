/*
 * Keeps the cover and three text views of one item_manga cell, each found once by id, so
 * MangaListAdapter can rebind recycled cells quickly. It has no click handling of its own; the
 * adapter attaches a listener on every bind.
 */
package moe.telnefen.bulumanga.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import moe.telnefen.bulumanga.R;

class MangaItemViewHolder extends RecyclerView.ViewHolder{
    ImageView cover;
    TextView nameText;
    TextView authorText;
    TextView chapterText;

    public MangaItemViewHolder(View itemView) {
        super(itemView);
        cover = (ImageView) itemView.findViewById(R.id.manga_cover);
        nameText = (TextView) itemView.findViewById(R.id.manga_name);
        authorText = (TextView) itemView.findViewById(R.id.manga_author);
        chapterText = (TextView) itemView.findViewById(R.id.chapter_latest);
    }
}
