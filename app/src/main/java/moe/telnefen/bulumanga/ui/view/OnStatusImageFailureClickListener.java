/*
 * Callback a StatusImageView uses to report a click while it shows a failure.
 */
package moe.telnefen.bulumanga.ui.view;

import android.view.View;

public interface OnStatusImageFailureClickListener {
    /**
     * index carries the StatusImageView's integer tag, not which button was pressed; use view for
     * that.
     */
    void onFailureClick(StatusImageView imageView, View view, int index);
}
