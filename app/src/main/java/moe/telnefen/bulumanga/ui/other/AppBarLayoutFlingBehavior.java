/*
 * Custom app bar behavior that decides, for upward flings on a RecyclerView, whether the list
 * should be treated as having consumed the fling. It bases that on how far down the list is
 * scrolled, then passes everything to the stock behavior.
 */
package moe.telnefen.bulumanga.ui.other;

import android.content.Context;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

// an upward fling on a list counts as consumed only once the list is past its first items
public final class AppBarLayoutFlingBehavior extends AppBarLayout.Behavior {

    public AppBarLayoutFlingBehavior() {
    }

    public AppBarLayoutFlingBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onNestedFling(CoordinatorLayout coordinatorLayout, AppBarLayout child, View target, float velocityX, float velocityY, boolean consumed) {
        if (target instanceof RecyclerView && velocityY < 0) {
            RecyclerView recyclerView = (RecyclerView) target;
            // Adapter position of the topmost laid-out child.
            final int firstVisibleChapterPosition = recyclerView.getChildAdapterPosition(recyclerView.getChildAt(0));
            // For example, position 2 gives false and position 5 gives true; other targets and
            // downward flings keep the caller's value.
            consumed = firstVisibleChapterPosition > 3;
        }
        return super.onNestedFling(coordinatorLayout, child, target, velocityX, velocityY, consumed);
    }
}
