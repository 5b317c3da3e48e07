/*
 * Handles Glide's result for the first two banner images: when a preloaded image arrives it
 * removes the placeholder background, shows the drawable center-cropped and adds one to the
 * adapter's loadedCount. Both listeners write the same field on the adapter, so the adapter's
 * callback fires once both images are in.
 */
package moe.telnefen.bulumanga.ui.adapter;

import android.widget.ImageView;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

class BannerImageListener implements RequestListener<String, GlideDrawable> {
    final ImageView imageView;
    final BannerPagerAdapter outer;
    BannerImageListener(BannerPagerAdapter outer, ImageView imageView) {
        this.outer = outer;
        this.imageView = imageView;
    }

    @Override
    public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
        // remove background and reset ScaleType on first two imgs
        imageView.setBackgroundResource(0);
        ++outer.loadedCount;
        if (outer.loadedCount >= 2) {
            outer.callback.onLoadComplete();
        }
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

        imageView.setImageDrawable(resource);
        // Returning true tells Glide the image has already been set here, so Glide does not also
        // hand it to the preload target.
        return true;
    }

    @Override
    public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
        // Returning false lets Glide handle the failure as usual, and the counter is not advanced,
        // so a failed image does not count toward the two.
        return false;
    }
}
