package moe.telnefen.bulumanga.ui;

import java.util.List;

import moe.telnefen.bulumanga.db.bean.Manga;

/**
 * Replaces the list of finished downloads and redraws it.
 */
class FinishedListCallback implements a.a.a.a.f {

    final DownloadFinishedFragment fragment;

    FinishedListCallback(DownloadFinishedFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void a(a.a.a.a.b_2 result) {
        if (result.h()) {
            try {
                final List<Manga> datas = (List<Manga>) result.b();
                // Unlike the chapter callbacks, an empty result is applied here, so the list can
                // end up empty.
                if (datas != null) {
                    fragment.mangaList.clear();
                    fragment.mangaList.addAll(datas);
                    fragment.mangaAdapter.notifyDataSetChanged();
                }
            } catch (Exception e) {
                //Ignore
            }
        } else if (result.e()) {
        }
    }
}
