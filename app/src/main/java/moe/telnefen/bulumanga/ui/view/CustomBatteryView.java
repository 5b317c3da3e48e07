/*
 * Draws a battery icon over a fixed-size TextView: onMeasure forces 16 by 9.5 dp. Each onDraw
 * rebuilds the body, cap and level rectangles from the drawing rect and progress, draws the text,
 * then paints a grey body and cap and a white level bar over it. setProgress stores a percentage
 * and requests that redraw.
 */
package moe.telnefen.bulumanga.ui.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Battery indicator drawn as a body, a cap and a level bar.
 */

public class CustomBatteryView extends TextView {
    /**
     * Shared paint kept white between draws; helpers that need another colour restore it
     * afterwards.
     */
    private Paint paint;
    private Rect drawingRect;

    private RectF batteryBody, batteryCap;
    private RectF batteryLevel; // Dynamic level
    /**
     * Percentage used to size the level bar; values are used as given.
     */
    private int progress = 0; // Battery progress
    private int padding = 0; // Padding for progress element

    public CustomBatteryView(Context context) {
        super(context);
        init();
    }

    public CustomBatteryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CustomBatteryView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @TargetApi(21)
    public CustomBatteryView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private int dpToPx(float dp) {
        return (int) (dp * getContext().getResources().getDisplayMetrics().density);
    }

    private void init() {
        paint = new Paint();
        paint.setColor(Color.WHITE);
        drawingRect = new Rect();

        batteryBody = new RectF();
        batteryCap = new RectF();
        batteryLevel = new RectF();
    }

    private void fillRectWithColor(RectF rect, Canvas canvas, int color) {
        int tmp = paint.getColor();
        paint.setColor(color);
        canvas.drawRect(rect, paint);
        paint.setColor(tmp);
    }

    private void drawRectWithPaint(RectF rect, Canvas canvas, Paint p) {
        canvas.drawRect(rect, p);
    }

    /**
     * Draw battery
     *
     * @param body    Battery body
     * @param cap     Battery cap
     * @param canvas  Canvas
     * @param outline Battery outline
     * @param color   Fill color
     */

    private void drawBattery(RectF body, RectF cap, Canvas canvas, int outline, int color) {
        // A positive outline insets body and cap by that many pixels and moves the cap's left edge
        // to the new body's right edge; onDraw passes 0, so the rects are drawn as set.
        if (outline > 0) {
            body.set(body.left + outline, body.top + outline, body.right - outline, body.bottom - outline);
            cap.set(body.right, cap.top + outline, cap.right - outline, cap.bottom - outline);
        }
        int tmp = paint.getColor();
        paint.setColor(color);

        // A 0 dp radius gives square corners.
        canvas.drawRoundRect(body, dpToPx(0), dpToPx(0), paint);
        drawRectWithPaint(cap, canvas, paint);

        paint.setColor(tmp); // Restore to previous color
    }

    @Override
    protected void onDraw(Canvas canvas) {
        getDrawingRect(drawingRect);

        // Write bounds to each rect
        int gap = dpToPx(1.5f);
        // With density 2 the view is 32 by 19 px and gap is 3, so at scroll 0 the body spans x 0
        // to 29 and the cap spans x 29 to 32 and y 5 to 14.
        batteryBody.set(drawingRect.left, drawingRect.top,
                drawingRect.left + drawingRect.right - gap, drawingRect.bottom);
        batteryCap.set(drawingRect.right - gap, drawingRect.top + dpToPx(2.5f),
                drawingRect.right, drawingRect.bottom - dpToPx(2.5f));
        // The level spans (width - 1.5 dp) * progress / 100 in integer maths: a width of 32 px at
        // density 2 with progress 50 gives 29 * 50 / 100 = 14 px.
        batteryLevel.set(drawingRect.left + padding, drawingRect.top + padding,
                drawingRect.left + padding +
                        (((drawingRect.right - drawingRect.left) - dpToPx(1.5f)) * progress / 100),
                drawingRect.bottom - padding); // (left, top, right, bottom)

        // Text is drawn first so the battery shapes paint over it.
        super.onDraw(canvas);

        int i = canvas.save();

        drawBattery(batteryBody, batteryCap, canvas, 0, Color.argb(255, 154, 154, 154));

        fillRectWithColor(batteryLevel, canvas, Color.WHITE);

        canvas.restoreToCount(i);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = dpToPx(9.5f); // Battery view height

        super.onMeasure(
                MeasureSpec.makeMeasureSpec(dpToPx(16), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }

    public void setProgress(int progress) {
        this.progress = progress;
        // Uses 90% of the width, so 32 px gives 28 and progress 50 a right edge at 14; before the
        // first draw drawingRect is all zero. onDraw recomputes batteryLevel from progress, so
        // progress decides what the redraw requested by invalidate() shows.
        int ratio = (drawingRect.right - drawingRect.left) * 9 / 10;
        batteryLevel.set(drawingRect.left + padding, drawingRect.top + padding,
                drawingRect.left + (ratio * this.progress / 100) - padding,
                drawingRect.bottom - padding); // (left, top, right, bottom)
        invalidate();
    }
}
