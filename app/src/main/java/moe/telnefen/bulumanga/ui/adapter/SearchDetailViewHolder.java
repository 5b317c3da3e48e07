/*
 * Caches the views of one search result row: an offline check box, a subscribe button, cover and
 * badge images, and name, chapter and author texts, each found once by id.
 */
package moe.telnefen.bulumanga.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import moe.telnefen.bulumanga.R;

class SearchDetailViewHolder extends RecyclerView.ViewHolder {

    CheckBox checkBox;
    Button button;
    ImageView cover;
    ImageView badge;
    TextView name;
    TextView chapter;
    TextView author;

    public SearchDetailViewHolder(View itemView) {
        super(itemView);

        checkBox = (CheckBox) itemView.findViewById(R.id.cbOffline);
        button = (Button) itemView.findViewById(R.id.btnSubscribe);
        cover = (ImageView) itemView.findViewById(R.id.ivCover);
        badge = (ImageView) itemView.findViewById(R.id.ivBadge);
        name = (TextView) itemView.findViewById(R.id.tvMangaName);
        chapter = (TextView) itemView.findViewById(R.id.tvChapter);
        // The author goes into the view with id tvDate, the same id CoverViewHolder uses for its
        // date.
        author = (TextView) itemView.findViewById(R.id.tvDate);
    }
}
