package moe.telnefen.bulumanga.ui.other;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;
import android.widget.ImageView;

import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.atomic.AtomicInteger;

import moe.telnefen.bulumanga.db.bean.Page;
import moe.telnefen.bulumanga.util.AppLogger;
import moe.telnefen.bulumanga.util.CommonUtils;
import moe.telnefen.bulumanga.util.MathUtils;

/**
 * Drawable that paints a large image in tiles decoded at a sample level matched to the current
 * zoom. Until a tile is cached, the matching part of a low-resolution fallback bitmap is painted
 * instead.
 */
public class TileDrawable extends Drawable {

	/**
	 * Unique per instance, starting at 1. It is passed into every TileTask this drawable queues.
	 */
	private final int id = idGenerator.getAndIncrement();
	private static final AtomicInteger idGenerator = new AtomicInteger(1);

	private Paint paint;
	private BlockingQueue<TileTask> taskQueue;

	// the tile size, 256 on high density screens and 128 below
	private int tileSize;
	private int imageWidth;
	private int imageHeight;

	// shared tile cache and its lock
	static TileCache tileCache;
	static final Object cacheLock = new Object();

	// a weak reference of the image view
	private WeakReference<ImageView> viewRef;

	// the fall back bitmap
	private Bitmap fullBitmap;

	// tile creator
	private DecodeThread decodeThread;

	// decoder of the current page
	private BitmapRegionDecoder regionDecoder;

	// the image view matrix, it has scale and transform, for reusing object
	private Matrix imageMatrix;
	private float[] matrixValues = new float[9];
	private float[] lastMatrixValues = new float[9];
	private Rect tileRect = new Rect();
	private Rect visibleRect = new Rect();
	private Rect bitmapSrcRect = new Rect();

	static boolean verbose = false;
	private static String tag = "";

	/**
	 * @param view image view
	 * @param regionDecoder decoder of the full image
	 * @param fallback fallback bitmap
	 */
	TileDrawable(ImageView view, BitmapRegionDecoder regionDecoder, Bitmap fallback) {
		paint = new Paint(Paint.FILTER_BITMAP_FLAG);
		taskQueue = new LinkedBlockingQueue<>();

		// init task
		viewRef =  new WeakReference<>(view);
		// Locks the decoder because DecodeThread decodes under the same monitor.
		synchronized (regionDecoder) {
			this.regionDecoder = regionDecoder;
			imageWidth = this.regionDecoder.getWidth();
			imageHeight = this.regionDecoder.getHeight();
		}

		DisplayMetrics metrics = new DisplayMetrics();
		readScreenMetrics(view.getContext(), metrics);
		tileSize = (metrics.densityDpi >= DisplayMetrics.DENSITY_HIGH)? 256 : 128;
		fullBitmap = fallback;

		// init cache task
		synchronized (cacheLock) {
			// Created only by the first drawable. Later instances reuse it even if their tile size
			// or screen differs.
			if (tileCache == null) {
				int numTilesX = (int) Math.ceil((float)(metrics.widthPixels * 2) / tileSize);
				int numTilesY = (int) Math.ceil((float)(metrics.heightPixels * 2) / tileSize);
				// Room for tiles covering twice the screen in each direction, at 4 per pixel. For
				// example, 1080x1920 with 256-pixel tiles gives 9 x 15 tiles, so 4 * 135 * 65536 =
				// 35,389,440.
				int cacheSize = 4 * numTilesY * numTilesX * tileSize * tileSize;
				tileCache = new TileCache(cacheSize);
			}
		}

		// The thread keeps only a weak reference to this drawable, so it ends once the drawable is
		// collected.
		decodeThread = new DecodeThread(this, this.regionDecoder, taskQueue);
		decodeThread.start();
	}

