package moe.telnefen.bulumanga.ui;

import android.content.Intent;

import a.a.a.a.b_2;
import a.a.a.a.f;

import moe.telnefen.bulumanga.db.bean.Chapter;
import moe.telnefen.bulumanga.db.bean.Favorite;
import moe.telnefen.bulumanga.db.bean.History;

/**
 * Opens the reader for a favorite, resuming from its stored History when one is available.
 */
class FavoriteContinueReadCallback implements f {
    final FavoriteListFragment fragment;
    final Favorite favorite;

    FavoriteContinueReadCallback(FavoriteListFragment fragment, Favorite favorite) {
        this.fragment = fragment;
        this.favorite = favorite;
    }

    @Override
    public void a(b_2 task) {
        // If task.h() is false or the cast fails, fragment.history keeps its earlier value, which
        // is then used below.
        if (task.h()) {
            try {
                fragment.history = (History) task.b();
            } catch (Exception e) {}
        }

        // With no history, or when task.e() is true, reading starts at chapter 1, page 1, with no
        // source extra.
        if (task.e() || fragment.history == null) {
            Intent intent = new Intent(fragment.context, ReaderActivity.class);
            Chapter chapter = new Chapter();
            chapter.setMangaId(favorite.getMangaId());
            chapter.setChapterId(1);
            intent.putExtra("chapter", chapter);
            intent.putExtra("pageId", 1);
            fragment.context.startActivity(intent);
        } else {
            // Resumes at the saved chapter and page and passes the saved source as well.
            Chapter chapter = new Chapter();
            chapter.setMangaId(favorite.getMangaId());
            chapter.setChapterId(fragment.history.getCurrentChapter());
            Intent intent = new Intent(fragment.context, ReaderActivity.class);
            intent.putExtra("chapter", chapter);
            intent.putExtra("pageId", fragment.history.getCurrentPageNum());
            intent.putExtra("source", fragment.history.getSource());
            fragment.context.startActivity(intent);
        }
    }
}
