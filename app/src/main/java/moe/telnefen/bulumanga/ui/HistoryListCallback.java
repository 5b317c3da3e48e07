/*
 * Receives the asynchronous history query for HistoryActivity. On success with a non-empty list,
 * it replaces the activity's histories with that list and asks the activity to show them.
 */
package moe.telnefen.bulumanga.ui;

import java.util.List;

import de.greenrobot.dao.async.AsyncOperation;
import de.greenrobot.dao.async.AsyncOperationListener;

import moe.telnefen.bulumanga.db.bean.History;

class HistoryListCallback implements AsyncOperationListener {
    final HistoryActivity activity;

    HistoryListCallback(HistoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAsyncOperationCompleted(AsyncOperation task) {
        if (task.isCompletedSucessfully()) {
            try {
                List<History> response = (List<History>) task.getResult();
                // A null or empty result changes nothing, so an empty query leaves the previous
                // entries on screen.
                boolean validResponse = response != null && (!response.isEmpty());
                if (validResponse) {
                    activity.histories.clear();
                    activity.histories.addAll(response);
                    activity.showHistories(activity.histories);
                }
            } catch (Exception ignore) {}
        }
    }
}
