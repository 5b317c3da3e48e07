/*
 * Shows a manga that has been downloaded: a header with title, author, latest chapter and cover,
 * and a four-column grid of its completed chapters. Tapping a chapter opens the reader, and an
 * edit mode lets the user select chapters and delete them. onCreate reads mangaId from the intent
 * and, for a positive id, asks DatabaseManager for the manga. The callback classes hand results
 * back through the package-visible fields and methods here. bindHeader needs manga to be set and
 * then asks for the completed downloads. The chapters and downloads lists are read by matching
 * index, so every change must keep them aligned.
 */
package moe.telnefen.bulumanga.ui;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.google.gson.JsonObject;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import moe.telnefen.bulumanga.R;
import moe.telnefen.bulumanga.db.DatabaseManager;
import moe.telnefen.bulumanga.db.bean.Chapter;
import moe.telnefen.bulumanga.db.bean.Download;
import moe.telnefen.bulumanga.db.bean.History;
import moe.telnefen.bulumanga.db.bean.Manga;
import moe.telnefen.bulumanga.net.RetrofitHelper;
import moe.telnefen.bulumanga.net.RetrofitHelper.Api;
import moe.telnefen.bulumanga.ui.adapter.ChapterAdapter;
import moe.telnefen.bulumanga.ui.adapter.ChapterAdapterListener;
import moe.telnefen.bulumanga.ui.other.SpacingItemDecoration;
import moe.telnefen.bulumanga.util.AppLogger;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Retrofit;

public class DownloadedDetailActivity extends TrackedActivity implements ChapterAdapterListener, View.OnClickListener {

    /**
     * Glide manager tied to this activity's lifecycle. It is created in onCreate and used by
     * bindHeader to load the cover.
     */
    private RequestManager requestManager;

    @Bind(R.id.cover)
    ImageView ivCover;
    @Bind(R.id.tv_name)
    TextView tvTitle;
    @Bind(R.id.tv_author)
    TextView tvAuthor;
    @Bind(R.id.tv_update)
    TextView tvUpdate;
    @Bind(R.id.btn_download_more)
    Button btnDownload;
    @Bind(R.id.toolbar)
    Toolbar toolbar;
    @Bind(R.id.toolbar_layout)
    CollapsingToolbarLayout toolbarLayout;
    @Bind(R.id.appbar_layout)
    AppBarLayout appbarLayout;
    @Bind(R.id.recycler_grid)
    RecyclerView recyclerGrid;
    @Bind(R.id.cb_select)
    CheckBox cbSelect;
    @Bind(R.id.btn_delete)
    TextView btnDelete;
    @Bind(R.id.ll_edit)
    LinearLayout llEdit;

    /**
     * Built in onCreate for mangaId, with detailCallback as its handler.
     */
    Call<JsonObject> detailCall;
    Callback<JsonObject> detailCallback;

    GridLayoutManager layoutManager;
    ChapterAdapter adapter;

    /**
     * Parallel to downloads: the chapter at index i was downloaded as downloads.get(i).
     * onChapterClicked and the delete branch both depend on this.
     */
    List<Chapter> chapters = new ArrayList<>();
    /**
     * Chapters picked in edit mode, in the order the adapter reported them. The list itself does
     * not stop duplicates.
     */
    private List<Chapter> selectedChapters = new ArrayList<>();

    Manga manga;
    /**
     * -1 when the intent carries no "mangaId" extra.
     */
    private int mangaId;
    List<Download> downloads;
    /**
     * Toggled only by the menu_edit item.
     */
    private boolean editing;

