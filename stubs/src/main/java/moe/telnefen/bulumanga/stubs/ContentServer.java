package moe.telnefen.bulumanga.stubs;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Stand-in for the app's content server (comics.example) and statistics server
 * (s.reports.example), which can't be had here. Page images are served for the source hosts
 * mangareader.example and mangatown.example as well; every host shares one handler, so point them
 * all at 127.0.0.1 (see stubs/hosts, for -Djdk.net.hosts.file).
 *
 * Every answer is computed from the class-path file catalogue.json and the placeholder PNGs under
 * images/. Lists are paged by {@link #PAGE_SIZE}. Statistics uploads (/app/statics) are only
 * recorded, see {@link #getReports()}.
 */
public final class ContentServer {
    public static final int PAGE_SIZE = 2;
    static final String IMAGE_BASE = "http://comics.example/images/";

    private final HttpServer server;
    private final ExecutorService pool;
    private final Catalogue catalogue;
    private final List<String> reports = Collections.synchronizedList(new ArrayList<String>());
    private final Map<String, byte[]> images = new ConcurrentHashMap<>();

    private ContentServer(HttpServer server, ExecutorService pool, Catalogue catalogue) {
        this.server = server;
        this.pool = pool;
        this.catalogue = catalogue;
    }

    /** Binds 127.0.0.1:port and starts serving. */
    public static ContentServer start(int port) throws IOException {
        Catalogue catalogue;
        InputStream in = ContentServer.class.getResourceAsStream("/catalogue.json");
        if (in == null) throw new IOException("catalogue.json is not on the class path");
        try {
            catalogue = new Gson().fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), Catalogue.class);
        } finally {
            in.close();
        }
        ExecutorService pool = Executors.newCachedThreadPool(new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, "content-server");
                t.setDaemon(true);
                return t;
            }
        });
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        final ContentServer cs = new ContentServer(http, pool, catalogue);
        cs.checkImages();
        http.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                cs.handle(ex);
            }
        });
        http.setExecutor(pool);
        http.start();
        return cs;
    }

    public void stop() {
        server.stop(0);
        pool.shutdownNow();
    }

    /** The raw query string of every /app/statics request received, in order. */
    public List<String> getReports() {
        synchronized (reports) {
            return new ArrayList<>(reports);
        }
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 80;
        ContentServer cs = start(port);
        System.out.println("ContentServer listening on http://127.0.0.1:" + cs.getPort()
                + " for comics.example, s.reports.example, mangareader.example, mangatown.example");
    }

    // ---------------------------------------------------------------- routing

    private static final class NotFound extends RuntimeException {
        private static final long serialVersionUID = 1L;
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            if (!"GET".equals(ex.getRequestMethod())) {
                send(ex, 405, "application/json", bytes("{\"error\":\"method not allowed\"}"), null);
                return;
            }
            route(ex);
        } catch (NotFound e) {
            send(ex, 404, "application/json", bytes("{\"error\":\"not found\"}"), null);
        } catch (RuntimeException e) {
            send(ex, 500, "application/json", bytes("{\"error\":\"" + e + "\"}"), null);
        } finally {
            ex.close();
        }
    }

    private void route(HttpExchange ex) throws IOException {
        List<String> s = new ArrayList<>();
        for (String part : ex.getRequestURI().getPath().split("/")) {
            if (!part.isEmpty()) s.add(part);
        }
        Map<String, String> q = query(ex.getRequestURI().getRawQuery());
        String lang = q.get("lang");
        if (lang != null && lang.isEmpty()) lang = null;

        if (is(s, "images", null)) {
            image(ex, s.get(1));
        } else if (is(s, "app", "statics")) {
            String raw = ex.getRequestURI().getRawQuery();
            reports.add(raw == null ? "" : raw);
            json(ex, obj("code", 0));
        } else if (is(s, "bulu", "home", "m", null)) {
            json(ex, home(lang == null ? "en" : lang));
        } else if (is(s, "home", "m", "genre", null)) {
            JsonObject o = new JsonObject();
            o.add("arr", categories(lang));
            json(ex, o);
        } else if (is(s, "bulu", "list", "m", "ranking", null)) {
            json(ex, mangaList(sorted(select(lang, null), "rating"), num(s.get(4))));
        } else if (is(s, "bulu", "list", "m", "latest", null)) {
            json(ex, mangaList(sorted(select(lang, null), "latest"), num(s.get(4))));
        } else if (is(s, "bulu", "list", "m", "genre", null, null)) {
            json(ex, mangaList(sorted(select(lang, s.get(4)), "rating"), num(s.get(5))));
        } else if (is(s, "bulu", "detail", null)) {
            json(ex, detail(title(s.get(2))));
        } else if (is(s, "bulu", "download", null, null)) {
            json(ex, downloadChapters(s.get(2), title(s.get(3))));
        } else if (is(s, "bulu", "page", "m", null, null, null)) {
            json(ex, pages(s.get(3), title(s.get(4)), num(s.get(5))));
        } else if (is(s, "bulu", "language")) {
            json(ex, languages());
        } else if (is(s, "api", "search", "hint")) {
            json(ex, hints(q.get("keyword")));
        } else if (is(s, "api", "search", "m")) {
            String page = q.get("page");
            json(ex, search(q.get("keyword"), lang, page == null ? 1 : num(page)));
        } else if (is(s, "api", "list", "m", "ranking", null)) {
            json(ex, searchResult(sorted(select(lang, null), "rating"), num(s.get(4)), "ranking-" + lang));
        } else if (is(s, "api", "search", "like", null, null)) {
            JsonObject o = obj("code", 0);
            o.addProperty("sid", s.get(3));
            o.addProperty("id", s.get(4));
            json(ex, o);
        } else if (is(s, "about")) {
            String html = "<html><body><h1>Stand-in comics server</h1><p>" + catalogue.mangas.size()
                    + " mangas in " + catalogue.languages.size() + " languages.</p></body></html>";
            send(ex, 200, "text/html; charset=utf-8", bytes(html), null);
        } else {
            throw new NotFound();
        }
    }

    /** True when the path segments match the pattern; a null pattern item matches any segment. */
    private static boolean is(List<String> segments, String... pattern) {
        if (segments.size() != pattern.length) return false;
        for (int i = 0; i < pattern.length; i++) {
            if (pattern[i] != null && !pattern[i].equals(segments.get(i))) return false;
        }
        return true;
    }

    private static int num(String text) {
        try {
            return Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            throw new NotFound();
        }
    }

    private static Map<String, String> query(String raw) throws UnsupportedEncodingException {
        Map<String, String> q = new HashMap<>();
        if (raw == null) return q;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            q.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
        return q;
    }

    // ---------------------------------------------------------------- catalogue queries

    private Title title(String id) {
        int mangaId = num(id);
        for (Title t : catalogue.mangas) {
            if (t.id == mangaId) return t;
        }
        throw new NotFound();
    }

    /** Mangas in the language (null = all) and, when given, of the genre. */
    private List<Title> select(String lang, String genre) {
        List<Title> out = new ArrayList<>();
        for (Title t : catalogue.mangas) {
            if (lang != null && !lang.equals(t.language)) continue;
            if (genre != null && !t.hasGenre(genre)) continue;
            out.add(t);
        }
        return out;
    }

    private static List<Title> sorted(List<Title> titles, String order) {
        List<Title> out = new ArrayList<>(titles);
        if ("latest".equals(order)) {
            Collections.sort(out, new Comparator<Title>() {
                @Override
                public int compare(Title a, Title b) {
                    return b.lastUpdate.compareTo(a.lastUpdate);
                }
            });
        } else {
            Collections.sort(out, new Comparator<Title>() {
                @Override
                public int compare(Title a, Title b) {
                    return Float.compare(b.rating, a.rating);
                }
            });
        }
        return out;
    }

    private static <T> List<T> page(List<T> all, int page) {
        int from = Math.max(0, (page - 1) * PAGE_SIZE);
        if (page < 1 || from >= all.size()) return Collections.emptyList();
        return all.subList(from, Math.min(all.size(), from + PAGE_SIZE));
    }

    private JsonArray categories(String lang) {
        JsonArray arr = new JsonArray();
        for (String genre : catalogue.categories) {
            if (select(lang, genre).isEmpty()) continue;
            JsonObject c = new JsonObject();
            c.addProperty("title", genre);
            c.addProperty("href", "/bulu/list/m/genre/" + genre);
            c.addProperty("img-link", IMAGE_BASE + catalogue.categoryImage);
            c.addProperty("ref-type", 2);
            arr.add(c);
        }
        return arr;
    }

    private JsonArray home(String lang) {
        JsonArray entries = new JsonArray();
        for (Section section : catalogue.home) {
            JsonArray items = new JsonArray();
            if (section.links != null) {
                for (Link link : section.links) {
                    items.add(item(link.title, link.image == null ? null : IMAGE_BASE + link.image,
                            link.refType, link.href, null));
                }
            } else if ("categories".equals(section.pick)) {
                for (JsonElement c : categories(lang)) {
                    JsonObject o = c.getAsJsonObject();
                    items.add(item(o.get("title").getAsString(), o.get("img-link").getAsString(), 2,
                            o.get("href").getAsString(), null));
                }
            } else {
                for (Title t : sorted(select(lang, null), section.pick)) {
                    items.add(item(t.name, IMAGE_BASE + t.cover, 1, String.valueOf(t.id), t.latestChapter()));
                }
            }
            while (section.limit > 0 && items.size() > section.limit) items.remove(items.size() - 1);
            if (items.size() == 0) continue; // the app can't draw an empty banner or info row
            JsonObject e = new JsonObject();
            e.addProperty("title", section.title);
            e.addProperty("type", section.type);
            if (section.refType != null) e.addProperty("ref-type", section.refType);
            if (section.href != null) e.addProperty("href", section.href);
            e.add("items", items);
            entries.add(e);
        }
        return entries;
    }

    private static JsonObject item(String title, String img, Integer refType, String href, Integer latest) {
        JsonObject o = new JsonObject();
        o.addProperty("title", title);
        if (img != null) o.addProperty("img-link", img);
        if (href != null) o.addProperty("href", href);
        if (refType != null) o.addProperty("ref-type", refType);
        if (latest != null) o.addProperty("lastestChapter", latest);
        return o;
    }

    private JsonObject mangaList(List<Title> titles, int pageNum) {
        JsonArray result = new JsonArray();
        for (Title t : page(titles, pageNum)) result.add(manga(t));
        JsonObject o = new JsonObject();
        o.add("result", result);
        o.addProperty("total", titles.size());
        return o;
    }

    private JsonObject manga(Title t) {
        JsonObject m = new JsonObject();
        m.addProperty("id", t.id);
        m.addProperty("name", t.name);
        m.addProperty("alterNames", t.alterNames);
        m.addProperty("coverPictureLink", IMAGE_BASE + t.cover);
        m.addProperty("author", t.author);
        m.addProperty("artist", t.artist);
        m.addProperty("genre", t.genre);
        m.addProperty("demographic", t.demographic);
        m.addProperty("summary", t.summary);
        m.addProperty("ongoingStatus", t.ongoingStatus);
        m.addProperty("latestSource", t.latestSource());
        m.addProperty("latestChapter", t.latestChapter());
        m.addProperty("lastUpdate", t.lastUpdate);
        m.addProperty("rating", t.rating);
        // The app keeps a cached detail for the clock hour of its version, so stamp it "now".
        m.addProperty("version", System.currentTimeMillis());
        m.addProperty("type", t.type);
        m.addProperty("language", t.language);
        return m;
    }

    private JsonObject chapter(Title t, Chapter c) {
        JsonObject o = new JsonObject();
        o.addProperty("mangaId", t.id);
        o.addProperty("chapterId", c.chapterId);
        o.addProperty("name", c.name);
        long size = 0;
        for (String file : c.pages) size += image(file).length;
        o.addProperty("size", size);
        o.addProperty("version", t.lastUpdateMillis());
        return o;
    }

    private JsonObject detail(Title t) {
        // Chapters of every source, one per chapter id; the latest source's entry wins.
        List<String> order = new ArrayList<>();
        order.add(t.latestSource());
        for (String src : t.sources.keySet()) if (!order.contains(src)) order.add(src);
        TreeMap<Integer, JsonObject> byId = new TreeMap<>();
        for (String src : order) {
            for (Chapter c : t.sources.get(src)) {
                if (!byId.containsKey(c.chapterId)) byId.put(c.chapterId, chapter(t, c));
            }
        }
        JsonObject m = manga(t);
        JsonArray chapters = new JsonArray();
        for (JsonObject c : byId.values()) chapters.add(c);
        m.add("chapters", chapters);
        JsonArray sources = new JsonArray();
        for (String src : t.sources.keySet()) sources.add(obj("source", src));
        m.add("sources", sources);
        return m;
    }

    private List<Chapter> chaptersOf(Title t, String source) {
        List<Chapter> chapters = t.sources.get(source);
        if (chapters == null) throw new NotFound();
        return chapters;
    }

    private JsonObject downloadChapters(String source, Title t) {
        JsonArray arr = new JsonArray();
        for (Chapter c : chaptersOf(t, source)) arr.add(chapter(t, c));
        JsonObject o = new JsonObject();
        o.add("chapters", arr);
        return o;
    }

    private JsonObject pages(String source, Title t, int chapterId) {
        Chapter chapter = null;
        for (Chapter c : chaptersOf(t, source)) if (c.chapterId == chapterId) chapter = c;
        if (chapter == null) throw new NotFound();
        JsonArray others = new JsonArray();
        for (String src : t.sources.keySet()) if (!src.equals(source)) others.add(src);
        JsonArray pages = new JsonArray();
        for (int i = 0; i < chapter.pages.size(); i++) {
            String file = chapter.pages.get(i);
            byte[] png = image(file);
            JsonObject p = new JsonObject();
            p.addProperty("id", t.id * 10000L + chapterId * 100L + i + 1);
            p.addProperty("mangaId", t.id);
            p.addProperty("chapterId", chapterId);
            p.addProperty("num", i + 1);
            p.addProperty("size", png.length);
            // The app files offline pages under the host's second-to-last label, i.e. the source.
            p.addProperty("link", "http://" + source + ".example/images/" + file);
            p.addProperty("w", pngInt(png, 16));
            p.addProperty("h", pngInt(png, 20));
            pages.add(p);
        }
        JsonObject o = new JsonObject();
        o.add("others", others);
        o.addProperty("curr", source);
        o.add("pages", pages);
        return o;
    }

    private JsonArray languages() {
        JsonArray arr = new JsonArray();
        for (Lang l : catalogue.languages) {
            JsonObject o = new JsonObject();
            o.addProperty("code", l.code);
            o.addProperty("language", l.language);
            o.addProperty("numOfManga", String.valueOf(select(l.code, null).size()));
            arr.add(o);
        }
        return arr;
    }

    private JsonObject hints(String keyword) {
        JsonArray arr = new JsonArray();
        String k = keyword == null ? "" : keyword.trim().toLowerCase(Locale.ROOT);
        if (!k.isEmpty()) {
            for (Title t : catalogue.mangas) {
                String name = t.name.toLowerCase(Locale.ROOT);
                boolean hit = name.startsWith(k);
                for (String word : name.split("\\s+")) hit |= word.startsWith(k);
                if (hit) arr.add(obj("name", t.name));
            }
        }
        JsonObject o = new JsonObject();
        o.add("arr", arr);
        return o;
    }

    private JsonObject search(String keyword, String lang, int pageNum) {
        String k = keyword == null ? "" : keyword.trim().toLowerCase(Locale.ROOT);
        List<Title> hits = new ArrayList<>();
        if (!k.isEmpty()) {
            for (Title t : select(lang, null)) {
                String text = (t.name + "\n" + t.alterNames + "\n" + t.author).toLowerCase(Locale.ROOT);
                if (text.contains(k)) hits.add(t);
            }
        }
        return searchResult(hits, pageNum, k + "|" + lang);
    }

    private JsonObject searchResult(List<Title> titles, int pageNum, String key) {
        JsonArray result = new JsonArray();
        for (Title t : page(titles, pageNum)) {
            JsonObject d = new JsonObject();
            d.addProperty("author", t.author);
            d.addProperty("coverPictureLink", IMAGE_BASE + t.cover);
            d.addProperty("id", t.id);
            d.addProperty("latestChapter", t.latestChapter());
            d.addProperty("name", t.name);
            result.add(d);
        }
        JsonObject o = new JsonObject();
        o.addProperty("total", titles.size());
        o.addProperty("sid", "s" + Integer.toHexString(key.hashCode()));
        o.add("result", result);
        return o;
    }

    // ---------------------------------------------------------------- images

    /** Fails start() early if the catalogue names an image that isn't there. */
    private void checkImages() throws IOException {
        try {
            image(catalogue.categoryImage);
            for (Title t : catalogue.mangas) {
                image(t.cover);
                for (List<Chapter> chapters : t.sources.values()) {
                    for (Chapter c : chapters) for (String file : c.pages) image(file);
                }
            }
        } catch (NotFound e) {
            throw new IOException("an image named in catalogue.json is missing from images/");
        }
    }

    private byte[] image(String file) {
        byte[] cached = images.get(file);
        if (cached != null) return cached;
        if (!file.matches("[A-Za-z0-9._-]+\\.png") || file.contains("..")) throw new NotFound();
        try (InputStream in = ContentServer.class.getResourceAsStream("/images/" + file)) {
            if (in == null) throw new NotFound();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) != -1; ) out.write(buf, 0, n);
            byte[] data = out.toByteArray();
            images.put(file, data);
            return data;
        } catch (IOException e) {
            throw new NotFound();
        }
    }

    /** Reads a big-endian int from the PNG header (16 = width, 20 = height). */
    private static int pngInt(byte[] png, int at) {
        return ((png[at] & 0xff) << 24) | ((png[at + 1] & 0xff) << 16)
                | ((png[at + 2] & 0xff) << 8) | (png[at + 3] & 0xff);
    }

    /** Serves the file, honouring "Range: bytes=N-" (and "bytes=N-M") with 206. */
    private void image(HttpExchange ex, String file) throws IOException {
        byte[] data = image(file);
        String range = ex.getRequestHeaders().getFirst("Range");
        if (range == null || !range.startsWith("bytes=")) {
            send(ex, 200, "image/png", data, null);
            return;
        }
        String[] ends = range.substring(6).split("-", -1);
        if (ends.length != 2 || ends[0].isEmpty()) {
            send(ex, 200, "image/png", data, null); // suffix or odd ranges: whole file
            return;
        }
        long from;
        long to;
        try {
            from = Long.parseLong(ends[0].trim());
            to = ends[1].trim().isEmpty() ? data.length - 1 : Math.min(data.length - 1, Long.parseLong(ends[1].trim()));
        } catch (NumberFormatException e) {
            send(ex, 200, "image/png", data, null);
            return;
        }
        if (from >= data.length || from > to) {
            send(ex, 416, "image/png", new byte[0], "bytes */" + data.length);
            return;
        }
        byte[] part = new byte[(int) (to - from + 1)];
        System.arraycopy(data, (int) from, part, 0, part.length);
        send(ex, 206, "image/png", part, "bytes " + from + "-" + to + "/" + data.length);
    }

    // ---------------------------------------------------------------- responses

    private static JsonObject obj(String key, Object value) {
        JsonObject o = new JsonObject();
        if (value instanceof Number) o.addProperty(key, (Number) value);
        else o.addProperty(key, String.valueOf(value));
        return o;
    }

    private static byte[] bytes(String text) {
        return text.getBytes(StandardCharsets.UTF_8);
    }

    private static void json(HttpExchange ex, JsonElement body) throws IOException {
        send(ex, 200, "application/json; charset=utf-8", bytes(body.toString()), null);
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body, String contentRange)
            throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        if (contentRange != null) ex.getResponseHeaders().set("Content-Range", contentRange);
        if (code == 200 || code == 206) ex.getResponseHeaders().set("Accept-Ranges", "bytes");
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            OutputStream out = ex.getResponseBody();
            out.write(body);
            out.close();
        }
    }

    // ---------------------------------------------------------------- catalogue.json shape

    static final class Catalogue {
        List<Lang> languages;
        List<String> categories;
        String categoryImage;
        List<Section> home;
        List<Title> mangas;
    }

    static final class Lang {
        String code;
        String language;
    }

    static final class Section {
        int type;
        String title;
        /** "rating", "latest" or "categories"; unused when links are given. */
        String pick;
        int limit;
        @SerializedName("ref-type")
        Integer refType;
        String href;
        List<Link> links;
    }

    static final class Link {
        String title;
        String image;
        @SerializedName("ref-type")
        Integer refType;
        String href;
    }

    static final class Title {
        int id;
        String name, alterNames, author, artist, genre, demographic, summary, ongoingStatus;
        String lastUpdate, type, language, cover;
        float rating;
        /** Source name to its chapters, in catalogue order. */
        LinkedHashMap<String, List<Chapter>> sources;

        boolean hasGenre(String wanted) {
            for (String g : genre.split(",")) {
                if (g.trim().equalsIgnoreCase(wanted.trim())) return true;
            }
            return false;
        }

        int latestChapter() {
            int max = 0;
            for (List<Chapter> chapters : sources.values()) {
                for (Chapter c : chapters) max = Math.max(max, c.chapterId);
            }
            return max;
        }

        /** The first source that has the latest chapter. */
        String latestSource() {
            int latest = latestChapter();
            for (Map.Entry<String, List<Chapter>> e : sources.entrySet()) {
                for (Chapter c : e.getValue()) if (c.chapterId == latest) return e.getKey();
            }
            return sources.keySet().iterator().next();
        }

        long lastUpdateMillis() {
            try {
                return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).parse(lastUpdate).getTime();
            } catch (ParseException e) {
                return 0L;
            }
        }
    }

    static final class Chapter {
        int chapterId;
        String name;
        List<String> pages;
    }
}
