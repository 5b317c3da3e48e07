/*
 * Holds the title text and sort-order button of the chapter grid's header row. Both are looked up
 * once from the inflated view, so binding does not search for them again.
 */
package moe.telnefen.bulumanga.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import moe.telnefen.bulumanga.R;

class ChapterHeaderHolder extends RecyclerView.ViewHolder {
    public TextView titleText;
    public ImageButton orderButton;

    public ChapterHeaderHolder(View view) {
        super(view);
        titleText = (TextView) view.findViewById(R.id.chapter_header_title);
        orderButton = (ImageButton) view.findViewById(R.id.chapter_header_order_button);
    }
}
