/*
 * A ListView that draws its rows through a scale-and-translate matrix, so the whole list can be
 * pinch-zoomed and panned sideways. Touch events first reach ListView's own scrolling, with Y
 * divided by the scale when zoomed. They then go to a scale detector, a gesture detector and a
 * small state machine that drags with one finger and zooms with two. Drawing, touch handling and
 * the animators share scaleFactor, zoomCenter, posX/posY and the matrix values cached by the last
 * dispatchDraw, so each touch step works against the transform last drawn. Animators drive
 * setMScaleFactor, setMPosX and setMPosY when a gesture ends outside the allowed scale range or
 * when startDoubleTapAnimation runs.
 */
package moe.telnefen.bulumanga.ui.view;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.os.Build;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.ViewConfiguration;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.ListView;
import moe.telnefen.bulumanga.R;
import moe.telnefen.bulumanga.util.AppLogger;

public class ZoomListView extends ListView {

    private final static int INVALID_POINTER_ID = -1;
    /**
     * Pan added after scaling, in view pixels; drag clamps it and the animators return it to 0.
     */
    float posX;
    float posY;
    long lastEventTime;
    MotionEvent lastEvent;
    ZoomListViewFlingRunnable flingRunnable;
    Animator zoomAnimator;
    /**
     * Current zoom, read by every draw and touch step; 1 means unzoomed, and the animators write
     * it through setMScaleFactor.
     */
    float scaleFactor = 1;
    float previousScaleFactor = 1;
    /**
     * scaleFactor times the measured view size, refreshed in zoom and dispatchDraw.
     */
    float scaledWidth = 0;
    float scaledHeight = 0;
    public boolean passThroughEnabled = false;
    /**
     * The position setSelectionFromTop asked for, until a layout puts it on top; -1 otherwise.
     */
    public int pendingPosition = -1;
    /**
     * When true, a one-finger drag stops any running fling.
     */
    boolean notifyOnDrag = false;
    /**
     * Last value passed to setFriction, cached so onTouchEvent only sets friction again when the
     * scale-derived value changes.
     */
    float currentFriction = -1;
    /**
     * When set, every incoming touch event is rewritten to ACTION_CANCEL before it is handled.
     */
    boolean cancelTouch = false;
    boolean animating = false;
    Matrix transformMatrix = new Matrix();
    /**
     * Values of transformMatrix as of the last dispatchDraw; touch handling reads its translation
     * and scale to map screen points to content.
     */
    float[] matrixValues = new float[9];
    /**
     * Pivot of the scale, in unscaled content coordinates; it is set from the pinch midpoint, the
     * tap point or the view centre.
     */
    PointF zoomCenter = new PointF(0, 0);
    /**
     * Pinch centre kept when a finger lifts, reused as the pivot when animating back from
     * over-zoom or from a double-tap zoom.
     */
    PointF savedCenter = new PointF(0, 0);
    /**
     * Translation that scaling about zoomCenter alone produces, which is zoomCenter times (1 -
     * scale); zoom computes it.
     */
    float offsetX = 0;
    float offsetY = 0;
    float scaleThreshold = 0.75f;
    float maxScale = 3;
    float extraScale = 5;
    float viewWidth;
    float viewHeight;
    private int activePointerId = INVALID_POINTER_ID;
    /**
     * Pixels added to the measured height in onMeasure, from the pager_overscroll dimension.
     */
    private int extraHeight;
    private ScaleGestureDetector scaleDetector;
    private GestureDetector gestureDetector;
    private float lastTouchX;
    private float lastTouchY;
    private int animDuration;
    /**
     * 0 is idle, 1 is one finger down (drag) and 2 is a pinch in progress (zoom); it decides what
     * ACTION_MOVE does.
     */
    private int touchState = 0;
    /**
     * Set on ACTION_POINTER_DOWN and cleared by the next dispatchDraw, which then rebases
     * posX/posY on the new pivot.
     */
    private boolean secondFingerDown = false;
    private float doubleTapScale = 2.0f;
    private float defaultScale = 1.0f;
    private boolean layoutBlocked = false;

    public ZoomListView(Context context) {
        super(context);
        init();
    }

