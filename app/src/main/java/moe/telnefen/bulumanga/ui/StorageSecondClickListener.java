/*
 * Picks the second storage path: checks radio button 1, unchecks 0, saves paths entry 1 as the
 * storage path and dismisses the chooser. rbStorages and paths each need at least two entries.
 */
package moe.telnefen.bulumanga.ui;

import android.view.View;

import java.util.List;

import moe.telnefen.bulumanga.AppPrefs;

class StorageSecondClickListener implements View.OnClickListener {
    final StoragePreferenceDialogFragment fragment;
    final List paths;

    StorageSecondClickListener(StoragePreferenceDialogFragment fragment, List paths) {
        this.fragment = fragment;
        this.paths = paths;
    }

    @Override
    public void onClick(View v) {
        fragment.rbStorages.get(1).setChecked(true);
        fragment.rbStorages.get(0).setChecked(false);
        AppPrefs.setStoragePath((String) paths.get(1));
        fragment.dismiss();
    }
}
