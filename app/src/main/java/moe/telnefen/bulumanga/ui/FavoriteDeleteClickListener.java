/*
 * Deletes every selected favorite from the database and from the fragment's displayed list. It
 * then clears the selection and refreshes the delete button, the list adapter and the select-all
 * checkbox.
 */
package moe.telnefen.bulumanga.ui;

import android.os.Build;
import android.view.View;

import moe.telnefen.bulumanga.R;
import moe.telnefen.bulumanga.db.DatabaseManager;

class FavoriteDeleteClickListener implements View.OnClickListener {
    final FavoriteListFragment fragment;

    FavoriteDeleteClickListener(FavoriteListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        DatabaseManager.getInstance().deleteFavorites(fragment.selectedFavorites);
        fragment.favorites.removeAll(fragment.selectedFavorites);
        fragment.selectedFavorites.clear();

        fragment.updateDeleteButton();
        fragment.favoritesAdapter.notifyDataSetChanged();
        fragment.cbSelect.setChecked(false);

        // View.callOnClick needs API 16; this simulates a tap on the edit menu item, and any
        // exception, such as from a missing activity or view, is ignored.
        if (Build.VERSION.SDK_INT >= 16) {
            try {
                fragment.getActivity().findViewById(R.id.menu_edit).callOnClick();
            } catch (Exception e) {}
        }
    }
}
