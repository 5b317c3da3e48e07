/*
 * Starts a fresh feature request in the saved language when the user pulls to refresh. The result
 * goes to the fragment's shared featureCallback, and a delayed runnable turns the spinner off
 * after 1.5 seconds whatever the response.
 */
package moe.telnefen.bulumanga.ui;

import moe.telnefen.bulumanga.AppPrefs;
import moe.telnefen.bulumanga.net.RetrofitHelper;

class FeatureRefreshListener implements android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener {

    final MainFeatureFragment fragment;

    FeatureRefreshListener(MainFeatureFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onRefresh() {
        // The new Call replaces whatever featureCall held before.
        fragment.featureCall = RetrofitHelper.getRetrofit().create(RetrofitHelper.Api.class).getFeature(AppPrefs.getLanguage());
        fragment.featureCall.enqueue(fragment.featureCallback);
        MainFeatureFragment.handler.postDelayed(new StopRefreshRunnable(this), 1500);
    }
}
