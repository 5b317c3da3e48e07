/*
 * Hides the reading mode tips view when posted, with the same effect as the tvReadingModeTips
 * animation-end case.
 */
package moe.telnefen.bulumanga.ui;

import android.view.View;

class HideReadingModeTipsTask implements Runnable {

    HideReadingModeTipsTask(ReaderActivity activity) {
        this.activity = activity;
    }

    final ReaderActivity activity;

    @Override
    public void run() {
        activity.modeTips.setVisibility(View.GONE);
    }
}
