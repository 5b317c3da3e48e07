package moe.telnefen.bulumanga.ui;

import android.view.GestureDetector;
import android.view.MotionEvent;

import moe.telnefen.bulumanga.util.AppLogger;

/**
 * Routes reader gestures to ReaderActivity. While toolState is non-zero, only gestures starting
 * strictly inside tapRect are handled, and each of those first resets toolState to 0.
 */
class ReaderGestureListener extends GestureDetector.SimpleOnGestureListener {
    final ReaderActivity activity;

    ReaderGestureListener(ReaderActivity activity) {
        this.activity = activity;
    }

    /**
     * Any drag clears isFling, so the next tap is not swallowed as the end of a fling. With
     * toolState non-zero, a drag starting inside tapRect (edges excluded) resets toolState and is
     * passed on. Any other drag returns false.
     */
    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) { // 滑动事件
        AppLogger.debug("onScroll","onScroll start");
        // 取消快速滑动状态
        activity.isFling = false;
        boolean result = false;     // 返回值是super的执行结果
        if (activity.toolState == 0) {
            result = super.onScroll(e1, e2, distanceX, distanceY);
        } else {
            // tapRect is recomputed for each gesture because it depends on the current orientation
            // and toolState.
            activity.tapRect = activity.getTapRect(activity.orientation, activity.toolState);
            if (activity.tapRect != null && e1.getX() > activity.tapRect.left && e1.getX() < activity.tapRect.right &&
                    e1.getY() > activity.tapRect.top && e1.getY() < activity.tapRect.bottom) {
                AppLogger.debug("onScroll","onScroll end");
                activity.toolState = 0;
                activity.setUiState(activity.toolState);
                result =  super.onScroll(e1, e2, distanceX, distanceY);
            }
        }
        return result;
    }

    /**
     * isFling is set only for single-pointer flings while readingMode is "1". onSingleTapConfirmed
     * then consumes one tap and clears it.
     */
    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) { // 甩动事件
        // 标记正在快速滑动，以此判断tap是否为甩动后的停止事件，如果是，则不执行tap的操作
        AppLogger.warn("onFling","reader activity is flinging: velocityX---velocityY " + activity.isFling+velocityX+"---"+velocityY);
        if (e2.getPointerCount() > 1 || !activity.readingMode.equals("1")) {
            // 多指操作或非滚动模式时不标记甩动
            activity.isFling = false;
        }else{
            activity.isFling = true;
            AppLogger.warn("state","reader activity is flinging: " + activity.isFling);
        }


        return super.onFling(e1, e2, velocityX, velocityY);
    }

    @Override
    public boolean onDown(MotionEvent e) { // 按下事件，原super方法返回值为false
        return super.onDown(e);
    }

    /**
     * In toolState 0 a double tap toggles the overlay. Otherwise only a double tap inside tapRect
     * does anything: it resets toolState to 0 and reports handled.
     */
    @Override
    public boolean onDoubleTap(MotionEvent e) { // 双击事件，原super方法返回值为false
        activity.isFling = false;
        boolean result = false;
        if (activity.toolState == 0) {
            activity.toggleOverlay();
            result = super.onDoubleTap(e);
        } else {
            activity.tapRect = activity.getTapRect(activity.orientation, activity.toolState);
            if (activity.tapRect != null && e.getX() > activity.tapRect.left && e.getX() < activity.tapRect.right &&
                    e.getY() > activity.tapRect.top && e.getY() < activity.tapRect.bottom) {
                AppLogger.debug("onDoubleTap", "onDoubleTap");
                activity.toolState = 0;
                activity.setUiState(activity.toolState);
                result = true;
            }
        }
        return result;
    }

    /**
     * Order matters: a pending fling wins, then buttons, then tapRect. A tap inside tapRect flips
     * toolState between 0 and 1. Outside it, a non-zero toolState returns false, and toolState 0
     * turns the page.
     */
    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) { // 单击事件
        AppLogger.debug("onSingleTap", "orientation: " + activity.orientation);
        AppLogger.debug("onSingleTap", "mode: " + activity.toolState);
        // 如果是甩动动作的停止，不执行tap操作
        AppLogger.warn("state", "onSingleTapConfirmed: " + activity.isFling);
        if (activity.isFling) {
            activity.isFling = false;
            return true;
        }

        if(activity.hitTestRects(activity.getVisibleRects(), e)){
            AppLogger.warn("rect","btn been click ");
            return true;
        }


        activity.tapRect = activity.getTapRect(activity.orientation, activity.toolState);
        if ((e.getX() > activity.tapRect.left && e.getX() < activity.tapRect.right && e.getY() > activity.tapRect.top && e.getY() < activity.tapRect.bottom) || activity.toolState != 0) { // 在TapRect内点击或处于锁定状态
            if (e.getX() > activity.tapRect.left && e.getX() < activity.tapRect.right && e.getY() > activity.tapRect.top && e.getY() < activity.tapRect.bottom) { // 点击TapRect，切换锁定状态
                AppLogger.debug("onSingleTap", "onSingleTap");
                if (activity.toolState == 0) {
                    activity.toolState = 1;
                } else {
                    activity.toolState = 0;
                }
                activity.setUiState(activity.toolState);
                return true;
            } else {
                // A bar button's own tap ends here (the bars stay up), so its flag must not carry
                // over and swallow the next page turn.
                activity.actionHandled = false;
                return false;
            }
        } else {
            // actionHandled suppresses exactly one page-turn tap. It is cleared whether or not it
            // was set.
            if (!activity.actionHandled) {
                activity.doLeftRightTap(e, activity.orientation, activity.toolState, activity.tapRect);
            }

            activity.actionHandled = false;

            return true;
        }
    }
}
