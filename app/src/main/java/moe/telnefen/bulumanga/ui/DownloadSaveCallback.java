package moe.telnefen.bulumanga.ui;

/**
 * Reloads the activity's chapters once the save finishes, whatever its result.
 */
class DownloadSaveCallback implements a.a.a.a.f {

    final DownloadFetchCallback downloadFetchCallback;

    DownloadSaveCallback(DownloadFetchCallback downloadFetchCallback) {
        this.downloadFetchCallback = downloadFetchCallback;
    }

    @Override
    public void a(a.a.a.a.b_2 result) {
        downloadFetchCallback.activity.loadChapters();
    }
}
