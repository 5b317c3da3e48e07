/*
 * Hides the reader's progress label and clears its text, the same steps as the tvProgress case in
 * ReaderAnimatorListener.
 */
package moe.telnefen.bulumanga.ui;

import android.view.View;

class HideProgressTask implements Runnable {

    HideProgressTask(ReaderActivity activity) {
        this.activity = activity;
    }

    final ReaderActivity activity;

    @Override
    public void run() {
        activity.progressView.setVisibility(View.GONE);
        activity.progressView.setText("");
    }
}
