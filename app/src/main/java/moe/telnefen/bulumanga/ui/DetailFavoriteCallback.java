/*
 * Listener for the asynchronous favorite lookup on the detail screen. When the greenDAO operation
 * finishes, it copies the result into the activity's favorite and favorited fields. It then
 * switches the menu item's icon between the filled and the outline star.
 */
package moe.telnefen.bulumanga.ui;

import android.view.MenuItem;

import de.greenrobot.dao.async.AsyncOperation;
import de.greenrobot.dao.async.AsyncOperationListener;
import moe.telnefen.bulumanga.R;
import moe.telnefen.bulumanga.db.bean.Favorite;

class DetailFavoriteCallback implements AsyncOperationListener {

    final DetailActivity activity;
    final MenuItem menuItem;

    DetailFavoriteCallback(DetailActivity activity, MenuItem menuItem) {
        this.activity = activity;
        this.menuItem = menuItem;
    }

    /**
     * Sets the star icon from the stored favorite. A failed operation changes nothing.
     */
    @Override
    public void onAsyncOperationCompleted(AsyncOperation result) {
        boolean succeeded = result.isCompletedSucessfully();
        // Any exception, such as a ClassCastException from an unexpected result type, is
        // swallowed, so the update stops at the statement that failed.
        try {
            if (succeeded) {
                // A null result means no stored favorite, which the next branch turns into the
                // outline icon.
                activity.favorite = (Favorite) result.getResult();
                // The flag and the icon both follow the stored favorite, so a removal made
                // elsewhere is seen here too.
                if (activity.favorite != null) {
                    activity.favorited = true;
                    menuItem.setIcon(R.drawable.ic_action_favorite);
                } else {
                    activity.favorited = false;
                    menuItem.setIcon(R.drawable.ic_action_favorite_border);
                }
            }
        } catch (Exception e) {
            // ignore
        }
    }

}
