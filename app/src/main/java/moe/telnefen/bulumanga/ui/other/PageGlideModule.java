/*
 * Registers the Page-to-InputStream loader chain with Glide at startup, so any Glide load whose
 * model is a Page goes through PageLoaderFactory, PageModelLoader and PageFetcher.
 */
package moe.telnefen.bulumanga.ui.other;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.module.GlideModule;

import java.io.InputStream;

import moe.telnefen.bulumanga.db.bean.Page;

/**
 * Declared in the manifest as Glide meta-data. Lets Glide load a Page model, so
 * Glide.with(context).load(page) fetches the page's link.
 */
public class PageGlideModule implements GlideModule {

    /**
     * Empty, so Glide keeps its default options.
     */
    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
    }

    @Override
    public void registerComponents(Context context, Glide glide) {
        glide.register(Page.class, InputStream.class, new PageLoaderFactory());
    }
}
