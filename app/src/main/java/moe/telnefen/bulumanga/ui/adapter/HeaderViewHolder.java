/*
 * Holds the home header's three section labels and keeps them in a list in first, second, third
 * order so HomeAdapter can set each one from the item at the same index.
 */
package moe.telnefen.bulumanga.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import moe.telnefen.bulumanga.R;

class HeaderViewHolder extends RecyclerView.ViewHolder {

    final HomeAdapter adapter;

    List<TextView> labels = new ArrayList<>();

    TextView firstLabel;
    TextView secondLabel;
    TextView thirdLabel;

    public HeaderViewHolder(HomeAdapter adapter, final View itemView) {
        super(itemView);

        this.adapter = adapter;

        firstLabel = (TextView) itemView.findViewById(R.id.first_label);
        secondLabel = (TextView) itemView.findViewById(R.id.second_label);
        // The third label is found by card_text, not a label id.
        thirdLabel = (TextView) itemView.findViewById(R.id.card_text);

        labels.add(firstLabel);
        labels.add(secondLabel);
        labels.add(thirdLabel);
    }

}
