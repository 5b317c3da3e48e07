package moe.telnefen.bulumanga.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;

/**
 * Layout parameters for views added to a CopyViewPager.
 */
public class GravityLayoutParams extends ViewGroup.LayoutParams {
	boolean hidden;

	public boolean pinned;
	/**
	 * How this view should be positioned, read from the layout attributes (default {@link Gravity#TOP}).
	 */
	public int gravity;

	float weight = 0.f;

	int minWidth;
	int minHeight;

	public GravityLayoutParams() {
		// Fills both dimensions. gravity is left at 0 here, not TOP.
		super(MATCH_PARENT, MATCH_PARENT);
	}

	public GravityLayoutParams(Context context, AttributeSet attrs) {
		super(context, attrs);

		// Only index 0 of CopyViewPager.LAYOUT_ATTRS is read, falling back to TOP when the
		// attribute is absent. The array is recycled and must not be used after that.
		final TypedArray array = context.obtainStyledAttributes(attrs, CopyViewPager.LAYOUT_ATTRS);
		gravity = array.getInteger(0, Gravity.TOP);
		array.recycle();
	}
	
}
