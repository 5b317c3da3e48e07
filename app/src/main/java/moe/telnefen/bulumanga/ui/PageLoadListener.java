/*
 * Glide request listener that sets each Page's hasBeenPreLoad flag from the outcome of the request
 * and passes the page and its target to ReadingFragment.schedulePreload.
 */
package moe.telnefen.bulumanga.ui;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import moe.telnefen.bulumanga.db.bean.Page;

/**
 * Both failure and success queue a PageSortEntry for the page. Only the preload flag differs.
 */
class PageLoadListener implements RequestListener<Page, GlideDrawable> {
    final ReadingFragment owner;

    PageLoadListener(ReadingFragment owner) {
        this.owner = owner;
    }

    @Override
    public boolean onException(Exception e, Page model, Target<GlideDrawable> target, boolean isFirstResource) {
        model.setHasBeenPreLoad(false);
        this.owner.schedulePreload(new PageSortEntry(this.owner, target, model));
        // Returning true tells Glide the failure is handled, so the target's own failure callback
        // is skipped.
        return true;
    }

    @Override
    public boolean onResourceReady(GlideDrawable resource, Page model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
        model.setHasBeenPreLoad(true);
        this.owner.schedulePreload(new PageSortEntry(this.owner, target, model));
        // True here likewise keeps Glide from handing the drawable to the target itself.
        return true;
    }

}
