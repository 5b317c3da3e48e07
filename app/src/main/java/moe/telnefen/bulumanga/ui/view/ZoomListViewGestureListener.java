/*
 * Interprets gestures on ZoomListView. onDown records the time and a copy of the event, and
 * onDoubleTap uses them to zoom via startDoubleTapAnimation. onFling launches a
 * ZoomListViewFlingRunnable. notifyOnDrag is set by any fling past the null check and cleared by a
 * single tap up; while it is set, double taps are consumed without zooming.
 */
package moe.telnefen.bulumanga.ui.view;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import moe.telnefen.bulumanga.util.AppLogger;

class ZoomListViewGestureListener extends GestureDetector.SimpleOnGestureListener {

    final ZoomListView zoomListView;

    ZoomListViewGestureListener(ZoomListView zoomListView) {
        this.zoomListView = zoomListView;
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
        // lastEventTime becomes the ms since the last down; a second tap within 100 ms is ignored.
        zoomListView.lastEventTime = System.currentTimeMillis() - zoomListView.lastEventTime;
        AppLogger.warn("duraing", "downTime: " + zoomListView.lastEventTime);

        if (zoomListView.lastEventTime < 100L) {
            return false;
        }

        //move is almost 0
        double distance = Math.sqrt((e.getX() - zoomListView.lastEvent.getX()) * (e.getX() - zoomListView.lastEvent.getX())
                +(e.getY() - zoomListView.lastEvent.getY()) * (e.getY() - zoomListView.lastEvent.getY()));

        // Offsets of 30 and 40 px give a distance of exactly 50, which still counts as a double
        // tap.
        if (distance > 50) {
            return false;
        }

        if (zoomListView.notifyOnDrag) {
            return true;
        }

        // savedCenter refers to the same object as zoomCenter, not a copy.
        zoomListView.savedCenter = zoomListView.zoomCenter;
        zoomListView.startDoubleTapAnimation(e);

        // ZoomListViewAnimationListener clears this flag when the zoom animation ends normally.
        zoomListView.cancelTouch = true;
        return true;
    }

    @Override
    public boolean onDoubleTapEvent(MotionEvent e) {
        return super.onDoubleTapEvent(e);
    }

    @Override
    public boolean onDown(MotionEvent e) {
        zoomListView.lastEventTime = System.currentTimeMillis();
        // A copy: the event itself is recycled and reused once it has been dispatched.
        if (zoomListView.lastEvent != null) {
            zoomListView.lastEvent.recycle();
        }
        zoomListView.lastEvent = MotionEvent.obtain(e);
        return super.onDown(e);
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        if (e1 == null || e2 == null) {
            return false;
        }

        // Set before the checks below, so rejected flings still enable pass-through and block
        // double-tap zoom.
        zoomListView.passThroughEnabled = true;
        zoomListView.notifyOnDrag = true;

        if (e2.getPointerCount() > 1 || e1.getPointerCount() > 1) {
            AppLogger.debug("onFling", "onFling has been cancel due to more than one finger");
            return false;
        }

        if (zoomListView.scaleFactor > zoomListView.maxScale) {
            return false;
        }

        float maxV = ViewConfiguration.get(zoomListView.getContext())
                .getScaledMaximumFlingVelocity();
        // Horizontal speed below 5% of the maximum is ignored, e.g. under 400 px/s when the
        // maximum is 8000.
        if (Math.abs(velocityX) < maxV * 0.05) {
            return false;
        }
        AppLogger.debug("onFling", "onFling start");
        if (zoomListView.flingRunnable != null) {
            zoomListView.flingRunnable.stopFling();
        }

        zoomListView.flingRunnable = new ZoomListViewFlingRunnable(zoomListView, velocityX, velocityY);
        zoomListView.post(zoomListView.flingRunnable);
        // Returns the base result, false, even after starting a fling.
        return super.onFling(e1, e2, velocityX, velocityY);
    }


    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        zoomListView.notifyOnDrag = false;
        return super.onSingleTapUp(e);
    }
}
