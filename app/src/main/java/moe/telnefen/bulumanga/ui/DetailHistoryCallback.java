/*
 * Applies a reading-history record from an async database query to DetailActivity. It stores the
 * record and its source on the activity, then fills the source label and the read-from button with
 * that source and the current chapter.
 */
package moe.telnefen.bulumanga.ui;

import de.greenrobot.dao.async.AsyncOperation;
import de.greenrobot.dao.async.AsyncOperationListener;

import moe.telnefen.bulumanga.R;
import moe.telnefen.bulumanga.db.bean.History;

class DetailHistoryCallback implements AsyncOperationListener {

    final DetailActivity activity;

    DetailHistoryCallback(DetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAsyncOperationCompleted(AsyncOperation result) {
        if (result.isCompletedSucessfully()) {
            try {
                activity.history = (History) result.getResult();
                // A null result leaves the earlier source and both labels unchanged.
                if (activity.history != null) {
                    // With source set here, DetailMangaCallback, if it runs later, keeps this
                    // history source instead of the manga's latest one.
                    activity.source = activity.history.getSource();
                    activity.tvSource.setText(String.format(activity.getString(R.string.tv_detail_source),
                            activity.source));
                    activity.btnReadText.setText(String.format(activity.getString(R.string.detail_read_from),
                            activity.history.getCurrentChapter()));
                }
            } catch (Exception e) {
                // Ignore
            }
        }
    }
}
