/*
 * Handles a choice in a list dialog: it passes the chosen index to the click listener, then to the
 * dismiss listener, each only when set, and then dismisses the dialog.
 */
package moe.telnefen.bulumanga.ui;

import android.content.DialogInterface;

class ChoiceDialogListener implements DialogInterface.OnClickListener {
    final ListDialogFragment dialog;

    ChoiceDialogListener(ListDialogFragment dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (this.dialog.clickListener != null) {
            this.dialog.clickListener.onItemSelected(which);
        }
        if (this.dialog.dismissListener != null) {
            this.dialog.dismissListener.onResult(this.dialog, which);
        }
        dialog.dismiss();
    }
}
