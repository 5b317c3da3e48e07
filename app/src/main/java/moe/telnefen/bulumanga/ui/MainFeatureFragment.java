/*
 * Feature tab that fills one shared list from two sources. onCreateView wires the RecyclerView,
 * adapter and listeners, shows the cached JSON if it parses, and then enqueues a feature request
 * answered by FeatureLoadCallback. showFeatures, hideLoading and showErrorView update the screen
 * and test their view fields for null. This matters because onDestroyView cancels the request and
 * clears those fields, and a late result may still arrive. The refresh button retries by cloning
 * the same call, and onStart and onStop restart and stop the banners.
 */
package moe.telnefen.bulumanga.ui;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import moe.telnefen.bulumanga.AppPrefs;
import moe.telnefen.bulumanga.R;
import moe.telnefen.bulumanga.db.bean.Entry;
import moe.telnefen.bulumanga.net.JsonHelper;
import moe.telnefen.bulumanga.net.RetrofitHelper;
import moe.telnefen.bulumanga.ui.adapter.HomeAdapter;
import moe.telnefen.bulumanga.util.AppLogger;
import moe.telnefen.bulumanga.util.CommonUtils;

import retrofit2.Call;
import retrofit2.Callback;

/**
 * The feature (home) tab. It shows the cached "feature" sections at once, then the ones fetched
 * from the server; pull to refresh fetches them again.
 */
public class MainFeatureFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Posts the delayed end of the refresh spinner.
     */
    static Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Set in onCreate, so it is ready before onCreateView uses it.
     */
    Context context;
    /**
     * HomeAdapter is built over this same list object; replacing the field with a new list would
     * cut it off from the adapter.
     */
    List<Entry> featureList = new ArrayList<>();
    SwipeRefreshLayout refreshLayout;
    LinearLayoutManager layoutManager;
    /**
     * Kept so a retry can clone it and onDestroyView can cancel it.
     */
    Call<JsonArray> featureCall;
    /**
     * One callback instance serves the first call and every retry.
     */
    Callback<JsonArray> featureCallback;

    private HomeAdapter adapter;
    private View loading;
    private View errorView;
    private TextView errorText;

    public static MainFeatureFragment newInstance() {
        return new MainFeatureFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getContext();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_main_feature, container, false);
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.refresh_layout);
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recycler_list);
        loading = view.findViewById(R.id.loading);
        errorView = view.findViewById(R.id.rl_network_failure);
        errorText = (TextView) view.findViewById(R.id.tv_network_failure);
        view.findViewById(R.id.btn_network_failure_check_network).setOnClickListener(this);
        view.findViewById(R.id.btn_network_failure_refresh).setOnClickListener(this);

        layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new HomeAdapter(context, featureList);
        // FeatureBannerDragListener reads refreshLayout and layoutManager, which are both set
        // above, so this order matters.
        adapter.setListener(new FeatureBannerDragListener(this));
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new FeatureScrollListener(this));
        refreshLayout.setOnRefreshListener(new FeatureRefreshListener(this));

        // The cached copy is shown first; the request below replaces it.
        String cache = JsonHelper.readCacheFile("feature");
        if (cache != null) {
            // A corrupt cache, for example text that is not a JSON array, is logged and ignored,
            // and the loading view stays until the request answers.
            try {
                showFeatures(new JsonParser().parse(cache).getAsJsonArray());
                // Runs only when showFeatures did not throw. An empty cached array still reaches
                // it and hides the loading view, leaving the list empty.
                hideLoading();
            } catch (Exception e) {
                AppLogger.logError("MainFeatureFragment", e);
            }
        }
        featureCallback = new FeatureLoadCallback(this);
        // Asks for the current language setting; enqueue runs the request off the main thread and
        // reports to the callback later.
        featureCall = RetrofitHelper.getRetrofit().create(RetrofitHelper.Api.class).getFeature(AppPrefs.getLanguage());
        featureCall.enqueue(featureCallback);
        return view;
    }

    final void showFeatures(JsonArray json) {
        List<Entry> entries = JsonHelper.parseEntries(json);
        // A null or empty parse keeps the current list, so a bad response never blanks a cache
        // that is already shown.
        if (entries == null || entries.isEmpty()) return;
        // The adapter holds this same list, so it is refilled in place.
        featureList.clear();
        featureList.addAll(entries);
        adapter.notifyDataSetChanged();
        // errorView is null once the view is destroyed, so a late result skips this step.
        if (errorView != null) {
            errorView.setVisibility(View.GONE);
        }
    }

    final void hideLoading() {
        if (loading != null) {
            loading.setVisibility(View.GONE);
        }
    }

    /**
     * The message depends on whether a connection exists.
     */
    final void showErrorView() {
        if (errorView != null) {
            errorView.setVisibility(View.VISIBLE);
            // Connected but failed gives the refresh hint, and offline gives the check-network
            // hint.
            errorText.setText(getString(CommonUtils.isNetworkConnected(context)
                    ? R.string.failed_to_load_try_to_refresh : R.string.failed_to_load_check_network));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_network_failure_check_network:
                checkNetwork();
                break;
            case R.id.btn_network_failure_refresh:
                errorView.setVisibility(View.GONE);
                loading.setVisibility(View.VISIBLE);
                // A Retrofit Call runs only once, so the retry sends a clone.
                featureCall = featureCall.clone();
                featureCall.enqueue(featureCallback);
                break;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Binding the rows again restarts the banners stopped in onStop.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (adapter != null) {
            // Pairs with the rebind in onStart, so the banners run only while the fragment is
            // started.
            adapter.stopBanners();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Page timing for the analytics library starts in onResume and ends in onPause, so each
        // visible period counts as one page view.
        MobclickAgent.onPageStart("MainFeatureFragment");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("MainFeatureFragment");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (featureCall != null) {
            // Cancelling ends the request, but the callback may still be told of the failure; it
            // then finds the view fields below set to null.
            featureCall.cancel();
        }
        // Cleared so that showFeatures, hideLoading and showErrorView skip their view work once
        // the view is gone.
        refreshLayout = null;
        loading = null;
        errorView = null;
    }
}
