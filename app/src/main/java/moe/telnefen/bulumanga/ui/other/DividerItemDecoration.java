/*
 * Item decoration that draws the theme's list divider as a full-width line under each visible
 * item, except the last visible one. It reserves the divider's height as bottom space for every
 * item.
 */
package moe.telnefen.bulumanga.ui.other;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import moe.telnefen.bulumanga.R;

public class DividerItemDecoration extends RecyclerView.ItemDecoration {

	private static final int[] ATTRS = new int[] {
			android.R.attr.listDivider
	};

	private Drawable divider;

	public DividerItemDecoration(Context context) {
		divider = context
				.getResources()
				.getDrawable(R.color.line_bg);

		// The theme's listDivider replaces the color drawable loaded just above.
		TypedArray a = context.obtainStyledAttributes(ATTRS);
		divider = a.getDrawable(0);
		a.recycle();
	}

	@Override
	public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
		// Space is reserved under every item, including the last.
		outRect.set(0, 0, 0, divider.getIntrinsicHeight());
	}

	@Override
	public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
		final int childCount = parent.getChildCount();
		// Stopping at childCount - 1 skips the divider after the last visible child.
		for (int i = 0; i < childCount - 1; i++) {
			View child = parent.getChildAt(i);

			final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
			// draw at the child bottom, and margin bottom
			final int top = child.getBottom() + params.bottomMargin;
			final int bottom = top + divider.getIntrinsicHeight();

			// The line spans the parent's full width and ignores its padding.
			divider.setBounds(0, top, parent.getWidth(), bottom);
			divider.draw(c);
		}
	}
}
