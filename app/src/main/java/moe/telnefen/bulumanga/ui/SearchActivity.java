/*
 * Drives a search screen that moves between five UI states: stored history when the query is
 * blank, live hints while typing, paged results after a submit, a ranking list when a search
 * returns zero hits, and an error panel. Text changes set the state field and post a delayed
 * handler message that is restarted on each keystroke. Submits, hint picks and history picks go
 * through searchQuery, which stores page-one queries and requests a page. parseResponse decodes a
 * reply for a given state, fills the shared lists and calls showState, which toggles containers
 * and then lets renderState fill the matching view. The state field also acts as a guard: most
 * fill methods skip adapter work when the user has moved to another state since the request.
 */
package moe.telnefen.bulumanga.ui;

import android.annotation.TargetApi;
import android.app.SearchManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import moe.telnefen.bulumanga.R;
import moe.telnefen.bulumanga.db.DatabaseManager;
import moe.telnefen.bulumanga.db.bean.Hint;
import moe.telnefen.bulumanga.db.bean.HintsList;
import moe.telnefen.bulumanga.db.bean.SearchDetail;
import moe.telnefen.bulumanga.db.bean.SearchHistory;
import moe.telnefen.bulumanga.db.bean.SearchResult;
import moe.telnefen.bulumanga.net.HttpHelper;
import moe.telnefen.bulumanga.ui.adapter.HintAdapter;
import moe.telnefen.bulumanga.ui.adapter.SearchHistoryAdapter;
import moe.telnefen.bulumanga.ui.adapter.SearchRankingAdapter;
import moe.telnefen.bulumanga.ui.adapter.SearchResultAdapter;
import moe.telnefen.bulumanga.ui.callbacks.AdapterListener;
import moe.telnefen.bulumanga.ui.callbacks.StateListener;
import moe.telnefen.bulumanga.util.AppLogger;
import moe.telnefen.bulumanga.util.CommonUtils;
import moe.telnefen.bulumanga.util.DensityUtils;
import moe.telnefen.bulumanga.AppPrefs;

/**
 * Search Activity
 */
public class SearchActivity extends TrackedActivity implements SearchView.OnQueryTextListener, View.OnClickListener, AdapterView.OnItemClickListener, AdapterListener {

    /**
     * UI states. showState treats any value not listed as history for container visibility, while
     * renderState then fills nothing for it.
     */
    private static final int STATE_HISTORY = 0;
    private static final int STATE_SUGGESTION = 1;
    private static final int STATE_RESULT = 2;
    private static final int STATE_RANKING = 3;
    private static final int STATE_ERROR = 4;

    /**
     * Set before each request is sent; the fill methods compare against it, so a reply that
     * arrives after the user moved on leaves the visible views alone.
     */
    int state = STATE_HISTORY;
    private View footerView;
    private HintAdapter suggestionAdapter = null;
    private SearchHistoryAdapter historyAdapter = null;
    SearchResultAdapter searchResultAdapter;
    SearchRankingAdapter rankingAdapter;
    private Toolbar toolbar;

    private SearchView searchView;
    private RadioButton toggleButton;
    private LinearLayout historyContainer;
    private LinearLayout suggestionContainer;
    private LinearLayout keywordContainer;
    private LinearLayout rankingContainer;
    private FrameLayout resultContainer;
    private TextView keywordTextView;
    private ListView historyListView;
    private ListView suggestionListView;
    private View headerView;
    private EditText searchEditText;
    private RecyclerView searchResultView;
    private RecyclerView rankingView;
    private RelativeLayout loadingLayout;
    RelativeLayout errorLayout;
    private Button primaryButton, secondaryButton;
    private TextView errorMessageView;
    private LinearLayoutManager historyLayoutManager;
    private LinearLayoutManager searchLayoutManager;

    /**
     * Last HTTP status read by showError; the default -1 falls outside 400 to 499, so it gets the
     * generic message with Retry as the main button.
     */
    int errorCode = -1;

    /**
     * query string, user typed
     */
    String query = "";

    /**
     * the suggestions fetched from server
     */
    private List<Hint> suggestions = new ArrayList<>();

    /**
     * local search histories found from database
     */
    List<SearchHistory> histories = new ArrayList<>();

