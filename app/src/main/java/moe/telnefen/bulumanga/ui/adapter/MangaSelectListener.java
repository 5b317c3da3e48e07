/*
 * Reports a tap on a grid cell's check icon as onMangaClick with the bound manga, apart from the
 * row's own item click.
 */
package moe.telnefen.bulumanga.ui.adapter;

import android.view.View;

import moe.telnefen.bulumanga.db.bean.Manga;

class MangaSelectListener implements View.OnClickListener {
    final MangaGridAdapter adapter;
    final Manga manga;

    MangaSelectListener(MangaGridAdapter adapter, Manga manga) {
        this.adapter = adapter;
        this.manga = manga;
    }

    @Override
    public void onClick(View v) {
        adapter.listener.onMangaClick(manga);
    }
}
