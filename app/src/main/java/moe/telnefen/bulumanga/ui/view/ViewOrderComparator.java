/*
 * Each view passed in must carry GravityLayoutParams, or the casts throw ClassCastException. For
 * equal pinned state, minWidth 40 against 100 gives -60, so the narrower view sorts first.
 */
package moe.telnefen.bulumanga.ui.view;

import android.view.View;

import java.util.Comparator;

/**
 * Orders unpinned views before pinned ones, otherwise by minWidth.
 */
class ViewOrderComparator implements Comparator<View> {
    @Override
    public int compare(View first, View second) {

        GravityLayoutParams flp = ((GravityLayoutParams) first.getLayoutParams());
        GravityLayoutParams slp = ((GravityLayoutParams) second.getLayoutParams());

        if (flp.pinned != slp.pinned) {

            if (flp.pinned)
                return 1;
            else
                return -1;

        } else
            return flp.minWidth - slp.minWidth;
    }
}
