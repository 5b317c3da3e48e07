/*
 * Animator listener that runs a follow-up step on the reader activity when an animation ends,
 * chosen by the tag given at construction. The activity is held weakly, so a pending animation
 * does not keep it in memory.
 */
package moe.telnefen.bulumanga.ui;

import android.animation.Animator;
import android.view.View;

import java.lang.ref.WeakReference;

class ReaderAnimatorListener implements Animator.AnimatorListener {
    public ReaderAnimatorListener(ReaderActivity readerActivity, String tag) {
        this.activityRef = new WeakReference<>(readerActivity);
        this.tag = tag;
    }

    public WeakReference<ReaderActivity> activityRef;
    private String tag;


    @Override
    public void onAnimationStart(Animator animation) {

    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // The listeners are removed first, so the cancel call reports to no listener and this
        // method is not entered again for the same animator.
        animation.removeAllListeners();
        animation.cancel();
        // The reader may be gone by now; then there is nothing left to update.
        ReaderActivity activity = activityRef.get();
        if (activity == null) {
            return;
        }
        // There are four follow-ups. "chbFavourite" scales the icon back to 1.0, "tvProgress" and
        // "tvReadingModeTips" hide their views, and "disappearHandler" queues message 0 after 5 s.
        // Any other tag does nothing.
        switch (tag) {
            case "chbFavourite": {
                activity.chbFavourite.animate().
                        scaleX(1.0f).scaleY(1.0f).
                        setDuration(120).
                        setInterpolator(new android.support.v4.view.animation.FastOutSlowInInterpolator()).
                        start();
                break;
            }
            case "tvProgress": {
                //去掉当前进度提示
                activity.progressView.setVisibility(View.GONE);
                activity.progressView.setText("");
                break;
            }
            case "tvReadingModeTips": {
                //隐藏当前阅读模式提示
                activity.modeTips.setVisibility(View.GONE);
                break;
            }
            case "disappearHandler": {
                activity.uiHandler.sendEmptyMessageDelayed(0, 5000L);
                break;
            }
        }
    }

    @Override
    public void onAnimationCancel(Animator animation) {

    }

    @Override
    public void onAnimationRepeat(Animator animation) {

    }
}
