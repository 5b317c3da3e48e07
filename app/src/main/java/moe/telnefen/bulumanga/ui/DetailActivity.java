/*
 * Runs the manga detail screen. onCreate reads mangaId from the intent, builds the detail request,
 * wires the toolbar, refresh layout and failure panel, then asks the database for the manga;
 * onResume re-queries the manga and history and, once the menu exists, the favorite state. Results
 * come back through callback objects handed this activity. showMangaInfo fills the header and then
 * either loads chapters or builds the pager, whose fragments setupViewPager creates once and
 * refreshes after that. The fields manga, history, source and chapters are shared by these steps
 * and by the click handlers, which open the source dialog, ReaderActivity or
 * DetailDownloadActivity.
 */
package moe.telnefen.bulumanga.ui;

import android.content.Intent;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import moe.telnefen.bulumanga.R;
import moe.telnefen.bulumanga.db.DatabaseManager;
import moe.telnefen.bulumanga.db.bean.Chapter;
import moe.telnefen.bulumanga.db.bean.Favorite;
import moe.telnefen.bulumanga.db.bean.History;
import moe.telnefen.bulumanga.db.bean.Manga;
import moe.telnefen.bulumanga.db.bean.Source;
import moe.telnefen.bulumanga.net.RetrofitHelper;
import moe.telnefen.bulumanga.util.AppLogger;
import moe.telnefen.bulumanga.util.CommonUtils;
import moe.telnefen.bulumanga.util.DensityUtils;

import retrofit2.Call;
import retrofit2.Callback;

public class DetailActivity extends TrackedActivity implements View.OnClickListener, ItemSelectionListener, ChapterOrderListener {

    /**
     * The failure panel and its views; showNetworkFailure shows the panel, while showLoading,
     * hideLoading and hideNetworkFailure hide it.
     */
    @Bind(R.id.rl_network_failure)
    RelativeLayout rlNetworkFailure;
    @Bind(R.id.tv_network_failure)
    TextView tvNetworkFailure;
    @Bind(R.id.btn_network_failure_refresh)
    Button btnNetworkFailureRefresh;
    @Bind(R.id.btn_network_failure_check_network)
    Button btnNetworkFailureCheckNetwork;

    @Bind(R.id.loading)
    ProgressBar loading;
    @Bind(R.id.tv_name)
    TextView tvName;
    private TextView toolbarTitle;
    /**
     * Created on the first favorite animation and reused afterwards as the menu item's action
     * view.
     */
    private ImageView favoriteIcon;

    @Bind(R.id.tv_genre)
    TextView tvGenre;
    @Bind(R.id.tv_author)
    TextView tvAuthor;
    @Bind(R.id.tv_update)
    TextView tvUpdate;
    @Bind(R.id.tv_source)
    TextView tvSource;

    @Bind(R.id.cover)
    ImageView ivCover;
    @Bind(R.id.btn_read)
    FrameLayout btnRead;
    @Bind(R.id.btn_read_text)
    Button btnReadText;
    @Bind(R.id.btn_download)
    FrameLayout btnDownload;
    /**
     * Null until onCreateOptionsMenu runs; checkFavorite skips a null item, so an onResume before
     * the menu exists queries nothing.
     */
    private MenuItem favoriteMenuItem;

    @Bind(R.id.tabs)
    TabLayout tabs;
    @Bind(R.id.pager)
    ViewPager pager;
    @Bind(R.id.toolbar)
    Toolbar toolbar;
    @Bind(R.id.toolbar_layout)
    CollapsingToolbarLayout toolbarLayout;
    @Bind(R.id.coordinator_layout)
    CoordinatorLayout coordinatorLayout;
    @Bind(R.id.appbar_layout)
    AppBarLayout appbarLayout;
    @Bind(R.id.refresh_layout)
    SwipeRefreshLayout refreshLayout;

