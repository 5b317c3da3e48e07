package moe.telnefen.bulumanga.ui;

import moe.telnefen.bulumanga.db.bean.History;

/**
 * Passes the loaded history to the chapter fragment. A null history is stored but not passed on.
 */
class DownloadHistoryCallback implements a.a.a.a.f {

    final DetailDownloadActivity activity;

    DownloadHistoryCallback(DetailDownloadActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a(a.a.a.a.b_2 result) {
        if (result.h()) {
            try {
                activity.history = (History) result.b();
                if (activity.history != null) {
                    // chapterFragment must already exist when this runs.
                    activity.chapterFragment.setHistory(activity.history);
                }
            } catch (Exception e) {
                // Ignore
            }
        }
    }
}
