/*
 * Two callbacks telling a listener that something was shown or hidden.
 */
package moe.telnefen.bulumanga.ui.adapter;

public interface VisibilityListener {
    void onShow();

    void onHide();
}
