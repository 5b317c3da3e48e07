/*
 * Handles the asynchronous manga lookup for the reader. The result is stored in activity.manga,
 * and the name of each of its sources is added to activity.chapterLabels in list order. A failed
 * operation leaves both untouched.
 */
package moe.telnefen.bulumanga.ui;

import de.greenrobot.dao.async.AsyncOperation;
import de.greenrobot.dao.async.AsyncOperationListener;

import moe.telnefen.bulumanga.db.bean.Manga;
import moe.telnefen.bulumanga.db.bean.Source;

class MangaSourceCallback implements AsyncOperationListener {

    MangaSourceCallback(ReaderActivity activity) {
        this.activity = activity;
    }

    final ReaderActivity activity;

    @Override
    public void onAsyncOperationCompleted(AsyncOperation result) {
        if (result.isCompletedSucessfully()) {
            // activity.manga is overwritten even by a null result, which then adds no labels.
            activity.manga = (Manga) result.getResult();
            // Appends to activity.sources without clearing it, so running this twice lists each
            // source twice.
            if (activity.manga != null) {
                //添加源数据
                for (Source source : activity.manga.getSourceList()) {
                    activity.chapterLabels.add(source.getSource());
                }
            }
        }
    }
}
