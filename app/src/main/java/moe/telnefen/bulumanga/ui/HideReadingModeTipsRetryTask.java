/*
 * Hides the reading mode tips view when run; the body is the same as HideReadingModeTipsTask's
 * run.
 */
package moe.telnefen.bulumanga.ui;

import android.view.View;

class HideReadingModeTipsRetryTask implements Runnable {

    HideReadingModeTipsRetryTask(ReaderActivity activity) {
        this.activity = activity;
    }

    final ReaderActivity activity;

    @Override
    public void run() {
        activity.modeTips.setVisibility(View.GONE);
    }
}
