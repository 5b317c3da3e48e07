package moe.telnefen.bulumanga.ui;

import moe.telnefen.bulumanga.db.bean.Page;

/**
 * Both failure and success queue a PageSortEntry for the page. Only the preload flag differs.
 */
class PageLoadListener implements com.bumptech.glide.g.h<Page, com.bumptech.glide.load.resource.a.b_2> {
    final ReadingFragment owner;

    PageLoadListener(ReadingFragment owner) {
        this.owner = owner;
    }

    @Override
    public boolean a(Exception e, Page model, com.bumptech.glide.g.b.l<com.bumptech.glide.load.resource.a.b_2> target, boolean isFirstResource) {
        model.setHasBeenPreLoad(false);
        this.owner.addPageSortEntry(new PageSortEntry(this.owner, target, model));
        return true;
    }

    @Override
    public boolean a(com.bumptech.glide.load.resource.a.b_2 resource, Page model, com.bumptech.glide.g.b.l<com.bumptech.glide.load.resource.a.b_2> target, boolean isFromMemoryCache, boolean isFirstResource) {
        model.setHasBeenPreLoad(true);
        this.owner.addPageSortEntry(new PageSortEntry(this.owner, target, model));
        return true;
    }

}
