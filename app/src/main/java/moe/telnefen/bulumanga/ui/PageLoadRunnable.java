package moe.telnefen.bulumanga.ui;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.Target;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.lang.ref.WeakReference;

import moe.telnefen.bulumanga.db.bean.Page;
import moe.telnefen.bulumanga.ui.view.PageLoadingView;
import moe.telnefen.bulumanga.util.AppLogger;
import moe.telnefen.bulumanga.util.CommonUtils;

/**
 * Opens the image of a page, locally if possible, and posts it for display.
 */
class PageLoadRunnable implements Runnable {

    final ReadingFragment reader;
    /**
     * reader is held strongly, while readerRef and viewRef are weak. Only the weak ones decide
     * whether the run goes ahead.
     */
    private WeakReference<ReadingFragment> readerRef;
    private WeakReference<PageLoadingView> viewRef;
    /**
     * The target to be loaded.
     */
    Page page;

    public PageLoadRunnable(ReadingFragment reader, ReadingFragment readerRef, Page page, PageLoadingView view) {
        this.reader = reader;
        this.readerRef = new WeakReference<ReadingFragment>(readerRef);
        viewRef = new WeakReference<PageLoadingView>(view);
        this.page = page;
    }

    @Override
    public void run() {
        ReadingFragment readingFragment = readerRef.get();
        PageLoadingView pageLoadingView = viewRef.get();
        // Does nothing once the fragment or the view has been collected.
        if (readingFragment != null && pageLoadingView != null) {
            try {
                InputStream stream = reader.openLocalStream(page); // open the local resources
                if (stream == null) {
                    // Without a local stream and while detached, nothing is loaded or shown.
                    if (!reader.attached) {
                        return;
                    }
                    // When no local copy exists, the file produced by this chain is opened
                    // instead.
                    File f = Glide.with(readingFragment)
                            .load(page)
                            .downloadOnly(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL).get();
                    stream = new FileInputStream(f); // open it
                }
                // The open stream is passed to the UI thread for display and is not closed here.
                CommonUtils.runOnUiThread(new ImageDisplayRunnable(this, pageLoadingView, stream));
            } catch (Exception e) {
                // An interruption (the view was dropped) is only logged. Any other failure is
                // shown on the view, as a failed image load is, while the reader is attached.
                if (e instanceof InterruptedException) {
                    AppLogger.warn("interrupt", "the download only has been interrupted!");
                    Thread.currentThread().interrupt();
                } else {
                    CommonUtils.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (reader.attached) {
                                reader.handleLoadFailure(page, e, pageLoadingView);
                            }
                        }
                    });
                }
                e.printStackTrace();
            }
        }
    }
}
