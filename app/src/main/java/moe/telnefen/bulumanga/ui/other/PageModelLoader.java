/*
 * Model loader for Page: every image request gets its own PageFetcher wrapping the caller's Page,
 * so the status and timing the fetcher writes land on the object the caller holds.
 */
package moe.telnefen.bulumanga.ui.other;

import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.stream.StreamModelLoader;

import java.io.InputStream;

import moe.telnefen.bulumanga.db.bean.Page;

/**
 * Gives Glide a PageFetcher for each Page; the requested size does not change what is fetched.
 */
class PageModelLoader implements StreamModelLoader<Page> {

    @Override
    public DataFetcher<InputStream> getResourceFetcher(Page model, int width, int height) {
        return new PageFetcher(model);
    }
}
