package moe.telnefen.bulumanga.ui;

import java.text.SimpleDateFormat;

import moe.telnefen.bulumanga.db.bean.Manga;
import moe.telnefen.bulumanga.util.AppLogger;

class DownloadedMangaCallback implements a.a.a.a.f {

    final DownloadedDetailActivity activity;

    DownloadedMangaCallback(DownloadedDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a(a.a.a.a.b_2 result) {
        if (result.h()) {
            try {
                activity.manga = (Manga) result.b();
            } catch (Exception e) {
                // Ignore
            }
        }

        // A failed load or a missing local manga starts a fetch. The header is drawn later, after
        // that fetch is saved.
        if (result.e() || activity.manga == null) {
            if (result.e()) {
                AppLogger.logError("DownloadedDetailActivity", result.a());
            }
            activity.detailCall.enqueue(activity.detailCallback);
        } else {
            activity.bindHeader();

            // Local data is shown first and refetched when its version is from another day. For
            // example, 23:50 yesterday and 00:10 today differ, so the call is enqueued.
            final SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
            if (!(formatter.format(activity.manga.getVersion()).equals(formatter.format(System.currentTimeMillis())))) {
                activity.detailCall.enqueue(activity.detailCallback);
            }
        }
    }
}
