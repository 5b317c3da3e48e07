/*
 * Greenrobot async listener that hands each finished operation, together with the fragment fixed
 * at construction, to the reader activity's handleChapterLoad.
 */
package moe.telnefen.bulumanga.ui;

import android.support.v4.app.Fragment;

import de.greenrobot.dao.async.AsyncOperation;
import de.greenrobot.dao.async.AsyncOperationListener;

class PagedOpenNextCallback implements AsyncOperationListener {

    PagedOpenNextCallback(ReaderActivity activity, Fragment fragment) {
        this.activity = activity;
        this.fragment = fragment;
    }

    /**
     * Both references are set once in the constructor and held until the operation completes.
     */
    final ReaderActivity activity;
    final Fragment fragment;

    @Override
    public void onAsyncOperationCompleted(AsyncOperation result) {
        // Same as PagedOpenPreviousCallback but passes true as the last argument.
        activity.handleChapterLoad(fragment, result, true);
    }
}
