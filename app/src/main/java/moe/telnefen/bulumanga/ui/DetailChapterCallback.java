/*
 * Copies the chapter list from an async database query into DetailActivity's shared chapters list
 * and rebuilds its pager from it. A failed query is only logged, and a null or empty result
 * changes nothing.
 */
package moe.telnefen.bulumanga.ui;

import de.greenrobot.dao.async.AsyncOperation;
import de.greenrobot.dao.async.AsyncOperationListener;

import java.util.List;

import moe.telnefen.bulumanga.db.bean.Chapter;
import moe.telnefen.bulumanga.util.AppLogger;

class DetailChapterCallback implements AsyncOperationListener {

    final DetailActivity activity;

    DetailChapterCallback(DetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAsyncOperationCompleted(AsyncOperation result) {
        if (result.isCompletedSucessfully()) {
            try {
                final List<Chapter> chapters = (List<Chapter>) result.getResult();
                // An empty or null result keeps the chapters already held, so an empty query never
                // blanks a list shown earlier.
                if (chapters != null && !chapters.isEmpty()) {
                    activity.chapters.clear();
                    activity.chapters.addAll(chapters);
                    // Runs only after the list is replaced, so whatever setupViewPager builds from
                    // activity.chapters sees the loaded entries.
                    activity.setupViewPager();
                }
            } catch (Exception e) {
                // Ignore
            }
        } else if (result.isFailed()) {
            AppLogger.logError("DetailActivity", result.getThrowable());
        }
    }
}
