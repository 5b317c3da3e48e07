/*
 * Starts downloads of the selected chapters when clicked, doing nothing if none are selected. When
 * no storage path is stored yet, it first shows the storage chooser, whose StorageChoiceListener
 * starts the downloads from onAction.
 */
package moe.telnefen.bulumanga.ui;

import android.view.View;

import moe.telnefen.bulumanga.AppPrefs;

class ChapterGridClickListener implements View.OnClickListener {
    final ChapterGridFragment fragment;

    ChapterGridClickListener(ChapterGridFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        if (fragment.selectedChapters.size() > 0) {
            if (AppPrefs.getStoredStoragePath() == null) {
                StoragePreferenceDialogFragment dialog = new StoragePreferenceDialogFragment();
                dialog.setDismissListener(new StorageChoiceListener(this));
                dialog.show(fragment.getChildFragmentManager(), null);
            } else {
                fragment.startDownloads();
            }
        }
    }
}
