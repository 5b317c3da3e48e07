/*
 * Checks that JsonHelper turns each JSON body from the RetrofitHelper.Api calls into the app's
 * beans: detail, chapters, reading pages, ranked and genre lists, categories, languages and home
 * entries. Each test fetches synchronously with execute().body() from the server the StandIn rule
 * holds, then parses the body and compares it with that server's catalogue. The expected counts
 * (three chapters, four ranked manga, two languages) therefore follow the catalogue content, not
 * JsonHelper.
 */
package moe.telnefen.bulumanga.net;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import moe.telnefen.bulumanga.StandIn;
import moe.telnefen.bulumanga.db.bean.Category;
import moe.telnefen.bulumanga.db.bean.Detail;
import moe.telnefen.bulumanga.db.bean.Entry;
import moe.telnefen.bulumanga.db.bean.Language;
import moe.telnefen.bulumanga.db.bean.MangaListResult;
import moe.telnefen.bulumanga.db.bean.Page;
import moe.telnefen.bulumanga.db.bean.Reading;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Each response kind the screens use, fetched through the app's Retrofit API from the stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class JsonHelperTest {

    @Rule
    public StandIn standIn = new StandIn();

    /**
     * Built from the same Retrofit the app uses, so requests share its client and base URL;
     * creating it sends nothing, so the rule's server only has to be up when a call executes.
     */
    private final RetrofitHelper.Api api = RetrofitHelper.getRetrofit().create(RetrofitHelper.Api.class);

    @Test
    public void detailHasChaptersAndSources() throws Exception {
        JsonObject json = api.getDetail(101).execute().body();
        Detail detail = JsonHelper.parseDetail(json);
        assertEquals(101, detail.getManga().getMangaId());
        assertEquals("Lantern Road", detail.getManga().getName());
        assertEquals(3, detail.getChapters().size());
        assertEquals(2, detail.getManga().getSourceList().size());
        assertEquals("mangareader", detail.getManga().getSourceList().get(0).getSource());
        // The chapter list for downloading is a separate request keyed by source and manga id, and
        // must agree with the detail's three chapters.
        assertEquals(3, JsonHelper.parseChapters(api.getChaptersForDownload("mangareader", 101).execute().body()).size());
    }

    @Test
    public void pagesCarrySizeAndLink() throws Exception {
        Reading reading = JsonHelper.parseReading(api.getPages("mangareader", 101, 1).execute().body());
        assertEquals("mangareader", reading.getCurrentSource());
        List<Page> pages = reading.getPages();
        assertEquals(3, pages.size());
        // Links are absolute, and the size must be positive because the download tests later
        // compare each saved file's length against it.
        assertTrue(pages.get(0).getLink().startsWith("http://mangareader.example/"));
        assertTrue(pages.get(0).getSize() > 0);
    }

    @Test
    public void listsCategoriesLanguagesAndHome() throws Exception {
        MangaListResult rank = JsonHelper.parseMangaList(api.getRank(1, "en").execute().body());
        // Boxing the expected value makes the call resolve to assertEquals(Object, Object) against
        // the Integer total, avoiding an ambiguous overload.
        assertEquals(Integer.valueOf(4), rank.getTotal());
        assertEquals(101, rank.getResult().get(0).getMangaId());

        List<Category> categories = JsonHelper.parseCategories(api.getCategories("h", "en").execute().body());
        assertEquals("Action", categories.get(0).getTitle());
        // The genre list path is the category's href with the page number appended, here page 1.
        MangaListResult genre = JsonHelper.parseMangaList(
                api.getCategoryMangaList(categories.get(0).getHref() + "/1", "en").execute().body());
        assertTrue(genre.getTotal() > 0);

        List<Language> languages = JsonHelper.parseLanguages(api.getLanguages().execute().body());
        assertEquals(2, languages.size());

        JsonArray home = api.getFeature("en").execute().body();
        List<Entry> entries = JsonHelper.parseEntries(home);
        // The first home entry must parse with type 10 and carry at least one item.
        assertEquals(10, entries.get(0).getType());
        assertTrue(entries.get(0).getItems().size() > 0);
    }
}
