/*
 * Receives the manga loaded asynchronously for ReadingEndActivity and writes its name and ongoing
 * status into the activity's views.
 */
package moe.telnefen.bulumanga.ui;

import de.greenrobot.dao.async.AsyncOperation;
import de.greenrobot.dao.async.AsyncOperationListener;

import moe.telnefen.bulumanga.R;
import moe.telnefen.bulumanga.db.bean.Manga;
import moe.telnefen.bulumanga.util.AppLogger;

/**
 * Fills the title and status badge. Nothing changes unless result.isCompletedSucessfully() is true and the manga is
 * non-null.
 */
class MangaInfoCallback implements AsyncOperationListener {
    final ReadingEndActivity activity;

    MangaInfoCallback(ReadingEndActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAsyncOperationCompleted(AsyncOperation result) {
        if (result.isCompletedSucessfully()) {
            // Stored in the activity even when null, replacing any earlier value.
            activity.manga = (Manga) result.getResult();
            if (activity.manga != null) {
                activity.titleView.setText(activity.manga.getName());
                String ongoingStatus = activity.manga.getOngoingStatus();
                // Exact, case-sensitive match: only "Completed" gives the ended badge, and any
                // other value, such as "completed", shows ongoing. The status must be non-null, as
                // equals is called on it.
                if (ongoingStatus.equals("Completed")) {
                    AppLogger.warn("ongoing","ongoingStatus: " + ongoingStatus);
                    activity.statusBackground.setBackgroundResource(R.drawable.bg_round_status1);
                    activity.statusText.setText(activity.getString(R.string.status_ended));
                } else {
                    activity.statusBackground.setBackgroundResource(R.drawable.bg_round_status0);
                    activity.statusText.setText(activity.getString(R.string.status_ongoing));
                }
            }
        }
    }
}
