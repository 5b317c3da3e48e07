/*
 * Holds one download statistics event and renders it in toString as key=value pairs joined by "&".
 * file_name combines mangaId and chapterId.
 */
package moe.telnefen.bulumanga.db.bean;

/**
 * JavaBean for download statistic events.
 *
 */
public class AnalyticsDownload {
    private int mangaId;
    private int chapterId;
    private long fileSize;
    private long consumedTime;
    private long downloadedSize;
    private String failReason;
    private String network;

    public AnalyticsDownload(int mangaId, int chapterId, long fileSize, long consumedTime, long downloadedSize, String failReason, String network) {
        this.mangaId = mangaId;
        this.chapterId = chapterId;
        this.fileSize = fileSize;
        this.consumedTime = consumedTime;
        this.downloadedSize = downloadedSize;
        this.failReason = failReason;
        this.network = network;
    }

    /**
     * Values are appended as they are, so a null failReason or network appears as the text null.
     * For example, mangaId 12, chapterId 3 and fileSize 2048 give
     * "file_name=12_3&file_size=2048&...".
     */
    @SuppressWarnings("StringBufferReplaceableByString")
    @Override
    public String toString() {
        // formatted as query parameters
        return new StringBuilder()
                .append("file_name=").append(mangaId).append("_").append(chapterId).append("&")
                .append("file_size=").append(fileSize).append("&")
                .append("consumed_time=").append(consumedTime).append("&")
                .append("downloaded_size=").append(downloadedSize).append("&")
                .append("fail_reason=").append(failReason).append("&")
                .append("network=").append(network)
                .toString();
    }
}
