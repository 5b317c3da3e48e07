/*
 * Holds references to the card, cover image and title views of one RecyclerView item, found by id
 * once in the constructor so binding code can set them without repeated lookups.
 */
package moe.telnefen.bulumanga.ui.adapter;

import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import moe.telnefen.bulumanga.R;

public class CardViewHolder extends RecyclerView.ViewHolder {

    CardView card;
    ImageView cover;
    TextView title;

    public CardViewHolder(View itemView) {
        super(itemView);

        card = (CardView) itemView.findViewById(R.id.cvCard);
        cover = (ImageView) itemView.findViewById(R.id.ivCardCover);
        title = (TextView) itemView.findViewById(R.id.tvCardTitle);

    }
}
