package moe.telnefen.bulumanga.ui;

import de.greenrobot.dao.async.AsyncOperation;
import de.greenrobot.dao.async.AsyncOperationListener;

import java.text.SimpleDateFormat;
import java.util.Locale;

import moe.telnefen.bulumanga.db.bean.Manga;
import moe.telnefen.bulumanga.util.AppLogger;

/**
 * Applies the manga loaded for DetailActivity. A failed load, or data from an earlier hour,
 * enqueues a clone of the detail call.
 */
class DetailMangaCallback implements AsyncOperationListener {

    final DetailActivity activity;

    DetailMangaCallback(DetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAsyncOperationCompleted(AsyncOperation result) {
        if (result.isCompletedSucessfully()) {
            try {
                // The reverse-order flag is read before the manga is replaced, so the user's
                // choice carries over. With no earlier manga the stored flag (updateMangaOrder)
                // is kept.
                final Boolean ifReverse = activity.manga != null ? activity.manga.ifReverse() : null;
                final Manga tempManga = (Manga) result.getResult();
                if (tempManga != null) {
                    activity.manga = tempManga;
                    activity.manga.setOrderReverse(ifReverse != null ? ifReverse
                            : Boolean.TRUE.equals(tempManga.ifReverse()));
                    activity.showMangaInfo();
                    // The history's source stays current (DetailHistoryCallback may come first).
                    activity.source = activity.history != null
                            ? activity.history.getSource() : activity.manga.getLatestSource();
                }

                // Refetch when the cached manga is not from the current hour
                final SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:00", Locale.getDefault());
                // Example: a version at 10:05 and a current time of 10:55 both format to "10:00",
                // so there is no refetch. At 11:01 the formatted hours differ, so the call is
                // enqueued.
                if (activity.manga == null || !(formatter.format(activity.manga.getVersion()).equals(
                        formatter.format(System.currentTimeMillis())))) {
                    activity.detailCall = activity.detailCall.clone();
                    activity.detailCall.enqueue(activity.detailCallback);
                }
            } catch (Exception e) {
                // Ignore
            }
        } else {
            if (result.isFailed()) {
                AppLogger.logError("DetailActivity", result.getThrowable());
            }
            // A failed lookup always leads to a fetch.
            activity.detailCall = activity.detailCall.clone();
            activity.detailCall.enqueue(activity.detailCallback);
        }
    }
}
