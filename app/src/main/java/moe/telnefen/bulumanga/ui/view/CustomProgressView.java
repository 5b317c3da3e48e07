/*
 * TextView that paints a half-transparent black rounded rectangle over its whole drawing rect and
 * then its text on top; onMeasure keeps the width spec and turns the height into an upper bound.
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

public class CustomProgressView extends TextView {
    private Paint paint;
    private RectF rect;
    private Rect drawingRect;

    public CustomProgressView(Context context) {
        super(context);
        init();
    }

    public CustomProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CustomProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @TargetApi(21)
    public CustomProgressView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private int dpToPx(float dp) {
        return (int) (dp * getContext().getResources().getDisplayMetrics().density);
    }

    private void init() {
        paint = new Paint();
        paint.setColor(Color.argb(128, 0, 0, 0));
        rect = new RectF();
        drawingRect = new Rect();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        getDrawingRect(drawingRect);

        rect.set(drawingRect.left, drawingRect.top, drawingRect.right, drawingRect.bottom);

        // This first text pass is covered by the rectangle; the second pass after it is the one
        // that stays visible.
        super.onDraw(canvas);

        int checkpointIndex = canvas.save();

        // The 2 dp corner radius is converted to whole pixels by truncation.
        canvas.drawRoundRect(rect, dpToPx(2f), dpToPx(2f), paint);

        canvas.restoreToCount(checkpointIndex);

        super.onDraw(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The parent's height size becomes AT_MOST, so even an EXACTLY height lets the view wrap
        // its content up to that size.
        super.onMeasure(widthMeasureSpec,
                MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(heightMeasureSpec), MeasureSpec.AT_MOST));
    }
}
