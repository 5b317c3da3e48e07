/*
 * Runs as the end action of the favourite scale-up and animates the same icon back to scale 1.0
 * over 120 ms with the same interpolator.
 */
package moe.telnefen.bulumanga.ui;

class FavoriteScaleResetTask implements Runnable {

    FavoriteScaleResetTask(FavoriteCheckListener parent) {
        this.parent = parent;
    }

    final FavoriteCheckListener parent;

    @Override
    public void run() {
        parent.activity.chbFavourite.animate()
                .scaleX(1.0f).scaleY(1.0f).setDuration(120)
                .setInterpolator(new android.support.v4.view.animation.FastOutSlowInInterpolator())
                .start();
    }
}
