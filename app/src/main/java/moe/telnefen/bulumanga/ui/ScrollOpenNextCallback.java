/*
 * Greenrobot async listener that forwards each finished operation, with the fragment captured at
 * construction, to the reader activity's handleChapterLoad.
 */
package moe.telnefen.bulumanga.ui;

import android.support.v4.app.Fragment;

import de.greenrobot.dao.async.AsyncOperation;
import de.greenrobot.dao.async.AsyncOperationListener;

class ScrollOpenNextCallback implements AsyncOperationListener {

    ScrollOpenNextCallback(ReaderActivity activity, Fragment fragment) {
        this.activity = activity;
        this.fragment = fragment;
    }

    /**
     * Both references are fixed at construction and kept until the operation completes.
     */
    final ReaderActivity activity;
    final Fragment fragment;

    @Override
    public void onAsyncOperationCompleted(AsyncOperation result) {
        // Identical to PagedOpenNextCallback: forwards fragment and result with true.
        activity.handleChapterLoad(fragment, result, true);
    }
}
