/*
 * Starts the chapter downloads through the click listener's fragment when the storage chooser
 * reports its action.
 */
package moe.telnefen.bulumanga.ui;

import moe.telnefen.bulumanga.ui.callbacks.ActionListener;

class StorageChoiceListener implements ActionListener {
    final ChapterGridClickListener parent;

    StorageChoiceListener(ChapterGridClickListener parent) {
        this.parent = parent;
    }

    @Override
    public void onAction() {
        parent.fragment.startDownloads();
    }
}
