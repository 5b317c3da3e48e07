/*
 * Flings a zoomed image. The constructor starts an OverScroller from the current translation in
 * baseMatrix with bounds from image and view sizes. Each posted run() applies the scroller's step
 * to the view and reports onFling, and a run that finds the scroller finished reports onFlingEnd
 * once. stopFling forces the scroller to finish.
 */
package moe.telnefen.bulumanga.ui.view;

import android.graphics.Matrix;
import android.view.animation.DecelerateInterpolator;
import android.widget.OverScroller;

import moe.telnefen.bulumanga.util.AppLogger;

class ZoomImageFlingRunnable implements Runnable {

    final ZoomImageView imageView;
    OverScroller scroller;
    int startX;
    int startY;

    ZoomImageFlingRunnable(ZoomImageView imageView, float velocityX, float velocityY) {
        this.imageView = imageView;
        DecelerateInterpolator interpolator = new DecelerateInterpolator();
        scroller = new OverScroller(imageView.getContext(), interpolator);
        // Fills the view's shared matrixValues array to read where the image currently sits.
        imageView.baseMatrix.getValues(imageView.matrixValues);

        int startX = (int) imageView.matrixValues[Matrix.MTRANS_X];
        int startY = (int) imageView.matrixValues[Matrix.MTRANS_Y];
        int minX, maxX, minY, maxY;
        // A wider image may travel from viewWidth - imageWidth to 0, e.g. view 1080, image 1620
        // gives -540..0; otherwise min equals max, leaving only overscroll.
        if (imageView.imageWidth > imageView.viewWidth) {
            minX = imageView.viewWidth - (int) imageView.imageWidth;
            maxX = 0;
        } else {
            minX = maxX = startX;
        }

        if (imageView.imageHeight > imageView.viewHeight) {
            minY = imageView.viewHeight - (int) imageView.imageHeight;
            maxY = 0;
        } else {
            minY = maxY = startY;
        }
        // 30 dp horizontal overscroll only for images that are not narrow and at least as wide as
        // the view; vertical overscroll is always 44 dp.
        int overX = imageView.isNarrow ? 0 : (imageView.imageWidth < imageView.viewWidth ? 0 : imageView.dpToPx(30));
        int overY = imageView.dpToPx(44);
        scroller.fling(startX, startY, (int)velocityX, (int)velocityY, minX, maxX, minY, maxY, overX, overY);
        this.startX = startX;
        this.startY = startY;
    }

    public void stopFling() {
        if (scroller != null) {
            scroller.forceFinished(true);
        }
    }

    @Override
    public void run() {
        // Stops a running translate animation so it and the fling do not both move the image.
        if (imageView.translating && imageView.currentAnimator != null) {
            imageView.currentAnimator.cancel();
        }
        AppLogger.debug("onFling", "fling in run()");
        if (scroller.isFinished() && scroller != null) {
            if (imageView.flingCallback != null) {
                imageView.flingCallback.onFlingEnd();
            }
            scroller.forceFinished(true);
            scroller = null;
            return;
        }

        // onFling fires on every frame of the fling, not just once.
        if (imageView.flingCallback != null) {
            imageView.flingCallback.onFling();
        }
        if (scroller != null) {
            // Keep on drawing until the animation has finished.
            if (scroller.computeScrollOffset()) {
                int newX = scroller.getCurrX();
                int newY = scroller.getCurrY();
                int deltaY;
                // An image shorter than the view never moves vertically, even during overscroll.
                if (imageView.imageHeight < imageView.viewHeight) {
                    deltaY = 0;
                } else {
                    deltaY = newY - startY;
                }
                int deltaX = (newX - startX);
                startX = newX;
                startY = newY;
                // The step is added to currentX/currentY, e.g. x 100 to 80 moves the image 20 px
                // left, so changes made between frames are kept.
                imageView.setMCurrentX(deltaX + imageView.currentX);
                imageView.setMCurrentY(deltaY + imageView.currentY);
                imageView.post(this);
            }
        }
    }

}
