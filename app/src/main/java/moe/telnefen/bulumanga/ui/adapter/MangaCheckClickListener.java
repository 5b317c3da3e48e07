package moe.telnefen.bulumanga.ui.adapter;

import android.view.View;

class MangaCheckClickListener implements View.OnClickListener {
    final MangaGridAdapter adapter;
    final SearchDetailViewHolder holder;

    MangaCheckClickListener(MangaGridAdapter adapter, SearchDetailViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        // In select mode a row click flips the checkbox, which MangaCheckedListener then reports.
        // Otherwise the click goes to onItemClick.
        if (adapter.selectMode) {
            holder.checkBox.setChecked(!holder.checkBox.isChecked());
        } else {
            adapter.listener.onItemClick(holder.itemView);
        }
    }
}
