/*
 * Receives failure-button clicks with the clicked button and the page index.
 */
package moe.telnefen.bulumanga.ui.view;

import android.view.View;

public interface OnFailureClickListener {
    void onFailureClick(PageLoadingView pageLoadingView, View view, int index);
}
