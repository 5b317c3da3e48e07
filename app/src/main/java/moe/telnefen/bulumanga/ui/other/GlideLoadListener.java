package moe.telnefen.bulumanga.ui.other;

import com.bumptech.glide.g.b.l;
import com.bumptech.glide.g.h;
import com.bumptech.glide.load.resource.a.b_2;

import moe.telnefen.bulumanga.db.bean.Page;
import moe.telnefen.bulumanga.ui.view.PageLoadingView;

/**
 * Passes the fallback result to a PageLoadingView parent. Any other parent gets nothing from the
 * success callback.
 */
class GlideLoadListener implements h<Page, b_2> {

    final GlideFallbackRunnable fallback;

    GlideLoadListener(GlideFallbackRunnable fallback) {
        this.fallback = fallback;
    }

    @Override
    public boolean a(b_2 resource, Page model, l<b_2> target, boolean isFromMemoryCache, boolean isFirstResource) {
        if (fallback.loadTask.imageView.getParent() instanceof PageLoadingView) {
            // Memory-cache hits skip the animation.
            if (!isFromMemoryCache) {
                ((PageLoadingView) fallback.loadTask.imageView.getParent()).setSuccessWithAnimation(resource);
            } else {
                ((PageLoadingView) fallback.loadTask.imageView.getParent()).setSuccess(resource);
            }
        }

        return true;
    }

    @Override
    public boolean a(Exception e, Page model, l<b_2> target, boolean isFirstResource) {
        // A fallback failure ends in the same failure path as a failed region decode.
        TileDrawable.postFailure(fallback.loadTask.imageView, fallback.loadTask.page, fallback.loadTask.context);
        return false;
    }
}
