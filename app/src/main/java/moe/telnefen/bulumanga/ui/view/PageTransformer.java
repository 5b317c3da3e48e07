/*
 * Callback that adjusts a page view for its scroll position.
 */
package moe.telnefen.bulumanga.ui.view;

import android.view.View;

public interface PageTransformer {
    void transformPage(View page, float position);
}
