package moe.telnefen.bulumanga.ui.adapter;

import android.view.View;

import moe.telnefen.bulumanga.db.bean.Manga;

/**
 * Callbacks a host implements to react to taps on manga items, their buttons and check boxes.
 */
public interface MangaItemListener {

     void onMangaUnchecked(Manga manga);

     void onItemClick(View view);

     void onItemButtonClick(View view);

     void onMangaClick(Manga manga);

     void onMangaChecked(Manga manga);

}
