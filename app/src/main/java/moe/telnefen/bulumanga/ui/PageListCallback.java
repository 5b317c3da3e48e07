/*
 * Retrofit callback for a chapter's page list request. On both success and failure,
 * reader.requestTime is turned from a start timestamp into an elapsed time and reported. The reply
 * is then dropped if the reader's window has changed since the request. A usable reply is parsed
 * into pages, dispatched to the reader with the chapter, page index and direction, and its raw
 * body is written to a chapter file. Every other path clears the three loading flags.
 */
package moe.telnefen.bulumanga.ui;

import com.google.gson.JsonObject;

import java.util.List;

import moe.telnefen.bulumanga.db.bean.Chapter;
import moe.telnefen.bulumanga.db.bean.Page;
import moe.telnefen.bulumanga.net.JsonHelper;
import moe.telnefen.bulumanga.util.AppLogger;
import moe.telnefen.bulumanga.util.CommonUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class PageListCallback implements Callback<JsonObject> {

    PageListCallback(ReaderFragment reader, Chapter chapter, int pageIndex, String direction) {
        this.reader = reader;
        this.chapter = chapter;
        this.pageIndex = pageIndex;
        this.direction = direction;
        // Copying window at construction lets each reply compare it with reader.window and ignore
        // answers to an older request.
        this.window = reader.window;
    }

    final ReaderFragment reader;
    final Chapter chapter;
    final int pageIndex;
    final String direction;
    /** The reader's window when the pages were asked for. */
    final int window;

    @Override
    public void onFailure(Call<JsonObject> call, Throwable t) {
        // requestTime must hold the start time when this runs. The subtraction overwrites it with
        // elapsed milliseconds; for example, start 10000 and now 10450 give 450.
        reader.requestTime = System.currentTimeMillis() - reader.requestTime;
        CommonUtils.reportReadingError(reader.activity, t, null, (int) reader.requestTime, "reader_index");
        // A stale reply leaves the loading flags untouched, since they may now describe a newer
        // request.
        if (window != reader.window) return;
        //加载数据失败，重置标记
        reader.loadingNext = false;
        reader.loadingPrevious = false;
        reader.loadingChapter = false;
        AppLogger.warn("onFailure", "loading failure!");
    }

    @Override
    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
        int code = response.code();
        reader.requestTime = System.currentTimeMillis() - reader.requestTime;
        // Reported for every reply, non-2xx included; those replies and a null body then clear
        // the loading flags, as a failure does.
        CommonUtils.reportReadingError(reader.getContext(), null, code + "", (int) reader.requestTime, "reader_index");
        if (window != reader.window) return;

        //请求成功且返回200
        if (response.isSuccessful()) {
            JsonObject body = response.body();
            if (body != null) {
                // The "pages" member is parsed through a TypeToken subclass so Gson knows the
                // element type; a missing member yields null and takes the failure branch.
                List<Page> pages = JsonHelper.getGson().fromJson(body.get("pages"), new PageListTypeToken(this).getType());

                //分发页面数据
                if (pages != null && !pages.isEmpty()) {
                    // Dispatch comes before the save. The file is keyed by reader.source and the
                    // chapter's manga and chapter ids.
                    reader.dispatchPages(pages, chapter, pageIndex, direction);
                    //写入本地文件
                    JsonHelper.writeChapterFileAsync(reader.source, chapter.getMangaId(), chapter.getChapterId(), body.toString());
                } else {
                    //加载数据失败，重置标记
                    reader.loadingNext = false;
                    reader.loadingPrevious = false;
                    reader.loadingChapter = false;

                    AppLogger.warn("onFailure", "data error");
                }
            } else {
                reader.loadingNext = false;
                reader.loadingPrevious = false;
                reader.loadingChapter = false;
            }
        } else {
            reader.loadingNext = false;
            reader.loadingPrevious = false;
            reader.loadingChapter = false;
        }
    }
}
