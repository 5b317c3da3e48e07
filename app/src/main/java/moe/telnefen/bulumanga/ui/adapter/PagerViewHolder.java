/*
 * Holder whose item view is the ViewPager itself. Passing any other kind of view makes the cast
 * throw.
 */
package moe.telnefen.bulumanga.ui.adapter;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

class PagerViewHolder extends RecyclerView.ViewHolder {
    ViewPager pager;

    public PagerViewHolder(View itemView) {
        super(itemView);

        pager = (ViewPager) itemView;
    }
}
