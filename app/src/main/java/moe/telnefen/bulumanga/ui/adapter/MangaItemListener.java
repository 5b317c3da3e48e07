package moe.telnefen.bulumanga.ui.adapter;

import android.view.View;

import moe.telnefen.bulumanga.db.bean.Manga;

/**
 * Callbacks a host implements to react to taps on manga items, the header and the footer.
 */
public interface MangaItemListener {

     void onMangaDetailClick(Manga manga);

     void onFooterClick(View view);

     void onHeaderClick(View view);

     void onMangaClick(Manga manga);

     void onMangaLongClick(Manga manga);

}
