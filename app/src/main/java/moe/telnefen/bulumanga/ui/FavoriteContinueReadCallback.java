/*
 * Opens the reader for a favorite manga once the asynchronous history lookup finishes, resuming at
 * the stored place when a history is available. The callback writes the looked-up History into the
 * FavoriteListFragment's shared history field, then reads it back to build the ReaderActivity
 * intent. That intent always carries a Chapter with the favorite's manga id plus a page number.
 */
package moe.telnefen.bulumanga.ui;

import android.content.Intent;

import de.greenrobot.dao.async.AsyncOperation;
import de.greenrobot.dao.async.AsyncOperationListener;

import moe.telnefen.bulumanga.db.bean.Chapter;
import moe.telnefen.bulumanga.db.bean.Favorite;
import moe.telnefen.bulumanga.db.bean.History;

class FavoriteContinueReadCallback implements AsyncOperationListener {
    final FavoriteListFragment fragment;
    final Favorite favorite;

    FavoriteContinueReadCallback(FavoriteListFragment fragment, Favorite favorite) {
        this.fragment = fragment;
        this.favorite = favorite;
    }

    @Override
    public void onAsyncOperationCompleted(AsyncOperation task) {
        // If task.isCompletedSucessfully() is false or the cast fails, fragment.history keeps its earlier value, which
        // is then used below.
        if (task.isCompletedSucessfully()) {
            try {
                fragment.history = (History) task.getResult();
            } catch (Exception e) {}
        }

        // With no history, or when task.isFailed() is true, reading starts at chapter 1, page 1, with no
        // source extra.
        if (task.isFailed() || fragment.history == null) {
            Intent intent = new Intent(fragment.context, ReaderActivity.class);
            Chapter chapter = new Chapter();
            chapter.setMangaId(favorite.getMangaId());
            chapter.setChapterId(1);
            intent.putExtra("chapter", chapter);
            intent.putExtra("pageId", 1);
            fragment.context.startActivity(intent);
        } else {
            Chapter chapter = new Chapter();
            chapter.setMangaId(favorite.getMangaId());
            // For example, a history with current chapter 12 and page 7 opens chapter 12 at page 7
            // and also passes the history's source along.
            chapter.setChapterId(fragment.history.getCurrentChapter());
            Intent intent = new Intent(fragment.context, ReaderActivity.class);
            intent.putExtra("chapter", chapter);
            intent.putExtra("pageId", fragment.history.getCurrentPageNum());
            intent.putExtra("source", fragment.history.getSource());
            fragment.context.startActivity(intent);
        }
    }
}
