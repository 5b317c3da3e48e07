/*
 * Updates ZoomListView.scaleFactor during a pinch by multiplying in each step's factor, clamping
 * to scaleThreshold..extraScale, and invalidating so the view redraws at the new scale.
 */
package moe.telnefen.bulumanga.ui.view;

import android.view.ScaleGestureDetector;

import moe.telnefen.bulumanga.util.AppLogger;

class ZoomListViewScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {

    final ZoomListView zoomListView;

    ZoomListViewScaleListener(ZoomListView zoomListView) {
        this.zoomListView = zoomListView;
    }

    @Override
    public boolean onScale(ScaleGestureDetector scaleGestureDetector) {
        AppLogger.debug("zoomListView", "onScale");
        // previousScaleFactor is overwritten with the scale factor from before this step.
        zoomListView.previousScaleFactor = zoomListView.scaleFactor;
        zoomListView.scaleFactor *= scaleGestureDetector.getScaleFactor();
        // With extraScale 3, scale 2.8 and step 1.2 give 3.36, clamped to 3, while
        // previousScaleFactor keeps 2.8.
        zoomListView.scaleFactor = Math.max(zoomListView.scaleThreshold, Math.min(zoomListView.scaleFactor, zoomListView.extraScale));
        AppLogger.debug("test", "mPreScaleFactor: " + zoomListView.previousScaleFactor + ", mScaleFactor: " + zoomListView.scaleFactor);
        zoomListView.invalidate();
        return true;
    }
}
