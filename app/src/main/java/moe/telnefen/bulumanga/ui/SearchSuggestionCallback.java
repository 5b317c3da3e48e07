/*
 * Completes a hint request for SearchActivity: it reports the elapsed time from hintRequestTime
 * and, on any response, hands the body to SearchSuggestionRunnable on the UI thread while state is
 * still 1. A failure only reports and changes no view.
 */
package moe.telnefen.bulumanga.ui;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import moe.telnefen.bulumanga.util.AppLogger;
import moe.telnefen.bulumanga.util.CommonUtils;

class SearchSuggestionCallback implements Callback {
    final SearchActivity activity;

    SearchSuggestionCallback(SearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        activity.hintRequestTime = System.currentTimeMillis() - activity.hintRequestTime;
        CommonUtils.saveConnectionStatusToUmeng(activity, e, null, (int) activity.hintRequestTime, "saerch_suggestion");
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        activity.hintRequestTime = System.currentTimeMillis() - activity.hintRequestTime;
        CommonUtils.saveConnectionStatusToUmeng(activity, null, response.code()+"", (int) activity.hintRequestTime, "saerch_suggestion");
        // Read for every status code, since isSuccessful is not checked.
        String responseBody = response.body().string();
        AppLogger.warn("onResponse", responseBody);
        // 在UI线程中更新提示词列表
        if (activity.state == 1) {
            activity.runOnUiThread(new SearchSuggestionRunnable(this, responseBody));
        }
    }
}
