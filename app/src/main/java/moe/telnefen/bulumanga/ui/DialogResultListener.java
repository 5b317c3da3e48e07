/*
 * Passing the dialog along lets one listener serve several dialogs and tell them apart.
 */
package moe.telnefen.bulumanga.ui;

/**
 * Receives a choice from a ListDialogFragment, together with the dialog that produced it.
 */
interface DialogResultListener {
    void onResult(ListDialogFragment dialogFragment, int result);
}
