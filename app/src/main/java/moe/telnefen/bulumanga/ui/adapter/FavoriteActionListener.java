/*
 * Callbacks a favorites list raises: clicks and long clicks pass the item view, selection changes
 * pass the Favorite.
 */
package moe.telnefen.bulumanga.ui.adapter;

import android.view.View;

import moe.telnefen.bulumanga.db.bean.Favorite;

/**
 * Event listener of every item
 */
public interface FavoriteActionListener {

    void onItemClick(View view);

    void onFavoriteSelected(Favorite favorite);

    void onItemLongClick(View view);

    void onFavoriteDeselected(Favorite favorite);
}
