/*
 * Greenrobot async listener that passes each completed operation, plus the fragment it was built
 * with, on to ReaderActivity.handleChapterLoad.
 */
package moe.telnefen.bulumanga.ui;

import android.support.v4.app.Fragment;

import de.greenrobot.dao.async.AsyncOperation;
import de.greenrobot.dao.async.AsyncOperationListener;

class PagedOpenPreviousCallback implements AsyncOperationListener {

    PagedOpenPreviousCallback(ReaderActivity activity, Fragment fragment) {
        this.activity = activity;
        this.fragment = fragment;
    }

    /**
     * Set once at construction; the callback keeps the activity and fragment alive until the
     * operation reports back.
     */
    final ReaderActivity activity;
    final Fragment fragment;

    @Override
    public void onAsyncOperationCompleted(AsyncOperation result) {
        // Passes false as the last argument; PagedOpenNextCallback passes true instead.
        activity.handleChapterLoad(fragment, result, false);
    }
}
