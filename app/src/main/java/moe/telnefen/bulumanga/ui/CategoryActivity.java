/*
 * Shows manga categories in a three-column grid. It fills the grid first from a cached JSON file
 * when that file parses, and it sends a server request in either case. The Retrofit call and its
 * callback are created once in onCreate and kept in fields, so a retry can clone the call and
 * finish can cancel it. showCategories refills the categories list that the adapter was built
 * with. showNetworkFailure reveals a panel that offers wireless settings or a retry.
 */
package moe.telnefen.bulumanga.ui;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import moe.telnefen.bulumanga.AppPrefs;
import moe.telnefen.bulumanga.R;
import moe.telnefen.bulumanga.db.bean.Category;
import moe.telnefen.bulumanga.net.JsonHelper;
import moe.telnefen.bulumanga.net.RetrofitHelper;
import moe.telnefen.bulumanga.net.RetrofitHelper.Api;
import moe.telnefen.bulumanga.ui.adapter.CategoryAdapter;
import moe.telnefen.bulumanga.ui.other.MarginItemDecoration;
import moe.telnefen.bulumanga.util.CommonUtils;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.umeng.analytics.MobclickAgent;

import retrofit2.Call;
import retrofit2.Callback;

public class CategoryActivity extends TrackedActivity implements View.OnClickListener {

    @Bind(R.id.tv_toolbar_title)
    TextView tvToolbarTitle;
    @Bind(R.id.toolbar)
    Toolbar toolbar;
    @Bind(R.id.recycler_list)
    RecyclerView recyclerList;
    @Bind(R.id.loading)
    ProgressBar loading;
    @Bind(R.id.tv_network_failure)
    TextView tvNetworkFailure;
    @Bind(R.id.btn_network_failure_check_network)
    Button btnNetworkFailureCheckNetwork;
    @Bind(R.id.btn_network_failure_refresh)
    Button btnNetworkFailureRefresh;
    @Bind(R.id.rl_network_failure)
    RelativeLayout rlNetworkFailure;

    private CategoryAdapter adapter;
    /**
     * One list object is kept for the activity's lifetime; showCategories clears and refills it
     * instead of replacing it.
     */
    List<Category> categories = new ArrayList<>();

    /**
     * The most recently enqueued request; onClick swaps in a clone on retry, and finish cancels
     * whichever one is current.
     */
    private Call<JsonObject> call;
    private Callback<JsonObject> callback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category);
        ButterKnife.bind(this);

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_ab_back);

        tvToolbarTitle.setText(getString(R.string.title_activity_category));

        setupList();

        // request for the categories from the server
        Api api = RetrofitHelper.getRetrofit().create(Api.class);
        // Built before the cache read so that the cached path and the no-cache path enqueue the
        // same request.
        call = api.getCategories("h", AppPrefs.getLanguage());
        callback = new CategoryLoadCallback(this);

        // try to read category cache
        try {
            // If the cache file is absent or does not parse as a JSON object, control falls to the
            // catch, which still fetches from the server. With a valid cache the grid shows cached
            // data at once, and the request only refreshes it.
            JsonParser parser = new JsonParser();
            String json = JsonHelper.readCacheFile("category");
            JsonObject data = parser.parse(json).getAsJsonObject();
            showCategories(data);

            // update category cache
            call.enqueue(callback);
        } catch (Exception e) {
            // no local cache, get data from server
            call.enqueue(callback);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every item is reported as handled because the method returns true; only the home arrow
        // acts, logging a back event through MobclickAgent before closing.
        switch (item.getItemId()) {
            case android.R.id.home:
                Map<String, String> map = new HashMap<>();
                map.put("back_button", "back");
                MobclickAgent.onEvent(this, "back", map);
                finish();
                break;
        }

        return true;
    }

    /**
     * The spinner and failure panel are hidden first. A null or empty parse result is then
     * ignored, so an empty reply never wipes categories already shown from the cache.
     */
    void showCategories(JsonObject data) {
        hideLoading();
        List<Category> categories = JsonHelper.parseCategories(data);

        if (categories == null || categories.isEmpty()) return;

        this.categories.clear();
        this.categories.addAll(categories);
        adapter.notifyDataSetChanged();
    }

    /**
     * Runs before any data arrives; the adapter wraps the still-empty categories list, and later
     * notifyDataSetChanged calls pick up each refill.
     */
    private void setupList() {
        hideNetworkFailure();

        btnNetworkFailureCheckNetwork.setOnClickListener(this);
        btnNetworkFailureRefresh.setOnClickListener(this);

        adapter = new CategoryAdapter(this, categories);
        recyclerList.setLayoutManager(new GridLayoutManager(this, 3));
        recyclerList.addItemDecoration(new MarginItemDecoration(this));
        recyclerList.setAdapter(adapter);
    }

    /**
     * The message depends on current connectivity: with no connection it asks the user to check
     * the network, otherwise it asks them to refresh.
     */
    final void showNetworkFailure() {
        if (loading != null) loading.setVisibility(View.GONE);
        if (rlNetworkFailure != null) {
            rlNetworkFailure.setVisibility(View.VISIBLE);

            if (!CommonUtils.isNetworkConnected(getApplicationContext())) {
                tvNetworkFailure.setText(getString(R.string.failed_to_load_check_network));
            } else {
                tvNetworkFailure.setText(getString(R.string.failed_to_load_try_to_refresh));
            }
        }
    }

    private void hideNetworkFailure() {
        if (rlNetworkFailure != null) {
            rlNetworkFailure.setVisibility(View.GONE);
        }
    }

    /**
     * Used for a retry; together these helpers never leave the spinner and the failure panel
     * visible at the same time.
     */
    private void showLoading() {
        if (loading != null) {
            loading.setVisibility(View.VISIBLE);
        }

        if (rlNetworkFailure != null) {
            rlNetworkFailure.setVisibility(View.GONE);
        }
    }

    final void hideLoading() {
        if (loading != null) {
            loading.setVisibility(View.GONE);
        }

        if (rlNetworkFailure != null) {
            rlNetworkFailure.setVisibility(View.GONE);
        }
    }

    @Override
    public void finish() {
        // Cancels the outstanding request when the screen closes, whether it is the first load or
        // a retry clone.
        if (call != null) {
            call.cancel();
        }
        super.finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_network_failure_check_network:
                openWirelessSettings();
                break;
            case R.id.btn_network_failure_refresh:
                hideNetworkFailure();
                // A Retrofit Call can run only once, so a retry needs a fresh clone of the same
                // request, kept so that finish() cancels it.
                call = call.clone();
                call.enqueue(callback);
                showLoading();
                break;
            default:
                break;
        }
    }
}
