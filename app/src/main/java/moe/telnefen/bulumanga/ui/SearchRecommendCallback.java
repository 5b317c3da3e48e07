/*
 * Completes the ranking request for SearchActivity on OkHttp's callback thread. Both paths turn
 * rankingRequestTime, which holds the start time, into elapsed milliseconds and report it with a
 * status telling page 1 from a later page. A failure or non-2xx code shows the empty ranking list;
 * a 2xx body is read here and parsed on the UI thread, only while state is still 3.
 */
package moe.telnefen.bulumanga.ui;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import moe.telnefen.bulumanga.util.AppLogger;
import moe.telnefen.bulumanga.util.CommonUtils;

class SearchRecommendCallback implements Callback {
    final SearchActivity activity;

    SearchRecommendCallback(SearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        String status = "search_recommend";
        if (activity.page != 1){
            status =  "search_recommend_loading";
        }
        // Overwrites the start time with the duration, e.g. started at 1000 and finishing at 1350
        // stores 350.
        activity.rankingRequestTime = System.currentTimeMillis() - activity.rankingRequestTime;
        CommonUtils.saveConnectionStatusToUmeng(activity, e, null, (int) activity.rankingRequestTime, status);
        AppLogger.warn("result", "onFailure: " + call.request().toString());
        activity.showEmptyState(activity.rankingAdapter);
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        activity.errorCode = response.code();
        String status = "search_recommend";
        if (activity.page != 1){
            status =  "search_recommend_loading";
        }
        activity.rankingRequestTime = System.currentTimeMillis() - activity.rankingRequestTime;
        CommonUtils.saveConnectionStatusToUmeng(activity, null, activity.errorCode+"", (int) activity.rankingRequestTime, status);
        // A non-2xx code shows the empty ranking list.
        if (!response.isSuccessful()){
            activity.showEmptyState(activity.rankingAdapter);
            // The body is not read, so it is closed to release the connection.
            response.close();
        }
        if (response.isSuccessful()) {
            String responseBody = response.body().string();
            AppLogger.warn("onResponse", responseBody);
            // 在UI线程中将数据显示到推荐结果列表
            if (activity.state == 3) {
                activity.runOnUiThread(new SearchRecommendRunnable(this, responseBody));
            }
        }
    }
}
