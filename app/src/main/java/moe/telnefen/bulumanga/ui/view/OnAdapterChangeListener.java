package moe.telnefen.bulumanga.ui.view;

import android.support.v4.view.bs;

/**
 * Called with both the previous and the new adapter.
 */
interface OnAdapterChangeListener {
    void onAdapterChanged(bs oldAdapter, bs newAdapter);
}
