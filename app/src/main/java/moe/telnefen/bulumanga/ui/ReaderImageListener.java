/*
 * Glide listener that reports the outcome of a page image load to the status view of its owning
 * PageRequestListener.
 */
package moe.telnefen.bulumanga.ui;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import moe.telnefen.bulumanga.R;

/**
 * 阅读页面的图片监听器
 */
class ReaderImageListener implements RequestListener<String, GlideDrawable> {

    ReaderImageListener(PageRequestListener owner) {
        this.owner = owner;
    }

    final PageRequestListener owner;

    @Override
    public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
        // Images that come from disk or the network go through setSuccessWithAnimation;
        // memory-cache hits are shown at once.
        if (!isFromMemoryCache) {
            owner.view.setSuccessWithAnimation(resource);
        } else {
            owner.view.setSuccess(resource);
        }

        // Returning true means Glide leaves the target alone, since the status view has already
        // been updated here.
        return true;
    }

    @Override
    public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
        // Every load exception shows the same connection-timed-out text, whatever its cause.
        owner.view.setFailure(owner.reader.getString(R.string.connection_timed_out));
        return true;
    }
}