    /**
     * the query result from server
     */
    List<SearchDetail> searchResults = new ArrayList<>();

    /**
     * the ranking list from server
     */
    List<SearchDetail> rankingResults = new ArrayList<>();

    /**
     * Created lazily by scheduleHintFetch and then reused; its pending message carries the typing
     * delay for hint requests.
     */
    private SearchHandler delayHandler = null;

    /**
     * Timestamps taken just before each kind of request is queued, one field per request kind.
     */
    long hintRequestTime;
    long searchRequestTime;
    long rankingRequestTime;

    /**
     * Starts true and is set false by each page-one search once the query is stored; while false,
     * loadSearchHistory and showHistory query the database again.
     */
    boolean historyDirty = true;

    /**
     * Total hits from the latest result or ranking reply; loading stops when the loaded list size
     * equals it.
     */
    int total = 0;
    /**
     * Search id from the latest result reply, sent by recordClick. It is set before the zero-hit
     * check, so clicks in the ranking fallback report the id of the search that came back empty.
     */
    String searchId = "";
    private String language;

    /**
     * Registered in onStart and unregistered in onStop.
     */
    private BroadcastReceiver connectivityReceiver = new ConnectivityReceiver(this);
    /**
     * Item count before the latest reply was merged: list size for results, rows of three for
     * ranking.
     */
    private int previousItemCount;
    /**
     * One page counter shared by search and ranking; page-one starts reset it to 1, load-more and
     * retry increment it before requesting.
     */
    int page = 1;

    /**
     * Makes the edit frame follow the locale's direction, so it mirrors for right-to-left
     * languages; layout direction exists from API 17, hence the annotation.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    private void setLocaleLayoutDirection(LinearLayout searchView) {
        searchView.setLayoutDirection(View.LAYOUT_DIRECTION_LOCALE);
    }

    /**
     * Acts only for a blank query. Cached entries are pushed back into an existing adapter at
     * once, then the database is queried through SearchHistoryCallback when nothing is cached or a
     * search has been stored (historyDirty false). It shares the activity lock with parseResponse.
     */
    private synchronized void loadSearchHistory(String query) {
        String trim = query.trim();
        if (TextUtils.isEmpty(trim)) {
            if (histories.size() != 0 && historyAdapter != null) {
                historyAdapter.setItems(histories);
            }
            if (!historyDirty || histories.size() == 0) {
                DatabaseManager.getInstance().querySearchHistory(new SearchHistoryCallback(this));
            }
        }
    }

    /**
     * An empty query does nothing; only page one writes to history, so load-more pages do not
     * store the query again.
     */
    private void searchQuery(String query, int currentPage) {
        if (!TextUtils.isEmpty(query)) {
            if (currentPage == 1) {
                DatabaseManager.getInstance().insertSearchHistory(query);
                historyDirty = false;
            }
            fetchSearchPage(query, currentPage);
        }
    }

    /**
     * Posts SearchFinishRunnable to the UI thread, so callers on any thread can use it.
     */
    void showEmptyState(StateListener listener) {
        runOnUiThread(new SearchFinishRunnable(this, listener));
    }


