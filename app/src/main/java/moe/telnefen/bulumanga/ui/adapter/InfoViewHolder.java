/*
 * Keeps a cover image, three text lines and header, footer and empty views, all found by id in the
 * item view. Nothing here fills them; whoever binds the holder does. Any id missing from the
 * inflated layout leaves its field null.
 */
package moe.telnefen.bulumanga.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import moe.telnefen.bulumanga.R;

class InfoViewHolder extends RecyclerView.ViewHolder {
    ImageView cover;
    TextView title;
    TextView subtitle;
    TextView detail;
    View headerView;
    View footerView;
    View emptyView;

    public InfoViewHolder(View itemView) {
        super(itemView);
        title = (TextView) itemView.findViewById(R.id.title);
        subtitle = (TextView) itemView.findViewById(R.id.subtitle);
        detail = (TextView) itemView.findViewById(R.id.detail);
        headerView = itemView.findViewById(R.id.header);
        footerView = itemView.findViewById(R.id.footer);
        emptyView = itemView.findViewById(R.id.empty);
        cover = (ImageView) itemView.findViewById(R.id.cover);
    }
}
