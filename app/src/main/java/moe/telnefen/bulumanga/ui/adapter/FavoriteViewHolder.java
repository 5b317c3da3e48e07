/*
 * Holds the child views of a favorite row, found once when the holder is created so binding
 * doesn't repeat the lookups.
 */
package moe.telnefen.bulumanga.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import moe.telnefen.bulumanga.R;

class FavoriteViewHolder extends RecyclerView.ViewHolder {

    CheckBox checkBox;
    Button actionButton;
    ImageView coverImage;
    ImageView statusIcon;
    TextView titleText;
    TextView subtitleText;
    TextView timeText;

    public FavoriteViewHolder(View itemView) {
        super(itemView);

        // Each cast assumes the layout's view type; an id absent from the inflated layout leaves
        // its field null, and a different type throws ClassCastException.
        checkBox = (CheckBox) itemView.findViewById(R.id.check_box);
        actionButton = (Button) itemView.findViewById(R.id.btn_action);
        coverImage = (ImageView) itemView.findViewById(R.id.cover_image);
        statusIcon = (ImageView) itemView.findViewById(R.id.image_status);
        titleText = (TextView) itemView.findViewById(R.id.text_title);
        subtitleText = (TextView) itemView.findViewById(R.id.text_subtitle);
        timeText = (TextView) itemView.findViewById(R.id.text_time);
    }
}
