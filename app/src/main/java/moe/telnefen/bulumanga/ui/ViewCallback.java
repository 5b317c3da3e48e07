package moe.telnefen.bulumanga.ui;

/**
 * Receives a choice from a ListDialogFragment, together with the dialog that produced it.
 */
interface ViewCallback {
    void onResult(ListDialogFragment dialogFragment, int result);
}
