/*
 * Fetches one manga list (a ranking, the latest updates or a category) from the Retrofit API and
 * shows it in a RecyclerView, with a spinner and a network-failure panel around each request.
 * onCreate reads the "href" and "type" extras, builds the first request and enqueues it with one
 * FetchMangaListCallback that every later request reuses. Later pages come from onLoadMore, which
 * adds a null placeholder row and always asks the category endpoint for href + "/" + page. The
 * call field holds the newest request, so finish() can cancel it and the refresh button can
 * re-send it.
 */
package moe.telnefen.bulumanga.ui;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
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

import com.google.gson.JsonObject;
import com.umeng.analytics.MobclickAgent;

import moe.telnefen.bulumanga.AppPrefs;
import moe.telnefen.bulumanga.R;
import moe.telnefen.bulumanga.db.bean.Manga;
import moe.telnefen.bulumanga.net.RetrofitHelper;
import moe.telnefen.bulumanga.ui.adapter.LoadMoreListener;
import moe.telnefen.bulumanga.ui.adapter.MangaListAdapter;
import moe.telnefen.bulumanga.ui.other.PaddedDividerItemDecoration;
import moe.telnefen.bulumanga.util.AppLogger;
import moe.telnefen.bulumanga.util.CommonUtils;

import retrofit2.Call;
import retrofit2.Callback;

/**
 * Receives the refresh and settings buttons through onClick and the adapter's end-of-list signal
 * through onLoadMore.
 */
public class FetchMangaListActivity extends TrackedActivity implements View.OnClickListener, LoadMoreListener {
    @Bind(R.id.tv_toolbar_title) TextView tvToolbarTitle;
    @Bind(R.id.toolbar) Toolbar toolbar;
    @Bind(R.id.recycler_list) RecyclerView recyclerList;
    @Bind(R.id.loading) ProgressBar loading;
    @Bind(R.id.tv_network_failure) TextView tvNetworkFailure;
    @Bind(R.id.btn_network_failure_check_network) Button btnNetworkFailureCheckNetwork;
    @Bind(R.id.btn_network_failure_refresh) Button btnNetworkFailureRefresh;
    @Bind(R.id.rl_network_failure) RelativeLayout rlNetworkFailure;

    MangaListAdapter adapter;
    List<Manga> mangaList = new ArrayList<>();
    private String href;
    /**
     * When the extra is missing, getIntExtra falls back to 3, the category case.
     */
    int type;       // 0 rank, 1 latest updates, 3 category
    String title;
    /**
     * Starts at 1; this class only reads it, as the path suffix for category requests and as a
     * parameter for getRank and getLatest.
     */
    int page = 1;
    /**
     * onLoadMore fetches more only while mangaList holds fewer items than this, so at its default
     * of 0 no further page is requested.
     */
    int total;
    /**
     * Set to "rank" or "update" for types 0 and 1; the category case leaves it null.
     */
    private String listType;
    /**
     * Replaced by each new request, so it always refers to the latest one, the one that finish()
     * cancels and that refresh clones.
     */
    private Call<JsonObject> call;
    private Callback<JsonObject> callback;

    /**
     * The adapter gets the same mangaList instance, so rows added to the list appear once the
     * adapter is notified.
     */
    private void initViews() {
        rlNetworkFailure.setVisibility(View.GONE);
        btnNetworkFailureRefresh.setOnClickListener(this);
        btnNetworkFailureCheckNetwork.setOnClickListener(this);
        recyclerList.setLayoutManager(new LinearLayoutManager(this));
        recyclerList.addItemDecoration(new PaddedDividerItemDecoration(this));
        adapter = new MangaListAdapter(recyclerList, mangaList, this);
        recyclerList.setAdapter(adapter);

    }

