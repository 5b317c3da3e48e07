/*
 * LinearLayout sized for a dialog that lists a few items. onMeasure forces its width to the screen
 * width and its height to a value derived from listViewItemCount. setListViewItemCount caps that
 * count by the orientation current at the time of the call.
 */
package moe.telnefen.bulumanga.ui.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class CustomDialogLayout extends LinearLayout {

    private int listViewItemCount;

    public CustomDialogLayout(Context context) {
        super(context);
    }

    public CustomDialogLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomDialogLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(21)
    public CustomDialogLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    private int dpToPx(float dp) {
        return (int) (dp * getContext().getResources().getDisplayMetrics().density);
    }

    private int getDialogHeight() {
        // 48.5 dp per item plus 100 dp: portrait with 5 items, capped to 3, gives 245.5 dp, which
        // is 491 px at density 2.
        float height = listViewItemCount * 48.5f + 4f + 96f;
        if (getResources().getConfiguration().orientation ==
                Configuration.ORIENTATION_LANDSCAPE) {
            return dpToPx(height);
        } else if (getResources().getConfiguration().orientation ==
                Configuration.ORIENTATION_PORTRAIT) {
            return dpToPx(height);
        }
        // Any orientation other than landscape or portrait gives a height of 0.
        return 0;
    }

    private int getScreenWidth() {
        return getContext().getResources().getDisplayMetrics().widthPixels;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = getDialogHeight();
        super.onMeasure(
                MeasureSpec.makeMeasureSpec(getScreenWidth(), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }

    public void setListViewItemCount(int count) {
        // In another orientation the count is left unchanged. The cap is not recomputed on
        // rotation until this is called again, and no layout is requested here, so the new height
        // shows at the next measure.
        if (getResources().getConfiguration().orientation ==
                Configuration.ORIENTATION_LANDSCAPE) {
            listViewItemCount = count >= 2 ? 2 : count;
        } else if (getResources().getConfiguration().orientation ==
                Configuration.ORIENTATION_PORTRAIT) {
            listViewItemCount = count >= 3 ? 3 : count;
        }
    }
}
