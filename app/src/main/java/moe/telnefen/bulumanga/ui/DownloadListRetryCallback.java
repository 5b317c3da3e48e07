package moe.telnefen.bulumanga.ui;

import java.util.List;

import moe.telnefen.bulumanga.db.bean.Chapter;
import moe.telnefen.bulumanga.util.AppLogger;

/**
 * Same as DownloadListCallback, but every path that does not throw ends with a network fetch of
 * the chapter list.
 */
class DownloadListRetryCallback implements a.a.a.a.f {

    final DetailDownloadActivity activity;

    DownloadListRetryCallback(DetailDownloadActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a(a.a.a.a.b_2 result) {
        if (result.h()) {
            try {
                final List<Chapter> datas = (List<Chapter>) result.b();
                if (datas != null && !datas.isEmpty()) {
                    activity.chapters.clear();
                    activity.chapters.addAll(datas);
                    activity.chapterFragment.setChapters(activity.manga, activity.chapters);
                }

                // The fetch is enqueued after the stored chapters are shown, so local data appears
                // first. An exception earlier in the try skips the fetch.
                activity.downloadCall.clone().enqueue(activity.downloadCallback);
            } catch (Exception e) {
                //Ignore;
            }
        } else {
            if (result.e()) {
                AppLogger.logError("DetailDownloadActivity", result.a());
            }
            activity.downloadCall.clone().enqueue(activity.downloadCallback);
        }
    }
}
