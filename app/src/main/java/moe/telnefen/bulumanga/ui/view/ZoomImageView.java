/*
 * An ImageView that pans and pinch-zooms one image by driving its own Matrix. onTouchEvent tracks
 * a touch mode (idle, drag, pinch) and moves or scales baseMatrix directly. It then lets several
 * helpers start AnimatorSets that spring the image back to fit scale, to its bounds or to a set
 * zoom, with only the latest animator kept in currentAnimator. Every change goes through the
 * setImageMatrix override, which re-reads the matrix into the cached position, scale, image size
 * and currentRect that all bound checks use. The base matrix and scale limits are built once both
 * a view size from onMeasure and an image size from the first image setter are known; until then
 * moves and animation setters have no effect.
 */
package moe.telnefen.bulumanga.ui.view;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import moe.telnefen.bulumanga.util.AppLogger;

public class ZoomImageView extends ImageView {

    /**
     * Vertical slack in pixels: when the image is at least as tall as the view, its top may sit up
     * to this far below the view top and its bottom this far above the view bottom.
     * updateRectFromMatrix switches it between 66 and 0.
     */
    float topBound = 66f;
    private float leftBound = 0f;
    /**
     * 0 idle, 1 one-finger drag, 2 pinch; set in onTouchEvent and read by handleScale and
     * animateTranslateToBounds, which does nothing unless it is 0.
     */
    private int touchMode = 0;
    /**
     * Offsets that centre the scaled image on an axis where it is smaller than the view, and 0 on
     * an axis where it is larger; recomputed on every matrix change.
     */
    private float baseX, baseY;
    /**
     * Finger distance at the previous pinch event, so each move scales by the ratio of the new
     * distance to the last one rather than to the starting distance.
     */
    private float pinchDistance;
    private PointF lastTouch = new PointF(0, 0);
    private MotionEvent lastDownEvent = null;
    private ScaleGestureDetector scaleDetector;
    private GestureDetector gestureDetector;
    private boolean ignoreNextMove = false;
    boolean translating = false;
    boolean animating = false;
    boolean locked = false;
    private boolean isScrolling = false;
    public boolean isMoved = false;
    private int animationDuration;

    /**
     * -1 means no image size is known yet; the image setters only record a size while both are -1,
     * so the first image fixes the base geometry.
     */
    private float bitmapWidth = -1;
    private float bitmapHeight = -1;

    private boolean pendingTouch = false;

    int viewWidth, viewHeight;
    /**
     * Null until initBaseMatrix has both a view size and an image size; every gesture step and
     * animation setter returns early while it is null.
     */
    Matrix baseMatrix = null;
    /**
     * Cache filled from baseMatrix by updateRectFromMatrix; bound checks read translation from
     * here, so it is only current after setImageMatrix.
     */
    float[] matrixValues = new float[9];
    /**
     * Each animation starter cancels this before replacing it, so only the latest animator is
     * tracked.
     */
    Animator currentAnimator;
    float currentScale, currentX, currentY;
    PointF scaleCenter = new PointF(0, 0);
    float unitScale = 1f;
    /**
     * Scale limits derived from fitScale in initBaseMatrix (min 0.5x, double tap 3x, over 2x, max
     * 5x of fit); all stay -1 until then.
     */
    float minScale = -1f;
    float maxScale = -1f;
    float doubleTapScale = -1;
    float fitScale = -1f;
    private float overScale = -1f;
    float imageWidth, imageHeight;
    /**
     * Where the image sits at fit scale, in view pixels; the target that spring-back animations
     * return to.
     */
    private Rect originRect;
    private Rect currentRect = new Rect();
    private PointF tempPoint = new PointF();
    private Point viewOffset = new Point();
    /**
     * True when even three times the fit scale leaves side space; such images are fitted to the
     * view width instead and may be taller than the view at fit scale.
     */
    boolean isNarrow = false;

    ZoomImageFlingRunnable flingRunnable = null;

    long startTime;
    FlingCallback flingCallback;
    /**
     * Truncates rather than rounds: 44dp at density 2.625 gives 115.5, returned as 115.
     */
    int dpToPx(float dp) {
        float density = getContext().getResources().getDisplayMetrics().density;
        return (int) (dp * density);
    }

