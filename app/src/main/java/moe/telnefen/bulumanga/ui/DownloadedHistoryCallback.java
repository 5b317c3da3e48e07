/*
 * Receives the result of an asynchronous history query for DownloadedDetailActivity. On success
 * with a non-null History, it stores the History on the activity and passes it to setHistory.
 */
package moe.telnefen.bulumanga.ui;

import de.greenrobot.dao.async.AsyncOperation;
import de.greenrobot.dao.async.AsyncOperationListener;

import moe.telnefen.bulumanga.db.bean.History;

class DownloadedHistoryCallback implements AsyncOperationListener {
    final DownloadedDetailActivity activity;

    DownloadedHistoryCallback(DownloadedDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAsyncOperationCompleted(AsyncOperation task) {
        if (task.isCompletedSucessfully()) {
            try {
                // A result of another type throws on the cast before the assignment, and the catch
                // swallows it, so the activity keeps its previous history.
                activity.history = (History) task.getResult();
                if (activity.history != null) {
                    activity.setHistory(activity.history);
                }
            } catch (Exception e) {}
        }
    }
}
