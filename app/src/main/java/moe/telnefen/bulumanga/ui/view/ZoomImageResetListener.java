/*
 * Ends a reset animation: on cancel or end it clears currentAnimator and translating, the flag
 * ZoomImageFlingRunnable checks before cancelling currentAnimator on each fling frame.
 */
package moe.telnefen.bulumanga.ui.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

class ZoomImageResetListener extends AnimatorListenerAdapter {

    final ZoomImageView imageView;

    ZoomImageResetListener(ZoomImageView imageView) {
        this.imageView = imageView;
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        imageView.currentAnimator = null;
        //set translating
        imageView.translating = false;

    }

    @Override
    public void onAnimationEnd(Animator animation) {
        imageView.currentAnimator = null;
        //set translating
        imageView.translating = false;
    }
}
