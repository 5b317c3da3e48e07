package moe.telnefen.bulumanga.ui;

import de.greenrobot.dao.async.AsyncOperation;
import de.greenrobot.dao.async.AsyncOperationListener;

import moe.telnefen.bulumanga.db.bean.History;

/**
 * Applies saved history when present. Any exception from the cast or from updateHistory is
 * swallowed, leaving the grid as it was.
 */
class HistoryLoadCallback implements AsyncOperationListener {
    final ChapterGridFragment fragment;

    HistoryLoadCallback(ChapterGridFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAsyncOperationCompleted(AsyncOperation result) {
        if (result.isCompletedSucessfully()) {
            try {
                fragment.history = (History) result.getResult();
                if (fragment.history != null) {
                    fragment.updateHistory(fragment.history);
                }
            } catch (Exception e) {
                // 忽略加载历史记录时的异常
            }
        }
    }
}
