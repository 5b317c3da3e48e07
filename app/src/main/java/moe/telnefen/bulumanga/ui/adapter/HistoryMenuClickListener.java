/*
 * Sends a tap on a history row's action button to onItemLongClick, passing the row's itemView
 * instead of the button.
 */
package moe.telnefen.bulumanga.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

class HistoryMenuClickListener implements View.OnClickListener {
    final HistoryAdapter adapter;
    final RecyclerView.ViewHolder holder;

    HistoryMenuClickListener(HistoryAdapter adapter, RecyclerView.ViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        adapter.actionListener.onItemLongClick(holder.itemView);
    }
}
