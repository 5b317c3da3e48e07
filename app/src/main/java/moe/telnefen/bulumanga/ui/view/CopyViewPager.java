package moe.telnefen.bulumanga.ui.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;

import moe.telnefen.bulumanga.util.AppLogger;

/**
 * ViewPager that can restrict swiping to one horizontal direction. Both touch entry points ask
 * isSwipeAllowed, which compares each move with the x of the last down event, and only allowed
 * events are passed on to ViewPager. An IllegalArgumentException from ViewPager's touch handling
 * is caught, and the event is treated as unhandled.
 */
public class CopyViewPager extends ViewPager {
    /**
     * The layout attributes GravityLayoutParams reads: only layout_gravity.
     */
    static final int[] LAYOUT_ATTRS = {android.R.attr.layout_gravity};

    /**
     * x of the last ACTION_DOWN, recorded only while the direction is left or right.
     */
    private float downX;

    private boolean pagingEnabled;

    private EdgeSide allowedSwipeDirection = EdgeSide.all;

    public CopyViewPager(Context context) {
        super(context);
    }

    public CopyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private boolean isSwipeAllowed(MotionEvent event) {
        if (this.allowedSwipeDirection == EdgeSide.all) return true;

        if (this.allowedSwipeDirection == EdgeSide.none) return false;

        // Events other than down and move, such as up or cancel, fall through and are allowed.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            this.downX = event.getX();
            return true;
        }

        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            try {
                float currentX = event.getX();
                float diffX = currentX - this.downX;

                // With a down at x 100, a move to 140 gives diffX 40 and is refused when the
                // direction is right, while a move to 60 is refused when it is left; a diffX of 0
                // is always allowed.
                if (diffX > 0 && this.allowedSwipeDirection == EdgeSide.right)
                    return false;
                else if (diffX < 0 && this.allowedSwipeDirection == EdgeSide.left)
                    return false;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return true;
    }


    // Key events are never handled by this pager
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Because super is not called, key events do not reach the pager's children either.
        return false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        try {
            if (isSwipeAllowed(event)) {
                return super.onInterceptTouchEvent(event);
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        try {
            if (isSwipeAllowed(event)) {
                // Logs every touch event that reaches ViewPager.
                AppLogger.debug("CopyViewPager", "CopyViewPager's onTouchEvent");
                return super.onTouchEvent(event);
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Set the allowed swipe direction to left, right, all or none.
     *
     * @param direction EdgeSide
     */
    public void setAllowedSwipeDirection(EdgeSide direction) {
        this.allowedSwipeDirection = direction;
    }

    /**
     * Set the pagingEnabled.
     *
     * @param enabled boolean
     */
    public void setPagingEnabled(boolean enabled) {
        this.pagingEnabled = enabled;
    }

}
