/*
 * Shows the chapters stored in the database on DetailDownloadActivity. A non-empty query result
 * replaces the activity's chapter list and is passed, with the manga, to the chapter fragment. A
 * failed query is logged.
 */
package moe.telnefen.bulumanga.ui;

import de.greenrobot.dao.async.AsyncOperation;
import de.greenrobot.dao.async.AsyncOperationListener;

import java.util.List;

import moe.telnefen.bulumanga.db.bean.Chapter;
import moe.telnefen.bulumanga.util.AppLogger;

class DownloadListCallback implements AsyncOperationListener {

    final DetailDownloadActivity activity;

    DownloadListCallback(DetailDownloadActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAsyncOperationCompleted(AsyncOperation result) {
        if (result.isCompletedSucessfully()) {
            try {
                final List<Chapter> datas = (List<Chapter>) result.getResult();
                // Null or empty results keep the list already shown.
                if (datas != null && !datas.isEmpty()) {
                    activity.chapters.clear();
                    activity.chapters.addAll(datas);
                    // Runs only after the list is replaced, so the fragment receives the stored
                    // chapters rather than the earlier ones.
                    activity.chapterFragment.updateChapters(activity.manga, activity.chapters);
                }
            } catch (Exception e) {
                // Ignore
            }
        } else if (result.isFailed()) {
            AppLogger.logError("DetailDownloadActivity", result.getThrowable());
        }
    }
}
