package moe.telnefen.bulumanga.ui;

import a.a.a.a.b_2;
import a.a.a.a.f;

import moe.telnefen.bulumanga.db.bean.History;

/**
 * Stores the loaded History on the activity and shows it; a failed cast or display error is
 * silently dropped.
 */
class DownloadedHistoryCallback implements f {
    final DownloadedDetailActivity activity;

    DownloadedHistoryCallback(DownloadedDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a(b_2 task) {
        if (task.h()) {
            try {
                activity.history = (History) task.b();
                // A null result leaves the screen unchanged.
                if (activity.history != null) {
                    activity.setHistory(activity.history);
                }
            } catch (Exception e) {}
        }
    }
}