    /**
     * Moves the image by a drag delta, clamped so translation X stays within [-(imageWidth -
     * viewWidth + leftBound), leftBound] and Y within the same form using topBound. Example:
     * imageWidth 2000, viewWidth 1080, leftBound 0, translation -900 and delta -50 would reach
     * -950, past -920, so the delta becomes -20.
     */
    private void translateWithBounds(float distanceX, float distanceY) {
        if (baseMatrix == null) {
            return;
        }


        // Drag resistance: while the top is below the view top or the bottom above the view
        // bottom, vertical movement is cut to a fifth.
        if (currentY > 0 || currentRect.bottom < viewHeight) {
            distanceY /= 5f;
        }

        // Image shorter than the view: vertical movement is dropped in every branch and only X is
        // clamped.
        if (imageHeight + 1 < viewHeight) {
            if (matrixValues[Matrix.MTRANS_X] + distanceX > leftBound) {
                distanceX = -matrixValues[Matrix.MTRANS_X] + leftBound;
                distanceY = 0;
            } else if (matrixValues[Matrix.MTRANS_X] + distanceX < -(imageWidth - viewWidth + leftBound)) {
                distanceX = -imageWidth + viewWidth - matrixValues[Matrix.MTRANS_X] - leftBound;
                distanceY = 0;
            } else {
                distanceY = 0;
            }

        } else if (imageWidth + 1 < viewWidth) {
            if (matrixValues[Matrix.MTRANS_Y] + distanceY > topBound) {
                distanceY = -matrixValues[Matrix.MTRANS_Y] + topBound;
                distanceX = 0;
            } else if (matrixValues[Matrix.MTRANS_Y] + distanceY < -(imageHeight - viewHeight + topBound)) {
                distanceY = -imageHeight + viewHeight - matrixValues[Matrix.MTRANS_Y] - topBound;
                distanceX = 0;
            } else {
                distanceX = 0;
            }
        } else {
            // Larger than the view on both axes: each axis is clamped independently.
            if (matrixValues[Matrix.MTRANS_X] + distanceX > leftBound) {
                distanceX = -matrixValues[Matrix.MTRANS_X] + leftBound;
            } else if (matrixValues[Matrix.MTRANS_X] + distanceX < -(imageWidth - viewWidth + leftBound)) {
                distanceX = -imageWidth + viewWidth - matrixValues[Matrix.MTRANS_X] - leftBound;
            }

            if (matrixValues[Matrix.MTRANS_Y] + distanceY > topBound) {
                distanceY = -matrixValues[Matrix.MTRANS_Y] + topBound;
            } else if (matrixValues[Matrix.MTRANS_Y] + distanceY < -(imageHeight - viewHeight + topBound)) {
                distanceY = -imageHeight + viewHeight - matrixValues[Matrix.MTRANS_Y] - topBound;
            }
        }
        // postTranslate composes onto the existing matrix; setImageMatrix then refreshes
        // matrixValues and currentRect for the next call.
        baseMatrix.postTranslate(distanceX, distanceY);
        setImageMatrix(baseMatrix);

    }

    /**
     * Single-finger pan: the delta since lastTouch is zeroed on any axis where the image is
     * smaller than the view. lastTouch is updated even when a delta is zeroed so the next move
     * does not jump.
     */
    private void handleDrag(MotionEvent event) {
        isMoved = false;
        if (event.getPointerCount() <= 1) {
            float distanceX = (imageWidth < viewWidth) ? 0 : event.getX() - lastTouch.x;
            float distanceY = (imageHeight < viewHeight) ? 0 : event.getY() - lastTouch.y;
            lastTouch.set(event.getX(), event.getY());

            translateWithBounds(distanceX, distanceY);
        }
    }

    /**
     * The detectors must exist before setQuickScaleEnabled, which dereferences scaleDetector.
     */
    private void initView() {
        animationDuration = 300;
        scaleDetector = new ScaleGestureDetector(getContext(),
                new ZoomImageScaleListener(this));
        gestureDetector = new GestureDetector(getContext(),
                new ZoomImageGestureListener(this));

        setQuickScaleEnabled(false);
    }

    /**
     * Scales by the ratio of this move's finger distance to the previous one, pivoting at
     * scaleCenter chosen at pointer-down. If the result would leave [minScale, maxScale], the step
     * is shrunk to land exactly on the limit: at currentScale 2, maxScale 5 and ratio 3, the
     * predicted 6 becomes a step of 2.5. Otherwise currentScale is refreshed from the matrix by
     * setImageMatrix.
     */
    private void handleScale(MotionEvent event) {
        if (baseMatrix == null || scaleCenter == null || event.getPointerCount() < 2 || touchMode != 2) {
            return;
        }
        float distance = pointerDistance(event);
        float scale = distance / pinchDistance;
        pinchDistance = distance;

        float predictScale = currentScale * scale;
        if (predictScale < minScale) {
            scale = minScale / currentScale;
            currentScale = minScale;
        } else if (predictScale > maxScale) {
            scale = maxScale / currentScale;
            currentScale = maxScale;
        }
        predictScale = currentScale * scale;
        baseMatrix.postScale(scale, scale, scaleCenter.x, scaleCenter.y);
        setImageMatrix(baseMatrix);


    }

