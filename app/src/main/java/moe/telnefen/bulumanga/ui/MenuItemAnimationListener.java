/*
 * Animation listener for a menu item's action view; when the animation ends the action view is
 * removed, and start and repeat are ignored.
 */
package moe.telnefen.bulumanga.ui;

import android.view.MenuItem;
import android.view.animation.Animation;

class MenuItemAnimationListener implements Animation.AnimationListener {

    final DetailActivity activity;
    final MenuItem menuItem;

    MenuItemAnimationListener(DetailActivity activity, MenuItem menuItem) {
        this.activity = activity;
        this.menuItem = menuItem;
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // Passing null restores the item's normal icon.
        menuItem.setActionView(null);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

}
