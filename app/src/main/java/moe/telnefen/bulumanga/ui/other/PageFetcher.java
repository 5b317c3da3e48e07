/*
 * Glide runs this fetcher once per page request, on a worker thread. PageModelLoader creates it,
 * and Glide calls loadData first and cleanup after decoding, while cancel may arrive from another
 * thread at any point. loadData writes the result code and timing onto the shared Page object, so
 * whoever holds that Page sees them. Whichever stream was opened is kept in a field, either the
 * local file stream or the HTTP response, so that cleanup can close it.
 */
package moe.telnefen.bulumanga.ui.other;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.data.DataFetcher;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import moe.telnefen.bulumanga.db.bean.Page;
import moe.telnefen.bulumanga.net.HttpHelper;
import moe.telnefen.bulumanga.net.download.DownloadPaths;
import moe.telnefen.bulumanga.util.StorageUtils;
import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Fetches page.getLink() over the app's OkHttp client on a Glide worker thread. The page gets the
 * HTTP status as its code and the time from sending the request to receiving the response in ms
 * as its loading time, which the page listeners read back. A status outside 2xx fails the load.
 * A complete downloaded copy of the page is read instead, and the page then gets code -2.
 */
class PageFetcher implements DataFetcher<InputStream> {

    private final Page page;
    /**
     * Volatile because cancel runs on a different thread from loadData, which assigns it; cancel
     * copies it into a local so the null check and the cancel use the same value.
     */
    private volatile Call call;
    private Response response;
    private InputStream local;

    PageFetcher(Page page) {
        this.page = page;
    }

    @Override
    public InputStream loadData(Priority priority) throws Exception {
        // As ReaderFragment.openLocalPage: only a file of the page's full size counts.
        for (String root : StorageUtils.getInstance().getStorageRoots()) {
            File file = new File(DownloadPaths.getOfflinePageFile(root, page));
            // A null size means the expected length is unknown, so the file is skipped and the
            // network is used; a partial file, such as 800 of 1000 bytes, is skipped too.
            if (file.exists() && page.getSize() != null && file.length() == page.getSize().intValue()) {
                page.setCode(-2);
                local = new FileInputStream(file);
                return local;
            }
        }
        call = HttpHelper.getClient().newCall(new Request.Builder().url(page.getLink()).build());
        response = call.execute();
        // The code and loading time are set before the success check, so a failed page still
        // carries its status and timing for the listeners.
        page.setCode(response.code());
        // Example: a request sent at 1000 ms and answered at 1250 ms stores 250.
        page.setLoadingTime((int) (response.receivedResponseAtMillis() - response.sentRequestAtMillis()));
        if (!response.isSuccessful()) {
            throw new IOException("Request failed with code: " + response.code());
        }
        // The body stream stays open until cleanup closes the response.
        return response.body().byteStream();
    }

    @Override
    public void cleanup() {
        if (local != null) {
            try {
                local.close();
            } catch (IOException e) {
                // nothing left to release
            }
        }
        if (response != null) {
            response.close();
        }
    }

    /**
     * The link is the cache key, so the same image is not fetched twice.
     */
    @Override
    public String getId() {
        return page.getLink();
    }

    @Override
    public void cancel() {
        Call c = call;
        if (c != null) {
            c.cancel();
        }
    }
}
