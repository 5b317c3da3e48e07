/*
 * Background job that gets a page image stream and posts its display to the UI thread. It tries
 * the reader's local copy first. Otherwise it has Glide download the original-size file and opens
 * that file. Weak references to the fragment and the view let a discarded screen end the job
 * early. Failures other than interruption show a timeout message on the view.
 */
package moe.telnefen.bulumanga.ui;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.Target;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.lang.ref.WeakReference;

import moe.telnefen.bulumanga.R;
import moe.telnefen.bulumanga.db.bean.Page;
import moe.telnefen.bulumanga.ui.view.StatusImageView;
import moe.telnefen.bulumanga.util.CommonUtils;

/**
 * 页面图片加载器
 */
class PageImageLoader implements Runnable {

    public PageImageLoader(ReaderFragment reader, ReaderFragment readerRef, Page page, StatusImageView view) {
        super();
        this.reader = reader;
        this.readerRef = new WeakReference<>(readerRef);
        this.viewRef = new WeakReference<>(view);
        this.page = page;
    }

    final ReaderFragment reader;
    private WeakReference<ReaderFragment> readerRef;
    private WeakReference<StatusImageView> viewRef;

    Page page;

    @Override
    public void run() {
        ReaderFragment fragment = readerRef.get();
        StatusImageView view = viewRef.get();

        // If either referent has been collected, the screen is gone and no stream is opened.
        if (fragment == null || view == null) {
            return;
        }

        //逻辑：
        //检测该页是否是下载的，如果是下载，直接显示
        //如果非本地
        //很正常的显示

        try {
            InputStream inputStream = reader.openLocalPage(page);
            if (null == inputStream) {
                // This check comes before the network path, so a detached fragment does not start
                // a Glide download.
                if (!reader.attached) {
                    return;
                }
                //inputStream为null代表这不是本地文件，很正常的显示
                File file = Glide.with(fragment).load(page)
                        .downloadOnly(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
                        .get();
                // get() blocks this thread until the download finishes, so this must not run on
                // the UI thread. The cached file it returns is then opened as a plain stream.
                inputStream = new FileInputStream(file);
            }
            // The stream is read by ImageDisplayTask on the UI thread, not here.
            CommonUtils.runOnUiThread(new ImageDisplayTask(this, view, inputStream));
        } catch (Exception e) {
            // An interruption (the view was dropped) keeps the thread's interrupt status; any
            // other failure is shown on the view while the reader is attached.
            if (e instanceof InterruptedException) {
                Thread.currentThread().interrupt();
            } else {
                // The attached check is repeated inside the posted runnable because the fragment
                // can detach between posting and running.
                CommonUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (reader.attached) {
                            view.setFailure(reader.getString(R.string.connection_timed_out));
                        }
                    }
                });
            }
            e.printStackTrace();
        }
    }
}
