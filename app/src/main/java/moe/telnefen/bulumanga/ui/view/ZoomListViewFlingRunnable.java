/*
 * Flings ZoomListView content. The constructor starts an OverScroller at posX/posY with bounds
 * that keep the scaled content over the view. Each posted run() writes the scroller's absolute
 * position through setMPosX/setMPosY until the scroller stops.
 */
package moe.telnefen.bulumanga.ui.view;

import android.view.animation.LinearInterpolator;
import android.widget.OverScroller;

import moe.telnefen.bulumanga.util.AppLogger;

class ZoomListViewFlingRunnable implements Runnable {

    final ZoomListView zoomListView;
    OverScroller scroller;
    int startX;
    int startY;

    ZoomListViewFlingRunnable(ZoomListView zoomListView, float velocityX, float velocityY) {
        this.zoomListView = zoomListView;
        LinearInterpolator interpolator = new LinearInterpolator();
        scroller = new OverScroller(zoomListView.getContext(), interpolator);
        // Friction comes from currentFriction divided by 0.45, e.g. 0.015 becomes about 0.033.
        scroller.setFriction(zoomListView.currentFriction / 0.45f);
        zoomListView.transformMatrix.getValues(zoomListView.matrixValues);


        int startX = (int) zoomListView.posX;
        AppLogger.debug("debug", "mPosX: " + zoomListView.posX);
        int startY = (int) zoomListView.posY;

        // With a view 1000 wide at scale 2 about x 500, scaledWidth is 2000 and offsetX -500, so
        // posX ranges -500..500; vertical bounds follow the same rule.
        int minX = (int) -(zoomListView.scaledWidth - zoomListView.viewWidth + zoomListView.offsetX), maxX = (int) -(zoomListView.offsetX);

        int minY = (int) -(zoomListView.scaledHeight - zoomListView.viewHeight + zoomListView.offsetY), maxY = (int) -(zoomListView.offsetY);

        AppLogger.debug("debug", "minX: " + minX);
        AppLogger.debug("debug", "maxX: " + maxX);

        // 25 px of horizontal overscroll and none vertical.
        scroller.fling(startX, startY, (int) velocityX, (int) velocityY, minX, maxX, minY, maxY, 25, 0);
        this.startX = startX;
        this.startY = startY;
    }


    public void stopFling(){
        if (scroller != null) {
            scroller.forceFinished(true);
        }
    }

    @Override
    public void run() {
        if (scroller.isFinished()) {
            scroller.forceFinished(true);
            scroller = null;
            return;
        }

        if (scroller != null) {
            // Keep on drawing until the animation has finished.
            if (scroller.computeScrollOffset()) {
                int newX = scroller.getCurrX();
                int newY = scroller.getCurrY();

                // Absolute positions are written, so any pan made between frames is overridden.
                zoomListView.setMPosX(newX);
                zoomListView.setMPosY(newY);

                zoomListView.post(this);
            }
        }
    }
}
