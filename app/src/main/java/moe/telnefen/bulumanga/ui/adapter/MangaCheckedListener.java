package moe.telnefen.bulumanga.ui.adapter;

import android.widget.CompoundButton;

import moe.telnefen.bulumanga.db.bean.Manga;

class MangaCheckedListener implements CompoundButton.OnCheckedChangeListener {
    final MangaGridAdapter adapter;
    final Manga manga;

    MangaCheckedListener(MangaGridAdapter adapter, Manga manga) {
        this.adapter = adapter;
        this.manga = manga;
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean checked) {
        // Checking reports onMangaLongClick and unchecking reports onMangaDetailClick, whatever
        // changed the box, including setChecked during binding.
        if (checked) {
            adapter.listener.onMangaLongClick(manga);
        } else {
            adapter.listener.onMangaDetailClick(manga);
        }
    }
}
