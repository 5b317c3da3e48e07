/*
 * Finishes a LoadTask on the UI thread, where LoadTask posts it: the callback hears onLoadEnd
 * first, then the drawable goes to a PageLoadingView or StatusImageView parent so it can animate
 * in, or straight onto the ImageView for any other parent.
 */
package moe.telnefen.bulumanga.ui.other;

import android.view.ViewParent;

import moe.telnefen.bulumanga.ui.view.PageLoadingView;
import moe.telnefen.bulumanga.ui.view.StatusImageView;

class ApplyDrawableRunnable implements Runnable {

    final LoadTask loadTask;

    ApplyDrawableRunnable(LoadTask loadTask) {
        this.loadTask = loadTask;
    }

    @Override
    public void run() {
        if (loadTask.callback != null)
            loadTask.callback.onLoadEnd();

        if (loadTask.imageView != null) {
            ViewParent parent = loadTask.imageView.getParent();
            // An ImageView with no parent gets no drawable, though onLoadEnd has already run.
            if (parent != null) {
                if (parent instanceof PageLoadingView) {
                    ((PageLoadingView) parent).setSuccessWithAnimation(loadTask.drawable);
                } else if (parent instanceof StatusImageView) {
                    ((StatusImageView) parent).setSuccessWithAnimation(loadTask.drawable);
                } else {
                    loadTask.imageView.setImageDrawable(loadTask.drawable);
                }
            }
        }
    }
}
