/*
 * Runs ClearCacheTask for the owning fragment when confirm is pressed; the dialog parameter
 * shadows the field, so this.dialog is needed.
 */
package moe.telnefen.bulumanga.ui;

import android.content.DialogInterface;

class ClearCacheConfirmListener implements DialogInterface.OnClickListener {
    final ClearCacheDialogFragment dialog;

    ClearCacheConfirmListener(ClearCacheDialogFragment dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        new ClearCacheTask(this.dialog).execute();
    }
}