    public ZoomListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ZoomListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        extraHeight = getResources().getDimensionPixelSize(R.dimen.pager_overscroll);
        setOverScrollMode(OVER_SCROLL_NEVER);
        animDuration = 300;
        scaleDetector = new ScaleGestureDetector(getContext(), new ZoomListViewScaleListener(this));
        // Must follow the creation of scaleDetector, because setQuickScaleEnabled calls into it.
        setQuickScaleEnabled(false);
        gestureDetector = new GestureDetector(getContext(), new ZoomListViewGestureListener(this));
    }

    /**
     * Keeps the scaled content covering the view: the total translation is offsetX + posX, so posX
     * is bounded to [-(scaledWidth + offsetX - viewWidth), -offsetX]. Example: a view 1000 wide at
     * scale 2 with pivot x 500 gives offsetX -500 and scaledWidth 2000, so posX stays within
     * [-500, 500] and the content's left edge stays between -1000 and 0.
     */
    private void drag(float x, float y) {
        AppLogger.debug("test", "drag");
        if (notifyOnDrag && flingRunnable != null) {
            flingRunnable.stopFling();
        }
        // Unzoomed with no offset there is nothing to pan, so the pan is pinned to zero.
        if (scaleFactor == 1 && offsetX == 0 && offsetY == 0) {
            posX = 0;
            posY = 0;
        } else {
            posX += x;
            posY += y;
            if (posX > -offsetX) {
                posX = -offsetX;
            } else if (posX < -(scaledWidth + offsetX - viewWidth)) {
                posX = -(scaledWidth + offsetX - viewWidth);
            }
            if (posY > -offsetY) {
                posY = -offsetY;
            } else if (posY < -(scaledHeight + offsetY - viewHeight)) {
                posY = -(scaledHeight + offsetY - viewHeight);
            }
        }
    }

    /**
     * Runs only once the action is neither DOWN nor MOVE, for example the CANCEL that onTouchEvent
     * sets on pointer-up. Under-zoom returns to defaultScale about the view centre, over-zoom
     * returns to maxScale about savedCenter, and both reset the pan to 0.
     */
    private void startZoomAnimation(MotionEvent e) {
        AppLogger.debug("test", "startZoomAnimation start");
        animating = true;
        if (e.getAction() != MotionEvent.ACTION_DOWN && e.getAction() != MotionEvent.ACTION_MOVE) {

            if (this.zoomAnimator != null) {
                this.zoomAnimator.cancel();
            }

            ObjectAnimator sa;
            ObjectAnimator xa;
            ObjectAnimator ya;
            AnimatorSet set1 = new AnimatorSet();
            if (this.scaleFactor < this.defaultScale) {
                // ObjectAnimator resolves these property names to setMScaleFactor, setMPosX and
                // setMPosY, each of which invalidates, so every frame redraws.
                sa = ObjectAnimator.ofFloat(this, "mScaleFactor", new float[]{this.scaleFactor, this.defaultScale});
                xa = ObjectAnimator.ofFloat(this, "mPosX", new float[]{this.posX, 0});
                ya = ObjectAnimator.ofFloat(this, "mPosY", new float[]{this.posY, 0});
                this.zoomCenter.set(this.viewWidth / 2, this.viewHeight / 2);
                set1.play(sa).with(xa).with(ya);
            } else if (this.scaleFactor > this.maxScale) {
                sa = ObjectAnimator.ofFloat(this, "mScaleFactor", new float[]{this.scaleFactor, this.maxScale});

                xa = ObjectAnimator.ofFloat(this, "mPosX", new float[]{this.posX, 0});
                ya = ObjectAnimator.ofFloat(this, "mPosY", new float[]{this.posY, 0});
                this.zoomCenter = this.savedCenter;
                set1.play(sa).with(xa).with(ya);
            }

            // 300 * 0.57 gives a 171 ms settle.
            set1.setDuration((long) (animDuration * 0.57f));
            set1.setInterpolator(new DecelerateInterpolator());
            set1.addListener(new ZoomListViewResetListener(this));
            set1.start();
            zoomAnimator = set1;
            invalidate();
        }
    }

    private void logState() {
        AppLogger.debug("test", "mCanvasWidth: " + scaledWidth + ", mCanvasHeight: " + scaledHeight);
        AppLogger.debug("test", "mPosX: " + posX + ", mPosY: " + posY);
        AppLogger.debug("test", "mLeftTopX: " + offsetX + ", mLeftTopY: " + offsetY);
        AppLogger.debug("test", "m[Matrix.MTRANS_X]: " + matrixValues[Matrix.MTRANS_X] + ", m[Matrix.MTRANS_Y]: " + matrixValues[Matrix.MTRANS_Y]);
        AppLogger.debug("test", "////////////////////////////////////////////////////////////////////////");

    }

    /**
     * Toggles zoom. Above defaultScale it animates back to defaultScale about savedCenter;
     * otherwise it animates up to doubleTapScale about the event point. The pan goes to 0 in both
     * cases, over 270 ms (300 * 0.9) at linear speed.
     */
    final void startDoubleTapAnimation(MotionEvent e) {
        AppLogger.debug("test", "startDoubleTapAnimation start");
        if (this.zoomAnimator != null) {
            this.zoomAnimator.cancel();
        }

        ObjectAnimator sa;
        ObjectAnimator xa;
        ObjectAnimator ya;
        AnimatorSet set1 = new AnimatorSet();
        if (this.scaleFactor > this.defaultScale) {
            sa = ObjectAnimator.ofFloat(this, "mScaleFactor", new float[]{this.scaleFactor, this.defaultScale});

            xa = ObjectAnimator.ofFloat(this, "mPosX", new float[]{this.posX, 0});
            ya = ObjectAnimator.ofFloat(this, "mPosY", new float[]{this.posY, 0});
            AppLogger.debug("test", "mPosX, mPosY: " + posX + ", " + posY);
            this.zoomCenter = this.savedCenter;
            set1.play(sa).with(xa).with(ya);
        } else {
            sa = ObjectAnimator.ofFloat(this, "mScaleFactor", new float[]{this.scaleFactor, this.doubleTapScale});

            xa = ObjectAnimator.ofFloat(this, "mPosX", new float[]{this.posX, 0});
            ya = ObjectAnimator.ofFloat(this, "mPosY", new float[]{this.posY, 0});
            AppLogger.debug("test", "mPosX, mPosY: " + posX + ", " + posY);
            int x = (int) e.getX();
            int y = (int) e.getY();

            // Snap the zoom center to the nearest edge when tapping near it
            if (e.getX() < viewWidth / 4) {
                // With a view 1000 wide, a tap at x 200 is below 250, so the pivot becomes x 0 and
                // the left edge stays fixed while the page grows to the right.
                x = 0;
            } else if (e.getX() > viewWidth * 3 / 4) {
                x = (int) viewWidth;
            }


            this.zoomCenter.set(x, y);
            set1.play(sa).with(xa).with(ya);
        }
        set1.setDuration((long) (animDuration * 0.9f));
        set1.setInterpolator(new LinearInterpolator());
        set1.addListener(new ZoomListViewAnimationListener(this));
        set1.start();
        this.zoomAnimator = set1;
        invalidate();
    }

    /**
     * Inverts the last drawn transform, (screen - translation) / scale, on the midpoint of the
     * first two pointers. Example: scale 2, translation X -500 and midpoint 300 give (300 + 500) /
     * 2 = 400. It needs at least two pointers.
     */
    private PointF getPinchCenter(MotionEvent event) {
        float x1 = (event.getX(0) + event.getX(1)) / 2;
        float y1 = (event.getY(0) + event.getY(1)) / 2;
        x1 = x1 - matrixValues[Matrix.MTRANS_X];
        y1 = y1 - matrixValues[Matrix.MTRANS_Y];
        x1 = x1 / scaleFactor;
        y1 = y1 / scaleFactor;
        return new PointF(x1, y1);
    }

    /**
     * Works from scaleFactor as it stands when called, recomputing the scaled size and the pivot
     * offsets, then pulling the pan back onto the edges when the page is not growing.
     */
    private void zoom(MotionEvent event) {
        AppLogger.debug("test", "zoom");
        scaledWidth = scaleFactor * viewWidth;
        scaledHeight = scaleFactor * viewHeight;
        Matrix m = new Matrix();
        float tmpValues[] = new float[9];

        // Scaling about a pivot leaves a translation of pivot * (1 - scale); for example, pivot
        // 500 at scale 2 gives -500.
        m.setScale(scaleFactor, scaleFactor, zoomCenter.x, zoomCenter.y);
        m.getValues(tmpValues);
        offsetX = tmpValues[Matrix.MTRANS_X];
        offsetY = tmpValues[Matrix.MTRANS_Y];
        //处理边界,将页面放回正确位置,不产生空隙
        if (!(previousScaleFactor < scaleFactor)) {
            //左边框
            if (matrixValues[Matrix.MTRANS_X] > -1) {
                // These edge checks run only when scaleFactor is at or below previousScaleFactor. Each one
                // snaps a content edge back onto the view edge, using the same bounds as drag.
                posX = -offsetX;
            }
            //右边框
            if (matrixValues[Matrix.MTRANS_X] < viewWidth - scaledWidth) {
                // A translation below viewWidth - scaledWidth leaves a gap on the right, so the
                // pan is set to put the content's right edge on the view's right edge.
                posX = -(scaledWidth + offsetX - viewWidth);
            }
            //上边框
            if (matrixValues[Matrix.MTRANS_Y] > -1) {
                posY = -offsetY;
            }
            //下边框
            if (matrixValues[Matrix.MTRANS_Y] < viewHeight - scaledHeight) {
                posY = -(scaledHeight + offsetY - viewHeight);
            }
            // Below 1 the page is smaller than the view, so it is recentred with no pan.
            if (scaleFactor < 1.0) {
                zoomCenter.set(viewWidth / 2, viewHeight / 2);
                posX = 0;
                posY = 0;
            }
        }
    }

    /**
     * The outer save/restore keeps the zoom transform confined to the rows drawn by
     * super.dispatchDraw.
     */
    @Override
    protected void dispatchDraw(Canvas canvas) {
        AppLogger.debug("zoomListView", "dispatchDraw");
        canvas.save();
        if (this.scaleFactor == 1) {
            posX = 0;
            posY = 0;
        }
        // First draw after a second finger lands. zoomCenter has just moved to the pinch midpoint,
        // so posX/posY are shifted by the difference between the translation the new pivot would
        // give and the one last drawn, which keeps the page in place. This frame still draws the
        // old transformMatrix.
        if (secondFingerDown) {
            AppLogger.debug("zoomListView", "dispatchDraw second finger down");
            canvas.save();
            canvas.translate(posX, posY);
            canvas.scale(this.scaleFactor, this.scaleFactor, zoomCenter.x, zoomCenter.y);
            AppLogger.debug("isSecondPointerDown: ", "center point(x, y): " + zoomCenter.x + ", " + zoomCenter.y);
            Matrix mt = new Matrix();
            mt.set(canvas.getMatrix());
            float tmpValues[] = new float[9];
            mt.getValues(tmpValues);

            float deltaX = tmpValues[Matrix.MTRANS_X] - matrixValues[Matrix.MTRANS_X];
            float deltaY = tmpValues[Matrix.MTRANS_Y] - matrixValues[Matrix.MTRANS_Y];
            AppLogger.debug("zoomListView", "dispatchDraw second finger down,tmpValues[Matrix.MTRANS_X]: " + tmpValues[Matrix.MTRANS_X]);
            AppLogger.debug("zoomListView", "dispatchDraw second finger down,tmpValues[Matrix.MTRANS_Y]: " + tmpValues[Matrix.MTRANS_Y]);
            posX = posX - deltaX;
            posY = posY - deltaY;
            canvas.restore();
            AppLogger.debug("zoomListView", "dispatchDraw second finger down,m[Matrix.MTRANS_X]: " + matrixValues[Matrix.MTRANS_X]);
            AppLogger.debug("zoomListView", "dispatchDraw second finger down,m[Matrix.MTRANS_Y]: " + matrixValues[Matrix.MTRANS_Y]);
            canvas.concat(this.transformMatrix);
            secondFingerDown = false;
        } else {
            AppLogger.debug("zoomListView", "dispatchDraw run ok");
            // Scale about the pivot first and pan afterwards, so the total translation is offsetX
            // + posX, as drag and zoom assume.
            transformMatrix.setScale(this.scaleFactor, this.scaleFactor, zoomCenter.x, zoomCenter.y);
            transformMatrix.postTranslate(posX, posY);
            canvas.concat(transformMatrix);
        }
        // Cached for getPinchCenter, zoom and onTouchEvent, which all work against the transform
        // last drawn.
        transformMatrix.getValues(matrixValues);
        scaledWidth = scaleFactor * viewWidth;
        scaledHeight = scaleFactor * viewHeight;
        logState();
        super.dispatchDraw(canvas);
        canvas.restore();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        return super.dispatchTouchEvent(event);
    }

    public float getOffsetX() {
        return offsetX;
    }

    public float getScaleFactor() {
        return scaleFactor;
    }

    @Override
    protected void layoutChildren() {
        // While blocked, ListView's layout pass is skipped and pendingPosition is kept; a layout
        // that runs clears it.
        if (!layoutBlocked) {
            super.layoutChildren();
            pendingPosition = -1;
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        AppLogger.debug("zoomListView", "onDraw");
        super.onDraw(canvas);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        boolean returnValue = false;
        // An IllegalArgumentException from ListView's interception is printed and treated as not
        // intercepting.
        try {
            returnValue = super.onInterceptTouchEvent(event);
        } catch (IllegalArgumentException exception) {
            exception.printStackTrace();
        }

        return returnValue;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        AppLogger.debug("zoomListView", "onMeasure");
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        // The height is measured taller by extraHeight in the same mode, and viewHeight includes
        // that extra, so drag and zoom bound against the taller size.
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(heightMeasureSpec) + this.extraHeight, heightMode);
        viewWidth = MeasureSpec.getSize(widthMeasureSpec);
        viewHeight = MeasureSpec.getSize(heightMeasureSpec);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        try {
            if (cancelTouch) {
                event.setAction(MotionEvent.ACTION_CANCEL);
            }
            MotionEvent newEvent = null;
            // One-finger events outside a pinch go to ListView's scrolling. When zoomed, a
            // one-pointer copy with Y divided by the scale is passed instead, so Y 800 at scale 2
            // becomes 400, and the unscaled list scrolls by the finger distance over the scale,
            // which the scaled drawing shows at finger speed.
            if (touchState != 2 && event.getPointerCount() < 2) {
                if (this.scaleFactor != defaultScale) {
                    if (matrixValues[Matrix.MTRANS_Y] < 0 && matrixValues[Matrix.MTRANS_Y] > viewHeight - scaledHeight) {
                        AppLogger.debug("touch", "mPosX:" + posX + ", mPosY:" + posY + ", m[Matrix.MTRANS_Y]" + matrixValues[Matrix.MTRANS_Y]);
                        newEvent = MotionEvent.obtain(event.getDownTime(), event.getEventTime(), event.getAction(), event.getX(), (event.getY() / this.scaleFactor), event.getMetaState());
                    } else {
                        newEvent = MotionEvent.obtain(event.getDownTime(), event.getEventTime(), event.getAction(), event.getX(), (event.getY() / this.scaleFactor), event.getMetaState());
                    }
                } else {
                    newEvent = event;
                }
                super.onTouchEvent(newEvent);
            }
            // During a pinch ListView got nothing, so the detectors are given a copy instead.
            if (newEvent == null) {
                newEvent = MotionEvent.obtain(event);
            }
            int actionMasked = newEvent.getAction();
            // The detectors run before the switch, so anything they change is already in place
            // when ACTION_MOVE calls drag or zoom.
            this.scaleDetector.onTouchEvent(newEvent);
            this.gestureDetector.onTouchEvent(newEvent);
            switch (actionMasked & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN:
                    AppLogger.debug("zoomListView", "ACTION_DOWN");
                    lastTouchX = newEvent.getX();
                    lastTouchY = newEvent.getY();
                    activePointerId = newEvent.getPointerId(0);

                    if (flingRunnable != null) {
                        flingRunnable.stopFling();
                    }
                    touchState = 1;
                    break;
                case MotionEvent.ACTION_POINTER_DOWN:
                    AppLogger.debug("zoomListView", "ACTION_POINTER_DOWN");
                    touchState = 2;
                    secondFingerDown = true;
                    zoomCenter = getPinchCenter(newEvent);
                    AppLogger.debug("zoomListView", "ACTION_POINTER_DOWN center point(x, y): " + zoomCenter.x + ", " + zoomCenter.y);
                    break;
                case MotionEvent.ACTION_UP:
                    AppLogger.debug("zoomListView", "ACTION_UP");
                    activePointerId = INVALID_POINTER_ID;
                    touchState = 0;
                    break;

                case MotionEvent.ACTION_POINTER_UP:
                    AppLogger.debug("zoomListView", "ACTION_POINTER_UP");
                    // The state goes back to 0, not 1, so the remaining finger's moves neither
                    // drag nor zoom until a new ACTION_DOWN.
                    touchState = 0;
                    savedCenter = zoomCenter;
                    int pointerIndex = (actionMasked & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
                    // If the lifted finger was the tracked one, tracking moves to the other of the
                    // first two pointers.
                    if (newEvent.getPointerId(pointerIndex) == activePointerId) {
                        int newPointerIndex = (pointerIndex == 0) ? 1 : 0;
                        lastTouchX = newEvent.getX(newPointerIndex);
                        lastTouchY = newEvent.getY(newPointerIndex);
                        activePointerId = newEvent.getPointerId(newPointerIndex);
                    }
                    // Here newEvent is always a copy, because two or more pointers skip the first
                    // block. Turning it into CANCEL ends ListView's scroll without altering the
                    // caller's event, and it also lets startZoomAnimation below proceed, since the
                    // action is no longer DOWN or MOVE.
                    newEvent.setAction(MotionEvent.ACTION_CANCEL);
                    super.onTouchEvent(newEvent);
                    break;

                case MotionEvent.ACTION_CANCEL:
                    AppLogger.debug("zoomListView", "ACTION_CANCEL");
                    activePointerId = INVALID_POINTER_ID;
                    touchState = 0;
                    break;

                case MotionEvent.ACTION_MOVE:
                    AppLogger.debug("zoomListView", "ACTION_MOVE");
                    float currentX = newEvent.getX();

                    final float deltaX = currentX - lastTouchX;
                    // Vertical motion is left to ListView's scrolling; only the horizontal pan is
                    // applied here.
                    final float deltaY = 0;

                    lastTouchX = newEvent.getX();
                    lastTouchY = newEvent.getY();
                    if (touchState == 1) {
                        drag(deltaX, deltaY);
                    } else if (touchState == 2) {
                        zoom(newEvent);
                    }
                    invalidate();
                    break;

            }
            // Checked after every event; startZoomAnimation itself waits for an action other than
            // DOWN or MOVE.
            if (scaleFactor < defaultScale || scaleFactor > maxScale) {
                startZoomAnimation(newEvent);
            }
            AppLogger.debug("scrollFriction", "ViewConfiguration.getScrollFriction()" + ViewConfiguration.getScrollFriction());
            // At scale 2 the friction is the default / 2 * 1.1, which is 0.55 of normal, so flings
            // travel further through the enlarged list. The cached value avoids repeated calls
            // while the scale holds.
            if (this.scaleFactor > defaultScale) {
                if (currentFriction != ViewConfiguration.getScrollFriction() / this.scaleFactor * 1.1f) {
                    //Friction must be a positive number，and the larger of scaleFactor，the smaller of friction
                    setFriction(ViewConfiguration.getScrollFriction() / this.scaleFactor * 1.1f);
                }
            } else {
                setFriction(ViewConfiguration.getScrollFriction());
            }
            // The copy obtained above goes back to the pool; the event passed in is the caller's.
            if (newEvent != event) {
                newEvent.recycle();
            }
        } catch (IllegalArgumentException exception) {
            exception.printStackTrace();
            // Only this path reports the event as unconsumed; every other path returns true.
            return false;
        }
        return true;

    }

    public void setBlockLayoutChildren(boolean blocked) {
        this.layoutBlocked = blocked;
    }


    @Override
    public void setFriction(float friction) {
        this.currentFriction = friction;
        super.setFriction(friction);
    }

    /**
     * The animators reach this setter and the two below through the property names mPosX, mPosY
     * and mScaleFactor.
     */
    public void setMPosX(float posX) {
        this.posX = posX;
        invalidate();
    }

    public void setMPosY(float posY) {
        AppLogger.debug("setMCurrentY", "" + posY);
        this.posY = posY;
        invalidate();
    }

    public void setMScaleFactor(float scaleFactor) {
        AppLogger.debug("setMCurrentScale", "" + scaleFactor);
        this.scaleFactor = scaleFactor;
        invalidate();
    }

    @TargetApi(19)
    public void setQuickScaleEnabled(boolean enabled) {
        // Below API level 19 the call does nothing.
        if (Build.VERSION.SDK_INT >= 19) {
            this.scaleDetector.setQuickScaleEnabled(enabled);
        }
    }

    @Override
    public void setSelectionFromTop(int position, int y) {
        // Recorded so callers can see the requested row until the next layout pass clears it.
        pendingPosition = position;
        super.setSelectionFromTop(position, y);
    }


}
