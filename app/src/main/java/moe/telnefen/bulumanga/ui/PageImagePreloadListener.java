package moe.telnefen.bulumanga.ui;

import moe.telnefen.bulumanga.db.bean.Page;
import moe.telnefen.bulumanga.ui.view.PageLoadingView;
import moe.telnefen.bulumanga.util.AppLogger;
import moe.telnefen.bulumanga.util.CommonUtils;

/**
 * Listener for the page image shown in a reader view at a given position.
 */
class PageImagePreloadListener implements com.bumptech.glide.g.h<Page, com.bumptech.glide.load.resource.a.b_2> {
    final int position;
    final PageLoadingView view;
    final ReadingFragment owner;

    PageImagePreloadListener(ReadingFragment owner, int position, PageLoadingView view) {
        this.owner = owner;
        this.position = position;
        this.view = view;
    }

    @Override
    public boolean a(Exception e, Page model, com.bumptech.glide.g.b.l<com.bumptech.glide.load.resource.a.b_2> target, boolean isFirstResource) {
        model.setHasBeenPreLoad(false);
        if (this.position == this.owner.viewPager.getCurrentItem()) {
        }
        // On failure the view returns to its loading state, the error is reported, and then
        // handleLoadFailure runs.
        this.view.showLoading();
        AppLogger.warn("code", "status code: " + model.getCode());
        AppLogger.logError("code", "Glide onException: ", e);
        this.owner.reportLoadError(e, model);
        this.owner.handleLoadFailure(model, e, this.view);
        return true;
    }

    @Override
    public boolean a(com.bumptech.glide.load.resource.a.b_2 resource, Page model, com.bumptech.glide.g.b.l<com.bumptech.glide.load.resource.a.b_2> target, boolean isFromMemoryCache, boolean isFirstResource) {
        model.setHasBeenPreLoad(true);
        AppLogger.warn("preload", "page-" + model.getNum() + ": has been loaded in the view");
        // Images from the memory cache are shown without the entry animation.
        if (isFromMemoryCache) {
            this.view.setSuccess(resource);
        } else {
            this.view.setSuccessWithAnimation(resource);
        }
        // Code 200 marks a fresh load whose timing is not yet reported. It is reset to 0 so a
        // later display of the same page is not reported again.
        if (model.getCode() == 200) {
            model.setCode(0);
            CommonUtils.saveReaderPageLoadingToUmeng(this.owner.activity, "null", CommonUtils.getNetworkType(), model.getLoadingTime());
            CommonUtils.saveLoadingEventToUmeng(this.owner.activity, null, "null", model.getLoadingTime(), "reader_image");
        }
        // Preloading starts only when isPreloadReady accepts this position.
        if (this.owner.isPreloadReady(this.position)) {
            AppLogger.warn("whetherPreload", "start preload");
            this.owner.startPreload(model);
        }
        return true;
    }
}
