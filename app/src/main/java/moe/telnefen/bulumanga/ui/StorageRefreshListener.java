/*
 * Called when the storage dialog is dismissed, this has MorePreferenceFragment rewrite the storage
 * summary from the saved path.
 */
package moe.telnefen.bulumanga.ui;

import moe.telnefen.bulumanga.ui.callbacks.ActionListener;

class StorageRefreshListener implements ActionListener {
    final MorePreferenceFragment owner;

    StorageRefreshListener(MorePreferenceFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onAction() {
        this.owner.updateStorageSummary();
    }
}
