/*
 * Loads the cached manga for DownloadedDetailActivity and decides whether to fetch its details
 * from the network. A failed query, or no cached manga, triggers a fetch. Otherwise the header is
 * drawn from the cache, and a fetch follows only when the cached version is not from today.
 */
package moe.telnefen.bulumanga.ui;

import de.greenrobot.dao.async.AsyncOperation;
import de.greenrobot.dao.async.AsyncOperationListener;

import java.text.SimpleDateFormat;

import moe.telnefen.bulumanga.db.bean.Manga;
import moe.telnefen.bulumanga.util.AppLogger;

class DownloadedMangaCallback implements AsyncOperationListener {

    final DownloadedDetailActivity activity;

    DownloadedMangaCallback(DownloadedDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAsyncOperationCompleted(AsyncOperation result) {
        if (result.isCompletedSucessfully()) {
            try {
                activity.manga = (Manga) result.getResult();
            } catch (Exception e) {
                // Ignore
            }
        }

        // Also covers a successful query that found nothing, since manga is then null.
        if (result.isFailed() || activity.manga == null) {
            if (result.isFailed()) {
                AppLogger.logError("DownloadedDetailActivity", result.getThrowable());
            }
            activity.detailCall.enqueue(activity.detailCallback);
        } else {
            activity.bindHeader();

            // Versions compare by calendar day; a version from 23:50 yesterday formats to a
            // different date than today and so causes a refetch.
            final SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
            if (!(formatter.format(activity.manga.getVersion()).equals(formatter.format(System.currentTimeMillis())))) {
                activity.detailCall.enqueue(activity.detailCallback);
            }
        }
    }
}