    /**
     * Euclidean distance between pointers 0 and 1; callers must ensure at least two pointers.
     */
    private float pointerDistance(MotionEvent event) {
        float x = event.getX(1) - event.getX(0);
        float y = event.getY(1) - event.getY(0);
        return (float) Math.sqrt(x * x + y * y);
    }

    /**
     * After a drag, animates the image back so no gap shows at a view edge. It does nothing while
     * a finger still drives touchMode, while locked, below fit scale, when the image already sits
     * at originRect, or when it already covers the whole view.
     */
    private void animateTranslateToBounds() {
        if (baseMatrix == null) {
            return;
        }
        setImageMatrix(baseMatrix);

        if (locked || (currentScale < fitScale)) {
            return;
        }

        if (touchMode != 0) {
            // scaling or dragging, do not interrupt it
            return;
        }

        // A short image already vertically centred within 1.5 px needs no correction.
        if (imageHeight < viewHeight && Math.abs(currentRect.top - baseY) < 1.5) {
            return;
        }


        if (currentRect.top == originRect.top && currentRect.bottom == originRect.bottom
                && currentRect.left == originRect.left && currentRect.right == originRect.right) {
            return;
        }

        Rect rect = new Rect();
        rect.set(currentRect);
        boolean opened = rect.top <= 0 && rect.left <= 0
                && rect.bottom >= viewHeight && rect.right >= viewWidth;
        if (opened) {
            return;
        }
        AppLogger.debug("reset", "translateImage started");

        translating = true;
        if (currentAnimator != null) {
            currentAnimator.cancel();
        }

        // Zoomed past fit: each gapped edge is pulled back to the centring offset while the rect
        // keeps its size. Example: viewHeight 1920 and an image 3000 tall, so baseY is 0; a top at
        // 120 gives target top 0, with the bottom moved up by 120.
        if (currentScale > fitScale) {
            if (rect.top > 0) {
                rect.bottom = (int)(rect.bottom + baseY - rect.top + 0.5);
                rect.top = (int)baseY;
            }

            if (rect.bottom < viewHeight) {
                rect.bottom = (int)(viewHeight - baseY + 0.5);
                rect.top = (int)(rect.bottom - (bitmapHeight * currentScale) + 0.5);
            }

            if (rect.left > 0) {
                rect.right = (int)(rect.right + baseX - rect.left + 0.5);
                rect.left = (int)baseX;
            }
            if (rect.right < viewWidth) {
                rect.right = (int)(viewWidth - baseX + 0.5);
                rect.left = (int)(rect.right - (bitmapWidth * currentScale) + 0.5);
            }
        }


        // At fit, a normal image returns to originRect. A narrow one returns there only if its top
        // has a gap; otherwise a bottom gap is closed by shifting it down.
        if (currentScale == fitScale) {
            if (!isNarrow) {
                rect = originRect;
            } else {
                if (rect.top > 0) {
                    rect = originRect;
                } else if (rect.bottom < viewHeight) {
                    rect.top += (viewHeight - rect.bottom);
                    rect.bottom = viewHeight;
                }
            }
        }


        // These property names make ObjectAnimator call setMCurrentX and setMCurrentY by
        // reflection, so those setters must keep their names and public access; each applies only
        // the delta from its last value.
        AnimatorSet set = new AnimatorSet();
        set.play(ObjectAnimator.ofFloat(this, "mCurrentX", currentX, rect.left))
                .with(ObjectAnimator.ofFloat(this, "mCurrentY", currentY, rect.top));
        set.setDuration(animationDuration);
        set.setInterpolator(new DecelerateInterpolator());
        set.addListener(new ZoomImageResetListener(this));
        set.start();
        currentAnimator = set;
    }

