/*
 * Greenrobot async listener that passes each completed operation, together with its fragment, on
 * to ReaderActivity.handleChapterLoad.
 */
package moe.telnefen.bulumanga.ui;

import android.support.v4.app.Fragment;

import de.greenrobot.dao.async.AsyncOperation;
import de.greenrobot.dao.async.AsyncOperationListener;

class ScrollOpenPreviousCallback implements AsyncOperationListener {

    ScrollOpenPreviousCallback(ReaderActivity activity, Fragment fragment) {
        this.activity = activity;
        this.fragment = fragment;
    }

    /**
     * Set once in the constructor; held until the operation reports back.
     */
    final ReaderActivity activity;
    final Fragment fragment;

    @Override
    public void onAsyncOperationCompleted(AsyncOperation result) {
        // Identical to PagedOpenPreviousCallback: forwards fragment and result with false.
        activity.handleChapterLoad(fragment, result, false);
    }
}
