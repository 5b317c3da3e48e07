/*
 * greenDAO async listener that writes a download count into the GridMangaViewHolder it was created
 * with, formatting the string through the adapter's context.
 */
package moe.telnefen.bulumanga.ui.adapter;

import java.util.List;

import de.greenrobot.dao.async.AsyncOperation;
import de.greenrobot.dao.async.AsyncOperationListener;
import moe.telnefen.bulumanga.R;

/**
 * Fills a grid row's downloaded-chapter text from the list returned by queryCompletedDownloads.
 */
class DownloadCountCallback implements AsyncOperationListener {
    final MangaGridAdapter adapter;
    final GridMangaViewHolder holder;

    DownloadCountCallback(MangaGridAdapter adapter, GridMangaViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public void onAsyncOperationCompleted(AsyncOperation result) {
        // When the operation failed, the text is left unchanged rather than cleared.
        boolean completed = result.isCompletedSucessfully();
        // Any exception while reading or formatting, such as a result that is not a List, is
        // caught and dropped, leaving the previous text in place.
        try {
            if (completed) {
                // The raw List is only measured, so its element type does not matter.
                List detailList = (List) result.getResult();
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