    /**
     * Predicts where the image would land after scaling by overScale / fitScale about scaleCenter.
     * It then corrects that rect so an axis larger than the view leaves no gap and a smaller axis
     * is centred, and animates scale and position together over 0.9 * 300 = 270 ms.
     */
    final void animateZoomIn() {
        if (currentAnimator != null) {
            currentAnimator.cancel();
        }

        Matrix testMatrix = new Matrix();
        testMatrix.set(baseMatrix);
        float coeffient = overScale / fitScale;
        testMatrix.postScale(coeffient, coeffient, scaleCenter.x, scaleCenter.y);

        Rect testRect = new Rect();
        float[] values = new float[9];
        testMatrix.getValues(values);

        testRect.offset(-viewOffset.x, -viewOffset.y);
        testRect.top = (int)(values[Matrix.MTRANS_Y] + 0.5);
        testRect.bottom = (int)(values[Matrix.MTRANS_Y] + overScale * bitmapHeight + 0.5);
        testRect.left = (int)(values[Matrix.MTRANS_X] + 0.5);
        testRect.right = (int)(values[Matrix.MTRANS_X] + overScale * bitmapWidth + 0.5);


        if (overScale * bitmapHeight > viewHeight) {
            if (testRect.bottom < viewHeight) {
                testRect.top += (viewHeight - testRect.bottom);
                testRect.bottom = viewHeight;
            }
            if (testRect.top > 0) {
                testRect.bottom -= testRect.top;
                testRect.top = 0;
            }
        }
        if (overScale * bitmapWidth > viewWidth) {
            if (testRect.left > 0) {
                testRect.right -= testRect.left;
                testRect.left = 0;
            }
            if (testRect.right < viewWidth) {
                testRect.left += (viewWidth - testRect.right);
                testRect.right = viewWidth;
            }
        }
        // Smaller than the view on this axis: centre it, e.g. an 800 px wide image in a 1080 px
        // view gets left 140 and right 940.
        if (overScale * bitmapWidth < viewWidth) {
            testRect.left = (int)(viewWidth - overScale * bitmapWidth) / 2;
            testRect.right = (int)(testRect.left + overScale * bitmapWidth);
        }
        if (overScale * bitmapHeight < viewHeight) {
            testRect.top = (int)(viewHeight - overScale * bitmapHeight) / 2;
            testRect.bottom = (int)(testRect.top + overScale * bitmapHeight);
        }

        AnimatorSet set = new AnimatorSet();
        set.play(ObjectAnimator.ofFloat(this, "mCurrentScale", currentScale, overScale))
                .with(ObjectAnimator.ofFloat(this, "mCurrentX", currentX, testRect.left))
                .with(ObjectAnimator.ofFloat(this, "mCurrentY", currentY, testRect.top));
        set.setDuration((long) (animationDuration * 0.9f));
        AppLogger.warn( "anmition", animationDuration * 0.9f + "");
        set.setInterpolator(new LinearInterpolator());
        set.addListener(new ZoomImageBoundsListener(this));
        set.start();
        currentAnimator = set;


    }

    /**
     * Only single-pointer events settle; animateTranslateToBounds itself waits until touchMode is
     * 0, so this acts once the last finger lifts.
     */
    final void settleAfterDrag(MotionEvent event) {
        if (event.getPointerCount() <= 1) {
            animateTranslateToBounds();
        }
    }

    /**
     * Animates back to fitScale and originRect. The duration grows with the zoom level: at twice
     * fit it is 300 * 2 / 2 = 300 ms, at four times fit 600 ms.
     */
    final void animateToFit() {
        if (currentAnimator != null) {
            currentAnimator.cancel();
        }

        setImageMatrix(baseMatrix);

        AnimatorSet set = new AnimatorSet();

        // A narrow image can be taller than the view at fit, so the vertical target is predicted
        // from the matrix after scaling back. A top gap returns to origin, a bottom gap is closed,
        // and otherwise Y is left alone.
        if (isNarrow) {
            Matrix testMatrix = new Matrix();
            float[] values = new float[9];
            testMatrix.set(baseMatrix);
            float coeffient = fitScale / currentScale;
            testMatrix.postScale(coeffient, coeffient, scaleCenter.x, scaleCenter.y);
            Rect testRect = new Rect();
            testMatrix.getValues(values);
            testRect.offset(-viewOffset.x, -viewOffset.y);
            testRect.top = (int)(values[Matrix.MTRANS_Y] + 0.5);
            testRect.bottom = (int)(values[Matrix.MTRANS_Y] + fitScale * bitmapHeight + 0.5);
            if (testRect.top > 0) {
                set.play(ObjectAnimator.ofFloat(this, "mCurrentScale", currentScale, fitScale))
                        .with(ObjectAnimator.ofFloat(this, "mCurrentX", currentRect.left, originRect.left))
                        .with(ObjectAnimator.ofFloat(this, "mCurrentY", currentRect.top, originRect.top));
            } else if (testRect.bottom < viewHeight) {
                testRect.top += viewHeight - testRect.bottom;
                set.play(ObjectAnimator.ofFloat(this, "mCurrentScale", currentScale, fitScale))
                        .with(ObjectAnimator.ofFloat(this, "mCurrentX", currentRect.left, originRect.left))
                        .with(ObjectAnimator.ofFloat(this, "mCurrentY", currentRect.top, testRect.top));
            } else {
                set.play(ObjectAnimator.ofFloat(this, "mCurrentScale", currentScale, fitScale))
                        .with(ObjectAnimator.ofFloat(this, "mCurrentX", currentRect.left, originRect.left));
            }

        } else {
            set.play(ObjectAnimator.ofFloat(this, "mCurrentScale", currentScale, fitScale))
                    .with(ObjectAnimator.ofFloat(this, "mCurrentX", currentRect.left, originRect.left))
                    .with(ObjectAnimator.ofFloat(this, "mCurrentY", currentRect.top, originRect.top));
        }

        set.setDuration((long)(((1.0f * animationDuration * currentScale/fitScale)/2.0f)));
        set.setInterpolator(new DecelerateInterpolator());
        set.addListener(new ZoomImageSnapListener(this));
        set.start();
        currentAnimator = set;
    }

