/*
 * Item decoration that leaves the item at adapter position 0 flush. Every other item gets side
 * spacing and bottom spacing.
 */
package moe.telnefen.bulumanga.ui.other;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import moe.telnefen.bulumanga.R;

public class SpacingItemDecoration extends RecyclerView.ItemDecoration {

    private int edgeSpacing;
    private int bottomSpacing;

    public SpacingItemDecoration(Context context) {
        edgeSpacing = context
                .getResources()
                .getDimensionPixelSize(R.dimen.list_spacing);

        // getDimensionPixelOffset truncates, whereas getDimensionPixelSize above rounds.
        bottomSpacing = context
                .getResources()
                .getDimensionPixelOffset(R.dimen.list_item_margin_bottom);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Items being removed report -1 here and get the normal spacing.
        int position = parent.getChildAdapterPosition(view);

        // don't margin the first one
        if (position == 0) {
            outRect.left = 0;
            outRect.right = 0;
            outRect.bottom = 0;
            outRect.top = 0;
        } else {
            // margin the left, right, and bottom
            outRect.left = edgeSpacing;
            outRect.right = edgeSpacing;
            outRect.bottom = bottomSpacing;
        }
    }
}
