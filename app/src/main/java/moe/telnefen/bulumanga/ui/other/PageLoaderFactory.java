/*
 * Glide asks this factory for a loader for Page models, and each build returns a new
 * PageModelLoader. The context and the other factories are not used.
 */
package moe.telnefen.bulumanga.ui.other;

import android.content.Context;

import com.bumptech.glide.load.model.GenericLoaderFactory;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;

import java.io.InputStream;

import moe.telnefen.bulumanga.db.bean.Page;

/**
 * Builds the PageModelLoader that Glide uses for Page models.
 */
class PageLoaderFactory implements ModelLoaderFactory<Page, InputStream> {

    @Override
    public ModelLoader<Page, InputStream> build(Context context, GenericLoaderFactory factories) {
        return new PageModelLoader();
    }

    /**
     * Nothing to release, as the factory holds no state.
     */
    @Override
    public void teardown() {
    }
}
