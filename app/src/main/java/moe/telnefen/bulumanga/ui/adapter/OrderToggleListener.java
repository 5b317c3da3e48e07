/*
 * Flips the manga's chapter sort order when the grid header's order button is tapped. It sets the
 * arrow to match, up for reversed and down for normal, the same mapping binding uses. It then
 * calls onOrderChanged so the listener can reorder the chapters.
 */
package moe.telnefen.bulumanga.ui.adapter;

import android.view.View;

import moe.telnefen.bulumanga.R;

class OrderToggleListener implements View.OnClickListener {
    final ChapterGridAdapter adapter;
    final ChapterHeaderHolder holder;

    OrderToggleListener(ChapterGridAdapter adapter, ChapterHeaderHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        if (adapter.manga != null && adapter.manga.ifReverse()) {
            adapter.manga.setOrderReverse(false);
            holder.orderButton.setImageResource(R.drawable.ic_arrow_downward_white_24dp);
        } else {
            adapter.manga.setOrderReverse(true);
            holder.orderButton.setImageResource(R.drawable.ic_arrow_upward_white_24dp);
        }
        adapter.listener.onOrderChanged();
    }
}
