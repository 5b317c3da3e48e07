/*
 * Item decoration that adds the same bottom gap under every item.
 */
package moe.telnefen.bulumanga.ui.other;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import moe.telnefen.bulumanga.util.DensityUtils;

public class BottomSpaceItemDecoration extends RecyclerView.ItemDecoration {

	private int offset;

	/**
	 * dp is converted to pixels once, here, and reused for every item.
	 */
	public BottomSpaceItemDecoration(Context context, int dp) {
		offset = DensityUtils.dpToPx(context, dp);
	}

	@Override
	public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
		outRect.bottom = offset;
	}
}
