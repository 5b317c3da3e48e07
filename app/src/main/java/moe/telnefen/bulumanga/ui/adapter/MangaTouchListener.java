/*
 * Makes touching a browse row's badge act as a long press on the whole row. Finger down calls
 * performLongClick on itemView, and lifting the finger cancels a pending long press. Every event
 * returns true, so the badge never does its own touch handling.
 */
package moe.telnefen.bulumanga.ui.adapter;

import android.view.MotionEvent;
import android.view.View;

class MangaTouchListener implements View.OnTouchListener {
    final MangaGridAdapter adapter;
    final SearchDetailViewHolder holder;

    MangaTouchListener(MangaGridAdapter adapter, SearchDetailViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                holder.itemView.performLongClick();
                break;

            case MotionEvent.ACTION_UP:
                holder.itemView.cancelLongPress();
                break;
        }
        return true;
    }
}
