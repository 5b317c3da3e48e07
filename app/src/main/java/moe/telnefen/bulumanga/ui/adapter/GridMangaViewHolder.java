/*
 * Keeps the views of one item_manga grid cell, each looked up once by id when the holder is built,
 * so MangaGridAdapter's bind only writes into them. The whole cell reports taps to the
 * MangaItemListener given to the constructor.
 */
package moe.telnefen.bulumanga.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import moe.telnefen.bulumanga.R;

class GridMangaViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
    ImageView cover;
    TextView nameText;
    TextView authorText;
    TextView chapterText;
    ImageView checkIcon;
    MangaItemListener listener;

    /**
     * The holder handles row clicks itself. It registers as the click listener and forwards the
     * clicked view to onItemClick.
     */
    public GridMangaViewHolder(View itemView, MangaItemListener listener) {
        super(itemView);
        this.listener = listener;
        // MangaGridAdapter gives this icon its own MangaSelectListener at bind time, so a tap on
        // it reports onMangaClick instead of going through this holder's onClick.
        checkIcon = (ImageView) itemView.findViewById(R.id.edit_fab);
        cover = (ImageView) itemView.findViewById(R.id.manga_cover);
        nameText = (TextView) itemView.findViewById(R.id.manga_name);
        authorText = (TextView) itemView.findViewById(R.id.manga_author);
        chapterText = (TextView) itemView.findViewById(R.id.chapter_latest);
        itemView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        listener.onItemClick(v);
    }
}
