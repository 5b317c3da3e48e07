/*
 * Handles a tap on a favorite item: in edit mode it toggles the item's checked state and its
 * checkbox, otherwise it reports a plain item click with the row's view.
 */
package moe.telnefen.bulumanga.ui.adapter;

import android.view.View;

import moe.telnefen.bulumanga.db.bean.Favorite;

class FavoriteCheckClickListener implements View.OnClickListener {

    final FavoriteAdapter parent;
    final Favorite favorite;
    final FavoriteViewHolder holder;

    FavoriteCheckClickListener(FavoriteAdapter parent, Favorite favorite, FavoriteViewHolder holder) {
        this.parent = parent;
        this.favorite = favorite;
        this.holder = holder;
    }

    @Override
    public void onClick(View view) {
        if (parent.editMode) {
            // Selecting updates the state before notifying; deselecting notifies first, so the
            // listener still sees isChecked true.
            if (!favorite.isChecked) {
                holder.checkBox.setChecked(true);
                favorite.isChecked = true;
                parent.listener.onFavoriteSelected(favorite);
            } else {
                parent.listener.onFavoriteDeselected(favorite);
                favorite.isChecked = false;
                holder.checkBox.setChecked(false);
            }
        } else {
            parent.listener.onItemClick(holder.itemView);
        }
    }
}
