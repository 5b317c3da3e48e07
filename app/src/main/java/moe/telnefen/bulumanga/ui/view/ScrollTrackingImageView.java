/*
 * Provides an ImageView whose reported image matrix carries the view's current on-screen vertical
 * position, and whose drawable is invalidated on every scroll of the window's view tree. The
 * constructor installs an AttachStateListener, which registers scrollInvalidator on each attach
 * and removes it on detach. The observer field is shared state written by that listener.
 */
package moe.telnefen.bulumanga.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

import java.lang.ref.WeakReference;

import moe.telnefen.bulumanga.util.AppLogger;

public class ScrollTrackingImageView extends ImageView {
    ViewTreeObserver observer;
    /**
     * Registered and unregistered by AttachStateListener. It passes this view as both owner and
     * target, so the view is held only weakly from the observer side.
     */
    ScrollInvalidator scrollInvalidator = new ScrollInvalidator(this, this);

    private Matrix m;

    private WeakReference<ScrollInvalidator> weakScrollInvalidator =
            new WeakReference<>(new ScrollInvalidator(this, this));

    public ScrollTrackingImageView(Context context) {
        super(context);
        m = new Matrix();
        attachScrollListener();
    }


    private void attachScrollListener() {
        addOnAttachStateChangeListener(new AttachStateListener(this));
    }


    private void logMatrix(Matrix m) {
        float[] v = new float[9];
        m.getValues(v);
        AppLogger.warn("matrix", "//////////////ImageView////////////////");
        AppLogger.warn("matrix", "v[Matrix.MTRANS_X]: " + v[Matrix.MTRANS_X]);
        AppLogger.warn("matrix", "v[Matrix.MTRANS_Y]: " + v[Matrix.MTRANS_Y]);
        AppLogger.warn("matrix", "v[Matrix.MSCALE_X]: " + v[Matrix.MSCALE_X]);
    }

    @Override
    public Matrix getImageMatrix() {
        // The same Matrix instance is filled and returned on every call, so a reference a caller
        // keeps changes on the next call.
        m.set(super.getImageMatrix());
        float[] vals = new float[9];
        m.getValues(vals);

        Rect r = new Rect();
        Point point = new Point();
        // The point receives the view's origin in global coordinates. Its y is negative when the
        // view's top has scrolled above the screen.
        this.getGlobalVisibleRect(r, point);


        // Replace the vertical translation with the view's on-screen offset
        vals[Matrix.MTRANS_Y] = point.y;

        m.setValues(vals);


        // Logs the translation and scale at warn level on every call.
        logMatrix(m);
        return m;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);

    }
}
