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

/**
 * Loads the page index of a chapter and hands the parsed pages to the reader.
 */
class PagesIndexCallback implements Callback<JsonObject> {

    final ReadingFragment reader;
    /**
     * The chapter of the pages.
     */
    final Chapter chapter;
    final int position;
    /**
     * The loading mode, such as "current".
     */
    final String which;
    /** The reader's window when the pages were asked for. */
    final int window;

    PagesIndexCallback(ReadingFragment reader, Chapter chapter, int position, String which) {
        this.reader = reader;
        this.chapter = chapter;
        this.position = position;
        this.which = which;
        this.window = reader.window;
    }

    @Override
    public void onFailure(Call<JsonObject> call, Throwable throwable) {
        // requestStartTime holds the start time until here and the elapsed milliseconds after,
        // cast to int for the report. For example, a start of 1000 and a current time of 1350
        // gives 350.
        reader.requestStartTime = System.currentTimeMillis() - reader.requestStartTime;
        CommonUtils.reportReadingError(reader.activity, throwable, null, (int) reader.requestStartTime,
                "reader_index");
        if (window != reader.window) return;
        // All three loading flags are cleared on failure, as they are for an empty page list
        // below.
        reader.loadingPrevious=false;
        reader.loadingNext=false;
        reader.chapterLoading = false;
        AppLogger.warn("onFailure", "loading index failure!");
    }

    @Override
    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {

        int statusCode = response.code();
        reader.requestStartTime = System.currentTimeMillis() - reader.requestStartTime;
        // The status code is reported for every response, successful or not.
        CommonUtils.reportReadingError(reader.activity, null, "" + statusCode, (int) reader.requestStartTime,
                "reader_index");
        if (window != reader.window) return;
        // An unsuccessful response or a null body clears the loading flags, as a failure does.
        if (response.isSuccessful()) {
            JsonObject body = response.body();
            if (body!=null){
                // PageListToken supplies the List<Page> type used to parse the "pages" member.
                List<Page> pages = JsonHelper.getGson().fromJson(body.get("pages"), new PageListToken(this).getType());
                if (pages!=null && !pages.isEmpty()) {
                    reader.onChapterPagesLoaded(pages, chapter, position, which);
                    // The raw body is written only after the pages are handed over, and only for a
                    // non-empty list. It uses reader.source, not the mode held in which.
                    JsonHelper.writeChapterFileAsync(reader.source, chapter.getMangaId(), chapter.getChapterId(), body.toString());
                } else {
                    reader.loadingPrevious = false;
                    reader.loadingNext = false;
                    reader.chapterLoading = false;
                    AppLogger.warn("onFailure", "data error");
                }
            } else {
                reader.loadingPrevious = false;
                reader.loadingNext = false;
                reader.chapterLoading = false;
            }
        } else {
            reader.loadingPrevious = false;
            reader.loadingNext = false;
            reader.chapterLoading = false;
        }
    }
}
