/*
 * Holds one reading statistics event and renders it in toString as "&"-joined key=value pairs.
 * mangaId is kept as a String here, unlike the int IDs in AnalyticsDownload.
 */
package moe.telnefen.bulumanga.db.bean;

/**
 * JavaBean for reading statistic events.
 *
 */
public class AnalyticsReading {
    private String mangaId;
    private String source;
    private long time;
    private int chapterRead;
    private int pageRead;
    private String network;

    public AnalyticsReading(String mangaId, String source, long time, int chapterRead, int pageRead, String network) {
        this.mangaId = mangaId;
        this.source = source;
        this.time = time;
        this.chapterRead = chapterRead;
        this.pageRead = pageRead;
        this.network = network;
    }

    /**
     * For example, mangaId "7", source "x", time 500, chapterRead 2, pageRead 40 and network
     * "wifi" give "mangaid=7&source=x&time=500&chapter_read=2&page_read=40&network=wifi".
     */
    @Override
    public String toString() {
        // formatted as query parameters
        return new StringBuilder()
                .append("mangaid=").append(mangaId).append("&")
                .append("source=").append(source).append("&")
                .append("time=").append(time).append("&")
                .append("chapter_read=").append(chapterRead).append("&")
                .append("page_read=").append(pageRead).append("&")
                .append("network=").append(network)
                .toString();
    }
}