    /**
     * Runs on every single-pointer event while a pinch has left the image below fit scale, growing
     * it back to fitScale in 270 ms. The animating flag keeps repeated events from restarting the
     * animation, and the parent is told not to intercept the rest of the gesture.
     */
    private void animateToFitFromTouch(MotionEvent event) {
        if (event.getPointerCount() <= 1) {
            if (animating || (currentScale >= fitScale)) {
                return;
            }
            animating = true;


            if (currentAnimator != null) {
                currentAnimator.cancel();
            }
            AnimatorSet set = new AnimatorSet();

            if (isNarrow) {
                Matrix testMatrix = new Matrix();
                float[] values = new float[9];
                testMatrix.set(baseMatrix);
                float coeffient = fitScale / currentScale;
                testMatrix.postScale(coeffient, coeffient, scaleCenter.x, scaleCenter.y);
                Rect testRect = new Rect();
                testMatrix.getValues(values);
                testRect.offset(-viewOffset.x, -viewOffset.y);
                testRect.top = (int)(values[Matrix.MTRANS_Y] + 0.5);
                testRect.bottom = (int)(values[Matrix.MTRANS_Y] + fitScale * bitmapHeight + 0.5);
                if (currentRect.top > 0) {
                    set.play(ObjectAnimator.ofFloat(this, "mCurrentScale", currentScale, fitScale))
                            .with(ObjectAnimator.ofFloat(this, "mCurrentY", currentY, originRect.top))
                            .with(ObjectAnimator.ofFloat(this, "mCurrentX", currentX, originRect.left));
                } else if (currentRect.bottom < viewHeight) {
                    testRect.top += viewHeight - testRect.bottom;
                    set.play(ObjectAnimator.ofFloat(this, "mCurrentScale", currentScale, fitScale))
                            .with(ObjectAnimator.ofFloat(this, "mCurrentY", currentY, testRect.top))
                            .with(ObjectAnimator.ofFloat(this, "mCurrentX", currentX, originRect.left));
                } else {
                    set.play(ObjectAnimator.ofFloat(this, "mCurrentScale", currentScale, fitScale))
                            .with(ObjectAnimator.ofFloat(this, "mCurrentX", currentX, originRect.left));
                }

            } else {
                set.play(ObjectAnimator.ofFloat(this, "mCurrentScale", currentScale, fitScale))
                        .with(ObjectAnimator.ofFloat(this, "mCurrentY", currentY, originRect.top))
                        .with(ObjectAnimator.ofFloat(this, "mCurrentX", currentX, originRect.left));
            }

            set.setDuration((long)(animationDuration * 0.9));
            set.setInterpolator(new android.support.v4.view.animation.FastOutSlowInInterpolator());

            set.addListener(new ZoomImageAnimationListener(this));
            set.start();
            currentAnimator = set;

            getParent().requestDisallowInterceptTouchEvent(true);
        }
    }

