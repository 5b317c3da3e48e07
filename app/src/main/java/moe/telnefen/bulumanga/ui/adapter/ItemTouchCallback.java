/*
 * Receives a row's adapter position when it is swiped or dragged.
 */
package moe.telnefen.bulumanga.ui.adapter;

public interface ItemTouchCallback {

    void onItemSwiped(int position);

    void onItemMoved(int fromPosition, int toPosition);
}
