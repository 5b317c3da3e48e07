/*
 * OkHttp Callback whose two outcomes both end the exchange: a network failure logs the request,
 * and any response, whatever its status code, is closed unread.
 */
package moe.telnefen.bulumanga.ui;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import moe.telnefen.bulumanga.util.AppLogger;

/**
 * OkHttp callback for the click report sent when a result is opened. The reply is not read, only
 * closed; a failure is only logged.
 */
class SearchLikeCallback implements Callback {
    final SearchActivity activity;

    SearchLikeCallback(SearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        AppLogger.warn("like", "onFailure: " + call.request().toString());
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        // Closing releases the response body and its connection, which OkHttp needs even when the
        // body is ignored.
        response.close();
    }
}
