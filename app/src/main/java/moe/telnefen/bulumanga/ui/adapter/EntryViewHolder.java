/*
 * Holds one entry card's text container, cover and two labels, each found once by id;
 * EntryAdapter.bindItem resizes and fills them.
 */
package moe.telnefen.bulumanga.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import moe.telnefen.bulumanga.R;

public class EntryViewHolder extends RecyclerView.ViewHolder {

    final EntryAdapter owner;

    /**
     * Container around the title texts, hidden when an item has no title.
     */
    View card;
    ImageView cover;
    TextView titleText;
    TextView latestText;

    public EntryViewHolder(EntryAdapter owner, View itemView) {
        super(itemView);
        this.owner = owner;
        card = itemView.findViewById(R.id.card);
        cover = (ImageView) itemView.findViewById(R.id.cover);
        titleText = (TextView) itemView.findViewById(R.id.tv_title);
        latestText = (TextView) itemView.findViewById(R.id.tv_latest);
    }
}
