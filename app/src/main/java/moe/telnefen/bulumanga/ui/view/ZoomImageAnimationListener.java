/*
 * Drops the ZoomImageView's currentAnimator when its animation stops; only a normal end also
 * clears animating, while cancel leaves that flag as it was.
 */
package moe.telnefen.bulumanga.ui.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

class ZoomImageAnimationListener extends AnimatorListenerAdapter {

    final ZoomImageView imageView;

    ZoomImageAnimationListener(ZoomImageView imageView) {
        this.imageView = imageView;
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        imageView.currentAnimator = null;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        imageView.currentAnimator = null;
        imageView.animating = false;
    }
}