    /**
     * Builds the base matrix once the ImageView matrix, a nonzero view size and an image size are
     * all available. onMeasure and each image setter call it, and whichever supplies the last
     * missing piece builds it. It switches the scale type to MATRIX so the view draws through
     * baseMatrix.
     */
    private void initBaseMatrix() {
        if (getImageMatrix() == null || baseMatrix != null) {
            return;
        }

        if (viewWidth == 0 || viewHeight == 0) {
            return;
        }

        if (bitmapHeight == -1 || bitmapWidth == -1) {
            return;
        }

        baseMatrix = new Matrix();
        baseMatrix.set(getImageMatrix());

        setScaleType(ScaleType.MATRIX);
        // The fit scale keeps the whole image visible. Example: view 1080x1920 and image 1000x1500
        // give min(1.08, 1.28) = 1.08, centred with baseX 0 and baseY (1920 - 1620) / 2 = 150.
        float scale = Math.min((float)viewWidth/bitmapWidth, (float) viewHeight/bitmapHeight);

        if (doubleTapScale == -1 && fitScale == -1) {
            if (baseMatrix != null) {
                fitScale = scale;


                // Narrow case: view 1080x1920 and image 200x3000 give scale 0.64, and 0.64 * 3 *
                // 200 = 384 < 1080. The image is therefore fitted to width at 5.4 instead and
                // pinned to the top-left, with double tap 16.2, min 2.7, over 10.8 and max 27.
                if (fitScale * 3 * bitmapWidth < viewWidth) {
                    isNarrow = true;
                    fitScale = viewWidth / bitmapWidth;
                    doubleTapScale = fitScale * 3;
                    minScale = (float)(fitScale * 0.5);
                    maxScale = fitScale * 5;
                    overScale = fitScale * 2;
                    baseMatrix.setScale(fitScale, fitScale);

                    baseX = 0;
                    baseY = 0;
                    baseMatrix.postTranslate(baseX, baseY);
                } else {
                    doubleTapScale = fitScale * 3;
                    minScale = (float)(fitScale * 0.5);
                    maxScale = fitScale * 5;
                    overScale = fitScale * 2;
                    baseMatrix.setScale(fitScale, fitScale);

                    baseX = viewWidth - bitmapWidth * fitScale;
                    baseY = viewHeight - bitmapHeight * fitScale;
                    baseX /= 2;
                    baseY /= 2;
                    baseMatrix.postTranslate(baseX, baseY);
                }
            }
        }

        // setImageMatrix fills matrixValues, imageWidth and imageHeight, which the originRect
        // computation below reads, so it must come first.
        if (baseMatrix != null) {
            setImageMatrix(baseMatrix);
        }

        if (originRect == null && baseMatrix != null) {
            originRect = new Rect();

            // Requires the parent to be a ViewGroup; viewOffset receives its global position.
            ViewGroup group = (ViewGroup)getParent();
            Rect testForOffset = new Rect();
            group.getGlobalVisibleRect(testForOffset, viewOffset);

            originRect.offset(-viewOffset.x, -viewOffset.y);
            currentRect.offset(-viewOffset.x, -viewOffset.y);
            originRect.top = (int)(matrixValues[Matrix.MTRANS_Y] + 0.5);
            originRect.bottom = (int)(matrixValues[Matrix.MTRANS_Y] + imageHeight + 0.5);
            originRect.left = (int)(matrixValues[Matrix.MTRANS_X] + 0.5);
            originRect.right = (int)(matrixValues[Matrix.MTRANS_X] + imageWidth + 0.5);
        }
    }

    /**
     * On single-pointer events while zoomed past doubleTapScale, animates the scale down to
     * doubleTapScale in 0.57 * 300 = 171 ms; the event is handed to the end listener.
     */
    private void animateDoubleTap(MotionEvent event) {
        if (event.getPointerCount() > 1) {
            return;
        }
        if (animating || (currentScale <= doubleTapScale)) {
            return;
        }
        if (currentAnimator != null) {
            currentAnimator.cancel();
        }

        animating = true;

        AnimatorSet set = new AnimatorSet();
        set.play(ObjectAnimator.ofFloat(this, "mCurrentScale", currentScale, doubleTapScale));
        set.setDuration((long) (0.57f * animationDuration));
        set.setInterpolator(new DecelerateInterpolator());
        set.addListener(new ZoomImageDoubleTapListener(this, event));
        set.start();
        currentAnimator = set;
    }

