/*
 * Posted to the UI thread by PageImageLoader. It passes an opened page stream, the view's inner
 * image view and the loader's page to TileDrawable.load.
 */
package moe.telnefen.bulumanga.ui;

import java.io.InputStream;

import moe.telnefen.bulumanga.ui.other.TileDrawable;
import moe.telnefen.bulumanga.ui.view.StatusImageView;

class ImageDisplayTask implements Runnable {

    ImageDisplayTask(PageImageLoader loader, StatusImageView view, InputStream stream) {
        this.loader = loader;
        this.view = view;
        this.stream = stream;
    }

    final PageImageLoader loader;
    final StatusImageView view;
    final InputStream stream;

    @Override
    public void run() {
        TileDrawable.load(view.imageView, stream, loader.page, null);
    }
}
