/*
 * Opens DetailActivity for the tapped list item. It passes the manga id as the "mangaId" extra and
 * starts the activity from the MangaListAdapter's context, which onCreateViewHolder captured.
 */
package moe.telnefen.bulumanga.ui.adapter;

import android.content.Intent;
import android.view.View;

import moe.telnefen.bulumanga.db.bean.Manga;
import moe.telnefen.bulumanga.ui.DetailActivity;

class MangaOpenListener implements View.OnClickListener {
    final MangaListAdapter adapter;
    final Manga manga;

    MangaOpenListener(MangaListAdapter adapter, Manga manga) {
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
