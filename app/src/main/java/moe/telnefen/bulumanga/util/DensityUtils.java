/*
 * Converts density-independent sizes to pixels using the display's density factor.
 */
package moe.telnefen.bulumanga.util;

import android.content.Context;

public class DensityUtils {

    /**
     * Rounds to the nearest pixel, so 1.5dp at density 2 gives 3px.
     */
    public static int dpToPx(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