    /**
     * Blank text sends nothing. The state is set to suggestion before the request, so
     * showSuggestions shows the reply only if the user is still typing. The text is URL-encoded as
     * UTF-8, for example "one piece" becomes "one+piece"; queueing errors are printed and dropped.
     */
    void fetchHints(String query) {

        if (query.trim().equals("")) return;
        state = STATE_SUGGESTION;
        try {
            query = URLEncoder.encode(query, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        String url = "http://comics.example/api/search/hint?keyword=" + query;
        try {
            hintRequestTime = System.currentTimeMillis();
            HttpHelper.enqueueGet(url, new SearchSuggestionCallback(this));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Pages below one are clamped to one. A page-one load shows the spinner and, when old results
     * exist, also clears them and drops the adapter, so showSearchResults builds a fresh one with
     * the new total, query and language. Later pages keep the list, and parseResponse appends to
     * it.
     */
    private void fetchSearchPage(String query, int currentPage) {
        state = STATE_RESULT;
        AppLogger.warn("result", "query: " + query);
        AppLogger.warn("result", "page: " + currentPage);
        if (currentPage <= 1) currentPage = 1;
        if (searchResults.size() != 0 && currentPage == 1) {
            showLoading();
            searchResults.clear();
            if (searchResultAdapter != null) {
                searchResultAdapter = null;
            }
        } else if (currentPage == 1) {
            showLoading();
        }
        try {
            query = URLEncoder.encode(query, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // Example: query "a b", page 2 and language "en" end in keyword=a+b&page=2&lang=en.
        String url = "http://comics.example/api/search/m?keyword=" + query + "&page=" + currentPage;
        String format = String.format("%s&lang=%s", url, language);
        try {
            searchRequestTime = System.currentTimeMillis();
            HttpHelper.enqueueGet(format, new SearchResultCallback(this));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * switch the visible containers to the given UI state
     *
     * @param state the state to show
     */
    final void showState(int state) {

        // Toggles only the top-level containers and always hides the spinner. Results, ranking and
        // error share resultContainer, and renderState picks which child inside it is visible.
        switch (state) {
            case STATE_SUGGESTION:
                //show live suggestions
                historyContainer.setVisibility(View.GONE);
                suggestionContainer.setVisibility(View.VISIBLE);
                resultContainer.setVisibility(View.GONE);
                loadingLayout.setVisibility(View.GONE);
                break;
            case STATE_RESULT:
                //show search results
                historyContainer.setVisibility(View.GONE);
                suggestionContainer.setVisibility(View.GONE);
                resultContainer.setVisibility(View.VISIBLE);
                loadingLayout.setVisibility(View.GONE);
                break;
            case STATE_RANKING:
                historyContainer.setVisibility(View.GONE);
                suggestionContainer.setVisibility(View.GONE);
                resultContainer.setVisibility(View.VISIBLE);
                loadingLayout.setVisibility(View.GONE);
                break;
            case STATE_ERROR:
                historyContainer.setVisibility(View.GONE);
                suggestionContainer.setVisibility(View.GONE);
                resultContainer.setVisibility(View.VISIBLE);
                loadingLayout.setVisibility(View.GONE);
                break;
            // Covers history and any value not listed.
            default:
                historyContainer.setVisibility(View.VISIBLE);
                suggestionContainer.setVisibility(View.GONE);
                resultContainer.setVisibility(View.GONE);
                loadingLayout.setVisibility(View.GONE);
                break;
        }

        // Fills the chosen view after the containers are set.
        renderState(state);
    }

    /**
     * Decodes a JSON reply for the state its request was made in; the parameter shadows the state
     * field. A parse error or a missing field throws inside its branch and is printed, leaving
     * lists and views as they were.
     */
    final synchronized void parseResponse(String response, int state) {
        switch (state) {
            case STATE_SUGGESTION:
                try {
                    // Replaces the hint list wholesale with the decoded array.
                    suggestions = new Gson().fromJson(response, HintsList.class).arr;
                    showState(state);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case STATE_RESULT:
                try {
                    SearchResult searchResult = new Gson().fromJson(response, SearchResult.class);
                    total = searchResult.getTotal();
                    searchId = searchResult.getSid();
                    // Zero hits switch to the ranking fallback: the state field moves to ranking
                    // and ranking page one is requested, and nothing is shown for the empty
                    // result.
                    if (total == 0) {
                        this.state = STATE_RANKING;
                        previousItemCount = 0;
                        fetchRankingPage(1);
                        return;
                    }
                    // Size before merging. On page one the list is cleared first; otherwise new
                    // items go after the existing ones.
                    previousItemCount = searchResults.size();
                    List<SearchDetail> list = searchResult.getResult();
                    // Uses the page field, not the page this reply belongs to.
                    if (page == 1) {
                        searchResults.clear();
                    }
                    searchResults.addAll(list);
                    showState(state);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case STATE_RANKING:
                try {
                    SearchResult searchResult = new Gson().fromJson(response, SearchResult.class);
                    total = searchResult.getTotal();
                    // Counts rows of three before merging, for example 7 items give ceil(7 / 3.0)
                    // = 3.
                    previousItemCount = (int) Math.ceil((rankingResults.size() + 0f) / 3.0f);
                    if (page == 1) {
                        // Page one swaps in the decoded list object; later pages append at the
                        // end.
                        rankingResults = searchResult.getResult();
                    } else {
                        rankingResults.addAll(rankingResults.size(), searchResult.getResult());
                    }
                    showState(state);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    /**
     * Dispatches to the fill method for the state; values not listed do nothing.
     */
    private void renderState(int state) {
        switch (state) {
            case STATE_HISTORY:
                showHistory();
                break;
            case STATE_SUGGESTION:
                showSuggestions();
                break;
            case STATE_RESULT:
                showSearchResults();
                break;
            case STATE_RANKING:
                showRanking();
                break;
            case STATE_ERROR:
                showError();
                break;
        }
    }

    /**
     * Reports which item from the latest search was opened; the reply goes to SearchLikeCallback,
     * and queueing errors are only printed.
     */
    private void recordClick(int comicId) {
        String url = "http://comics.example/api/search/like/" + searchId + "//" + comicId;
        try {
            HttpHelper.enqueueGet(url, new SearchLikeCallback(this));
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Hides all three containers and shows the spinner; the next showState call hides the spinner
     * again.
     */
    private void showLoading() {
        historyContainer.setVisibility(View.GONE);
        suggestionContainer.setVisibility(View.GONE);
        resultContainer.setVisibility(View.GONE);
        loadingLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Shows the ranking list inside resultContainer. The adapter is built with the total, query
     * and language current at that moment, and it is reused until fetchRankingPage clears it.
     */
    private void showRanking() {
        rankingContainer.setVisibility(View.VISIBLE);
        searchResultView.setVisibility(View.GONE);
        errorLayout.setVisibility(View.GONE);
        if (rankingAdapter == null) {
            rankingAdapter = new SearchRankingAdapter(getApplicationContext(), rankingResults, rankingView, total, query, language);
            rankingAdapter.setListener(this);
            rankingView.setAdapter(rankingAdapter);
        }

        // Skipped if the user has left ranking since the request. The whole grid is refreshed, as
        // the last row may gain cells and new rows go before the footer. The first argument to
        // onStateChanged tells whether more items remain.
        if (state == STATE_RANKING) {
            rankingAdapter.notifyDataSetChanged();
            rankingAdapter.onStateChanged(rankingResults.size() < total, true);
        }
    }


    /**
     * Picks message and buttons by cause, in this order: no network first, whatever errorCode
     * holds; then 4xx codes, for example 404, which offer only Back; anything else, including the
     * default -1, offers Retry and connection settings. onClick acts on these button labels, so
     * the texts set here decide what the buttons do.
     */
    private void showError() {
        rankingContainer.setVisibility(View.GONE);
        searchResultView.setVisibility(View.GONE);
        errorLayout.setVisibility(View.VISIBLE);
        if (!CommonUtils.isNetworkConnected(this)) {
            errorMessageView.setText(getString(R.string.ds_title_no_connection));
            primaryButton.setText(getString(R.string.ds_action_fix_connection));
            secondaryButton.setVisibility(View.VISIBLE);
            secondaryButton.setText(getString(R.string.ds_action_retry));
        } else if (errorCode >= 400 && errorCode < 500) {
            errorMessageView.setText(getString(R.string.ds_title_not_available));
            primaryButton.setText(getString(R.string.bm_btn_back));
            secondaryButton.setVisibility(View.GONE);
        } else {
            errorMessageView.setText(getString(R.string.ds_title_unprocessable_entity));
            primaryButton.setText(getString(R.string.ds_action_retry));
            secondaryButton.setVisibility(View.VISIBLE);
            secondaryButton.setText(getString(R.string.ds_action_fix_connection));
        }
    }

    /**
     * Does nothing while no results are loaded. The adapter takes the total, query and language at
     * creation and is reused across pages until fetchSearchPage drops it on a new page-one load.
     */
    private void showSearchResults() {
        if (searchResults.size() == 0) return;
        if (searchResultAdapter == null) {
            searchResultAdapter = new SearchResultAdapter(this, searchResults, searchResultView, total, query, language);
            searchResultAdapter.setActionListener(this);
            searchResultView.setAdapter(searchResultAdapter);
        }
        if (state == STATE_RESULT) {
            searchResultAdapter.notifyDataSetChanged();
            // The first argument stays true while more items remain, for example 20 loaded of 45.
            searchResultAdapter.onStateChanged(searchResults.size() < total, true);
            searchResultView.setVisibility(View.VISIBLE);
            errorLayout.setVisibility(View.GONE);
            rankingContainer.setVisibility(View.GONE);
            searchResultView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        }
    }

    /**
     * A new adapter is built for each reply rather than updated in place; replies that arrive
     * after the text was cleared are dropped by the state check.
     */
    private void showSuggestions() {
        //show live suggestions
        if (suggestions.size() == 0 || state != STATE_SUGGESTION) return;
        suggestionAdapter = new HintAdapter(this, suggestions, query);
        suggestionListView.setAdapter(suggestionAdapter);
        suggestionListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        suggestionListView.setOnItemClickListener(this);
        suggestionAdapter.setHints(suggestions);
    }

    private void showHistory() {
        //show state history, clear button
        if (histories.size() == 0) return;
        //reload when a new search was stored since the last load
        if (!historyDirty) {
            // Pushes the cache and queries the database again, because a search has been stored
            // since the flag was last true.
            loadSearchHistory(query);
        }

        // The adapter is detached before the header and footer are added, because ListView on
        // older Android versions rejects addHeaderView after setAdapter.
        historyListView.setAdapter(null);
        if (historyListView.getHeaderViewsCount() < 1) {
            headerView = LayoutInflater.from(this).inflate(R.layout.item_history_header, historyListView, false);
            // Added as not selectable, so the header takes no clicks; the count checks add the
            // header and footer at most once.
            historyListView.addHeaderView(headerView, null, false);
        }
        if (historyListView.getFooterViewsCount() < 1) {
            footerView = LayoutInflater.from(this).inflate(R.layout.common_card_footer, historyListView, false);
            // The footer is the clear row: onItemClick treats position histories.size() as a
            // request to clear.
            historyListView.addFooterView(footerView);
        }
        if (state == STATE_HISTORY) {
            // Rebuilt on each call, and only while history is the current state.
            historyAdapter = new SearchHistoryAdapter(this, histories);
            historyListView.setAdapter(historyAdapter);
            historyListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
            historyListView.setOnItemClickListener(this);
            historyAdapter.setItems(histories);
        }
    }

    /**
     * Keeps the SearchView expanded, sets this activity as its query listener and restyles its
     * inner views, found by their framework ids. It must run after setContentView, since it looks
     * views up in the layout.
     */
    private void setupSearchView() {
        searchView = (SearchView) findViewById(R.id.search_view);
        searchView.setIconifiedByDefault(false);
        searchView.setIconified(false);
        // get the searchable info from the manifest, to be used for setting up the SearchView
        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        searchView.setOnQueryTextListener(this);
        final View editFrame = searchView.findViewById(R.id.editFrame);
        editFrame.setBackgroundColor(Color.TRANSPARENT);
        // make the EditText wrap its content and fill the remaining width
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        searchEditText = (EditText) editFrame.findViewById(R.id.search_src_text);
        // Caps typed queries at 60 characters.
        searchEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(60)});
        layoutParams.weight = 1;
        layoutParams.gravity = Gravity.CENTER_VERTICAL;
        searchEditText.setLayoutParams(layoutParams);
        searchEditText.setPadding(DensityUtils.dpToPx(this, 8f), 0, 0, 0);
        searchEditText.setTextColor(Color.WHITE);
        searchEditText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        // On API 23 and below the style is applied after the size and colour set above, so any
        // size or colour it defines replaces them there.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
            searchEditText.setTextAppearance(this, R.style.TextAppearance_Search);
        }
        searchEditText.setHintTextColor(Color.rgb(145, 167, 255));
        try {
            // Sets the cursor drawable through TextView's private field by reflection; if the
            // field is missing or inaccessible, the exception is printed and the default cursor
            // stays.
            Field field = TextView.class.getDeclaredField("mCursorDrawableRes");
            field.setAccessible(true);
            field.set(searchEditText, R.drawable.op_search_cursor);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Focuses the field and forces the soft keyboard open as the screen appears.
        searchEditText.requestFocus();
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);

        LinearLayout.LayoutParams vlp = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        View divider = searchView.findViewById(R.id.divider);
        vlp.gravity = Gravity.CENTER_VERTICAL;
        divider.setPadding(DensityUtils.dpToPx(this, 4f), 0, 0, 0);
        divider.setLayoutParams(vlp);
        LinearLayout.LayoutParams searchEditFrameParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        searchEditFrameParams.gravity = Gravity.CENTER_VERTICAL;
        searchView.findViewById(R.id.search_close_btn).setLayoutParams(searchEditFrameParams);
        // let the edit frame fill the parent horizontally, centered vertically
        LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        // With weight 1 and an 8 dp left margin, the edit frame takes the width left in the
        // SearchView row.
        LinearLayout searchEditFrame = (LinearLayout) searchView.findViewById(R.id.search_edit_frame);

        linearLayoutParams.leftMargin = DensityUtils.dpToPx(this, 8f);
        linearLayoutParams.rightMargin = 0;
        linearLayoutParams.weight = 1;
        linearLayoutParams.gravity = Gravity.CENTER_VERTICAL;
        setLocaleLayoutDirection(searchEditFrame);
        searchEditFrame.setOrientation(LinearLayout.HORIZONTAL);
        searchEditFrame.setLayoutParams(linearLayoutParams);
    }

    /**
     * Every keystroke clears the pending message and posts a new one 300 ms out, so quickly typing
     * "abc" leaves a single message, for the last text.
     */
    private void scheduleHintFetch() {
        if (delayHandler == null) {
            delayHandler = new SearchHandler(this);
        } else {
            cancelHintFetch();
        }

        delayHandler.sendEmptyMessageDelayed(0, 300);
    }

    private void cancelHintFetch() {
        if (delayHandler != null) {
            // A null token removes every pending callback and message on this handler.
            delayHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Reruns the current query from page one, with the language preference read again.
     */
    public void searchByOriginQueryText(View view) {
        AppLogger.debug("onClick", "searchByOriginQueryText");
        page = 1;
        language = AppPrefs.getLanguage();
        searchQuery(query, page);
    }

    /**
     * Hides the keyword row for blank text; otherwise fills no_result_message with the raw query.
     */
    private void updateKeywordText() {
        if (query.trim().equals("")) {
            keywordContainer.setVisibility(View.GONE);
        } else {
            keywordContainer.setVisibility(View.VISIBLE);
            String pattern = getResources().getString(R.string.no_result_message, query);
            keywordTextView.setText(pattern);
        }
    }


    @Override
    public void onResultClick(int position, RecyclerView.Adapter<?> adapter) {
        int id = -1;
        if (adapter == rankingAdapter) {
            if (rankingResults.size() == 0 || position < 0 || position >= rankingResults.size()) return;
            id = (int) rankingResults.get(position).getId();
        } else if (adapter == searchResultAdapter) {
            if (searchResults.size() == 0 || position < 0 || position >= searchResults.size()) return;
            id = (int) searchResults.get(position).getId();
        }
        if (id != -1) {
            recordClick(id);
            Intent intent = new Intent(this, DetailActivity.class);
            intent.putExtra("mangaId", id);
            startActivity(intent);
        }
    }

    /**
     * Works like fetchSearchPage for the ranking list: it clamps the page, and a page-one load
     * shows the spinner and, when old items exist, clears them and drops the adapter. The page
     * goes in the path and the language in the query string, for example ranking/3?lang=en.
     */
    public void fetchRankingPage(int currentPage) {
        state = STATE_RANKING;
        if (currentPage <= 1) currentPage = 1;
        if (rankingResults.size() != 0 && currentPage == 1) {
            showLoading();
            rankingResults.clear();
            if (rankingAdapter != null) {
                rankingAdapter = null;
            }
        } else if (currentPage == 1) {
            showLoading();
        }
        String url = "http://comics.example/api/list/m/ranking/" + currentPage;
        String format = String.format("%s?lang=%s", url, language);
        try {
            rankingRequestTime = System.currentTimeMillis();
            HttpHelper.enqueueGet(format, new SearchRecommendCallback(this));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                if (!searchEditText.isFocused()) break;
                Rect r = new Rect();
                View view = getWindow().getDecorView();
                view.getWindowVisibleDisplayFrame(r);
                // a tap below the toolbar hides the keyboard
                int height = toolbar.getBottom();
                if (r.top + height < event.getY()) {
                    searchView.clearFocus();
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
                }

                break;
            }
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    public void finish() {
        // Also hides the soft keyboard, using the window token of the decor view.
        super.finish();
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
    }

    @Override
    public void onLoadMore() {
        switch (state) {
            case STATE_RESULT:
                if (searchResults.size() == total) {
                    if (searchResultAdapter != null) {
                        searchResultAdapter.onStateChanged(false, true);
                    }
                } else {
                    if (searchResultAdapter != null) {
                        searchResultAdapter.showFooterLoading();
                    }
                    searchQuery(query, ++page);
                }
                break;
            case STATE_RANKING:
                if (rankingResults.size() == total) {
                    if (rankingAdapter != null) {
                        rankingAdapter.onStateChanged(false, true);
                    }
                } else {
                    if (rankingAdapter != null) {
                        rankingAdapter.showFooterLoading();
                    }
                    fetchRankingPage(++page);
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        if (v instanceof TextView) {
            String buttonText = ((TextView) v).getText().toString();
            if (buttonText.equals(getApplicationContext().getString(R.string.ds_action_fix_connection))) {
                openWirelessSettings();
            } else if (buttonText.equals(SearchActivity.this.getString(R.string.ds_action_retry))) {
                page = 1;
                searchQuery(query, page);
            } else if (buttonText.equals(SearchActivity.this.getString(R.string.bm_btn_back))) {
                finish();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_search_result);
        toggleButton = (RadioButton) findViewById(R.id.menu_close);
        toggleButton.setOnClickListener(new SearchCloseListener(this));
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        if (toolbar != null) {
            //remove spacing between nav icon and toolbar edge (left)
            toolbar.setContentInsetsAbsolute(0, 0);
        }
        historyContainer = (LinearLayout) findViewById(R.id.container_history);
        suggestionContainer = (LinearLayout) findViewById(R.id.container_suggestion);
        keywordContainer = (LinearLayout) findViewById(R.id.keyword_container);
        rankingContainer = (LinearLayout) findViewById(R.id.container_ranking);
        keywordTextView = (TextView) findViewById(R.id.keyword_text);
        resultContainer = (FrameLayout) findViewById(R.id.container_result);
        historyListView = (ListView) findViewById(R.id.lv_recent_search);
        suggestionListView = (ListView) findViewById(R.id.lv_online_suggestion);
        searchResultView = (RecyclerView) findViewById(R.id.rv_result);
        rankingView = (RecyclerView) findViewById(R.id.rv_history);
        historyLayoutManager = new LinearLayoutManager(this);
        searchLayoutManager = new LinearLayoutManager(this);
        historyLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        searchLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        searchResultView.setLayoutManager(searchLayoutManager);
        // The ranking list gets historyLayoutManager; both managers are vertical.
        rankingView.setLayoutManager(historyLayoutManager);

        errorLayout = (RelativeLayout) findViewById(R.id.layout_retry);
        loadingLayout = (RelativeLayout) findViewById(R.id.container_loading);
        errorMessageView = (TextView) findViewById(R.id.tv_retry_message);
        primaryButton = (Button) findViewById(R.id.retry_btn1);
        secondaryButton = (Button) findViewById(R.id.retry_btn2);
        primaryButton.setOnClickListener(this);
        secondaryButton.setOnClickListener(this);
        showState(state);
        loadSearchHistory(query);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().show();
            getSupportActionBar().setDisplayShowHomeEnabled(false);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }
        // Setup the searchView
        setupSearchView();
        language = AppPrefs.getLanguage();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        int headerViewsCount = ((ListView) parent).getHeaderViewsCount();
        position = position - headerViewsCount;
        if (parent == suggestionListView) {
            AppLogger.debug("onItemClick", "lvOnlineSuggestion");
            if (suggestions.size() == 0) return;
            query = suggestions.get(position).getName();
            page = 1;
            language = AppPrefs.getLanguage();
            searchQuery(query, page);
            // The query listener is detached while the text is set, so onQueryTextChange does not
            // switch back to suggestions and schedule a hint fetch over the search just started.
            searchView.setOnQueryTextListener(null);
            searchView.setQuery(suggestions.get(position).getName(), false);
            searchView.setOnQueryTextListener(this);
            searchView.clearFocus();
        } else if (parent == historyListView) {
            AppLogger.debug("onItemClick", "lvRecentSearch");
            if (position == -1) {
                AppLogger.debug("onItemClick", "head position");
                //ignore header
            } else if (position == histories.size()) {
                //clear button
                DatabaseManager.getInstance().clearSearchHistory();
                histories.clear();
                // The header and footer are removed so the empty list shows nothing; showHistory
                // adds them back the next time it has entries.
                historyListView.removeHeaderView(headerView);
                historyListView.removeFooterView(footerView);
                if (historyAdapter != null) {
                    historyAdapter.setItems(histories);
                }
            } else {
                //choose from history records
                if (histories.size() == 0) return;
                query = histories.get(position).getSearchText();
                page = 1;
                language = AppPrefs.getLanguage();
                searchQuery(query, page);
                searchView.setOnQueryTextListener(null);
                searchView.setQuery(histories.get(position).getSearchText(), false);
                searchView.setOnQueryTextListener(this);
                searchView.clearFocus();
            }
        }
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        AppLogger.debug("SearchableActivity", "onQueryTextChange");
        query = newText;
        if (TextUtils.isEmpty(query.trim())) {
            state = STATE_HISTORY;
            cancelHintFetch();
            if (histories.size() == 0) {
                loadSearchHistory(query);
            }
        } else {
            state = STATE_SUGGESTION;
            updateKeywordText();
        }
        showState(state);
        if (state != STATE_HISTORY) {
            // Old hints are cleared from the list and the adapter before the next fetch is
            // scheduled.
            if (suggestions.size() != 0) {
                suggestions.clear();
                if (suggestionAdapter != null) {
                    suggestionAdapter.setHints(suggestions);
                }
            }
            scheduleHintFetch();
        }
        return false;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        AppLogger.debug("SearchableActivity", "onQueryTextSubmit");
        language = AppPrefs.getLanguage();
        page = 1;
        searchQuery(query, page);
        return false;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Paired with onStop, so connectivity broadcasts reach the receiver only between start and
        // stop.
        registerReceiver(connectivityReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (connectivityReceiver != null) {
            unregisterReceiver(connectivityReceiver);
        }
    }

    @Override
    public void onTextClick(View v) {
        switch (v.getId()) {
            // In result or ranking state, reruns the search from page one in English; language
            // stays "en" until a later call reads the preference again.
            case R.id.llMore:
                switch (state) {
                    case STATE_RESULT:
                    case STATE_RANKING:
                        showLoading();
                        page = 1;
                        language = "en";
                        searchQuery(query, page);
                        break;
                }
                break;
            // The label decides: retry_message2 opens connection settings, and retry_btn loads the
            // next page of the current list.
            case R.id.btnRetry: case R.id.list_footer_retry_text: {
                if (v instanceof TextView) {
                    String buttonText = ((TextView) v).getText().toString();
                    if (buttonText.equals(getResources().getString(R.string.retry_message2))) {
                        openWirelessSettings();
                    } else if (buttonText.equals(getResources().getString(R.string.retry_btn))) {
                        switch (state) {
                            case STATE_RESULT:
                                if (searchResultAdapter != null) {
                                    searchResultAdapter.showFooterLoading();
                                }
                                // Unlike onLoadMore, this retries the next page without
                                // checking the total.
                                searchQuery(query, ++page);
                                break;
                            case STATE_RANKING:
                                if (rankingAdapter != null) {
                                    rankingAdapter.showFooterLoading();
                                }
                                fetchRankingPage(++page);
                                break;
                        }
                    }
                }
                break;
            }
            // These only open connection settings, and only when their label is retry_message2.
            case R.id.btnMore: case R.id.list_footer_action_text:
                if (v instanceof TextView) {
                    String buttonText = ((TextView) v).getText().toString();
                    if (buttonText.equals(getResources().getString(R.string.retry_message2))) {
                        openWirelessSettings();
                    }
                }
                break;
        }
    }
}