    /**
     * Null marks the pager as not built yet: setupViewPager creates it on the first call and only
     * refreshes the fragments after that.
     */
    private android.support.v4.app.FragmentStatePagerAdapter pagerAdapter;
    /**
     * Stays null until assigned; while it is null, reloadChapters does nothing and onItemSelected
     * skips the source update.
     */
    ChapterGridFragment chapterFragment;
    DetailInfoFragment infoFragment;
    private final int tabInfo = 0;
    private final int tabChapters = 1;

    private ListDialogFragment sourceDialog;
    /**
     * Static, so one handler is shared by every instance of this activity; finish removes all of
     * its pending callbacks and messages.
     */
    static final Handler handler = new Handler();
    private com.bumptech.glide.RequestManager glideManager;

    /**
     * Built in onCreate and only ever enqueued as a clone. A Retrofit Call can run only once, so
     * each send replaces it with a fresh copy, the one finish() cancels.
     */
    Call<com.google.gson.JsonObject> detailCall;
    Callback<com.google.gson.JsonObject> detailCallback;

    /**
     * Null until a database or network result sets it; the favorite action and
     * onChapterOrderChanged check for null, but showMangaInfo, reloadChapters and the source tap
     * expect it set.
     */
    Manga manga;
    History history;
    Favorite favorite;
    /**
     * Null until a pick in the source dialog or another assignment. The label then shows the
     * manga's latest source, while the reader and download screens get the value unchanged.
     */
    String source;
    /**
     * Read from the intent extra, with -1 when the extra is missing; loadMangaFromDb skips any
     * negative id.
     */
    int mangaId;
    boolean favorited;
    /**
     * Starts empty rather than null. showMangaInfo treats null and empty alike and loads chapters
     * from the database, and the read button does nothing while the list is empty.
     */
    List<Chapter> chapters = new ArrayList<>();

    String clickEventName = "mangainfo_click";

    /**
     * Called from onCreateOptionsMenu and onResume; the menu item goes with the query to
     * DetailFavoriteCallback, and a null item means no query.
     */
    private void checkFavorite(MenuItem menuItem) {
        if (menuItem != null) {
            DatabaseManager.getInstance().queryFavorite(mangaId, new DetailFavoriteCallback(this, menuItem));
        }
    }

    /**
     * Only builds the dialog and sets this class as its click listener; the caller shows it.
     * Entries follow the order of manga.getSourceList(), which onItemSelected indexes by position.
     */
    private void buildSourceDialog(Manga manga) {
        ArrayList<String> sources = new ArrayList<>();
        for (Source src : manga.getSourceList()) {
            sources.add(src.getSource());
        }
        AppLogger.debug("DetailActivity", source);
        // The dialog receives the current source, which may still be null.
        sourceDialog = ListDialogFragment.newInstance(0, sources, "Manga source", source);
        sourceDialog.setClickListener(this);
    }

