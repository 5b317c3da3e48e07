/*
 * Replaces SearchActivity's history list with the loaded rows and marks it dirty; the screen is
 * redrawn at once only when state is 0, otherwise only the list and flag change.
 */
package moe.telnefen.bulumanga.ui;

import java.util.List;

import de.greenrobot.dao.async.AsyncOperation;
import de.greenrobot.dao.async.AsyncOperationListener;

class SearchHistoryCallback implements AsyncOperationListener {
    final SearchActivity activity;

    SearchHistoryCallback(SearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAsyncOperationCompleted(AsyncOperation result) {
        if (result.isCompletedSucessfully()) {
            List loaded = (List) result.getResult();
            activity.histories.clear();
            activity.histories.addAll(loaded);
            activity.historyDirty = true;
            if (activity.state == 0) {
                activity.showState(activity.state);
            }
        }
    }
}
