/*
 * Runs after the chapters of a freshly fetched detail have been saved, then fills the activity's
 * chapter list from that detail in memory and shows the manga info.
 */
package moe.telnefen.bulumanga.ui;

import de.greenrobot.dao.async.AsyncOperation;
import de.greenrobot.dao.async.AsyncOperationListener;
import moe.telnefen.bulumanga.db.bean.Detail;

class ChapterSaveCallback implements AsyncOperationListener {

    final DetailResponseCallback parent;
    final Detail detail;

    ChapterSaveCallback(DetailResponseCallback parent, Detail detail) {
        this.parent = parent;
        this.detail = detail;
    }

    @Override
    public void onAsyncOperationCompleted(AsyncOperation operation) {
        // The outcome of the save is not checked; the list is refilled from the parsed detail
        // either way.
        parent.activity.chapters.clear();
        parent.activity.chapters.addAll(detail.getChapters());
        // The history's source stays current, as after DetailHistoryCallback.
        parent.activity.source = parent.activity.history != null
                ? parent.activity.history.getSource() : parent.activity.manga.getLatestSource();
        parent.activity.showMangaInfo();
    }
}
