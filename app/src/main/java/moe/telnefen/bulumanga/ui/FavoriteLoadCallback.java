/*
 * Applies the result of an asynchronous favorite lookup to the reader. On success the result
 * becomes activity.favorite, and the favourite checkbox is checked or cleared to match it. A
 * failed operation changes neither.
 */
package moe.telnefen.bulumanga.ui;

import de.greenrobot.dao.async.AsyncOperation;
import de.greenrobot.dao.async.AsyncOperationListener;

import moe.telnefen.bulumanga.db.bean.Favorite;

class FavoriteLoadCallback implements AsyncOperationListener {

    FavoriteLoadCallback(ReaderActivity activity) {
        this.activity = activity;
    }

    final ReaderActivity activity;

    @Override
    public void onAsyncOperationCompleted(AsyncOperation result) {

        if (result.isCompletedSucessfully()) {
            try {
                // A failed cast is swallowed, leaving favorite at its previous value, which then
                // decides the checkbox.
                activity.favorite = (Favorite) result.getResult();
            } catch (Exception e) {
            }

            //设置小红心
            if (activity.favorite != null) {
                // A loaded record marks the manga as already favorited.
                activity.chbFavourite.setChecked(true);
            } else {
                // A null result, meaning no record was found, leaves the heart unchecked.
                activity.chbFavourite.setChecked(false);
            }
        }
    }
}
