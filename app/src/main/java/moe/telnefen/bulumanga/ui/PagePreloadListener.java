/*
 * Glide listener for page preloads. On success it marks the page as preloaded, and on failure as
 * not preloaded. Either way it hands a PagePreloadRequest holding the target and the page back to
 * the reader's scheduler. A page whose code is -2 also logs a warning.
 */
package moe.telnefen.bulumanga.ui;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import moe.telnefen.bulumanga.db.bean.Page;
import moe.telnefen.bulumanga.util.AppLogger;

class PagePreloadListener implements RequestListener<Page, GlideDrawable> {

    PagePreloadListener(ReaderFragment reader) {
        this.reader = reader;
    }

    final ReaderFragment reader;

    @Override
    public boolean onResourceReady(GlideDrawable resource, Page model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {

        model.setHasBeenPreLoad(true);
        reader.schedulePreload(new PagePreloadRequest(reader, target, model));
        if (model.getCode() == -2) {

            AppLogger.warn("preload", "chapter-" + model.getChapterId() + ",page-" + model.getNum() + " has been download, no need to preload");
        }

        // Returning true tells Glide the event is handled, so Glide does not put the resource on
        // the target itself.
        return true;
    }

    @Override
    public boolean onException(Exception e, Page model, Target<GlideDrawable> target, boolean isFirstResource) {

        model.setHasBeenPreLoad(false);
        reader.schedulePreload(new PagePreloadRequest(reader, target, model));
        if (model.getCode() == -2) {

            AppLogger.warn("preload", "chapter-" + model.getChapterId() + ",page-" + model.getNum() + " has been download, no need to preload");
        }
        // Returning true here likewise keeps Glide from calling the target's failure callback.
        return true;
    }
}
