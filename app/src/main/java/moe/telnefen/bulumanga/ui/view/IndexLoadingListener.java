/*
 * Receives the page index a PageLoadingView asks to have loaded.
 */
package moe.telnefen.bulumanga.ui.view;

public interface IndexLoadingListener {
    void onLoadingIndex(int index);
}
