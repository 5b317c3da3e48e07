/*
 * Keeps the image view's scrollInvalidator registered on the view tree observer of its current
 * window. On attach it unregisters from the previously stored observer, stores the new one in the
 * image view's observer field and registers there; on detach it unregisters.
 */
package moe.telnefen.bulumanga.ui.view;

import android.view.View;

class AttachStateListener implements View.OnAttachStateChangeListener {
    final ScrollTrackingImageView imageView;

    AttachStateListener(ScrollTrackingImageView imageView) {
        this.imageView = imageView;
    }

    @Override
    public void onViewAttachedToWindow(View v) {
        if (imageView.observer == null) {
            imageView.observer = v.getViewTreeObserver();

        } else {
            // Only a live observer is touched, because a ViewTreeObserver that is no longer alive
            // throws IllegalStateException.
            if (imageView.observer.isAlive())
                imageView.observer.removeOnScrollChangedListener(imageView.scrollInvalidator);
        }
        imageView.observer = v.getViewTreeObserver();
        imageView.observer.addOnScrollChangedListener(imageView.scrollInvalidator);
    }

    @Override
    public void onViewDetachedFromWindow(View v) {
        if (imageView.observer.isAlive())
            imageView.observer.removeOnScrollChangedListener(imageView.scrollInvalidator);
    }
}
