/*
 * Handles the reply to a paged manga-list request for FetchMangaListActivity. On success and
 * failure alike, the last entry of a non-empty list is removed and the adapter's loading flag is
 * cleared. A parsed page is appended, the total is stored and the page counter advanced. The
 * request duration and outcome are then reported as an analytics event. A failure while the list
 * is empty hides the loading view and shows the network error view instead.
 */
package moe.telnefen.bulumanga.ui;

import java.util.HashMap;

import moe.telnefen.bulumanga.db.bean.MangaListResult;
import moe.telnefen.bulumanga.net.JsonHelper;
import moe.telnefen.bulumanga.util.NetworkUtils;

import com.google.gson.JsonObject;
import com.umeng.analytics.MobclickAgent;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class FetchMangaListCallback implements Callback<JsonObject> {
    final FetchMangaListActivity activity;

    FetchMangaListCallback(FetchMangaListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure(Call<JsonObject> call, Throwable t) {
        // The inner isEmpty check is always true in this branch, so an empty list always leads to
        // the error view.
        if (!activity.mangaList.isEmpty()) {
            activity.mangaList.remove(activity.mangaList.size() - 1);
            activity.adapter.notifyItemRemoved(activity.adapter.getItemCount() - 1);
        } else {
            activity.hideLoading();
            if (activity.mangaList.isEmpty()) {
                activity.showNetworkError();
            }
        }

        activity.adapter.setLoading(false);
    }

    @Override
    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
        // An unsuccessful HTTP response hides the loading view and is then handled as a failure.
        activity.hideLoading();
        if (response.isSuccessful()) {
            HashMap<String, String> params = new HashMap<>();
            if (!activity.mangaList.isEmpty()) {
                activity.mangaList.remove(activity.mangaList.size() - 1);
                activity.adapter.notifyItemRemoved(activity.adapter.getItemCount() - 1);
            }
            activity.adapter.setLoading(false);
            // A null parse result leaves the list, total and page unchanged and records the HTTP
            // status code as the failure reason.
            MangaListResult mangaListResult = JsonHelper.parseMangaList(response.body());
            if (mangaListResult != null) {
                activity.mangaList.addAll(mangaListResult.getResult());
                activity.adapter.notifyDataSetChanged();
                activity.total = mangaListResult.getTotal();
                // page advances only after a page was parsed and appended.
                activity.page++;
                params.put("reason_connectionfail", "null");
            } else {
                params.put("reason_connectionfail", response.code() + "");
            }
            // The duration is the difference of the send and receive times that OkHttp records in
            // the raw response headers, in milliseconds; for example, sent 1000 and received 1350
            // gives 350.
            long timeSent = Long.parseLong(response.raw().header("OkHttp-Sent-Millis"));
            long timeReceived = Long.parseLong(response.raw().header("OkHttp-Received-Millis"));
            int duration = (int) (timeReceived - timeSent);
            // Types other than 0, 1 and 3 report no connection_type; type 3 reports the activity
            // title instead of a fixed label.
            switch (activity.type) {
                case 0:
                    params.put("connection_type", "rank");
                    break;
                case 1:
                    params.put("connection_type", "update");
                    break;
                case 3:
                    params.put("connection_type", activity.title);
                    break;
            }
            params.put("network_status", NetworkUtils.getNetworkTypeName());
            MobclickAgent.onEventValue(activity, "connection_status", params, duration);
        } else {
            // An error status is handled as a failure.
            onFailure(call, null);
        }
    }
}
