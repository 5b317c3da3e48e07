/*
 * Caches the cover image and the name, chapter and date text views of one RecyclerView row, found
 * by id when the holder is built, so an adapter can fill them on each bind.
 */
package moe.telnefen.bulumanga.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import moe.telnefen.bulumanga.R;

class CoverViewHolder extends RecyclerView.ViewHolder {

    ImageView cover;
    TextView name;
    TextView chapter;
    TextView date;

    public CoverViewHolder(View itemView) {
        super(itemView);

        cover = (ImageView) itemView.findViewById(R.id.ivCover);
        name = (TextView) itemView.findViewById(R.id.tvMangaName);
        chapter = (TextView) itemView.findViewById(R.id.tvChapter);
        date = (TextView) itemView.findViewById(R.id.tvDate);
    }
}
