package moe.telnefen.bulumanga.ui.adapter;

import android.widget.ImageView;

import com.bumptech.glide.g.b.l;
import com.bumptech.glide.load.resource.a.b_2;

/**
 * Attached to banners 0 and 1; both increment the adapter's shared loadedCount.
 */
class BannerImageListener implements com.bumptech.glide.g.h<String, b_2> {
    final ImageView imageView;
    final BannerPagerAdapter outer;
    BannerImageListener(BannerPagerAdapter outer, ImageView imageView) {
        this.outer = outer;
        this.imageView = imageView;
    }

    @Override
    public boolean a(b_2 resource, String model, l<b_2> target, boolean isFromMemoryCache, boolean isFirstResource) {
        // remove background and reset ScaleType on first two imgs
        imageView.setBackgroundResource(0);
        ++outer.loadedCount;
        // With a single banner the count stays at 1, so onLoadComplete is never called.
        if (outer.loadedCount >= 2) {
            outer.callback.onLoadComplete();
        }
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

        imageView.setImageDrawable(resource);
        return true;
    }

    @Override
    public boolean a(Exception e, String model, l<b_2> target, boolean isFirstResource) {
        return false;
    }
}
