/*
 * Receives the manga detail response: on success it parses the JSON, keeps the previous chapter
 * order setting, saves manga and chapters, records response time in analytics and stops the
 * refresh spinner. On an error status or network failure it hides loading and shows a failure
 * screen only when no manga is already in memory. Chapter display waits for the save to finish
 * through ChapterSaveCallback.
 */
package moe.telnefen.bulumanga.ui;

import java.util.HashMap;
import java.util.Map;

import moe.telnefen.bulumanga.db.bean.Detail;
import moe.telnefen.bulumanga.db.DatabaseManager;
import moe.telnefen.bulumanga.net.JsonHelper;
import moe.telnefen.bulumanga.util.AppLogger;
import moe.telnefen.bulumanga.util.NetworkUtils;

import com.google.gson.JsonObject;
import com.umeng.analytics.MobclickAgent;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class DetailResponseCallback implements Callback<JsonObject> {

    final DetailActivity activity;

    DetailResponseCallback(DetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure(Call<JsonObject> call, Throwable error) {
        activity.hideLoading();
        if (activity.manga == null) {
            // There is no manga in memory, so show network failure
            activity.showNetworkFailure();
        }
        // Else, fallback to the old content

    }

    @Override
    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
        activity.hideLoading();

        Map<String, String> map = new HashMap<>();
        // For a non-2xx status, none of the steps below run, including the timing record and the
        // spinner stop; it is handled as a failure instead.
        if(response.isSuccessful()) {
            JsonObject contents = response.body();

            if (contents != null) {
                Detail detail = JsonHelper.parseDetail(contents);
                // The reverse flag carries over from the manga already shown; with none, or a null
                // flag, it becomes false.
                Boolean reverse = null;
                if (activity.manga != null) {
                    reverse = activity.manga.ifReverse();
                }
                activity.manga = detail.getManga();
                activity.manga.setOrderReverse(reverse == null ? false : reverse);
                AppLogger.debug("DetailActivity", contents.toString());

                // Save manga detail into database
                DatabaseManager.getInstance().saveManga(detail.getManga());
                // The chapter list is shown only from the save callback, after this save
                // completes.
                DatabaseManager.getInstance().saveChapters(activity.manga.getMangaId(),
                        detail.getChapters(), new ChapterSaveCallback(this, detail));
               
                map.put("reason_connectionfail","null");
            }else{
                // A 2xx status with an empty body records the status code as the reason.
                map.put("reason_connectionfail",""+response.code());
               
            }
            // Timing comes from OkHttp's sent and received headers, e.g. 1000 and 1250 give 250
            // ms; a missing header makes parseLong throw, skipping the event and the spinner stop.
            long start_time_response=Long.parseLong( response.raw().header("OkHttp-Sent-Millis"));
            long end_time_response=Long.parseLong(response.raw().header("OkHttp-Received-Millis"));

            long time_response=end_time_response-start_time_response;
            map.put("connection_type", "manga_info");
            map.put("network_status", NetworkUtils.getNetworkTypeName());
            MobclickAgent.onEventValue(activity, "connection_status", map, (int) time_response);

            if (activity.refreshLayout != null) {
                activity.refreshLayout.setRefreshing(false);
            }
        } else {
            // An error status is handled as a failure.
            onFailure(call, null);
        }

    }

}
