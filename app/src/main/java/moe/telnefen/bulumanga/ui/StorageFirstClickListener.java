/*
 * Picks the first storage path: checks radio button 0, unchecks 1, saves paths entry 0 as the
 * storage path and dismisses the chooser. rbStorages needs two buttons and paths at least one
 * entry.
 */
package moe.telnefen.bulumanga.ui;

import android.view.View;

import java.util.List;

import moe.telnefen.bulumanga.AppPrefs;

class StorageFirstClickListener implements View.OnClickListener {
    final StoragePreferenceDialogFragment fragment;
    final List paths;

    StorageFirstClickListener(StoragePreferenceDialogFragment fragment, List paths) {
        this.fragment = fragment;
        this.paths = paths;
    }

    @Override
    public void onClick(View v) {
        fragment.rbStorages.get(0).setChecked(true);
        fragment.rbStorages.get(1).setChecked(false);
        AppPrefs.setStoragePath((String) paths.get(0));
        fragment.dismiss();
    }
}
