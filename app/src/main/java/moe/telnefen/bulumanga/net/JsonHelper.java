/*
 * Turns server JSON into the app's bean classes through one shared Gson, and reads and writes the
 * JSON files kept on disk. Parsed lists go through the TypeToken subclasses in this package,
 * because generic types are erased at runtime. Writes run on fresh threads through CacheFileWriter
 * and ChapterFileWriter. Reads run synchronously and return null when nothing usable is found.
 */
package moe.telnefen.bulumanga.net;

import com.google.gson.JsonObject;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import moe.telnefen.bulumanga.BuluApplication;
import moe.telnefen.bulumanga.db.bean.Category;
import moe.telnefen.bulumanga.db.bean.Chapter;
import moe.telnefen.bulumanga.db.bean.Detail;
import moe.telnefen.bulumanga.db.bean.Entry;
import moe.telnefen.bulumanga.db.bean.Language;
import moe.telnefen.bulumanga.db.bean.Manga;
import moe.telnefen.bulumanga.db.bean.MangaListResult;
import moe.telnefen.bulumanga.db.bean.Reading;
import moe.telnefen.bulumanga.db.bean.Source;
import moe.telnefen.bulumanga.net.download.DownloadPaths;
import moe.telnefen.bulumanga.util.AppLogger;
import moe.telnefen.bulumanga.util.StorageUtils;

public class JsonHelper {

    /**
     * Date fields in parsed JSON must match this pattern. RetrofitHelper's converter uses its own
     * default Gson instead.
     */
    private static Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();


    public static Gson getGson() {
        return gson;
    }

    /**
     * Returns null when the file is absent or a read fails. Lines are joined with no separator, so
     * newlines are dropped.
     */
    public static String readCacheFile(String name) {
        String result = null;
        File file = new File(BuluApplication.getAppContext().getExternalCacheDir(), name);
        if (file.exists()) {
            BufferedReader reader = null;
            try {
                reader = new BufferedReader(new FileReader(file));
                StringBuilder stringBuilder = new StringBuilder();
                String line = reader.readLine();
                while (line != null) {
                    stringBuilder.append(line);
                    line = reader.readLine();
                }
                result = stringBuilder.toString();
            } catch (Exception e) {
                AppLogger.logError("JsonHelper", e);
            } finally {
                if (reader != null) try { reader.close(); } catch (IOException ignored) {}
            }
        }
        return result;
    }

    public static List<Entry> parseEntries(JsonArray json) {
        return gson.fromJson(json, new EntryListType().getType());
    }

    public static String readChapterFile(String source, int mangaId, int chapterId) {
        String result = null;
        // Each storage root is tried in turn, and the first file read in full wins. A read error
        // is logged and the loop moves on to the next root.
        List<String> paths = StorageUtils.getInstance().getStorageRoots();
        for (String parent : paths) {
            // getReadingPath prefers the reading/ copy and falls back to the download index path.
            File file = new File(DownloadPaths.getReadingPath(parent, source, mangaId, chapterId));
            if (file.exists()) {
                BufferedReader reader = null;
                try {
                    reader = new BufferedReader(new FileReader(file));
                    StringBuilder stringBuilder = new StringBuilder();
                    String line = reader.readLine();
                    while (line != null) {
                        stringBuilder.append(line);
                        line = reader.readLine();
                    }
                    result = stringBuilder.toString();
                    break;
                } catch (Exception e) {
                    AppLogger.logError("JsonHelper", e);
                } finally {
                    if (reader != null) try { reader.close(); } catch (IOException ignored) {}
                }

            }
        }
        return result;
    }

    /**
     * Each call starts a new thread, so two writes to the same chapter have no fixed order.
     */
    public static void writeChapterFileAsync(String source, int mangaId, int chapterId, String data) {
        Thread thread = new Thread(new ChapterFileWriter(source, mangaId, chapterId, data));
        thread.start();
    }

    /**
     * The argument order (data, path) is the reverse of CacheFileWriter's constructor.
     */
    public static void writeCacheFileAsync(String data, String path) {
        Thread thread = new Thread(new CacheFileWriter(path, data));
        thread.start();
    }


    public static List<Chapter> parseChapters(JsonObject jsonObject) {
        // Only the chapters member is read; the rest of the object is ignored.
        return gson.fromJson(jsonObject.get("chapters"), new ChapterListType().getType());
    }

    public static List<Source> parseSources(JsonArray json) {
        return gson.fromJson(json, new SourceListType().getType());
    }

    public static Detail parseDetail(JsonObject json) {
        // Manga fields come from the whole object. The object must also contain a sources member,
        // which is kept as its raw JSON text.
        Manga manga = gson.fromJson(json, Manga.class);
        ArrayList<Chapter> chapters = gson.fromJson(json.get("chapters"), new DetailChapterListType().getType());
        manga.setSources(json.get("sources").toString());
        return new Detail(manga, chapters);
    }



    public static List<Language> parseLanguages(JsonArray json) {
        return gson.fromJson(json, new LanguageListType().getType());
    }


    public static Reading parseReading(JsonObject json) {
        // DownloadTask and ChapterDeleteThread take a chapter's page list from the Reading parsed
        // here.
        return gson.fromJson(json, new ReadingType().getType());
    }

    public static List<Category> parseCategories(JsonObject json) {
        // Categories sit in the arr member of the response object.
        return gson.fromJson(json.getAsJsonArray("arr"), new CategoryListType().getType());
    }

    public static MangaListResult parseMangaList(JsonObject jsonObject) {
        return gson.fromJson(jsonObject, new MangaListResultType().getType());
    }
}
