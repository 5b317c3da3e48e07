package moe.telnefen.bulumanga.ui.adapter;

import de.greenrobot.dao.async.AsyncOperation;
import de.greenrobot.dao.async.AsyncOperationListener;
import moe.telnefen.bulumanga.R;

class LabelUpdateCallback implements AsyncOperationListener {

    final FavoriteAdapter parent;
    final FavoriteViewHolder holder;

    LabelUpdateCallback(FavoriteAdapter parent, FavoriteViewHolder holder) {
        this.parent = parent;
        this.holder = holder;
    }

    @Override
    public void onAsyncOperationCompleted(AsyncOperation result) {
        try {
            // The button resumes reading: a successful, non-null history shows continue reading. A
            // failure or a null result shows start reading. An exception leaves the text unchanged.
            if (result.isCompletedSucessfully() && result.getResult() != null) {
                holder.actionButton.setText(R.string.continue_read);
            } else {
                holder.actionButton.setText(R.string.continue_browse);
            }
        } catch (Exception e) {
            // ignore
        }
    }

}
