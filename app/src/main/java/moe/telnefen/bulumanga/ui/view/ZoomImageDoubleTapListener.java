/*
 * Holds the MotionEvent that began a double-tap zoom, and on cancel or end clears currentAnimator
 * and calls settleAfterDrag with that event. Only a normal end clears animating.
 */
package moe.telnefen.bulumanga.ui.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.MotionEvent;

class ZoomImageDoubleTapListener extends AnimatorListenerAdapter {

    final ZoomImageView imageView;
    final MotionEvent event;

    ZoomImageDoubleTapListener(ZoomImageView imageView, MotionEvent event) {
        this.imageView = imageView;
        this.event = event;
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        imageView.currentAnimator = null;
        imageView.settleAfterDrag(event);
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        imageView.currentAnimator = null;
        imageView.animating = false;
        imageView.settleAfterDrag(event);
    }
}
