package moe.telnefen.bulumanga.ui;

import dao.async.operation.api.Operation;
import dao.async.operation.api.OperationListener;
import moe.telnefen.bulumanga.db.bean.Manga;

class MangaLoadCallback implements OperationListener {

    final DetailActivity activity;

    MangaLoadCallback(DetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onOperationCompleted(Operation result) {
        if (result.isSuccessful()) {
            Manga manga = (Manga) result.getResult();
            if (manga != null) {
                activity.manga = manga;
                // A null order flag defaults to false, so later reads of ifReverse() get a value.
                if (manga.ifReverse() == null) {
                    manga.setOrderReverse(false);
                }

                // Chapters reload only after a manga is found. A null result or a failed load does
                // nothing.
                activity.reloadChapters();
            }
        }
    }
}
