/*
 * Decodes one page into a TileDrawable built from a BitmapRegionDecoder and a screen-fitted
 * preview bitmap. The constructor captures the view, context, screen metrics and stream, and fires
 * onLoadStart. run() then builds the decoder; it retries from a file Glide downloads for the page
 * link, or hands images the JPEG decoder rejects to GlideFallbackRunnable. Results reach the UI
 * thread through CommonUtils.runOnUiThread with ApplyDrawableRunnable, and failures go to
 * TileDrawable.postFailure.
 */
package moe.telnefen.bulumanga.ui.other;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

import moe.telnefen.bulumanga.db.bean.Page;
import moe.telnefen.bulumanga.ui.view.ScrollTrackingImageView;
import moe.telnefen.bulumanga.util.CommonUtils;
import moe.telnefen.bulumanga.util.MathUtils;

final class LoadTask implements Runnable {

    final ImageView imageView;
    final Context context;
    final LoadCallback callback;

    private final InputStream inputStream;
    private final DisplayMetrics metrics;

    Page page;
    Drawable drawable;

    LoadTask(ImageView imageView, Page page, LoadCallback callback, InputStream inputStream) {
        this.imageView = imageView;
        this.callback = callback;
        this.context = imageView.getContext();
        this.inputStream = inputStream;

        // onLoadStart fires on the thread that builds the task, before run() starts.
        if (this.callback != null) {
            this.callback.onLoadStart();
        }

        if (page != null) {
            this.page = page;
        }

        if (imageView instanceof ScrollTrackingImageView) {
            TileDrawable.verbose = true;
        }

        this.metrics = new DisplayMetrics();
        WindowManager wm = (WindowManager) imageView.getContext().getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(metrics);
    }

    @Override
    public void run() {
        if (page == null || metrics == null || inputStream == null || imageView == null) return;

        BitmapRegionDecoder decoder = null;

        // 生成 BitmapRegionDecoder
        try {
            decoder = BitmapRegionDecoder.newInstance(inputStream, false);
        } catch (Exception e) {
            try {
                // Only this exact message switches to the Glide fallback, which must run on the UI
                // thread; a null message throws here and lands in the catch below.
                if (e.getMessage().equals("Image failed to decode using JPEG decoder")) {
                    // 需要调用 GLIDE 加载, 所以这里改为在 UI 线程中
                    CommonUtils.runOnUiThread(new GlideFallbackRunnable(this));
                    return;
                }

                File file;
                // Integer.MIN_VALUE is Glide's original-size marker, and get() blocks this thread
                // until the file is ready.
                file = Glide.with(context)
                        .load(page.getLink())
                        .downloadOnly(Integer.MIN_VALUE, Integer.MIN_VALUE)
                        .get();
                // The decoder keeps its own copy of the data, so the file is closed at once.
                FileInputStream fileStream = new FileInputStream(file);
                try {
                    decoder = BitmapRegionDecoder.newInstance(fileStream, false);
                } finally {
                    fileStream.close();
                }
            } catch (Exception e1) {
                // The failure is posted here once; the null check below must not post it again.
                TileDrawable.postFailure(imageView, page, context);
                e1.printStackTrace();
                return;
            }
            e.printStackTrace();
        }

        if (decoder == null) {
            TileDrawable.postFailure(imageView, page, context);
            return;
        }
        // 根据屏幕和原图的尺寸比确定采样级别
        float ratio = Math.min(
                (float) metrics.widthPixels / (float) decoder.getWidth(),
                (float) metrics.heightPixels / (float) decoder.getHeight());
        // scaleZoom equals 1 / ratio: a 2160x3840 image on a 1080x1920 screen gives ratio 0.5 and
        // scaleZoom 2.
        final float scaleZoom = decoder.getWidth() / (decoder.getWidth() * ratio);
        final int sampleSize = Math.max(1, MathUtils.ceilLog2(scaleZoom));

        // generate preview
        Rect wholeRect = new Rect(0, 0, decoder.getWidth(), decoder.getHeight());
        BitmapFactory.Options decodeOpts = new BitmapFactory.Options();
        decodeOpts.inPreferredConfig = Bitmap.Config.RGB_565;
        decodeOpts.inPreferQualityOverSpeed = true;
        // Shift binds looser than minus, so this is 1 << (sampleSize - 1); sampleSize is at least
        // 1, and sampleSize 2 gives inSampleSize 2.
        decodeOpts.inSampleSize = 1 << sampleSize - 1;
        Bitmap preview = null;
        try {
            Bitmap tmp = decoder.decodeRegion(wholeRect, decodeOpts);
            preview = Bitmap.createScaledBitmap(tmp,
                    Math.round(ratio * decoder.getWidth()),
                    Math.round(ratio * decoder.getHeight()), true);
            // createScaledBitmap can return its source when the size already matches, so tmp is
            // recycled only when a new bitmap was made.
            if (!tmp.equals(preview)) {
                tmp.recycle();
            }
        } catch (OutOfMemoryError e) {
            // After running out of memory, the sample size is doubled and the whole image is
            // decoded again without scaling to the screen fit.
            decodeOpts.inSampleSize = decodeOpts.inSampleSize << 1;
            preview = decoder.decodeRegion(wholeRect, decodeOpts);
        } catch (Exception ex) {
            // Any other failure leaves preview null; the TileDrawable is still built from the
            // decoder.
            ex.printStackTrace();
        }

        if (drawable == null) {
            drawable = new TileDrawable(imageView, decoder, preview);
        }

        CommonUtils.runOnUiThread(new ApplyDrawableRunnable(this));
    }
}