	@TargetApi(17)
	private static void readScreenMetrics(Context context, DisplayMetrics metrics) {
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		// API 17 and up read the real metrics directly. Versions 14 to 16 use the hidden raw-size
		// getters, and older ones keep getMetrics.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			// getRealMetrics included the height of the system ui
			display.getRealMetrics(metrics);
		} else {
			display.getMetrics(metrics);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
				// read the raw display size through reflection
				try {
					Method mGetRawW = Display.class.getMethod("getRawWidth");
					Method mGetRawH = Display.class.getMethod("getRawHeight");
					metrics.widthPixels = (Integer) mGetRawW.invoke(display);
					metrics.heightPixels = (Integer) mGetRawH.invoke(display);
				} catch (Exception ignored) {
					// keep the values from getMetrics
				}
			}
		}
	}

	private void logMatrix(Matrix m) {
		float[] v = new float[9];
		m.getValues(v);
		AppLogger.warn("matrix", "//////////////matrix////////////////");
		AppLogger.warn("matrix", "v[Matrix.MTRANS_X]: " + v[Matrix.MTRANS_X]);
		AppLogger.warn("matrix", "v[Matrix.MTRANS_Y]: " + v[Matrix.MTRANS_Y]);
		AppLogger.warn("matrix", "v[Matrix.MSCALE_X]: " + v[Matrix.MSCALE_X]);
	}

	// submit a load task for the page image to the image executor
	public static void load(ImageView view, InputStream is, Page page, LoadCallback callback) {
		ExecutorProvider.getImageExecutor().submit(new LoadTask(view, page, callback, is));
	}

	static void postFailure(ImageView view, Page page, Context context) {
		CommonUtils.runOnUiThread(new FailureNotifier(view, page, context));
	}

	/**
	 * stop the decode thread
	 */
	public void cancel() {
		if (decodeThread != null) {
			decodeThread.cancel();
		}
	}

	@Override
	public void draw(Canvas canvas) {
		// The view is held weakly, and nothing is drawn once it is gone.
		ImageView view = viewRef.get();
		if (view == null) {
			return;
		}

		int viewWidth = view.getWidth();
		int viewHeight = view.getHeight();

		// matrix related variable
		imageMatrix = view.getImageMatrix();
		imageMatrix.getValues(matrixValues);
		logMatrix(imageMatrix);
		float viewTranslateX = matrixValues[Matrix.MTRANS_X];
		// a positive y translation is treated as 0
		float viewTranslateY = matrixValues[Matrix.MTRANS_Y] >= 0? 0 : matrixValues[Matrix.MTRANS_Y];
		float viewScaling = matrixValues[Matrix.MSCALE_X];

		// matrix values change, empty the task queue
		if (viewTranslateX != lastMatrixValues[Matrix.MTRANS_X]
				|| viewTranslateY != lastMatrixValues[Matrix.MTRANS_Y]
				|| viewScaling != lastMatrixValues[Matrix.MSCALE_X]) {

			AppLogger.warn("matrix", "matrix values have changed");
			// free the old task
			taskQueue.clear();
		}
		// Keeps a copy for the next draw's comparison, since matrixValues is reused.
		lastMatrixValues = Arrays.copyOf(matrixValues, matrixValues.length);

		// find out the most suitable sample size for whole image
		final float imageScaleFitsView = Math.min((float)viewWidth / imageWidth, (float)viewHeight / imageHeight);
		// The upper bound is derived from the zoom at which the whole image fits the view, and it
		// is at least 1. For example, a 2000x3000 image in a 500x750 view fits at 0.25, which
		// gives a bound of 2.
		final int maxSampleExponent = Math.max(1, MathUtils.ceilLog2(imageWidth / (imageScaleFitsView * imageWidth)));
		int sampleExponent = MathUtils.floorLog2(1.0f / viewScaling);
		// Clamped to 0..max-1. Continuing the example, a view scale of 0.25 gives 2, which is
		// clamped to 1, so tiles cover 512 image pixels at inSampleSize 2.
		sampleExponent = MathUtils.clamp(sampleExponent, 0, maxSampleExponent - 1);

		// image size
		int imageTileSize = tileSize * (1 << sampleExponent);
		// With 512-pixel tiles, a 2000x3000 image is ceil(3.9) = 4 tiles across and ceil(5.9) = 6
		// tiles down.
		final int tilesAcross = (int) Math.ceil((float) imageWidth / imageTileSize);
		final int tilesDown = (int) Math.ceil((float) imageHeight / imageTileSize);
		// Converts the view translation to image pixels. For example, a translation of -300 at
		// scale 0.5 means the visible area starts at image x = 600.
		int imageLeft = Math.max(0, (int) (-viewTranslateX / viewScaling));
		int imageTop = Math.max(0, (int) (-viewTranslateY / viewScaling));

		int actualScreenHeight = viewHeight;
		int actualScreenWidth = viewWidth;

		// limit the visible area to the screen size
		if (viewHeight > CommonUtils.getScreenHeight(view.getContext())) {
			actualScreenHeight = CommonUtils.getScreenHeight(view.getContext());
		}
		if (viewWidth > CommonUtils.getScreenWidth(view.getContext())) {
			actualScreenWidth = CommonUtils.getScreenWidth(view.getContext());
		}


		// Calculate source rect
		// visible rect defined the visible part of image and scaled pic
		int imageRight = Math.min(imageWidth, Math.round((actualScreenWidth + -viewTranslateX) / viewScaling));
		int imageBottom = Math.min(imageHeight, Math.round((-viewTranslateY + actualScreenHeight) / viewScaling));
		visibleRect.set(imageLeft, imageTop, imageRight, imageBottom);

		boolean requestedTile = false;
		for (int x = 0; x < tilesAcross; x++) {
			for (int y = 0; y < tilesDown; y++) {
				int leftPixel = imageTileSize * x;
				int topPixel = imageTileSize * y;
				// Tiles on the right and bottom edges are cut off at the image bounds.
				int rightPixel = ((x + 1) * imageTileSize <= imageWidth)? ((x + 1) * imageTileSize) : imageWidth;
				int bottomPixel = ((y + 1) * imageTileSize <= imageHeight)? ((y + 1) * imageTileSize) : imageHeight;

				// temp rectangle
				tileRect.set(leftPixel, topPixel, rightPixel, bottomPixel);

				if (Rect.intersects(visibleRect, tileRect)) {

					TileTask tile = new TileTask(id, tileRect, x, y, sampleExponent);

					// cache if have
					Bitmap region = null;
					synchronized (cacheLock) {
						region = tileCache.get(tile.toKey());
					}
					if (region != null) {
						canvas.drawBitmap(region, null, tileRect, paint);
					} else {
						// not in cache then queue it up
						synchronized (taskQueue) {
							// A tile is queued at most once while it is pending.
							if (!taskQueue.contains(tile)) {
								taskQueue.add(tile);
							}
						}
						// draw the corresponding part of the fall back bitmap to the canvas
						int fbLeft = Math.round((float) (fullBitmap.getWidth() * leftPixel) / imageWidth);
						int fbTop = Math.round((float) (fullBitmap.getHeight() * topPixel) / imageHeight);
						int fbRight = Math.round((float) (fullBitmap.getWidth() * rightPixel) / imageWidth);
						int fbBottom = Math.round((float) (fullBitmap.getHeight() * bottomPixel) / imageHeight);
						bitmapSrcRect.set(fbLeft, fbTop, fbRight, fbBottom);
						canvas.drawBitmap(fullBitmap, bitmapSrcRect, tileRect, paint);
						requestedTile = true;
					}
				}
			}
		}

		// If some tiles are not cached yet, redraw until they are ready.
		if (requestedTile) {
			// Keeps redrawing until DecodeThread has filled the cache for every visible tile.
			invalidateSelf();
		}
	}

	@Override
	protected void finalize() throws Throwable {
		// Stops the decode thread even if cancel() was never called.
		decodeThread.cancel();
	}

	@Override
	public int getAlpha() {
		return paint.getAlpha();
	}

	@Override
	public int getIntrinsicHeight() {
		return imageHeight;
	}

	@Override
	public int getIntrinsicWidth() {
		return imageWidth;
	}

	@Override
	public int getOpacity() {
		// Reports translucent if there is no fallback, the fallback has alpha, or the paint is not
		// fully opaque.
		if ((fullBitmap == null || fullBitmap.hasAlpha()) || paint.getAlpha() < 255) {
			return PixelFormat.TRANSLUCENT;
		}

		return PixelFormat.OPAQUE;
	}

	@Override
	public void setAlpha(int alpha) {
		if (alpha != paint.getAlpha()) {
			paint.setAlpha(alpha);
			invalidateSelf();
		}
	}

	@Override
	public void setColorFilter(ColorFilter cf) {
		paint.setColorFilter(cf);
		invalidateSelf();
	}
}
