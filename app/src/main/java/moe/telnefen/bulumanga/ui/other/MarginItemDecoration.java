/*
 * Item decoration that puts list_spacing pixels on all four sides of every item, so neighbouring
 * items end up twice that apart.
 */
package moe.telnefen.bulumanga.ui.other;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import moe.telnefen.bulumanga.R;

public class MarginItemDecoration extends RecyclerView.ItemDecoration {

    private int margin;

    public MarginItemDecoration(Context context) {
        margin = context
                .getResources()
                .getDimensionPixelSize(R.dimen.list_spacing);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.left = margin;
        outRect.right = margin;
        outRect.bottom = margin;
        outRect.top = margin;
    }
}
