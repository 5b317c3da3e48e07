package moe.telnefen.bulumanga.ui.adapter;

import dao.async.operation.api.Operation;
import dao.async.operation.api.OperationListener;
import moe.telnefen.bulumanga.R;

class LabelUpdateCallback implements OperationListener {

    final FavoriteAdapter parent;
    final FavoriteViewHolder holder;

    LabelUpdateCallback(FavoriteAdapter parent, FavoriteViewHolder holder) {
        this.parent = parent;
        this.holder = holder;
    }

    @Override
    public void onOperationCompleted(Operation result) {
        try {
            // A successful, non-null result shows the remove action. A failure or a null result
            // shows add. An exception leaves the text unchanged.
            if (result.isSuccessful() && result.getResult() != null) {
                holder.actionButton.setText(R.string.action_remove);
            } else {
                holder.actionButton.setText(R.string.action_add);
            }
        } catch (Exception e) {
            // ignore
        }
    }

}
