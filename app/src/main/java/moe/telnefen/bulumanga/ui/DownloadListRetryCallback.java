package moe.telnefen.bulumanga.ui;

import de.greenrobot.dao.async.AsyncOperation;
import de.greenrobot.dao.async.AsyncOperationListener;

import java.util.List;

import moe.telnefen.bulumanga.db.bean.Chapter;
import moe.telnefen.bulumanga.util.AppLogger;

/**
 * Same as DownloadListCallback, but every path that does not throw ends with a network fetch of
 * the chapter list.
 */
class DownloadListRetryCallback implements AsyncOperationListener {

    final DetailDownloadActivity activity;

    DownloadListRetryCallback(DetailDownloadActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAsyncOperationCompleted(AsyncOperation result) {
        if (result.isCompletedSucessfully()) {
            try {
                final List<Chapter> datas = (List<Chapter>) result.getResult();
                if (datas != null && !datas.isEmpty()) {
                    activity.chapters.clear();
                    activity.chapters.addAll(datas);
                    activity.chapterFragment.updateChapters(activity.manga, activity.chapters);
                }

                // The fetch is enqueued after the stored chapters are shown, so local data appears
                // first. An exception earlier in the try skips the fetch. The clone is kept, so
                // finish() cancels the request that is on the way.
                activity.downloadCall = activity.downloadCall.clone();
                activity.downloadCall.enqueue(activity.downloadCallback);
            } catch (Exception e) {
                //Ignore;
            }
        } else {
            if (result.isFailed()) {
                AppLogger.logError("DetailDownloadActivity", result.getThrowable());
            }
            activity.downloadCall = activity.downloadCall.clone();
            activity.downloadCall.enqueue(activity.downloadCallback);
        }
    }
}
