package moe.telnefen.bulumanga.ui.adapter;

import java.util.List;

import a.a.a.a.b_2;
import a.a.a.a.f;
import moe.telnefen.bulumanga.R;

/**
 * Fills a grid row's downloaded-chapter text from the list returned by queryCompletedDownloads.
 */
class FavoriteCountCallback implements f {
    final MangaGridAdapter adapter;
    final GridMangaViewHolder holder;

    FavoriteCountCallback(MangaGridAdapter adapter, GridMangaViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public void a(b_2 bResult) {
        boolean completed = bResult.h();
        try {
            if (completed) {
                List detailList = (List) bResult.b();
                // Example: a list of 3 entries formats chapter_downloaded with 3. A null or empty
                // list clears the text.
                if (detailList != null && !detailList.isEmpty()) {
                    holder.chapterText.setText(String.format(adapter.context.getString(R.string.chapter_downloaded), detailList.size()));
                } else {
                    holder.chapterText.setText("");
                }
            }
        } catch (Exception e) {
        }
    }
}
