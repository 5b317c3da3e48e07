/*
 * Notified by ClearCacheTask on the main thread once the disk cache is cleared.
 */
package moe.telnefen.bulumanga.ui;

interface OnCacheClearedListener {
    void onCacheCleared();
}
