/*
 * Marks which of the fragment's chapters have been downloaded once the asynchronous download query
 * finishes, copying the result into the fragment's download list and refreshing its grid.
 */
package moe.telnefen.bulumanga.ui;

import java.util.List;

import de.greenrobot.dao.async.AsyncOperation;
import de.greenrobot.dao.async.AsyncOperationListener;
import moe.telnefen.bulumanga.db.bean.Chapter;
import moe.telnefen.bulumanga.db.bean.Download;
import moe.telnefen.bulumanga.util.AppLogger;

/**
 * Callback of download list
 */
class ChapterGridDownloadCallback implements AsyncOperationListener {

    final ChapterGridFragment fragment;

    ChapterGridDownloadCallback(ChapterGridFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAsyncOperationCompleted(AsyncOperation result) {
        if (result.isCompletedSucessfully()) {
            try {
                // The unchecked cast and everything after it sit in the try, so a wrong result
                // type is swallowed by the catch below.
                List<Download> downloads = (List<Download>) result.getResult();
                // A null or empty result leaves the old download list and chapter flags untouched.
                if (downloads != null && !downloads.isEmpty()) {
                    fragment.downloads.clear();
                    fragment.downloads.addAll(downloads);
                    // Flags are only ever set, never cleared; each download marks at most the
                    // first chapter with the same id, then breaks.
                    for (Download download : fragment.downloads) {
                        for (Chapter chapter : fragment.chapters) {
                            if (chapter.getChapterId() == download.getChapterId()) {
                                chapter.hasDownloaded = true;
                                break;
                            }
                        }
                    }
                    fragment.adapter.notifyDataSetChanged();
                }
            } catch (Exception e) {
                // Ignore download list errors
            }
        } else if (result.isFailed()) {
            AppLogger.warn("ChapterGridFragment", result.getThrowable());
        }
    }

}
