/*
 * Callback with a single no-argument method fired for an action.
 */
package moe.telnefen.bulumanga.ui.callbacks;

public interface ActionListener {
    void onAction();
}
