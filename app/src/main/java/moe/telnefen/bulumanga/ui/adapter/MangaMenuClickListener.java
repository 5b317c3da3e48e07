/*
 * Forwards a click on a row's button to the adapter's listener as onItemButtonClick, passing the
 * row view instead of the clicked button.
 */
package moe.telnefen.bulumanga.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

class MangaMenuClickListener implements View.OnClickListener {
    /**
     * The listener is read from this adapter on each click, not captured here, so a listener
     * replaced on the adapter takes effect without rebinding.
     */
    final MangaGridAdapter adapter;
    final RecyclerView.ViewHolder holder;

    MangaMenuClickListener(MangaGridAdapter adapter, RecyclerView.ViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        // The row button reports through onItemButtonClick with the whole row view.
        adapter.listener.onItemButtonClick(holder.itemView);
    }
}
