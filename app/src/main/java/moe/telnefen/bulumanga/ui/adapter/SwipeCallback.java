/*
 * Configures RecyclerView drag and swipe gestures for ItemTouchHelper and forwards each completed
 * move or swipe to an ItemTouchCallback as adapter positions. Both gestures start off, since the
 * boolean fields default to false, until the setters turn them on.
 */
package moe.telnefen.bulumanga.ui.adapter;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

public class SwipeCallback extends ItemTouchHelper.Callback {

    private ItemTouchCallback listener;

    private boolean swipeEnabled;
    private boolean longPressDragEnabled;

    public SwipeCallback(ItemTouchCallback listener) {
        this.listener = listener;
    }

    public void setLongPressDragEnabled(boolean enabled) {
        this.longPressDragEnabled = enabled;
    }

    public void setSwipeEnabled(boolean enabled) {
        this.swipeEnabled = enabled;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        //set drag direction
        final int dragFlags;
        final int swipeFlags;

        // Grid layouts allow only vertical dragging and no swipe; other layouts also allow swiping
        // toward the start or end edge.
        if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
            dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
            swipeFlags = 0;

        } else {
            dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
            swipeFlags = ItemTouchHelper.START | ItemTouchHelper.END;
        }

        //create a movement flags
        return makeMovementFlags(dragFlags, swipeFlags);
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return swipeEnabled;
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return longPressDragEnabled;
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        // Refusing a drop on a row of another view type keeps items from moving across type
        // boundaries, and no callback fires.
        if (viewHolder.getItemViewType() != target.getItemViewType()) {
            return false;
        }

        listener.onItemMoved(viewHolder.getAdapterPosition(), target.getAdapterPosition());

        return true;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        // Only the position is passed on; the swipe direction is ignored.
        listener.onItemSwiped(viewHolder.getAdapterPosition());
    }
}
