/*
 * Deletes a whole downloaded manga. It first removes each chapter as ChapterDeleteThread does,
 * then deletes the manga's download directory under every storage root.
 */
package moe.telnefen.bulumanga.net.download;

import java.io.File;
import java.util.List;

import moe.telnefen.bulumanga.db.bean.Download;
import moe.telnefen.bulumanga.util.AppLogger;
import moe.telnefen.bulumanga.util.StorageUtils;

public class MangaDeleteThread extends ChapterDeleteThread {

    private int mangaId;

    public MangaDeleteThread(List<Download> downloads) {
        super(downloads);
        // The list must not be empty. Only the first entry's mangaId picks the directory that
        // run() removes.
        mangaId = downloads.get(0).getMangaId();
    }

    @Override
    public void run() {
        // Errors in chapter deletion are logged inside super.run() and do not stop the directory
        // sweep below.
        super.run();
        List<String> paths = StorageUtils.getInstance().getStorageRoots();
        for (String parent : paths) {
            String mangaDir = DownloadPaths.getMangaDir(parent, mangaId);
            File file = new File(mangaDir);
            if (file.exists()) {
                try {
                    deleteRecursively(mangaDir);
                } catch (Exception e) {
                    AppLogger.saveLogToFile("ChapterDeleteThread", "Delete chapter failed:" + e.getMessage());
                }
            }
        }
    }
}
