/*
 * greenDAO async listener that sets the label of a SearchDetailViewHolder's button from the
 * outcome of a history lookup.
 */
package moe.telnefen.bulumanga.ui.adapter;

import de.greenrobot.dao.async.AsyncOperation;
import de.greenrobot.dao.async.AsyncOperationListener;
import moe.telnefen.bulumanga.R;

class ReadStateCallback implements AsyncOperationListener {
    final MangaGridAdapter adapter;
    final SearchDetailViewHolder holder;

    ReadStateCallback(MangaGridAdapter adapter, SearchDetailViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public void onAsyncOperationCompleted(AsyncOperation result) {
        // A failed operation is treated like a missing record. Exceptions while setting the text
        // are caught and dropped, leaving the label as it was.
        try {
            // Shows continue reading when the history lookup returns a record, and continue
            // browsing otherwise.
            if (result.isCompletedSucessfully() && result.getResult() != null) {
                holder.button.setText(R.string.continue_read);
            } else {
                holder.button.setText(R.string.continue_browse);
            }
        } catch (Exception e) {
        }
    }
}
