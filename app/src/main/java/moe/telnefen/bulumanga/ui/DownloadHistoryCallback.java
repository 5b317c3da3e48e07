/*
 * Stores the reading history from an async query on DetailDownloadActivity and passes it on to the
 * chapter fragment.
 */
package moe.telnefen.bulumanga.ui;

import de.greenrobot.dao.async.AsyncOperation;
import de.greenrobot.dao.async.AsyncOperationListener;

import moe.telnefen.bulumanga.db.bean.History;

class DownloadHistoryCallback implements AsyncOperationListener {

    final DetailDownloadActivity activity;

    DownloadHistoryCallback(DetailDownloadActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAsyncOperationCompleted(AsyncOperation result) {
        if (result.isCompletedSucessfully()) {
            try {
                activity.history = (History) result.getResult();
                // Requires chapterFragment to exist. A null history, or any exception, leaves the
                // fragment untouched.
                if (activity.history != null) {
                    activity.chapterFragment.updateHistory(activity.history);
                }
            } catch (Exception e) {
                // Ignore
            }
        }
    }
}
