/*
 * Called when the language dialog is dismissed, this asks MorePreferenceFragment to run
 * refreshExtras.
 */
package moe.telnefen.bulumanga.ui;

import moe.telnefen.bulumanga.ui.callbacks.ActionListener;

class LanguageSelectedListener implements ActionListener {
    final MorePreferenceFragment owner;

    LanguageSelectedListener(MorePreferenceFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onAction() {
        this.owner.refreshExtras();
    }
}
