/*
 * Shows search results with a header row at position 0, one row per result, and a footer at
 * results.size() + 1. When a scroll brings the last rows near the end, SearchScrollListener sets
 * loading and asks AdapterListener for more. The caller answers through onStateChanged, which
 * clears loading and switches the footer among its loading, end, error and offline layouts. The
 * header is a blank view, or a hint text when results are English and the app language is not.
 * Result and footer taps arrive through onClick and are forwarded by view id.
 */
package moe.telnefen.bulumanga.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.List;

import moe.telnefen.bulumanga.AppPrefs;
import moe.telnefen.bulumanga.R;
import moe.telnefen.bulumanga.db.bean.SearchDetail;
import moe.telnefen.bulumanga.ui.callbacks.AdapterListener;
import moe.telnefen.bulumanga.ui.callbacks.StateListener;
import moe.telnefen.bulumanga.util.AppLogger;
import moe.telnefen.bulumanga.util.CommonUtils;
import moe.telnefen.bulumanga.util.DensityUtils;

public class SearchResultAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener, StateListener{

    /**
     * Whether more pages can be loaded. It starts true and changes only in onStateChanged;
     * onBindViewHolder shows the end layout when it is false.
     */
    private boolean hasMore = true;
    /**
     * Set by SearchScrollListener when a load starts and cleared in onStateChanged, so a further
     * load is not requested until the caller reports back.
     */
    boolean loading;
    Context context;
    private String keyword;
    private String language;
    AdapterListener actionListener;
    /**
     * How close to the end loading starts. With 22 rows, a last visible position of 17 gives 22 >
     * 22, which is false, so a load starts; at 16, 22 > 21 holds and nothing happens.
     */
    int threshold = 5;
    private RecyclerView recyclerView;
    LinearLayoutManager layoutManager;
    List<SearchDetail> results;
    int lastVisiblePosition;
    int itemCount;
    /**
     * Footer holder when the last visible row is the footer, else null. The scroll listener and
     * onStateChanged both reset it before looking it up.
     */
    SearchFooterHolder footerHolder;
    private int totalCount;

