/*
 * Copies the chapters read asynchronously from the database into the detail activity and hands
 * them, with the current manga, to the chapter fragment; failures are only logged.
 */
package moe.telnefen.bulumanga.ui;

import java.util.List;

import de.greenrobot.dao.async.AsyncOperation;
import de.greenrobot.dao.async.AsyncOperationListener;
import moe.telnefen.bulumanga.db.bean.Chapter;
import moe.telnefen.bulumanga.util.AppLogger;

class ChapterListLoadCallback implements AsyncOperationListener {

    final DetailActivity activity;

    ChapterListLoadCallback(DetailActivity activity){
        this.activity = activity;
    }

    @Override
    public void onAsyncOperationCompleted(AsyncOperation result) {
        if (result.isCompletedSucessfully()) {
            try {
                // A wrong result type or an error in the fragment update is dropped by the catch
                // below.
                List<Chapter> chapters = (List<Chapter>) result.getResult();
                // An empty or null result keeps the activity's current chapters and skips the
                // fragment update.
                if (chapters != null && !chapters.isEmpty()) {
                    activity.chapters.clear();
                    activity.chapters.addAll(chapters);
                    activity.chapterFragment.updateChapters(activity.manga, activity.chapters);
                }
            } catch (Exception e) {
                // ignore this exception
            }
        } else if (result.isFailed()) {
            AppLogger.warn("DetailActivity", result.getThrowable());
        }
    }
}
