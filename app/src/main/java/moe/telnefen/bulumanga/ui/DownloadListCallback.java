package moe.telnefen.bulumanga.ui;

import java.util.List;

import moe.telnefen.bulumanga.db.bean.Chapter;
import moe.telnefen.bulumanga.util.AppLogger;

/**
 * Loads stored chapters into the activity and passes them to the chapter fragment.
 */
class DownloadListCallback implements a.a.a.a.f {

    final DetailDownloadActivity activity;

    DownloadListCallback(DetailDownloadActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a(a.a.a.a.b_2 result) {
        if (result.h()) {
            try {
                final List<Chapter> datas = (List<Chapter>) result.b();
                // A null or empty result keeps the current chapters, and the fragment is not
                // updated.
                if (datas != null && !datas.isEmpty()) {
                    activity.chapters.clear();
                    activity.chapters.addAll(datas);
                    // chapterFragment must already exist when this runs.
                    activity.chapterFragment.setChapters(activity.manga, activity.chapters);
                }
            } catch (Exception e) {
                // Ignore
            }
        } else if (result.e()) {
            AppLogger.logError("DetailDownloadActivity", result.a());
        }
    }
}
