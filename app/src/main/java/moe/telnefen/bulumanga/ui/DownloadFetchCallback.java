/*
 * Handles the network response for DetailDownloadActivity's chapter list. It parses the JSON body
 * into chapters, replaces the activity's list when any were parsed, and saves that list under the
 * manga's ID. DownloadSaveCallback is told when the save ends. Unsuccessful responses, empty
 * bodies and network failures change neither the list nor the database.
 */
package moe.telnefen.bulumanga.ui;

import java.util.List;

import moe.telnefen.bulumanga.db.DatabaseManager;
import moe.telnefen.bulumanga.db.bean.Chapter;
import moe.telnefen.bulumanga.net.JsonHelper;
import moe.telnefen.bulumanga.util.AppLogger;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class DownloadFetchCallback implements Callback<com.google.gson.JsonObject> {

    final DetailDownloadActivity activity;

    DownloadFetchCallback(DetailDownloadActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(Call<com.google.gson.JsonObject> call, Response<com.google.gson.JsonObject> response) {
        if (response.isSuccessful()) {
            final com.google.gson.JsonObject json = response.body();

            if (json != null) {
                final List<Chapter> chapters = JsonHelper.parseChapters(json);
                // An empty or null parse keeps the old chapters, and those old chapters are still
                // saved below.
                if (chapters != null && !chapters.isEmpty()) {
                    activity.chapters.clear();
                    activity.chapters.addAll(chapters);
                }
                AppLogger.debug("DetailDownloadActivity", "fetch downloadSize " + activity.chapters.size());
                // Requires activity.manga to be set before the response arrives, since its ID keys
                // the save.
                DatabaseManager.getInstance().saveChapters(activity.manga.getMangaId(), activity.chapters, new
                        DownloadSaveCallback(this));
            }
        }
    }

    @Override
    public void onFailure(Call<com.google.gson.JsonObject> call, Throwable t) {

    }
}