    /**
     * Swaps the item's icon for an action view sized square to the toolbar height and pulses it;
     * it is called only after a favorite is added.
     */
    private void showFavoriteAnimation(final MenuItem item) {
        if (favoriteIcon == null) {
            favoriteIcon = new ImageView(this);
            favoriteIcon.setMinimumHeight(toolbar.getHeight());
            favoriteIcon.setMinimumWidth(toolbar.getHeight());
            favoriteIcon.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            favoriteIcon.setImageResource(R.drawable.ic_action_favorite);
        }
        item.setActionView(favoriteIcon);

        ScaleAnimation scaleAnimation = new ScaleAnimation(
                1, 1.3f, 1, 1.3f,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setInterpolator(new android.support.v4.view.animation.FastOutSlowInInterpolator());
        scaleAnimation.setDuration(120);
        scaleAnimation.setAnimationListener(new MenuItemAnimationListener(this, item));
        // One repeat in REVERSE mode grows the icon for 120 ms and shrinks it back for another 120
        // ms, 240 ms in all.
        scaleAnimation.setRepeatCount(1);
        scaleAnimation.setRepeatMode(Animation.REVERSE);
        favoriteIcon.startAnimation(scaleAnimation);
    }

    /**
     * Only builds the request. mangaId must be read first because the id is fixed into the call,
     * and onCreate keeps that order.
     */
    private void prepareDetailRequest() {
        detailCall = RetrofitHelper.getRetrofit().create(RetrofitHelper.Api.class).getDetail(mangaId);
        detailCallback = new DetailResponseCallback(this);
    }

    private void loadMangaFromDb() {
        if (mangaId > -1) {
            DatabaseManager.getInstance().queryManga(mangaId, new DetailMangaCallback(this));
        }
    }

    /**
     * Expects manga to be set and the views bound. It hides the spinner, fills the header, starts
     * the cover load, then either loads chapters or builds the pager.
     */
    final void showMangaInfo() {
        if (loading != null) {
            loading.setVisibility(View.GONE);
        }
        toolbarTitle = (TextView) toolbar.findViewById(R.id.toolbar_title);
        toolbarTitle.setText(manga.getName());
        tvName.setText(manga.getName());
        tvAuthor.setText(manga.getAuthor());
        tvGenre.setText(String.format(getString(R.string.tv_detail_genre), manga.getGenre()));
        // A null status becomes the empty string, since a switch on a null String throws; any
        // status other than the two below leaves tvUpdate as it was.
        switch (manga.getOngoingStatus() != null ? manga.getOngoingStatus() : "") {
            case "Ongoing":
                tvUpdate.setText(String.format(getString(R.string.tv_detail_ongoing), manga.getLatestChapter()));
                break;
            case "Completed":
                tvUpdate.setText(R.string.tv_detail_complete);
        }
        // The current source once known (the history's or one chosen), else the latest.
        tvSource.setText(String.format(getString(R.string.tv_detail_source),
                source != null ? source : manga.getLatestSource()));

        // Listeners are attached here rather than in onCreate, so these taps are ignored until a
        // manga has been shown.
        tvSource.setOnClickListener(this);
        btnDownload.setOnClickListener(this);
        btnRead.setOnClickListener(this);

        if (ivCover != null) {
            // Keeps both the source and the transformed image in Glide's disk cache, crops to fill
            // the view, and shows the error drawable until the cover arrives.
            glideManager
                    .load(manga.getCoverPictureLink())
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .centerCrop()
                    .placeholder(R.drawable.error)
                    .into(ivCover);
        }
        // With no chapters in memory, they are loaded from the database in the manga's current
        // order; otherwise the pager is built or refreshed at once.
        if (chapters == null || chapters.isEmpty()) {
            DatabaseManager.getInstance().loadChapters(manga, manga.ifReverse(), new DetailChapterCallback(this));
        } else {
            setupViewPager();
        }
    }

    /**
     * The first call creates the adapter and links the tabs to the pager. Later calls create or
     * update the fragments, then notify the adapter so it refreshes its pages.
     */
    final void setupViewPager() {
        if (pagerAdapter == null) {
            pagerAdapter = new DetailPagerAdapter(this, getSupportFragmentManager());
            pager.setAdapter(pagerAdapter);
            tabs.setupWithViewPager(pager);
            tabs.setOnTabSelectedListener(new DetailTabListener(this, pager));
        } else {
            if (infoFragment == null) infoFragment = DetailInfoFragment.newInstance(manga);
            // A refetched manga reaches the info tab too, which was built from the cached one.
            else infoFragment.bindManga(manga);
            if (chapterFragment == null) {
                // The cast relies on chapters holding an ArrayList, as its initializer does; the
                // last argument is false here and true in DetailDownloadActivity.
                chapterFragment = ChapterGridFragment.newInstance(source, manga, (ArrayList<Chapter>) chapters, false);
            } else {
                chapterFragment.updateChapters(manga, chapters);
            }
            if (history != null) chapterFragment.updateHistory(history);
            pagerAdapter.notifyDataSetChanged();
        }
    }

    private void loadHistory() {
        DatabaseManager.getInstance().queryHistory(mangaId, new DetailHistoryCallback(this));
    }

    /**
     * Does nothing until the chapter fragment exists; the reload reads the order stored on manga.
     */
    final void reloadChapters() {
        if (chapterFragment != null)
            DatabaseManager.getInstance().loadChapters(manga, manga.ifReverse(), new ChapterListLoadCallback(this));
    }

    /**
     * Hides the spinner and shows the failure panel, with a not-connected message when there is no
     * network and a fetch-failed message otherwise.
     */
    final void showNetworkFailure() {
        if (loading != null) {
            loading.setVisibility(View.GONE);
        }
        if (rlNetworkFailure != null) {
            rlNetworkFailure.setVisibility(View.VISIBLE);
            if (!CommonUtils.isNetworkConnected(this)) {
                tvNetworkFailure.setText(getString(R.string.network_failure_tv_not_connected));
            } else {
                tvNetworkFailure.setText(getString(R.string.network_failure_tv_failed_to_fetch_data));
            }
        }
    }

    private void hideNetworkFailure() {
        if (rlNetworkFailure != null) rlNetworkFailure.setVisibility(View.GONE);
    }

    private void showLoading() {
        if (loading != null) loading.setVisibility(View.VISIBLE);
        if (rlNetworkFailure != null) rlNetworkFailure.setVisibility(View.GONE);
    }

    final void hideLoading() {
        if (loading != null) loading.setVisibility(View.GONE);
        if (rlNetworkFailure != null) rlNetworkFailure.setVisibility(View.GONE);
    }

    /**
     * position indexes manga.getSourceList(), the same order buildSourceDialog used. Any
     * exception, such as one from a position outside the list or a null manga, is caught and
     * ignored.
     */
    @Override
    public void onItemSelected(int position) {
        try {
            source = manga.getSourceList().get(position).getSource();
            tvSource.setText(String.format(getString(R.string.tv_detail_source), source));
            // the chapter grid opens the picked source too
            if (chapterFragment != null) chapterFragment.source = source;
        } catch (Exception e) {
        }
    }

    /**
     * The order is stored on manga first because reloadChapters reads it from there.
     */
    @Override
    public void onChapterOrderChanged(boolean isReverse) {
        if (manga != null) {
            manga.setOrderReverse(isReverse);
        }
        reloadChapters();
    }

    @Override
    public void finish() {
        if (detailCall != null)
            detailCall.cancel();
        handler.removeCallbacksAndMessages(null);
        super.finish();
    }

    @Override
    public void onClick(View v) {
        final Intent intent;
        switch (v.getId()) {
            case R.id.tv_source:
                // The dialog is rebuilt on every tap, so its list and preselected entry reflect
                // the manga and source at that moment.
                buildSourceDialog(manga);
                sourceDialog.show(getSupportFragmentManager(), "source");
                break;
            case R.id.btn_read:
                if (!chapters.isEmpty()) {
                    HashMap<String, String> map = new HashMap<>();
                    if (history != null) {
                        map.put("name_button", "resume");
                    } else {
                        map.put("name_button", "read");
                    }
                    MobclickAgent.onEvent(DetailActivity.this, clickEventName, map);

                    Chapter chapter = new Chapter();
                    chapter.setMangaId(mangaId);
                    // Without history the reader opens the first chapter in the list as loaded,
                    // which follows the order setting, at page 1; with history it opens the saved
                    // chapter and page.
                    chapter.setChapterId(history == null ? chapters.get(0).getChapterId() : history.getCurrentChapter());
                    intent = new Intent(DetailActivity.this, ReaderActivity.class);
                    intent.putExtra("chapter", chapter);
                    intent.putExtra("pageId", (history == null) ? 1 : history.getCurrentPageNum());
                    intent.putExtra("source", source);
                    startActivity(intent);
                }
                break;
            case R.id.btn_download:
                // One map serves both analytics events; it is cleared between them so the second
                // event carries only its entrance key.
                HashMap<String, String> map = new HashMap<>();
                map.put("name_button", "download");
                MobclickAgent.onEvent(DetailActivity.this, clickEventName, map);
                map.clear();
                map.put("entrance", "mangainfo");
                MobclickAgent.onEvent(DetailActivity.this, "manga_download_impression", map);

                // DetailDownloadActivity reads these three extras; a null source there is replaced
                // by the manga's latest source.
                intent = new Intent(DetailActivity.this, DetailDownloadActivity.class);
                intent.putExtra("manga", manga);
                intent.putExtra("source", source);
                intent.putExtra("history", history);
                startActivity(intent);
                break;
            case R.id.btn_network_failure_refresh:
                hideNetworkFailure();
                detailCall = detailCall.clone();
                detailCall.enqueue(detailCallback);
                showLoading();
                break;
            case R.id.btn_network_failure_check_network:
                openWirelessSettings();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail);
        ButterKnife.bind(this);

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.drawer_back);

        // The collapsing layout's own title is off; showMangaInfo writes the name into the
        // toolbar_title view instead.
        toolbarLayout.setTitleEnabled(false);

        mangaId = getIntent().getIntExtra("mangaId", -1);

        glideManager = Glide.with(this);
        prepareDetailRequest();

        // Reads the theme's action bar height in pixels, or -1 if the attribute gives none, and
        // recycles the array as TypedArray requires.
        TypedArray styledAttributes = obtainStyledAttributes(new int[]{R.attr.actionBarSize});
        int actionBarSize = styledAttributes.getDimensionPixelSize(0, -1);
        styledAttributes.recycle();
        // Place the refresh indicator just below the action bar
        refreshLayout.setProgressViewOffset(false, actionBarSize, DensityUtils.dpToPx(this, 64.0F) + actionBarSize);
        refreshLayout.setColorSchemeResources(R.color.colorAccent);

        refreshLayout.setOnRefreshListener(new DetailRefreshListener(this));

        appbarLayout.addOnOffsetChangedListener(new AppBarOffsetListener(this));

        rlNetworkFailure.setVisibility(View.GONE);
        btnNetworkFailureRefresh.setOnClickListener(this);
        btnNetworkFailureCheckNetwork.setOnClickListener(this);

        loadMangaFromDb();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Keeps the favorite item so that later resumes can recheck it, and checks it now because
        // the menu may appear after the first onResume.
        getMenuInflater().inflate(R.menu.menu_detail, menu);
        favoriteMenuItem = menu.findItem(R.id.action_favorite);
        checkFavorite(favoriteMenuItem);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Removing needs only mangaId, but adding needs a loaded manga, so a tap before it
            // loads changes nothing. The icon changes at once, and only adding animates.
            case R.id.action_favorite:
                if (favorited) {
                    DatabaseManager.getInstance().removeFavorite(mangaId);
                    favorited = false;
                    HashMap<String, String> map = new HashMap<>();
                    map.put("name_button", "unfavorite");
                    MobclickAgent.onEvent(DetailActivity.this, clickEventName, map);
                    item.setIcon(R.drawable.ic_action_favorite_border);
                } else {
                    if (manga != null) {
                        DatabaseManager.getInstance().addFavorite(manga);
                        favorited = true;
                        HashMap<String, String> map = new HashMap<>();
                        map.put("name_button", "favorite");
                        MobclickAgent.onEvent(DetailActivity.this, clickEventName, map);
                        item.setIcon(R.drawable.ic_action_favorite);
                        showFavoriteAnimation(item);
                    }
                }
                break;
            case android.R.id.home:
                Map<String, String> map = new HashMap<>();
                map.put("back_button", "back");
                MobclickAgent.onEvent(DetailActivity.this, "back", map);
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        DatabaseManager.getInstance().queryManga(mangaId, new MangaLoadCallback(this));
        loadHistory();
        checkFavorite(favoriteMenuItem);
    }
}
