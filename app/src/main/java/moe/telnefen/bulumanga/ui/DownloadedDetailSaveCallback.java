package moe.telnefen.bulumanga.ui;

/**
 * Redraws the header once the chapters are saved, whatever the save result.
 */
class DownloadedDetailSaveCallback implements a.a.a.a.f {

    final DownloadedDetailCallback downloadedDetailCallback;

    DownloadedDetailSaveCallback(DownloadedDetailCallback downloadedDetailCallback) {
        this.downloadedDetailCallback = downloadedDetailCallback;
    }

    @Override
    public void a(a.a.a.a.b_2 result) {
        downloadedDetailCallback.activity.bindHeader();
    }
}
