/*
 * Releases the ZoomImageView after its animation, whether cancelled or finished: it drops
 * currentAnimator and clears locked, so the view is unlocked either way.
 */
package moe.telnefen.bulumanga.ui.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

class ZoomImageBoundsListener extends AnimatorListenerAdapter {

    final ZoomImageView imageView;

    ZoomImageBoundsListener(ZoomImageView imageView) {
        this.imageView = imageView;
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        imageView.currentAnimator = null;
        imageView.locked = false;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        imageView.currentAnimator = null;
        imageView.locked = false;
    }
}
