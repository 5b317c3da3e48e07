/*
 * Reacts to the reader's favourite toggle. Unchecking clears activity.favorite, removes the
 * favourite through the database manager and shows the grey icon. Checking adds the favourite when
 * none is held yet and shows the orange icon. On API 16 and later it also plays a short scale-up,
 * whose end action scales the icon back down.
 */
package moe.telnefen.bulumanga.ui;

import android.os.Build;
import android.widget.CompoundButton;

import moe.telnefen.bulumanga.R;
import moe.telnefen.bulumanga.db.DatabaseManager;

/**
 * 切换收藏的动画监听器
 */
class FavoriteCheckListener implements CompoundButton.OnCheckedChangeListener {

    FavoriteCheckListener(ReaderActivity activity) {
        this.activity = activity;
    }

    final ReaderActivity activity;

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        // Dropping every pending message before sending a new one restarts the countdown, so
        // message 0 arrives 5 s after the latest toggle rather than at an earlier deadline.
        activity.uiHandler.removeCallbacksAndMessages(null);
        activity.uiHandler.sendEmptyMessageDelayed(0, 5000L);

        if (!isChecked) {
            //取消收藏
            activity.favorite = null;
            DatabaseManager.getInstance().removeFavorite(activity.mangaId);
            activity.chbFavourite.setBackgroundResource(R.drawable.ic_favorite_grey600_24dp);
        } else {
            //添加收藏
            //如果还未真正添加任何收藏
            if (activity.favorite == null) {
                // The add happens only while activity.favorite is null, so a favourite that is
                // already held is not added a second time.
                DatabaseManager.getInstance().addFavoriteById(activity.mangaId);
            }
            activity.chbFavourite.setBackgroundResource(R.drawable.ic_favorite_orange_a400_24dp);
            // ViewPropertyAnimator.withEndAction needs API 16; below that the icon changes without
            // any animation.
            if (Build.VERSION.SDK_INT >= 16) {
                activity.chbFavourite.animate()
                        .scaleX(1.3f).scaleY(1.3f)
                        .setDuration(120)
                        .setInterpolator(new android.support.v4.view.animation.FastOutSlowInInterpolator())
                        .withEndAction(new FavoriteScaleResetTask(this))
                        .start();
            }
        }
    }
}
