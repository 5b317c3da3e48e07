/*
 * Receives the outcome of the Glide fallback load started by GlideFallbackRunnable: a success is
 * shown through the ImageView's loading parent, and a failure is reported through
 * TileDrawable.postFailure.
 */
package moe.telnefen.bulumanga.ui.other;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import moe.telnefen.bulumanga.db.bean.Page;
import moe.telnefen.bulumanga.ui.view.PageLoadingView;
import moe.telnefen.bulumanga.ui.view.StatusImageView;

/**
 * Passes the fallback result to a PageLoadingView or StatusImageView parent. Any other parent gets
 * nothing from the success callback.
 */
class GlideLoadListener implements RequestListener<Page, GlideDrawable> {

    final GlideFallbackRunnable fallback;

    GlideLoadListener(GlideFallbackRunnable fallback) {
        this.fallback = fallback;
    }

    @Override
    public boolean onResourceReady(GlideDrawable resource, Page model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
        if (fallback.loadTask.imageView.getParent() instanceof PageLoadingView) {
            // A hit from Glide's memory cache is shown without animation, while a fresh load
            // animates; StatusImageView parents animate in both cases.
            if (!isFromMemoryCache) {
                ((PageLoadingView) fallback.loadTask.imageView.getParent()).setSuccessWithAnimation(resource);
            } else {
                ((PageLoadingView) fallback.loadTask.imageView.getParent()).setSuccess(resource);
            }
        } else if (fallback.loadTask.imageView.getParent() instanceof StatusImageView) {
            ((StatusImageView) fallback.loadTask.imageView.getParent()).setSuccessWithAnimation(resource);
        }

        // Returning true tells Glide the result has been handled, so Glide does not put the
        // drawable into the target ImageView itself.
        return true;
    }

    @Override
    public boolean onException(Exception e, Page model, Target<GlideDrawable> target, boolean isFirstResource) {
        TileDrawable.postFailure(fallback.loadTask.imageView, fallback.loadTask.page, fallback.loadTask.context);
        // Returning false lets Glide go on with its own failure handling on the target after
        // postFailure.
        return false;
    }
}
