package moe.telnefen.bulumanga.ui;

import java.io.InputStream;

import moe.telnefen.bulumanga.ui.other.TileDrawable;
import moe.telnefen.bulumanga.ui.view.PageLoadingView;

/**
 * Displays a loaded image in the view.
 * It is posted by {@link PageLoadRunnable}.
 */
class ImageDisplayRunnable implements Runnable {

    final PageLoadRunnable loader;

    // the image source
    final InputStream stream;
    // the view that shows the image
    final PageLoadingView view;

    ImageDisplayRunnable(PageLoadRunnable loader, PageLoadingView view, InputStream stream) {
        this.loader = loader;
        this.view = view;
        this.stream = stream;
    }

    /**
     * Runs on the UI thread. loader.page is read now, not when the runnable was posted.
     */
    @Override
    public void run() {
        TileDrawable.load(view.imageView, stream, loader.page, null);
    }
}
