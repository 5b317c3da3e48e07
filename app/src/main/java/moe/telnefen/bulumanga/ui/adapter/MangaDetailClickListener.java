/*
 * Opens DetailActivity for the manga bound to a cover cell. It passes the manga id under "mangaId"
 * and starts the activity from the MangaGridAdapter's context, which must still be set when the
 * tap arrives.
 */
package moe.telnefen.bulumanga.ui.adapter;

import android.content.Intent;
import android.view.View;

import moe.telnefen.bulumanga.db.bean.Manga;
import moe.telnefen.bulumanga.ui.DetailActivity;

class MangaDetailClickListener implements View.OnClickListener {
    final MangaGridAdapter adapter;
    final Manga manga;

    MangaDetailClickListener(MangaGridAdapter adapter, Manga manga) {
        this.adapter = adapter;
        this.manga = manga;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(adapter.context, DetailActivity.class);
        intent.putExtra("mangaId", manga.getMangaId());
        adapter.context.startActivity(intent);
    }
}