    public SearchResultAdapter(Context context, List<SearchDetail> results, RecyclerView recyclerView, int totalCount, String keyword, String language) {
        this.context = context;
        this.results = results;
        this.recyclerView = recyclerView;
        this.totalCount = totalCount;
        this.keyword = keyword;
        this.language = language;
        // Paging needs a LinearLayoutManager. With any other layout manager no scroll listener is
        // added and layoutManager stays null, so no load is ever requested.
        if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
            this.layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            recyclerView.addOnScrollListener(new SearchScrollListener(this));
        }
    }

    /**
     * Takes a result index that has already skipped the header. An out-of-range index returns
     * without touching the holder.
     */
    private void bindSearchItem(SearchItemHolder holder, int position) {

        if (position < 0 || position >= results.size()) {
            return;
        }
        String keywords = results.get(position).getName();

        // Highlights the search keyword inside the result name.
        SpannableString span = CommonUtils.highlightAnyKeyword(keyword, keywords, true);
        RelativeLayout layout = holder.itemLayout;
        // The tag holds the result index, which onClick reads back to report the tapped result.
        layout.setTag(position);
        // An empty span clears the title, so a recycled holder does not keep its previous title.
        if (!TextUtils.isEmpty(span)) {
            holder.titleText.setText(span);
        } else {
            holder.titleText.setText("");
        }
        holder.authorText.setText(results.get(position).getAuthor());
        holder.chapterText.setText(context.getResources().getString(R.string.last_update_chapter, results.get(position).getLatestChapter()));

        // Glide loads the cover center-cropped, shows a placeholder until it arrives, and caches
        // it on disk.
        Glide.with(context)
                .load(results.get(position).getCoverPictureLink())
                .centerCrop()
                .placeholder(R.drawable.ic_no_picture)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(holder.coverImage);
    }

    private boolean isHeaderPosition(int i) {
        return i == 0;
    }

    /**
     * For example, with 3 results, position 0 is the header, positions 1 to 3 are results and
     * position 4 is the footer.
     */
    private boolean isFooterPosition(int i) {
        return i == this.results.size() + 1;
    }

    /**
     * Does nothing when no footer is visible or the network is down. Otherwise it shows the
     * spinner and refreshing text and hides the end, retry, hint and action views.
     */
    public void showFooterLoading() {
        if (this.footerHolder == null) {
            return;
        } else if (!CommonUtils.isNetworkConnected(this.context)) {
            return;
        }
        footerHolder.footerContainer.setVisibility(View.VISIBLE);
        footerHolder.loadingLayout.setVisibility(View.VISIBLE);
        footerHolder.endLayout.setVisibility(View.GONE);
        footerHolder.progressBar.setVisibility(View.VISIBLE);
        footerHolder.statusText.setVisibility(View.VISIBLE);
        footerHolder.retryText.setVisibility(View.GONE);
        footerHolder.hintText.setVisibility(View.GONE);
        footerHolder.actionText.setVisibility(View.GONE);
        footerHolder.statusText.setText(this.context.getResources().getString(R.string.list_refreshing));
    }

    public void setActionListener(AdapterListener actionListener) {
        this.actionListener = actionListener;
    }

    /**
     * Picks the footer layout. If the footer is not visible, nothing changes. If loaded, or no
     * more remain: more remaining shows loading, none remaining shows the end layout, and English
     * results hide the footer. If not loaded while more remain: connected shows the load error
     * with retry, hint and feedback; offline shows the offline text. For example, a failed load
     * with the network up shows the error layout.
     */
    @Override
    public void onStateChanged(boolean hasMore, boolean loaded) {
        boolean connected = CommonUtils.isNetworkConnected(this.context);
        // Clearing loading here lets the next scroll request another page.
        this.loading = false;
        this.hasMore = hasMore;
        // The footer is found from the last visible position. If it is off screen it is left
        // alone, and onBindViewHolder sets its end layout once it scrolls in.
        int lastVisible = this.layoutManager.findLastVisibleItemPosition();
        RecyclerView.ViewHolder holder = this.recyclerView.findViewHolderForLayoutPosition(lastVisible);

        footerHolder = null;

        if (holder instanceof SearchFooterHolder) {
            footerHolder = (SearchFooterHolder) holder;
        }

        if (footerHolder == null) {

        } else if (loaded || !hasMore) {
            if (hasMore) {
                showFooterLoading();
                return;
            } else if (!this.language.equals("en")) {
                footerHolder.footerContainer.setVisibility(View.VISIBLE);
                footerHolder.endLayout.setVisibility(View.VISIBLE);
                footerHolder.loadingLayout.setVisibility(View.GONE);
                return;
            } else {
                footerHolder.footerContainer.setVisibility(View.GONE);
                return;
            }
        } else if (connected) {
            footerHolder.footerContainer.setVisibility(View.VISIBLE);
            footerHolder.endLayout.setVisibility(View.GONE);
            footerHolder.loadingLayout.setVisibility(View.VISIBLE);
            footerHolder.statusText.setText(this.context.getResources().getString(R.string.list_load_error));
            footerHolder.retryText.setText(this.context.getResources().getString(R.string.list_retry));
            footerHolder.hintText.setText(this.context.getResources().getString(R.string.list_connection_hint));
            footerHolder.actionText.setText(this.context.getResources().getString(R.string.list_feedback));
            footerHolder.progressBar.setVisibility(View.GONE);
            footerHolder.statusText.setVisibility(View.VISIBLE);
            footerHolder.retryText.setVisibility(View.VISIBLE);
            footerHolder.hintText.setVisibility(View.VISIBLE);
            footerHolder.actionText.setVisibility(View.VISIBLE);
            return;
        } else {
            footerHolder.footerContainer.setVisibility(View.VISIBLE);
            footerHolder.endLayout.setVisibility(View.GONE);
            footerHolder.loadingLayout.setVisibility(View.VISIBLE);
            footerHolder.statusText.setText(this.context.getResources().getString(R.string.list_offline));
            footerHolder.retryText.setText(this.context.getResources().getString(R.string.list_feedback));
            footerHolder.hintText.setText(this.context.getResources().getString(R.string.list_refresh_hint));
            footerHolder.actionText.setText("");
            footerHolder.progressBar.setVisibility(View.GONE);
            footerHolder.statusText.setVisibility(View.VISIBLE);
            footerHolder.retryText.setVisibility(View.VISIBLE);
            footerHolder.hintText.setVisibility(View.VISIBLE);
            footerHolder.actionText.setVisibility(View.VISIBLE);
            return;
        }
    }

    @Override
    public int getItemCount() {
        // Adds two rows, for header and footer, so an empty result list still has two items.
        return this.results.size() + 2;
    }

    /**
     * Each row's id is simply its position.
     */
    public long getItemId(int position) {
        return position;
    }

    /**
     * Type 0 is the header, 1 a result and 2 the footer; onCreateViewHolder uses the same numbers.
     */
    public int getItemViewType(int position) {
        int result = 0;
        if (isHeaderPosition(position)) {
            result = 0;
        } else if (isFooterPosition(position)) {
            result = 2;
        } else {
            result = 1;
        }
        return result;
    }

    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Header holders need no binding.
        if (!(holder instanceof SearchSpaceHolder)) {
            if (holder instanceof SearchFooterHolder) {
                // Here the footer only sets its end layout from hasMore. The loading and error
                // views are handled by onStateChanged and showFooterLoading.
                if (!this.hasMore) {
                    ((SearchFooterHolder) holder).endLayout.setVisibility(View.VISIBLE);
                    ((SearchFooterHolder) holder).hintLayout.setVisibility(View.GONE);
                    ((SearchFooterHolder) holder).endText.setText(this.context.getResources().getString(R.string.search_end, keyword));
                } else {
                    ((SearchFooterHolder) holder).endLayout.setVisibility(View.GONE);
                }
            } else if (holder instanceof SearchItemHolder) {
                SearchItemHolder holderItem = (SearchItemHolder) holder;
                AppLogger.warn("count", "position: " + position);
                // Subtracting one skips the header row.
                bindSearchItem(holderItem, position - 1);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // The three footer views go to onTextClick with the tapped view; the card layout goes to
        // onResultClick with its tagged index. With no listener set, taps are ignored.
        switch (v.getId()) {
            case R.id.list_footer_retry_layout:
            case R.id.list_footer_retry_text:
            case R.id.list_footer_action_text:
                if (this.actionListener != null) {
                    this.actionListener.onTextClick(v);
                    break;
                }
                break;
            case R.id.stick_list_card_layout:
                if (this.actionListener != null) {
                    // Unboxes the index stored by bindSearchItem.
                    int position = (Integer) v.getTag();
                    AppLogger.warn("position", "position: " + position);
                    this.actionListener.onResultClick(position, this);
                    break;
                }
                break;
            default:
                break;
        }
    }

    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;

        if (viewType == 0) {
            // The hint appears only when results are English and the app language is not.
            if (language.equals("en") && !AppPrefs.getLanguage().equals("en")) {
                TextView chineseHint = new TextView(context);
                chineseHint.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, DensityUtils.dpToPx(context, 40f)));
                chineseHint.setGravity(Gravity.CENTER_VERTICAL);
                chineseHint.setPadding(DensityUtils.dpToPx(context, 12f), 0, 0, -DensityUtils.dpToPx(context, 12f));
                chineseHint.setTextColor(Color.rgb(0x9E, 0x9E, 0x9E));    //#9E9E9E
                chineseHint.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);

                chineseHint.setText(context.getResources().getString(R.string.chinese_search));
                // The style is applied through setTextAppearance(Context, int) on API 23 and lower,
                // and through setTextAppearance(int) on newer versions.
                if (Build.VERSION.SDK_INT <= 23) {
                    chineseHint.setTextAppearance(context, R.style.TextStyle);
                } else {
                    chineseHint.setTextAppearance(R.style.TextStyle);
                }
                holder = new SearchSpaceHolder(this, chineseHint);
            } else {
                // Otherwise the header is an empty view.
                View view = new View(context);
                holder = new SearchSpaceHolder(this, view);
            }
        } else if (viewType == 2) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_footer, parent, false);
            holder = new SearchFooterHolder(this, view);
        } else if (viewType == 1) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.stick_list_item_card, parent, false);
            holder = new SearchItemHolder(this, view);
        }

        // An unknown view type returns null.
        return holder;
    }

}
