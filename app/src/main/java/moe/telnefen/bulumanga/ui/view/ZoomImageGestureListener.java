/*
 * Turns taps and flings on a ZoomImageView into zoom and scroll. onDown stamps startTime, which
 * onDoubleTap uses to pick a zoom center and toggle between fit and zoomed scale. onFling starts a
 * ZoomImageFlingRunnable when scale and position allow.
 */
package moe.telnefen.bulumanga.ui.view;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import moe.telnefen.bulumanga.util.AppLogger;

class ZoomImageGestureListener extends GestureDetector.SimpleOnGestureListener {

    final ZoomImageView imageView;

    ZoomImageGestureListener(ZoomImageView imageView) {
        this.imageView = imageView;
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
        // startTime turns into the ms since the last down, e.g. down at 5000 and double tap at
        // 5060 gives 60, which is ignored.
        imageView.startTime = System.currentTimeMillis() - imageView.startTime;
        AppLogger.warn("duraing", "downTime: " + imageView.startTime);
        if (imageView.startTime < 100) {
            return false;
        }
        imageView.locked = true;
        // Taps in the outer quarters pin the center to that edge: in a 1080-wide view, x 900
        // exceeds 810, so center x becomes 1080.
        if (e.getX() > imageView.viewWidth * 3 / 4) {
            imageView.scaleCenter.set(imageView.viewWidth, e.getY());
        } else if (e.getX() < imageView.viewWidth / 4) {
            imageView.scaleCenter.set(0, e.getY());
        } else {
            imageView.scaleCenter.set(e.getX(), e.getY());
        }
        if (imageView.currentScale > imageView.fitScale) {
            imageView.animateToFit();
        } else {
            imageView.animateZoomIn();
        }

        return true;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        imageView.startTime = System.currentTimeMillis();
        return super.onDown(e);
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // Flings are consumed without moving when scale lies outside fitScale..doubleTapScale, or
        // when a tall image's top is at or below topBound or its bottom at or above viewHeight -
        // topBound.
        if (imageView.currentScale < imageView.fitScale ||
                imageView.currentScale > imageView.doubleTapScale ||
                (imageView.imageHeight >= imageView.viewHeight && (imageView.currentY >= imageView.topBound || imageView.currentY + imageView.imageHeight <= imageView.viewHeight - imageView.topBound))) {
            return true;
        }
        AppLogger.debug("onFling", "onFling started");
        if (imageView.flingRunnable != null) {
            // Any earlier fling is stopped before the new runnable replaces it.
            imageView.flingRunnable.stopFling();
        }
        float maxV = ViewConfiguration.get(imageView.getContext())
                .getScaledMaximumFlingVelocity();
        imageView.flingRunnable = new ZoomImageFlingRunnable(imageView, velocityX, velocityY);
        imageView.post(imageView.flingRunnable);
        imageView.isMoved = true;

        return true;
    }
}
