/*
 * Saves a chapter's page-list JSON as that chapter's index file under the storage path from
 * AppPrefs, so a later DownloadTask.start can load the pages without the network.
 * JsonHelper.writeChapterFileAsync runs it on its own thread.
 */
package moe.telnefen.bulumanga.net;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import moe.telnefen.bulumanga.AppPrefs;
import moe.telnefen.bulumanga.net.download.DownloadPaths;
import moe.telnefen.bulumanga.util.AppLogger;

final class ChapterFileWriter implements Runnable {

    final String source;
    final int mangaId;
    final int chapterId;
    final String content;

    ChapterFileWriter(String source, int mangaId, int chapterId, String content) {
        this.source = source;
        this.mangaId = mangaId;
        this.chapterId = chapterId;
        this.content = content;
    }

    @Override
    public void run() {
        String path = AppPrefs.getStoragePath();
        // The path has the form storage/package/download/mangaId/source/chapterId/index. The
        // chapter directory must already exist; otherwise the IOException is logged and nothing is
        // written.
        File file = new File(DownloadPaths.getIndexPath(path, source, mangaId, chapterId));
        try {
            if (!file.exists()) {
                file.createNewFile();
            }
            FileWriter fileWriter = new FileWriter(file);
            try {
                fileWriter.write(content);
                fileWriter.flush();
            } finally {
                fileWriter.close();
            }
        } catch (IOException e) {
            AppLogger.logError("JsonHelper", e);
        }
    }
}
