package moe.telnefen.bulumanga.ui;

import android.view.MenuItem;

import dao.async.operation.api.Operation;
import dao.async.operation.api.OperationListener;
import moe.telnefen.bulumanga.R;
import moe.telnefen.bulumanga.db.bean.Favorite;

class FavoriteLoadCallback2 implements OperationListener {

    final DetailActivity activity;
    final MenuItem menuItem;

    FavoriteLoadCallback2(DetailActivity activity, MenuItem menuItem) {
        this.activity = activity;
        this.menuItem = menuItem;
    }

    /**
     * Sets the star icon from the stored favorite. A failed operation changes nothing.
     */
    @Override
    public void onOperationCompleted(Operation result) {
        boolean succeeded = result.isSuccessful();
        try {
            if (succeeded) {
                activity.favorite = (Favorite) result.getResult();
                // favorited is only ever set to true here. A null favorite shows the empty star
                // but leaves the flag as it was.
                if (activity.favorite != null) {
                    activity.favorited = true;
                    menuItem.setIcon(R.drawable.menu_star);
                } else {
                    menuItem.setIcon(R.drawable.menu_star_empty);
                }
            }
        } catch (Exception e) {
            // ignore
        }
    }

}
