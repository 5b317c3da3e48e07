/*
 * Applies the manga read asynchronously from the database to the detail activity and then reloads
 * its chapters; a failed or empty read does nothing.
 */
package moe.telnefen.bulumanga.ui;

import de.greenrobot.dao.async.AsyncOperation;
import de.greenrobot.dao.async.AsyncOperationListener;
import moe.telnefen.bulumanga.db.bean.Manga;

class MangaLoadCallback implements AsyncOperationListener {

    final DetailActivity activity;

    MangaLoadCallback(DetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAsyncOperationCompleted(AsyncOperation result) {
        if (result.isCompletedSucessfully()) {
            Manga manga = (Manga) result.getResult();
            if (manga != null) {
                activity.manga = manga;
                // A stored null order flag is set to false before the chapters reload.
                if (manga.ifReverse() == null) {
                    manga.setOrderReverse(false);
                }

                activity.reloadChapters();
            }
        }
    }
}
