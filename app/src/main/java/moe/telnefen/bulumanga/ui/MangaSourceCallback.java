package moe.telnefen.bulumanga.ui;

import moe.telnefen.bulumanga.db.bean.Manga;
import moe.telnefen.bulumanga.db.bean.Source;

class MangaSourceCallback implements a.a.a.a.f {

    MangaSourceCallback(ReaderActivity activity) {
        this.activity = activity;
    }

    final ReaderActivity activity;

    @Override
    public void a(a.a.a.a.b_2 result) {
        if (result.h()) {
            activity.manga = (Manga) result.b();
            // Appends to activity.sources without clearing it, so running this twice lists each
            // source twice.
            if (activity.manga != null) {
                //添加源数据
                for (Source source : activity.manga.getSourceList()) {
                    activity.sources.add(source.getSource());
                }
            }
        }
    }
}
