/*
 * Makes touching a history row's menu icon act as a long press on the whole row. Finger down calls
 * performLongClick on itemView, and lifting the finger cancels any pending long press. Every event
 * returns true, so the icon never does its own touch handling.
 */
package moe.telnefen.bulumanga.ui.adapter;

import android.view.MotionEvent;
import android.view.View;

class HistoryTouchListener implements View.OnTouchListener {
    final HistoryAdapter adapter;
    final HistoryViewHolder holder;

    HistoryTouchListener(HistoryAdapter adapter, HistoryViewHolder holder) {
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
