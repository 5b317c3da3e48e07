/*
 * Caches the views of one comic information row, each looked up once by id, so binding code can
 * reach them as package-private fields without repeated findViewById calls.
 */
package moe.telnefen.bulumanga.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import moe.telnefen.bulumanga.R;

class ComicInfoViewHolder extends RecyclerView.ViewHolder {

    ProgressBar progressBar;
    TextView authorView;
    TextView titleView;
    TextView dateView;
    TextView latestView;
    ImageView coverView;
    View footerView;
    View firstDivider;
    View secondDivider;

    /**
     * Each lookup expects the inflated layout to contain that id. A missing id leaves the field
     * null, and a widget of another type fails the cast here.
     */
    public ComicInfoViewHolder(View itemView) {
        super(itemView);
        progressBar = (ProgressBar) itemView.findViewById(R.id.pb);
        titleView = (TextView) itemView.findViewById(R.id.tv_comic_title);
        authorView = (TextView) itemView.findViewById(R.id.tv_author);
        dateView = (TextView) itemView.findViewById(R.id.tv_date);
        latestView = (TextView) itemView.findViewById(R.id.tv_comic_latest);
        coverView = (ImageView) itemView.findViewById(R.id.comic_cover);
        firstDivider = itemView.findViewById(R.id.divider_1);
        secondDivider = itemView.findViewById(R.id.divider_2);
        footerView = itemView.findViewById(R.id.ll_footer);
    }
}