    /**
     * Re-derives every cached geometry field from baseMatrix; reading MSCALE_X as the scale relies
     * on only uniform scales being posted. It is called from setImageMatrix, so code that changes
     * baseMatrix must go through setImageMatrix or these fields go stale.
     */
    private void updateRectFromMatrix() {
        if (baseMatrix == null) {
            return;
        }

        baseMatrix.set(baseMatrix);
        baseMatrix.getValues(matrixValues);


        currentX = matrixValues[Matrix.MTRANS_X];
        currentY = matrixValues[Matrix.MTRANS_Y];
        currentScale = matrixValues[Matrix.MSCALE_X];

        imageHeight = currentScale * bitmapHeight;
        imageWidth = currentScale * bitmapWidth;

        if (imageWidth > viewWidth) {
            baseX = 0;
        } else {
            baseX = (viewWidth - imageWidth) / 2;
        }

        if (imageHeight > viewHeight) {
            baseY = 0;
        } else {
            // Centring offset on a short axis, e.g. a 1620 px tall image in a 1920 px view gives
            // baseY 150.
            baseY = (viewHeight - imageHeight) / 2;
        }

        if (imageHeight >= viewHeight) {
            topBound = 66f;
            leftBound = 0f;
        } else {
            topBound = 0f;
            leftBound = 0f;
        }

        currentRect.top = (int)(matrixValues[Matrix.MTRANS_Y] + 0.5);
        currentRect.bottom = (int)(matrixValues[Matrix.MTRANS_Y] + imageHeight + 0.5);
        currentRect.left = (int)(matrixValues[Matrix.MTRANS_X] + 0.5);
        currentRect.right = (int)(matrixValues[Matrix.MTRANS_X] + imageWidth + 0.5);

    }

    public void clearFlingCallback() {
        flingCallback = null;
    }


    /**
     * Lets a parent pager decide whether a horizontal swipe should pan the image or turn the page.
     * It returns true before any matrix exists, false when the image fits in width, and false
     * within 10 px of the edge in the requested direction. Example: imageWidth 2000, viewWidth
     * 1080 and translation -915 give 915 + 1080 + 10 = 2005 >= 2000, so a positive direction is
     * refused.
     */
    public boolean canScrollHorizontally(int direction) {
        boolean flag = true;
        if (baseMatrix != null) {
            baseMatrix.getValues(matrixValues);
            float currentXOffset = matrixValues[Matrix.MTRANS_X];
            if (imageWidth <= viewWidth) {
                flag = false;
            } else if (currentXOffset >= -10 && direction < 0) {
                flag = false;
            } else if (Math.abs(currentXOffset) + viewWidth + 10 >= imageWidth && direction > 0) {
                flag = false;
            }
        }
        return flag;
    }

    /**
     * Creates the gesture detectors; the image geometry waits for onMeasure and an image setter.
     */
    public ZoomImageView(Context context) {
        super(context);
        initView();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Uses the raw spec sizes, not the measured dimensions. An image set before the first
        // measure gets its base matrix now.
        viewWidth = MeasureSpec.getSize(widthMeasureSpec);
        viewHeight = MeasureSpec.getSize(heightMeasureSpec);
        initBaseMatrix();
    }


