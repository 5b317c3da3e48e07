/*
 * Turns the first touch on a favorite row into an immediate long click and cancels any pending
 * long press when the finger lifts.
 */
package moe.telnefen.bulumanga.ui.adapter;

import android.view.MotionEvent;
import android.view.View;

class LongPressTouchListener implements View.OnTouchListener {

    final FavoriteAdapter parent;
    final FavoriteViewHolder holder;

    LongPressTouchListener(FavoriteAdapter parent, FavoriteViewHolder holder) {
        this.parent = parent;
        this.holder = holder;
    }


    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:
                holder.itemView.performLongClick();
                break;

            case MotionEvent.ACTION_UP:
                holder.itemView.cancelLongPress();
                break;
        }
        // Returning true consumes every touch event, so the view's normal click handling never
        // runs.
        return true;
    }
}
