/*
 * Completes the search request for SearchActivity on OkHttp's callback thread. Both paths turn
 * searchRequestTime, which holds the start time, into elapsed milliseconds and report it with a
 * status telling page 1 from a later page. A failure or non-2xx code shows the empty result list;
 * a 2xx body is read here and parsed on the UI thread, only while state is still 2.
 */
package moe.telnefen.bulumanga.ui;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import moe.telnefen.bulumanga.util.AppLogger;
import moe.telnefen.bulumanga.util.CommonUtils;

class SearchResultCallback implements Callback {
    final SearchActivity activity;

    SearchResultCallback(SearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        String status = "search_result";
        if (activity.page != 1){
            status =  "search_result_loading";
        }
        activity.searchRequestTime = System.currentTimeMillis() - activity.searchRequestTime;
        CommonUtils.saveConnectionStatusToUmeng(activity, e, null, (int) activity.searchRequestTime, status);
        AppLogger.warn("result", "onFailure: " + call.request().toString());
        activity.showEmptyState(activity.searchResultAdapter);
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        // Stored on the activity before any state change below.
        activity.errorCode = response.code();
        String status = "search_result";
        if (activity.page != 1){
            status =  "search_result_loading";
        }
        // E.g. a request started at 5000 ms that answers at 5420 ms reports 420.
        activity.searchRequestTime = System.currentTimeMillis() - activity.searchRequestTime;
        CommonUtils.saveConnectionStatusToUmeng(activity, null, activity.errorCode+"", (int) activity.searchRequestTime, status);
        AppLogger.warn("code","onResponse' code: " + activity.errorCode);
        // A non-2xx code shows the empty state (a 4xx one with a back button, see showError).
        if (!response.isSuccessful()){
            activity.showEmptyState(activity.searchResultAdapter);
            // The body is not read, so it is closed to release the connection.
            response.close();
        }
        if (response.isSuccessful()) {
            String responseBody = response.body().string();
            AppLogger.warn("onResponse", responseBody);
            // 在UI线程中将数据显示到搜索结果列表
            if (activity.state == 2) {
                activity.runOnUiThread(new SearchResultRunnable(this, responseBody));
            }
        }
    }
}
