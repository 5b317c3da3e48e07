/*
 * Callbacks raised by the history list for plain row taps, menu requests and checking or
 * unchecking an entry in select mode.
 */
package moe.telnefen.bulumanga.ui.adapter;

import android.view.View;

import moe.telnefen.bulumanga.db.bean.History;

public interface HistoryActionListener {

    void onItemClick(View view);

    void onItemLongClick(View view);

    void onItemChecked(History history);

    void onItemUnchecked(History history);
}
