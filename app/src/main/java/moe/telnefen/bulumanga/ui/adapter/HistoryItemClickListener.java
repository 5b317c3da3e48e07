/*
 * Handles a tap on a history row. In select mode it flips the entry's checked state and keeps
 * History.isChecked, the checkbox and the listener in step. Otherwise it reports a plain item
 * click with the row view.
 */
package moe.telnefen.bulumanga.ui.adapter;

import android.view.View;

import moe.telnefen.bulumanga.db.bean.History;

class HistoryItemClickListener implements View.OnClickListener {
    final HistoryAdapter adapter;
    final History history;
    final HistoryViewHolder holder;

    HistoryItemClickListener(HistoryAdapter adapter, History history, HistoryViewHolder holder) {
        this.adapter = adapter;
        this.history = history;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        if (adapter.selectMode) {
            if (!history.isChecked) {
                holder.checkBox.setChecked(true);
                history.isChecked = true;
                adapter.actionListener.onItemChecked(history);
            } else {
                adapter.actionListener.onItemUnchecked(history);
                history.isChecked = false;
                holder.checkBox.setChecked(false);
            }
        } else {
            adapter.actionListener.onItemClick(holder.itemView);
        }
    }
}
