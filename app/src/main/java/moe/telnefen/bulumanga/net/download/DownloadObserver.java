/*
 * Page-level download events; DownloadTask handles each by posting to its Handler.
 */
package moe.telnefen.bulumanga.net.download;

public interface DownloadObserver {
    void onProgress(long bytesRead);

    void onError(String link);

    void onFinish();
}