    /**
     * The null checks let this run even when a view field is unset. The message depends on
     * CommonUtils.isNetworkConnected.
     */
    final void showNetworkError() {
        if (loading != null) {
            loading.setVisibility(View.GONE);
        }
        if (rlNetworkFailure != null) {
            rlNetworkFailure.setVisibility(View.VISIBLE);
            if (!CommonUtils.isNetworkConnected(this)) {
                tvNetworkFailure.setText(getString(R.string.network_failure));
            } else {
                tvNetworkFailure.setText(getString(R.string.network_unavailable));
            }
        }
    }

    private void hideNetworkError() {
        if (rlNetworkFailure != null) {
            rlNetworkFailure.setVisibility(View.GONE);
        }
    }

    private void showLoading() {
        if (loading != null) {
            loading.setVisibility(View.VISIBLE);
        }
        if (rlNetworkFailure != null) {
            rlNetworkFailure.setVisibility(View.GONE);
        }
    }

    /**
     * Hides the failure panel along with the spinner, so a successful load also clears an earlier
     * error.
     */
    final void hideLoading() {
        if (loading != null) {
            loading.setVisibility(View.GONE);
        }
        if (rlNetworkFailure != null) {
            rlNetworkFailure.setVisibility(View.GONE);
        }
    }

    /**
     * Cancels the request still in flight before the activity closes.
     */
    @Override
    public void finish() {
        if (call != null) {
            call.cancel();
        }
        super.finish();
    }

    /**
     * Example: with total 50 and 20 loaded, a null placeholder is added at index 20, the adapter
     * is told about position 20, and href/page is requested. Rank and latest lists also reach this
     * branch, through the fixed hrefs set in onCreate.
     */
    @Override
    public void onLoadMore() {
        if (mangaList.size() < total) {
            mangaList.add(null);
            adapter.notifyItemInserted(mangaList.size() - 1);
            call = RetrofitHelper.getRetrofit().create(RetrofitHelper.Api.class)
                    .getCategoryMangaList(href + "/" + page, AppPrefs.getLanguage());
            call.enqueue(callback);
        } else {
            // With nothing left to fetch, the adapter's loading state is turned off and no request
            // is sent.
            adapter.setLoading(false);
        }
    }

    public String getListType() {
        return listType;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_network_failure_check_network:
                openWirelessSettings();
                break;
            case R.id.btn_network_failure_refresh:
                hideNetworkError();
                // A Retrofit Call can run only once, so the last request is re-sent through a
                // clone, kept so that finish() cancels it.
                call = call.clone();
                call.enqueue(callback);
                showLoading();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fetch_manga_list);
        ButterKnife.bind(this);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_back);
        initViews();
        // Read before the switch; types 0 and 1 then replace it with a fixed path.
        href = getIntent().getStringExtra("href");
        type = getIntent().getIntExtra("type", 3);
        switch (type) {
            case 0:
                tvToolbarTitle.setText(getString(R.string.title_rank));
                href = "/bulu/list/m/ranking";
                call = RetrofitHelper.getRetrofit().create(RetrofitHelper.Api.class)
                        .getRank(page, AppPrefs.getLanguage());
                listType = "rank";
                break;
            case 1:
                tvToolbarTitle.setText(getString(R.string.title_update));
                href = "/bulu/list/m/latest";
                call = RetrofitHelper.getRetrofit().create(RetrofitHelper.Api.class)
                        .getLatest(page, AppPrefs.getLanguage());
                listType = "update";
                break;
            case 3:
                title = getIntent().getStringExtra("title");
                if (!TextUtils.isEmpty(title)) {
                    tvToolbarTitle.setText(title);
                }
                AppLogger.debug("FetchMangaListActivity", "href" + href);
                call = RetrofitHelper.getRetrofit().create(RetrofitHelper.Api.class)
                        .getCategoryMangaList(href + "/" + page, AppPrefs.getLanguage());
                break;
            default:
                break;
        }
        // Created only after the switch has built the first request, then reused for every later
        // enqueue.
        callback = new FetchMangaListCallback(this);
        call.enqueue(callback);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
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

}
