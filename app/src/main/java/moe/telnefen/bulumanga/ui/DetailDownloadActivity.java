/*
 * Shows one manga's chapters in a ChapterGridFragment whose entries can all be selected or cleared
 * from the menu. onCreate reads the manga, source and history extras and builds the chapter
 * request from them. It then places the fragment in the fl container, or updates one that exists,
 * and starts database loads for chapters and history. The request is cancelled in finish.
 */
package moe.telnefen.bulumanga.ui;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import moe.telnefen.bulumanga.R;
import moe.telnefen.bulumanga.db.DatabaseManager;
import moe.telnefen.bulumanga.db.bean.Chapter;
import moe.telnefen.bulumanga.db.bean.History;
import moe.telnefen.bulumanga.db.bean.Manga;
import moe.telnefen.bulumanga.net.RetrofitHelper;

import retrofit2.Call;
import retrofit2.Callback;

public class DetailDownloadActivity extends TrackedActivity implements ChapterOrderListener {

    @Bind(R.id.toolbar)
    Toolbar toolbar;

    List<Chapter> chapters = new ArrayList<>();
    private String source;
    ChapterGridFragment chapterFragment;
    /**
     * Starts false, so the first tap on the select-all item selects every chapter; each tap flips
     * this flag and the item's title.
     */
    private boolean allSelected;
    Call<com.google.gson.JsonObject> downloadCall;
    Callback<com.google.gson.JsonObject> downloadCallback;
    History history;
    Manga manga;

    /**
     * Needs manga and source set, which is why onCreate calls it after reading the extras; the
     * request is only built here, not sent.
     */
    private void prepareDownloadRequest() {
        downloadCall = RetrofitHelper.getRetrofit().create(RetrofitHelper.Api.class).getChaptersForDownload(source, manga.getMangaId());
        downloadCallback = new DownloadFetchCallback(this);
    }

    final void loadChapters() {
        DatabaseManager.getInstance().loadChapters(manga, manga.ifReverse(), new DownloadListCallback(this));
    }

    /**
     * Runs only once the fragment exists, reloading chapters in the order stored on manga.
     */
    private void refreshChapters() {
        if (chapterFragment != null) {
            DatabaseManager.getInstance().loadChapters(manga, manga.ifReverse(), new DownloadListRetryCallback(this));
        }
    }

    /**
     * The first call creates the fragment and replaces the fl container's content with it; later
     * calls pass the current chapters to it. Because the fragment is set before refreshChapters,
     * that reload always runs from here, followed by the history query.
     */
    private void setupFragment() {
        if (chapterFragment == null) {
            // The fragment gets its own copy of the list, and true as its last argument where
            // DetailActivity passes false.
            chapterFragment = ChapterGridFragment.newInstance(source, manga, new ArrayList<>(chapters), true);
            getSupportFragmentManager().beginTransaction().replace(R.id.fl, chapterFragment).commit();
        } else {
            chapterFragment.updateChapters(manga, chapters);
        }
        refreshChapters();
        loadDownloadHistory();
    }

    private void loadDownloadHistory() {
        DatabaseManager.getInstance().queryHistory(manga.getMangaId(), new DownloadHistoryCallback(this));
    }

    @Override
    public void onChapterOrderChanged(boolean isReverse) {
        if (manga != null) {
            manga.setOrderReverse(isReverse);
        }
        refreshChapters();
    }

    @Override
    public void finish() {
        // Cancels the chapter request, if one was built, before closing.
        if (downloadCall != null)
            downloadCall.cancel();
        super.finish();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail_download);
        ButterKnife.bind(this);

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.drawer_back);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            manga = extras.getParcelable("manga");
            // The manga's own latest source is used when the extra is missing.
            source = extras.getString("source", manga.getLatestSource());
            history = extras.getParcelable("history");
            // A missing order flag is set to false so that later ifReverse() calls hand the
            // database a value rather than null.
            if (manga != null && manga.ifReverse() == null) {
                manga.setOrderReverse(false);
            }
        }

        // Both steps read manga and source, so they come after the extras.
        prepareDownloadRequest();
        setupFragment();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_download_detail, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_select_all:
                if (chapterFragment != null) {
                    if (allSelected) {
                        allSelected = false;
                        chapterFragment.clearSelection();
                        item.setTitle(R.string.action_select_all);
                    } else {
                        allSelected = true;
                        chapterFragment.selectAll();
                        item.setTitle(R.string.action_select_none);
                    }
                }
                break;
            case android.R.id.home:
                Map<String, String> map = new HashMap<>();
                map.put("back_button", "back");
                MobclickAgent.onEvent(DetailDownloadActivity.this, "back", map);
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
