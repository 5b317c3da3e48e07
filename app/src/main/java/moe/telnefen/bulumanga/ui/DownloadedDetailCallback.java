/*
 * Handles the detail response for DownloadedDetailActivity. It parses the JSON into a manga and
 * its chapters, stores the manga on the activity and saves both. When the chapter save completes,
 * DownloadedDetailSaveCallback redraws the header.
 */
package moe.telnefen.bulumanga.ui;

import moe.telnefen.bulumanga.db.DatabaseManager;
import moe.telnefen.bulumanga.db.bean.Detail;
import moe.telnefen.bulumanga.net.JsonHelper;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class DownloadedDetailCallback implements Callback<com.google.gson.JsonObject> {

    final DownloadedDetailActivity activity;

    DownloadedDetailCallback(DownloadedDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(Call<com.google.gson.JsonObject> call, Response<com.google.gson.JsonObject> response) {
        if (response.isSuccessful()) {
            final com.google.gson.JsonObject json = response.body();

            if (json != null) {
                final Detail detail = JsonHelper.parseDetail(json);
                // Set before the saves, so the manga's ID is available for the chapter save and
                // the header can bind it.
                activity.manga = detail.getManga();
                // Saved without a completion listener; only the chapter save below triggers the
                // header.
                DatabaseManager.getInstance().saveManga(detail.getManga());
                DatabaseManager.getInstance().saveChapters(activity.manga.getMangaId(),
                        detail.getChapters(), new DownloadedDetailSaveCallback(this));
            }
        }
    }

    @Override
    public void onFailure(Call<com.google.gson.JsonObject> call, Throwable t) {

    }
}
