/*
 * Keeps the views of a row with a title, an inner RecyclerView for nested content and two edge
 * views. All are found by id when the holder is built, so binding only sets their content.
 */
package moe.telnefen.bulumanga.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import moe.telnefen.bulumanga.R;

class NestedListViewHolder extends RecyclerView.ViewHolder {
    View topView;
    View bottomView;
    TextView titleText;
    RecyclerView list;

    public NestedListViewHolder(View view) {
        super(view);

        topView = view.findViewById(R.id.footer);
        bottomView = view.findViewById(R.id.header);
        titleText = (TextView) view.findViewById(R.id.title);
        list = (RecyclerView) view.findViewById(R.id.list_content);
    }
}
