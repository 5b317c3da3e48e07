/*
 * Applies the select-all checkbox to every favorite. When checked, it marks each favorite and
 * rebuilds the selection to hold them all; when unchecked, it empties the selection and unmarks
 * each one. Either way it then refreshes the adapter and the delete button.
 */
package moe.telnefen.bulumanga.ui;

import android.view.View;

import moe.telnefen.bulumanga.db.bean.Favorite;

class FavoriteSelectAllListener implements View.OnClickListener {
    final FavoriteListFragment fragment;

    FavoriteSelectAllListener(final FavoriteListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        if (fragment.cbSelect.isChecked()) {
            // Clearing first keeps the selection free of duplicates when some items were already
            // selected.
            fragment.selectedFavorites.clear();
            for (Favorite favorite : fragment.favorites) {
                favorite.isChecked = true;
                fragment.selectedFavorites.add(favorite);
            }
        }
        else {
            fragment.selectedFavorites.clear();
            for (Favorite favorite : fragment.favorites) {
                favorite.isChecked = false;
            }
        }

        if (fragment.favoritesAdapter != null) {
            fragment.favoritesAdapter.notifyDataSetChanged();
        }
        fragment.updateDeleteButton();
    }
}
