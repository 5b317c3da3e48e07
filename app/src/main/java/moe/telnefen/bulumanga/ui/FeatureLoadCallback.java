/*
 * Handles the result of the home feature request for MainFeatureFragment. A successful response
 * with a non-empty array is shown, written to the "feature" cache file asynchronously, and
 * reported as an analytics event carrying the request's round-trip time. A failure is logged and
 * shows the error view only when nothing is on screen yet. Both paths hide the loading indicator
 * first, and only a successful response stops the refresh spinner here; otherwise
 * StopRefreshRunnable does it.
 */
package moe.telnefen.bulumanga.ui;

import java.util.HashMap;
import java.util.Map;

import com.google.gson.JsonArray;
import com.umeng.analytics.MobclickAgent;

import moe.telnefen.bulumanga.net.JsonHelper;
import moe.telnefen.bulumanga.util.AppLogger;
import moe.telnefen.bulumanga.util.NetworkUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class FeatureLoadCallback implements Callback<JsonArray> {
    final MainFeatureFragment fragment;

    FeatureLoadCallback(MainFeatureFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onFailure(Call<JsonArray> call, Throwable t) {
        AppLogger.logError("MainFeatureFragment", t);
        this.fragment.hideLoading();
        // The error view only replaces an empty list, so a failed refresh keeps features that are
        // already shown.
        if (this.fragment.featureList.isEmpty()) {
            this.fragment.showErrorView();
        }
    }

    @Override
    public void onResponse(Call<JsonArray> call, Response<JsonArray> response) {
        this.fragment.hideLoading();
        if (response.isSuccessful()) {
            Map<String, String> map = new HashMap<>();
            JsonArray json = response.body();
            // A null body, or an empty array, is recorded as a connection failure with
            // the HTTP status code as its reason.
            if (json == null || json.size() <= 0) {
                // For example, a 200 response whose body is [] records "200" as the reason.
                map.put("reason_connectionfail", "" + response.code());
            } else {
                AppLogger.debug("MainFeatureFragment", "result: " + json.toString());
                this.fragment.showFeatures(json);
                JsonHelper.writeCacheFileAsync(json.toString(), "feature");
                // "null" as the reason marks a request that returned features.
                map.put("reason_connectionfail", "null");
            }
            // Round-trip time of the request, taken from the OkHttp timing headers
            long sentTime = Long.parseLong(response.raw().header("OkHttp-Sent-Millis"));
            long receivedTime = Long.parseLong(response.raw().header("OkHttp-Received-Millis"));
            map.put("connection_type", "home_loading");
            map.put("network_status", NetworkUtils.getNetworkTypeName());
            // The event value is the elapsed milliseconds cast to int; for example, sent at 1000
            // and received at 1350 gives 350.
            MobclickAgent.onEventValue(this.fragment.context, "connection_status", map, (int) (receivedTime - sentTime));
            if (this.fragment.refreshLayout != null) {
                this.fragment.refreshLayout.setRefreshing(false);
            }
        }
    }
}