    /**
     * Feeds the gesture detector first, updates touchMode and drags or scales, then lets each
     * spring-back helper decide from its own guards whether to start. It always returns true, so
     * this view consumes every event it receives.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {


        if (event == null) {
            return true;
        }

        gestureDetector.onTouchEvent(event);

        if (touchMode == 2) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }

        // touch near an edge of a zoomed image that can still pan towards it: keep the parent from intercepting
        if (((event.getX() < 44) || (event.getX() > viewWidth - 44)) && currentScale > fitScale && imageWidth > viewWidth
                && !((currentX > -1) && (event.getX() < 44)) && !((currentX < viewWidth - imageWidth + 1) && (event.getX() > viewWidth - 44))) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }

        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                touchMode = 1;
                lastTouch.set(event.getX(), event.getY());
                // A copy of the down event is kept, and the previous copy is recycled first
                // because obtained events come from a pool.
                if (lastDownEvent != null) {
                    lastDownEvent.recycle();
                }
                lastDownEvent = MotionEvent.obtain(event);

                // A new touch stops any running fling so the finger takes over.
                if (flingRunnable != null) {
                    flingRunnable.stopFling();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                touchMode = 0;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // A pinch starts only if the two fingers are more than 25 px apart; closer
                // pointers leave the view idle.
                pinchDistance = pointerDistance(event);
                if (pinchDistance > 25f) {
                    touchMode = 2;
                    // Below fit scale, the pivot is held at the horizontal centre and at the
                    // origin's bottom or top edge when the finger midpoint lies past it, otherwise
                    // at the view centre.
                    if (currentScale < fitScale) {
                        if (originRect.bottom < (event.getY(1) + event.getY(0)) / 2f) {
                            scaleCenter.set(viewWidth / 2, originRect.bottom);
                        } else if (originRect.top > (event.getY(1) + event.getY(0)) / 2f) {
                            scaleCenter.set(viewWidth / 2, originRect.top);
                        } else {
                            scaleCenter.set(viewWidth / 2, viewHeight / 2);
                        }
                    } else {
                        scaleCenter.set((event.getX(1) + event.getX(0)) / 2f, (event.getY(1) + event.getY(0)) / 2f);
                    }
                } else {
                    touchMode = 0;
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                touchMode = 0;
                // After a finger lifts, the next move is swallowed, returning before the
                // spring-back helpers run.
                ignoreNextMove = true;
                break;
            case MotionEvent.ACTION_MOVE:
                if (ignoreNextMove) {
                    ignoreNextMove = false;
                    return true;
                }
                if (touchMode == 1) {
                    handleDrag(event);
                } else if(touchMode == 2) {
                    handleScale(event);
                }
                break;
        }

        // At most one of these two can start for a given scale, since one needs currentScale below
        // fitScale and the other needs it above doubleTapScale, which is three times fit.
        animateToFitFromTouch(event);
        animateDoubleTap(event);

        settleAfterDrag(event);

        return true;


    }

    /**
     * Only the first non-null bitmap records its size; later bitmaps are drawn but keep the
     * original geometry.
     */
    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        if (bm != null && bitmapWidth == -1 && bitmapHeight == -1) {
            bitmapWidth = bm.getWidth();
            bitmapHeight = bm.getHeight();

            initBaseMatrix();
        }
    }

    /**
     * Unlike the other setters, super is called only for the first non-null drawable, while both
     * sizes are still -1; later calls leave the displayed drawable unchanged.
     */
    @Override
    public void setImageDrawable(Drawable drawable) {
        if (drawable != null && bitmapWidth == -1 && bitmapHeight == -1) {
            super.setImageDrawable(drawable);
            bitmapWidth = drawable.getIntrinsicWidth();
            bitmapHeight = drawable.getIntrinsicHeight();

            initBaseMatrix();
        }

    }

    /**
     * Every matrix change funnels through here, so the cached geometry is refreshed right after
     * the ImageView takes the matrix.
     */
    @Override
    public void setImageMatrix(Matrix matrix) {
        super.setImageMatrix(matrix);
        updateRectFromMatrix();
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        // The resource is decoded a second time only to read its pixel size.
        Bitmap bitmap = BitmapFactory.decodeResource(getContext().getResources(), resId);
        if (bitmap != null && bitmapWidth == -1 && bitmapHeight == -1) {
            bitmapWidth = bitmap.getWidth();
            bitmapHeight = bitmap.getHeight();

            initBaseMatrix();
        }
    }

    /**
     * Animator setter: applies the ratio to the previous scale about scaleCenter, e.g. going from
     * 2 to 3 posts a 1.5x scale. Because it pivots, it also shifts the translation, which the X
     * and Y setters then correct through their own deltas.
     */
    public void setMCurrentScale(float scale) {
        if (baseMatrix == null) {
            return;
        }
        float coeffient = scale / currentScale;
        currentScale = scale;
        baseMatrix.postScale(coeffient, coeffient, scaleCenter.x, scaleCenter.y);
        setImageMatrix(baseMatrix);
    }

    /**
     * Posts only the difference from the cached translation, so the matrix ends at newX even after
     * a pivoting scale has moved it.
     */
    public void setMCurrentX(float newX) {
        if (baseMatrix != null) {
            float dx = newX - currentX;
            currentX = newX;
            baseMatrix.postTranslate(dx, 0);
            setImageMatrix(baseMatrix);
        }
    }

    public void setMCurrentY(float newY) {
        if (baseMatrix != null) {
            float dy = newY - currentY;
            currentY = newY;
            baseMatrix.postTranslate(0, dy);
            setImageMatrix(baseMatrix);
        }
    }

    public void setFlingCallback(FlingCallback callback) {
        // Null is ignored; use clearFlingCallback to remove the listener.
        if (callback != null) {
            flingCallback = callback;
        }
    }

    /**
     * Quick scale exists on ScaleGestureDetector only from API 19, so older versions skip the
     * call.
     */
    @TargetApi(19)
    public void setQuickScaleEnabled(boolean enabled) {
        if (Build.VERSION.SDK_INT >= 19) {
            scaleDetector.setQuickScaleEnabled(enabled);
        }
    }
}
