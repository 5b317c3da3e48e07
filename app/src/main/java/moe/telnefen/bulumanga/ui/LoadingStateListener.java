package moe.telnefen.bulumanga.ui;

/**
 * Loading state change callback
 */
interface LoadingStateListener {

    /**
     * Receives the new loading state; true means loading.
     */
    void onLoadingStateChanged(boolean loading);
}
