/*
 * Glide listener for one page image in the list reader. On success it marks the page preloaded and
 * may preload further rows. A status of 200 is reported, and the image is shown, with an animation
 * unless it came from the memory cache. On failure it may mark a broken offline file with code -2
 * and reports the error. It then picks a failure text from the connection state and the status
 * code. When online with code -2, a first failure retries the page from its link.
 */
package moe.telnefen.bulumanga.ui;

import android.graphics.BitmapFactory;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import java.io.File;
import java.net.SocketTimeoutException;
import java.util.List;

import moe.telnefen.bulumanga.R;
import moe.telnefen.bulumanga.db.bean.Page;
import moe.telnefen.bulumanga.net.download.DownloadPaths;
import moe.telnefen.bulumanga.ui.view.StatusImageView;
import moe.telnefen.bulumanga.util.AppLogger;
import moe.telnefen.bulumanga.util.CommonUtils;
import moe.telnefen.bulumanga.util.NetworkUtils;
import moe.telnefen.bulumanga.util.StorageUtils;

class PageRequestListener implements RequestListener<Page, GlideDrawable> {
    final ReaderFragment reader;
    final Page page;
    final int position;
    final StatusImageView view;

    PageRequestListener(ReaderFragment reader, Page page, int position, StatusImageView view) {
        this.reader = reader;
        this.page = page;
        this.position = position;
        this.view = view;
    }

    @Override
    public boolean onResourceReady(GlideDrawable resource, Page model,
            Target<GlideDrawable> target, boolean isFromMemoryCache,
            boolean isFirstResource) {
        // onException sets this back to false, so the flag follows the latest outcome.
        model.setHasBeenPreLoad(true);
        // Only the row at the last visible position starts further preloading, so rows that finish
        // above it don't.
        if (this.position == reader.listView.getLastVisiblePosition()) {
            reader.preloadVisible();
        }
        AppLogger.warn("preload", "chapter-" + reader.chapter.getChapterId() + " page-" + model.getNum() + ": has been loaded in the view");
        int statusCode = model.getCode();
        AppLogger.warn("resource", "isFirstResource: " + isFirstResource);
        AppLogger.warn("code", "status code: " + statusCode);
        AppLogger.warn("code", "page loading time : " + model.getLoadingTime());
        // A 200 is reported only once, because the code is reset to 0 right away. A later ready
        // call for the same page therefore skips both reports.
        if (statusCode == 200) {
            model.setCode(0);
            CommonUtils.saveReaderPageLoadingToUmeng(reader.activity, "null", NetworkUtils.getNetworkTypeName(), model.getLoadingTime());
            CommonUtils.reportReadingError(reader.activity, null, "null", model.getLoadingTime(),
                    "reader_image");
        }
        // A fresh load fades in with an animation. An image from the memory cache is set directly.
        if (!isFromMemoryCache) {
            view.setSuccessWithAnimation(resource);
        } else {
            view.setSuccess(resource);
        }
        // Returning true tells Glide the listener has handled the result, so Glide doesn't set the
        // resource on the target itself.
        return true;
    }

    @Override
    public boolean onException(Exception e, Page model,
            Target<GlideDrawable> target, boolean isFirstResource) {
        // When online, the loop keeps the first root whose offline file exists, or else the last
        // root tried. With no roots, file stays null and the code is unchanged. Bounds-only
        // decoding returns no bitmap even for a good file; one that fails to decode is left with
        // width -1, and a missing one with 0.
        if (CommonUtils.isNetworkConnected(reader.getContext())) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            List<String> roots = StorageUtils.getInstance().getStorageRoots();
            File file = null;
            for (String root : roots) {
                file = new File(DownloadPaths.getOfflinePageFile(root, page));
                if (file.exists()) {
                    break;
                }
            }
            if (file != null && BitmapFactory.decodeFile(file.getAbsolutePath(), options) == null && options.outWidth == -1) {
                page.setCode(-2);
            }
        }
        model.setHasBeenPreLoad(false);
        if (this.position == reader.listView.getLastVisiblePosition()) {
        }
        // Read after the offline check. When model is this listener's page, a -2 set above is the
        // code the checks below see.
        int statusCode = model.getCode();
        AppLogger.warn("code", "status code: " + statusCode);
        AppLogger.warn("code", "page loading time : " + model.getLoadingTime());
        AppLogger.logError("code", "Glide onException: ", e);
        reader.reportLoadError(e, model);
        // Any exception shows the timeout text whatever its type, and so does none (an answer
        // that doesn't decode as an image). The checks below may replace it.
        if (e != null) {
            if (e instanceof SocketTimeoutException) {
                view.setFailure(reader.getString(R.string.connection_timed_out));
            } else {
                view.setFailure(reader.getString(R.string.connection_timed_out));
            }
        } else {
            view.setFailure(reader.getString(R.string.connection_timed_out));
        }
        // Offline, code -2 replaces the timeout text with the bad-cache text. Any other code
        // replaces it with the network-error text.
        if (!CommonUtils.isNetworkConnected(reader.activity.getApplicationContext())) {
            if (statusCode == -2) {
                view.setFailure(reader.getString(R.string.bad_cache));
            } else {
                view.setFailure(reader.getString(R.string.net_error));
            }
        } else {
            if (statusCode == -2) {
                // load the image again from its link
                if (isFirstResource && reader.attached) {
                    Glide.with(reader)
                            .load(page.getLink())
                            .listener(new ReaderImageListener(this)).into(view.imageView);
                } else {
                    // Returns before the 4xx checks, which leaves the timeout text set above.
                    return true;
                }
            }
            // Between 404 and 499, a 404 shows the timeout text and any other code shows the
            // IO-error text. Codes outside this range keep the earlier text; for example, 500
            // keeps the timeout text.
            if (statusCode >= 404 && statusCode < 500) {
                if (statusCode == 404) {
                    view.setFailure(reader.getString(R.string.connection_timed_out));
                } else {
                    view.setFailure(reader.getString(R.string.io_error));
                }
            }
        }
        return true;
    }
}
