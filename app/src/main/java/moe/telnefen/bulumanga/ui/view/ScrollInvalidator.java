/*
 * Invalidates an image view's drawable whenever the view tree reports a scroll. The target is held
 * through a WeakReference, so a registered listener does not keep the view reachable, and scroll
 * events are ignored once it is collected.
 */
package moe.telnefen.bulumanga.ui.view;

import android.graphics.drawable.Drawable;
import android.view.ViewTreeObserver;

import java.lang.ref.WeakReference;

class ScrollInvalidator implements ViewTreeObserver.OnScrollChangedListener {
    final ScrollTrackingImageView imageView;
    private WeakReference<ScrollTrackingImageView> imageViewRef;

    ScrollInvalidator(ScrollTrackingImageView owner, ScrollTrackingImageView target) {
        this.imageView = owner;
        imageViewRef = new WeakReference<>(target);
    }

    @Override
    public void onScrollChanged() {
        // Null once the target has been garbage-collected.
        final ScrollTrackingImageView imageView = imageViewRef.get();
        if (imageView != null) {
            Drawable drawable = imageView.getDrawable();
            // An image view without a drawable has nothing to redraw.
            if (drawable != null)
                drawable.invalidateSelf();
        }
    }
}
