/*
 * Click listener, made per holder, that passes the holder's root view to the favorite adapter's
 * listener.
 */
package moe.telnefen.bulumanga.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Although this is a click listener, each click is reported to the listener as a long click.
 */
class FavoriteMenuClickListener implements View.OnClickListener {

    final FavoriteAdapter parent;
    final RecyclerView.ViewHolder holder;

    FavoriteMenuClickListener(FavoriteAdapter parent, RecyclerView.ViewHolder holder) {
        this.parent = parent;
        this.holder = holder;
    }

    @Override
    public void onClick(View view) {
        // The holder's itemView is passed rather than the clicked view.
        parent.listener.onItemLongClick(holder.itemView);
    }
}
