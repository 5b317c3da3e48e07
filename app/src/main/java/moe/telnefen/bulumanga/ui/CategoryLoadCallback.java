package moe.telnefen.bulumanga.ui;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import moe.telnefen.bulumanga.net.JsonHelper;

/**
 * On failure, the empty state appears only if no categories are shown yet. Non-2xx responses only
 * hide the progress.
 */
class CategoryLoadCallback implements Callback<com.a.a.ab> {
    final CategoryActivity activity;

    CategoryLoadCallback(CategoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure(Call<com.a.a.ab> call, Throwable t) {
        activity.hideProgress();

        if (activity.categories.isEmpty()) activity.showEmptyState();
    }

    @Override
    public void onResponse(Call<com.a.a.ab> call, Response<com.a.a.ab> response) {
        activity.hideProgress();
        if (response.isSuccessful()) {
            com.a.a.ab json = response.body();
            if (json != null) {
                activity.generateCategories(json);
                // Only a non-null body is applied and written to the "category" cache file.
                JsonHelper.writeCacheFileAsync(json.toString(), "category");
            }
        }
    }
}
