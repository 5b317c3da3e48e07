package moe.telnefen.bulumanga.ui;

import moe.telnefen.bulumanga.R;
import moe.telnefen.bulumanga.db.bean.Manga;
import moe.telnefen.bulumanga.util.AppLogger;

/**
 * Fills the title and status badge. Nothing changes unless result.h() is true and the manga is
 * non-null.
 */
class MangaInfoCallback implements a.a.a.a.f {
    final ReadingEndActivity activity;

    MangaInfoCallback(ReadingEndActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a(a.a.a.a.b_2 result) {
        if (result.h()) {
            activity.manga = (Manga) result.b();
            if (activity.manga != null) {
                activity.titleView.setText(activity.manga.getName());
                String ongoingStatus = activity.manga.getOngoingStatus();
                // Only the exact string "Completed" shows as ended. Any other value, including
                // other letter case, shows as ongoing.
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
