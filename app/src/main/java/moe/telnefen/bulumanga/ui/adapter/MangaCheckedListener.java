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
        // Checking reports onMangaChecked and unchecking reports onMangaUnchecked, whatever
        // changed the box, including setChecked during binding.
        if (checked) {
            adapter.listener.onMangaChecked(manga);
        } else {
            adapter.listener.onMangaUnchecked(manga);
        }
    }
}
