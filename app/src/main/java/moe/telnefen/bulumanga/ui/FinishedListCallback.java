/*
 * Fills DownloadFinishedFragment's manga list from an async query and redraws its adapter.
 */
package moe.telnefen.bulumanga.ui;

import de.greenrobot.dao.async.AsyncOperation;
import de.greenrobot.dao.async.AsyncOperationListener;

import java.util.List;

import moe.telnefen.bulumanga.db.bean.Manga;

class FinishedListCallback implements AsyncOperationListener {

    final DownloadFinishedFragment fragment;

    FinishedListCallback(DownloadFinishedFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAsyncOperationCompleted(AsyncOperation result) {
        if (result.isCompletedSucessfully()) {
            try {
                final List<Manga> datas = (List<Manga>) result.getResult();
                // Any non-null result is accepted, an empty one included, so the list clears when
                // the query returns no manga.
                if (datas != null) {
                    fragment.mangaList.clear();
                    fragment.mangaList.addAll(datas);
                    fragment.mangaAdapter.notifyDataSetChanged();
                }
            } catch (Exception e) {
                //Ignore
            }
        } else if (result.isFailed()) {
        }
    }
}