    History history;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_downloaded_detail);
        ButterKnife.bind(this);

        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_close);

        toolbarLayout.setTitleEnabled(false);
        // Four columns. The span-size lookup decides how many of them each grid item takes.
        layoutManager = new GridLayoutManager(this, 4);
        layoutManager.setSpanSizeLookup(new DownloadedSpanSizeLookup(this));
        recyclerGrid.setHasFixedSize(true);
        recyclerGrid.addItemDecoration(new SpacingItemDecoration(this));
        recyclerGrid.setLayoutManager(layoutManager);

        btnDownload.setOnClickListener(this);
        btnDelete.setOnClickListener(this);
        cbSelect.setOnClickListener(this);

        mangaId = getIntent().getIntExtra("mangaId", -1);

        requestManager = Glide.with(this);

        // 获取detail
        Retrofit retrofit = RetrofitHelper.getRetrofit();
        Api api = retrofit.create(Api.class);
        detailCall = api.getDetail(mangaId);

        detailCallback = new DownloadedDetailCallback(this);

        // A missing or non-positive id skips the database query, so nothing sets manga from here.
        if (mangaId > 0) {
            // 获取Manga
            DatabaseManager.getInstance().queryManga(mangaId, new DownloadedMangaCallback(this));
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_detail_downloaded, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            // Logs a back event with the analytics library before closing the activity.
            case android.R.id.home:
                Map<String, String> map = new HashMap<>();
                map.put("back_button", "back");
                MobclickAgent.onEvent(this, "back", map);
                finish();
                break;
            case R.id.menu_edit:
                // One tap enters edit mode and the next leaves it, with the item title switching
                // between edit and done. The adapter may still be null if the chapters have not
                // loaded yet, which is why it is checked.
                editing = !editing;
                item.setTitle(editing ? R.string.txt_done : R.string.txt_edit);
                // if is editing, then collapse
                appbarLayout.setExpanded(!editing);
                if (adapter != null) adapter.setSelectionMode(editing);
                llEdit.setVisibility(editing ? View.VISIBLE : View.GONE);
                break;
        }
        // Super's result is returned even for the two items handled here.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Precondition: manga is non-null. The cover is fetched with full disk caching,
     * centre-cropped, and shows a gray placeholder until it loads. The completed-downloads query
     * at the end starts the loading of the chapter grid.
     */
    final void bindHeader() {
        tvTitle.setText(manga.getName());
        tvAuthor.setText(manga.getAuthor());
        // The txt_update format string receives the latest chapter as its argument.
        tvUpdate.setText(String.format(getString(R.string.txt_update), manga.getLatestChapter()));

        if (ivCover != null) {
            requestManager.load(manga.getCoverPictureLink())
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .centerCrop()
                    .placeholder(R.drawable.bg_gray)
                    .into(ivCover);
        }

        // 读取本地下载章节
        DatabaseManager.getInstance().queryCompletedDownloads(manga, new DownloadedChaptersCallback(this));
    }

    /**
     * Runs from onResume, so the highlighted reading position is refreshed each time the user
     * comes back, for example from the reader.
     */
    private void loadHistory() {
        DatabaseManager.getInstance().queryHistory(mangaId, new DownloadedHistoryCallback(this));
    }

    @Override
    public void onChapterClicked(Chapter chapter) {
        // 进入ReaderActivity
        Intent intent = new Intent(this, ReaderActivity.class);
        // The chapter must be in chapters: indexOf returns -1 otherwise, and downloads.get would
        // then throw. Its index picks the matching download, whose source goes to the reader and
        // into the saved history.
        int idx = chapters.indexOf(chapter);
        Download d = downloads.get(idx);
        String source = d.getSource();
        intent.putExtra("source", source);
        intent.putExtra("chapter", chapter);
        startActivity(intent);
        DatabaseManager.getInstance().saveHistory(source, manga, chapter.getChapterId(), 1);
    }

    /**
     * history must be non-null once the adapter exists, because getCurrentChapter is called on it.
     * Before the adapter exists the value is only stored.
     */
    public void setHistory(History history) {
        this.history = history;
        if (adapter != null) {
            adapter.setReadingChapterId(history.getCurrentChapter());
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onChapterSelected(Chapter chapter) {
        selectedChapters.add(chapter);
        updateDeleteButton();
    }

    @Override
    public void onChapterDeselected(Chapter chapter) {
        selectedChapters.remove(chapter);
        updateDeleteButton();
    }

    /**
     * Clears both the list and each chapter's hasSelected flag, so the adapter and the list agree.
     * updateDeleteButton then greys out the button and unchecks the box.
     */
    public void deselectAll() {
        selectedChapters.clear();
        if (adapter != null) {
            for (Chapter c : chapters) c.hasSelected = false;
            adapter.notifyDataSetChanged();
        }
        updateDeleteButton();
    }

    public void selectAll() {
        // Clearing first means a second selectAll does not add each chapter twice. For example,
        // with 3 chapters, selectedChapters ends with 3 entries, not 6.
        selectedChapters.clear();
        if (adapter != null) {
            for (Chapter c : chapters) c.hasSelected = true;
            adapter.notifyDataSetChanged();
        }
        selectedChapters.addAll(chapters);
        updateDeleteButton();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Opens DetailDownloadActivity with the whole manga, after logging where the request
            // came from.
            case R.id.btn_download_more:
                Map<String, String> map = new HashMap<>();
                map.put("entrance", "manga_downloaded");
                MobclickAgent.onEvent(this, "manga_download_impression", map);

                Intent intent = new Intent(this, DetailDownloadActivity.class);
                intent.putExtra("manga", manga);
                startActivity(intent);
                break;
            case R.id.btn_delete:
                // 发送广播 删除下载
                Intent intent2 = new Intent();
                intent2.setAction("moe.telnefen.bulumanga.DELETE_DOWNLOADS_BY_CHAPTER_LIST");
                intent2.putExtra("mangaId", mangaId);
                // A copy is sent because selectedChapters is cleared a few lines below.
                intent2.putParcelableArrayListExtra("chapters", new ArrayList<>(selectedChapters));
                AppLogger.debug("DownloadedDetailActivity", intent2.getAction() + " " + selectedChapters.size());
                sendBroadcast(intent2);

                // delete, with the chapters' downloads, so the two lists keep the same order
                List<Download> deleted = new ArrayList<>();
                // Downloads are collected by index before anything is removed, because removing
                // chapters shifts the indexes. Example: with chapters [A,B,C] and downloads
                // [a,b,c], selecting B and C collects [b,c], which leaves [A] and [a].
                for (Chapter c : selectedChapters) deleted.add(downloads.get(chapters.indexOf(c)));
                downloads.removeAll(deleted);
                chapters.removeAll(selectedChapters);
                adapter.notifyDataSetChanged();
                selectedChapters.clear();
                // With the selection now empty, this greys out the delete button, makes it
                // unclickable and unchecks the select-all box.
                updateDeleteButton();

                cbSelect.setChecked(false);
                // leave edit mode through the menu item
                if (Build.VERSION.SDK_INT >= 16) {
                    try {
                        findViewById(R.id.menu_edit).callOnClick();
                    } catch (Exception e) {
                        // ignore
                    }
                }

                break;
            case R.id.cb_select:
                // The click has already toggled the checkbox, so its new state decides between
                // selecting all and selecting none.
                if (cbSelect.isChecked()) selectAll();
                else deselectAll();
                if (adapter != null) adapter.notifyDataSetChanged();
                break;
        }
    }

    /**
     * No selection gives grey text, a plain label, an unclickable button and an unchecked box.
     * Otherwise the label shows the count, and the box is checked only when every chapter is
     * selected: 3 of 3 checks it, while 2 of 3 leaves it unchecked.
     */
    private void updateDeleteButton() {
        if (selectedChapters.isEmpty()) {
            btnDelete.setTextColor(getResources().getColor(R.color.bm_txt_color_desc));
            btnDelete.setText(getResources().getString(R.string.txt_delete));
            btnDelete.setClickable(false);
            cbSelect.setChecked(false);
        } else {
            if (selectedChapters.size() == chapters.size()) {
                cbSelect.setChecked(true);
            } else {
                cbSelect.setChecked(false);
            }
            btnDelete.setTextColor(getResources().getColor(R.color.bm_txt_color_main));
            btnDelete.setText(getResources().getString(R.string.txt_delete_with_num, selectedChapters.size()));
            btnDelete.setClickable(true);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        loadHistory();
    }
}
