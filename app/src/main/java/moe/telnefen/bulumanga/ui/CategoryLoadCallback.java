/*
 * Ends the category request started by CategoryActivity: loading is hidden in every case, a
 * successful body is shown and then cached under "category", and a non-2xx response takes the same
 * path as a network failure.
 */
package moe.telnefen.bulumanga.ui;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import moe.telnefen.bulumanga.net.JsonHelper;

/**
 * On failure or a non-2xx response, the network failure panel appears only if no categories are
 * shown yet.
 */
class CategoryLoadCallback implements Callback<com.google.gson.JsonObject> {
    final CategoryActivity activity;

    CategoryLoadCallback(CategoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure(Call<com.google.gson.JsonObject> call, Throwable t) {
        activity.hideLoading();

        if (activity.categories.isEmpty()) activity.showNetworkFailure();
    }

    @Override
    public void onResponse(Call<com.google.gson.JsonObject> call, Response<com.google.gson.JsonObject> response) {
        activity.hideLoading();
        if (response.isSuccessful()) {
            com.google.gson.JsonObject json = response.body();
            // A 2xx response with no body shows nothing and writes no cache.
            if (json != null) {
                activity.showCategories(json);
                JsonHelper.writeCacheFileAsync(json.toString(), "category");
            }
        } else {
            onFailure(call, null);
        }
    }
}
