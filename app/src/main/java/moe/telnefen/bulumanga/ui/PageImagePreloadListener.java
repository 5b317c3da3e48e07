/*
 * Glide request listener for one page image in the reader, bound to that page's position and its
 * loading view. On failure it marks the page as not preloaded, puts the view back into its loading
 * state, and passes the error to ReadingFragment for reporting and handling. On success it shows
 * the image, reports the load time when the page carries code 200, and starts preloading when the
 * fragment says this position is ready. Both callbacks return true, so Glide leaves the target to
 * this listener.
 */
package moe.telnefen.bulumanga.ui;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import moe.telnefen.bulumanga.db.bean.Page;
import moe.telnefen.bulumanga.ui.view.PageLoadingView;
import moe.telnefen.bulumanga.util.AppLogger;
import moe.telnefen.bulumanga.util.CommonUtils;
import moe.telnefen.bulumanga.util.NetworkUtils;

class PageImagePreloadListener implements RequestListener<Page, GlideDrawable> {
    final int position;
    final PageLoadingView view;
    final ReadingFragment owner;

    PageImagePreloadListener(ReadingFragment owner, int position, PageLoadingView view) {
        this.owner = owner;
        this.position = position;
        this.view = view;
    }

    @Override
    public boolean onException(Exception e, Page model, Target<GlideDrawable> target, boolean isFirstResource) {
        model.setHasBeenPreLoad(false);
        if (this.position == this.owner.pageViewPager.getCurrentItem()) {
        }
        this.view.showLoading();
        AppLogger.warn("code", "status code: " + model.getCode());
        AppLogger.logError("code", "Glide onException: ", e);
        this.owner.reportLoadError(e, model);
        this.owner.handleLoadFailure(model, e, this.view);
        return true;
    }

    @Override
    public boolean onResourceReady(GlideDrawable resource, Page model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
        model.setHasBeenPreLoad(true);
        AppLogger.warn("preload", "page-" + model.getNum() + ": has been loaded in the view");
        // Images from the memory cache are shown at once; all others go through
        // setSuccessWithAnimation.
        if (isFromMemoryCache) {
            this.view.setSuccess(resource);
        } else {
            this.view.setSuccessWithAnimation(resource);
        }
        // Code 200 is reset to 0 after reporting, so showing the same page again does not report
        // its loading time a second time.
        if (model.getCode() == 200) {
            model.setCode(0);
            CommonUtils.saveReaderPageLoadingToUmeng(this.owner.activity, "null", NetworkUtils.getNetworkTypeName(), model.getLoadingTime());
            CommonUtils.saveLoadingEventToUmeng(this.owner.activity, null, "null", model.getLoadingTime(), "reader_image");
        }
        // The fragment decides from the position whether to preload, and the preload starts from
        // this page's model.
        if (this.owner.isPreloadReady(this.position)) {
            AppLogger.warn("whetherPreload", "start preload");
            this.owner.startPreload(model);
        }
        return true;
    }
}
