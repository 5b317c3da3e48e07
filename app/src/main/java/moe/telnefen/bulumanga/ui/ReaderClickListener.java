/*
 * Forwards every click from the views it is set on to ReaderActivity.handleReaderClick, passing
 * along the clicked view.
 */
package moe.telnefen.bulumanga.ui;

import android.view.View;

class ReaderClickListener implements View.OnClickListener {

    ReaderClickListener(ReaderActivity activity) {
        this.activity = activity;
    }

    final ReaderActivity activity;

    @Override
    public void onClick(View view) {
        activity.handleReaderClick(view);
    }
}
