/*
 * Updates the reading-end screen's favorite controls once an asynchronous database lookup for a
 * Favorite record finishes. The listener writes directly into the fields of the ReadingEndActivity
 * it holds.
 */
package moe.telnefen.bulumanga.ui;

import android.view.View;

import de.greenrobot.dao.async.AsyncOperation;
import de.greenrobot.dao.async.AsyncOperationListener;

import moe.telnefen.bulumanga.R;
import moe.telnefen.bulumanga.db.bean.Favorite;

/**
 * Sets the favorite label, hint and favorited flag. A non-null result means favorited.
 */
class FavoriteStatusCallback implements AsyncOperationListener {
    final ReadingEndActivity activity;

    FavoriteStatusCallback(ReadingEndActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAsyncOperationCompleted(AsyncOperation result) {
        // A failed lookup leaves the label, hint and flag as they were.
        if (result.isCompletedSucessfully()) {
            // The cast expects a Favorite or null; any other result type throws ClassCastException
            // here.
            Favorite favorite = (Favorite) result.getResult();
            if (favorite != null) {
                // Only this branch sets the background, so the not-favorited branch keeps whatever
                // background is already shown.
                activity.favoriteBackground.setBackgroundResource(R.drawable.bg_round_status2);
                activity.favoriteText.setText(activity.getString(R.string.favorited));
                activity.favoriteHint.setVisibility(View.GONE);
                activity.favorited = true;
            } else {
                // A null result counts as not favorited and shows the hint again.
                activity.favoriteText.setText(activity.getString(R.string.add_to_favorite));
                activity.favoriteHint.setVisibility(View.VISIBLE);
                activity.favorited = false;
            }
        }
    }
}
