/*
 * Package-private callback that receives the pager adapter before and after a swap.
 */
package moe.telnefen.bulumanga.ui.view;

import android.support.v4.view.PagerAdapter;

interface OnAdapterChangeListener {
    void onAdapterChanged(PagerAdapter oldAdapter, PagerAdapter newAdapter);
}
