/*
 * Acts on a menu choice for one manga in DownloadFinishedFragment. Choice 0 opens DetailActivity
 * for that manga. Choice 1 broadcasts a request to delete its downloads and removes it from the
 * list at once.
 */
package moe.telnefen.bulumanga.ui;

import android.content.Intent;

import moe.telnefen.bulumanga.db.bean.Manga;

class FinishedMenuListener implements ItemSelectionListener {

    final DownloadFinishedFragment fragment;
    final Manga manga;

    FinishedMenuListener(DownloadFinishedFragment fragment, Manga manga) {
        this.fragment = fragment;
        this.manga = manga;
    }

    @Override
    public void onItemSelected(int position) {
        switch (position) {
            case 0:
                final Intent intent = new Intent(fragment.context, DetailActivity.class);
                intent.putExtra("mangaId", manga.getMangaId());
                fragment.startActivity(intent);
                break;
            case 1:
                final Intent setIntent = new Intent();
                setIntent.setAction("moe.telnefen.bulumanga.DELETE_DOWNLOADS_BY_MANGA");
                setIntent.putExtra("manga", manga);
                // The deletion is done by whatever receives this broadcast; the list below is
                // updated without waiting for it.
                fragment.context.sendBroadcast(setIntent);

                // The index is taken before removal so notifyItemRemoved targets the row that held
                // the manga; both lookups match by Manga.equals.
                final int deletePosition = fragment.mangaList.indexOf(manga);
                fragment.mangaList.remove(manga);
                fragment.mangaAdapter.notifyItemRemoved(deletePosition);
                break;
        }
    }
}
