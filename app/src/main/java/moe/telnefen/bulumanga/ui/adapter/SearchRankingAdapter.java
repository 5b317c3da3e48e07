/*
 * Adapts a list of SearchDetail results into a RecyclerView laid out as a header, rows of three
 * manga cells and a loading footer. getItemCount and getItemViewType derive that layout from
 * items.size(), onCreateViewHolder builds the matching holders, and onBindViewHolder fills them,
 * handing rows to bindMangaRow. RankingScrollListener and onStateChanged share the loading flag
 * and footerHolder: the scroll side sets loading and asks the AdapterListener for more, while
 * onStateChanged clears it and restyles the footer for the reported state. Clicks from the header,
 * footer and cells all come back to onClick, which forwards them to the listener.
 */
package moe.telnefen.bulumanga.ui.adapter;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.List;

import moe.telnefen.bulumanga.R;
import moe.telnefen.bulumanga.db.bean.SearchDetail;
import moe.telnefen.bulumanga.ui.callbacks.AdapterListener;
import moe.telnefen.bulumanga.ui.callbacks.StateListener;
import moe.telnefen.bulumanga.util.AppLogger;
import moe.telnefen.bulumanga.util.CommonUtils;

/**
 * Position 0 is the header, then one row per three results, then the footer as the last position.
 * Cell and button clicks come back here through onClick.
 */
public class SearchRankingAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
        implements View.OnClickListener, StateListener {

    /**
     * Set in the constructor only when the RecyclerView already uses a LinearLayoutManager; the
     * scroll listener and onStateChanged both read positions from it.
     */
    LinearLayoutManager layoutManager;
    /**
     * Every call site checks it for null, so with none set, clicks and load-more requests are
     * dropped.
     */
    AdapterListener listener;
    /**
     * The footer holder when it is the last visible item, otherwise null; each scroll and each
     * onStateChanged call looks it up again before use.
     */
    FooterViewHolder footerHolder;

    /**
     * Only read here; every position and row is derived from its current size.
     */
    List<SearchDetail> items;
    Context context;
    /**
     * Scrolling asks for more once the last visible position is within visibleThreshold of the
     * item count.
     */
    int lastVisiblePosition, totalItemCount, visibleThreshold = 5;
    /**
     * True from the scroll that requests more until onStateChanged runs; while it is true, no
     * further request is made.
     */
    boolean loading;
    private int totalCount;
    /**
     * Inserted into the header title through search_result_header.
     */
    private String keyword;
    /**
     * Chooses which header layout is shown on bind.
     */
    private String language;
    /**
     * Kept so onStateChanged can look up the footer holder by layout position.
     */
    private RecyclerView recyclerView;

    /**
     * The list reference is stored, not copied, so later changes to that list are read at the next
     * count or bind.
     */
    public SearchRankingAdapter(Context context, List<SearchDetail> items, RecyclerView recyclerView,
                               int totalCount, String keyword, String language) {
        this.context = context;
        this.items = items;
        this.recyclerView = recyclerView;
        this.totalCount = totalCount;
        this.keyword = keyword;
        this.language = language;

        // Load-more scrolling is wired only for a LinearLayoutManager, which also supplies
        // layoutManager to onStateChanged.
        if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
            layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            recyclerView.addOnScrollListener(new RankingScrollListener(this));
        }
    }


    // Each row shows up to three manga, starting at position * 3.
    private void bindMangaRow(MangaRowViewHolder holder, int position) {

        // Called only for positions between header and footer. With an empty list getItemCount is
        // 2 and position 1 is already the footer, so no row is bound.
        int startPos = position * 3;

        // Starts at three full cells and is cut only for the last row.
        int count = 3;

        // The count is cut only when the row would pass the last loaded index. For example, 7
        // items and row 2 give startPos 6 and count 1, while 9 items give count 3.
        if (startPos + count > items.size() - 1) {
            count = items.size() - startPos;
        }

        // Logs the row geometry on every bind.
        AppLogger.warn("count", "position: " + position);
        AppLogger.warn("count", "count: " + count);
        AppLogger.warn("count", "startPos: " + startPos);
        AppLogger.warn("count", "mTotalCount: " + totalCount);

        // Within its guard, each branch sets all three cells, so nothing from a recycled row stays
        // visible.
        if (count == 1) {
            // Each branch also checks its indices against items. A row whose count exceeds the
            // loaded items, or whose count is 0 or less, is left as it was bound before.
            if (startPos >= 0 && startPos < items.size()) {
                // Visibility is set on every bind because a recycled holder may still show the
                // cells of an earlier row.
                holder.firstCell.setVisibility(View.VISIBLE);
                holder.secondCell.setVisibility(View.GONE);
                holder.thirdCell.setVisibility(View.GONE);

                // Tags hold the absolute item index that onClick reads. Hidden cells get -1.
                holder.firstCell.setTag(startPos);
                // -1 marks a hidden cell; onClick casts the tag back to int.
                holder.secondCell.setTag(-1);
                holder.thirdCell.setTag(-1);

                holder.firstName.setText(items.get(startPos).getName());
                holder.secondName.setText("");
                holder.thirdName.setText("");

                // item_chapter is formatted with the item's latest chapter value.
                String chapter = context.getResources().getString(R.string.item_chapter, items.get(startPos).getLatestChapter());
                holder.firstChapter.setText(chapter);
                holder.secondChapter.setText("");
                holder.thirdChapter.setText("");

                // Only the single-cell case sets a placeholder and caches all versions on disk;
                // the other cases use Glide's defaults.
                Glide.with(context)
                        .load(items.get(startPos).getCoverPictureLink())
                        .centerCrop()
                        .placeholder(R.drawable.defaultcover)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(holder.firstCover);

                // Clearing the hidden covers cancels any load still aimed at them from the
                // holder's previous row, so a late image cannot land in a hidden cell.
                Glide.clear(holder.secondCover);
                Glide.clear(holder.thirdCover);
            }

        } else if (count == 2) {
            // For example, 8 items and row 2 give startPos 6 and count 2, and items 6 and 7 exist,
            // so both cells show.
            if (startPos >= 0 && startPos + 1 < items.size()) {
                holder.firstCell.setVisibility(View.VISIBLE);
                holder.secondCell.setVisibility(View.VISIBLE);
                holder.thirdCell.setVisibility(View.GONE);

                holder.firstCell.setTag(startPos);
                holder.secondCell.setTag(startPos + 1);
                holder.thirdCell.setTag(-1);

                holder.firstName.setText(items.get(startPos).getName());
                holder.secondName.setText(items.get(startPos + 1).getName());
                holder.thirdName.setText("");

                String chapter = context.getResources().getString(R.string.item_chapter, items.get(startPos).getLatestChapter());
                holder.firstChapter.setText(chapter);
                chapter = context.getResources().getString(R.string.item_chapter, items.get(startPos + 1).getLatestChapter());
                holder.secondChapter.setText(chapter);
                holder.thirdChapter.setText("");

                // No placeholder or disk cache strategy is set here, so Glide's defaults apply.
                Glide.with(context)
                        .load(items.get(startPos).getCoverPictureLink())
                        .centerCrop()
                        .into(holder.firstCover);

                Glide.with(context)
                        .load(items.get(startPos + 1).getCoverPictureLink())
                        .centerCrop()
                        .into(holder.secondCover);

                // The third cell is hidden, so its cover is cleared like in the single-cell case.
                Glide.clear(holder.thirdCover);
            }
        } else if (count == 3) {
            // For example, 7 items and row 1 give startPos 3; 6 is not greater than 6, so count
            // stays 3 and items 3 to 5 are shown.
            if (startPos >= 0 && startPos + 2 < items.size()) {
                holder.firstCell.setVisibility(View.VISIBLE);
                holder.secondCell.setVisibility(View.VISIBLE);
                holder.thirdCell.setVisibility(View.VISIBLE);

                holder.firstCell.setTag(startPos);
                holder.secondCell.setTag(startPos + 1);
                holder.thirdCell.setTag(startPos + 2);

                holder.firstName.setText(items.get(startPos).getName());
                holder.secondName.setText(items.get(startPos + 1).getName());
                holder.thirdName.setText(items.get(startPos + 2).getName());

                String chapter = context.getResources().getString(R.string.item_chapter, items.get(startPos).getLatestChapter());
                holder.firstChapter.setText(chapter);
                chapter = context.getResources().getString(R.string.item_chapter, items.get(startPos + 1).getLatestChapter());
                holder.secondChapter.setText(chapter);
                chapter = context.getResources().getString(R.string.item_chapter, items.get(startPos + 2).getLatestChapter());
                holder.thirdChapter.setText(chapter);

                // Each load replaces any earlier request on the same ImageView, so this case needs
                // no clearing.
                Glide.with(context)
                        .load(items.get(startPos).getCoverPictureLink())
                        .centerCrop()
                        .into(holder.firstCover);

                Glide.with(context)
                        .load(items.get(startPos + 1).getCoverPictureLink())
                        .centerCrop()
                        .into(holder.secondCover);

                Glide.with(context)
                        .load(items.get(startPos + 2).getCoverPictureLink())
                        .centerCrop()
                        .into(holder.thirdCover);
            }
        }
    }

    private boolean isHeaderPosition(int position) {
        return position == 0;
    }

    /**
     * Uses the same ceiling as getItemCount, so the footer is always the last position.
     */
    private boolean isFooterPosition(int position) {
        // The footer follows the header and ceil(size / 3) rows. For example, 7 items give 3 rows,
        // so the footer sits at position 4.
        return position == (int) Math.ceil((items.size() + 0.0f) / 3.0f) + 1;
    }

    /**
     * Shows the spinner and loading text only while the network is connected. With no footer bound
     * or no network, nothing changes.
     */
    public void showFooterLoading() {
        // footerHolder is only as fresh as the last scroll or onStateChanged lookup.
        if (footerHolder != null) {
            if (CommonUtils.isNetworkConnected(context)) {
                footerHolder.container.setVisibility(View.VISIBLE);
                footerHolder.progressBar.setVisibility(View.VISIBLE);
                footerHolder.messageText.setVisibility(View.VISIBLE);
                footerHolder.retryButton.setVisibility(View.GONE);
                footerHolder.hintText.setVisibility(View.GONE);
                footerHolder.moreButton.setVisibility(View.GONE);

                footerHolder.messageText.setText(context.getResources().getString(R.string.footer_loading));
            }
        }
    }

    /**
     * Until this is called, load-more requests and clicks are not forwarded.
     */
    public void setListener(AdapterListener listener) {
        this.listener = listener;
    }

    /**
     * Called with the outcome of a load. It clears loading, then restyles the footer only if it is
     * on screen: hasMore false hides it, hasMore with loaded true goes back to the loading look,
     * and the remaining case shows the failed state.
     */
    @Override
    public void onStateChanged(boolean hasMore, boolean loaded) {
        // Connectivity is read once for the failed branch; the loading branch checks it again
        // inside showFooterLoading.
        boolean isNetworkConnected = CommonUtils.isNetworkConnected(context);
        // Cleared before any footer work, so the next scroll that reaches the threshold can ask
        // again even when the footer is off screen.
        loading = false;
        // The footer is found only when it is the last visible item; if it is scrolled away,
        // footerHolder stays null and nothing is restyled.
        int position = layoutManager.findLastVisibleItemPosition();
        RecyclerView.ViewHolder viewHolder = recyclerView.findViewHolderForLayoutPosition(position);
        footerHolder = null;
        if (viewHolder instanceof FooterViewHolder) {
            footerHolder = (FooterViewHolder) viewHolder;
        }
        if (footerHolder != null) {
            // With hasMore true and loaded false, the footer shows the failed state with
            // retry and more buttons. The texts differ between online and offline.
            if (!loaded && hasMore) {
                // The button bar, hidden whenever the footer is bound, is shown only in this
                // failed state.
                footerHolder.buttonBar.setVisibility(View.VISIBLE);
                if (isNetworkConnected) {
                    // The container is shown explicitly in case an earlier call with hasMore false
                    // hid it.
                    footerHolder.container.setVisibility(View.VISIBLE);
                    footerHolder.messageText.setText(context.getResources().getString(R.string.footer_failed));
                    footerHolder.retryButton.setText(context.getResources().getString(R.string.footer_retry));
                    footerHolder.hintText.setText(context.getResources().getString(R.string.footer_hint));
                    footerHolder.moreButton.setText(context.getResources().getString(R.string.btn_more));

                    footerHolder.progressBar.setVisibility(View.GONE);
                    footerHolder.messageText.setVisibility(View.VISIBLE);
                    footerHolder.retryButton.setVisibility(View.VISIBLE);
                    footerHolder.hintText.setVisibility(View.VISIBLE);
                    footerHolder.moreButton.setVisibility(View.VISIBLE);

                } else {
                    footerHolder.container.setVisibility(View.VISIBLE);
                    footerHolder.messageText.setText(context.getResources().getString(R.string.footer_error));
                    // When offline, the retry button carries the "more" label and the more button
                    // stays visible with empty text.
                    footerHolder.retryButton.setText(context.getResources().getString(R.string.btn_more));
                    footerHolder.hintText.setText(context.getResources().getString(R.string.footer_error_hint));
                    footerHolder.moreButton.setText("");

                    footerHolder.progressBar.setVisibility(View.GONE);
                    footerHolder.messageText.setVisibility(View.VISIBLE);
                    footerHolder.retryButton.setVisibility(View.VISIBLE);
                    footerHolder.hintText.setVisibility(View.VISIBLE);
                    footerHolder.moreButton.setVisibility(View.VISIBLE);
                }
            } else if (!hasMore) {
                // With nothing more to load, the whole footer is hidden, including its spinner and
                // buttons.
                footerHolder.container.setVisibility(View.GONE);

            } else {
                // hasMore and loaded both true: back to the spinner look, which showFooterLoading
                // leaves unchanged when offline.
                showFooterLoading();
            }
        }
    }

    // Header, rows of three manga, footer.
    @Override
    public int getItemCount() {
        // For example, 7 items give ceil(7 / 3) = 3 rows plus 2, so 5 positions. With 0 items
        // there are still the header and the footer.
        return (int) Math.ceil((items.size() + 0.0f) / 3.0f) + 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Types are 0 for the header, 1 for a row and 2 for the footer. They must match
        // onCreateViewHolder.
        return isHeaderPosition(position) ? 0 : isFooterPosition(position) ? 2 : 1;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Dispatches on holder class, not position. A bound footer always starts with its button
        // bar hidden until onStateChanged shows it again.
        if (holder instanceof RankingHeaderHolder) {
            ((RankingHeaderHolder) holder).titleText.setText(context.getResources().getString(R.string.search_result_header, keyword));

            // Only the exact code "en" shows the English header. language must not be null here.
            if (language.equals("en")) {
                ((RankingHeaderHolder) holder).enLayout.setVisibility(View.VISIBLE);
                ((RankingHeaderHolder) holder).headerLayout.setVisibility(View.GONE);
            } else {
                ((RankingHeaderHolder) holder).enLayout.setVisibility(View.GONE);
                ((RankingHeaderHolder) holder).headerLayout.setVisibility(View.VISIBLE);
            }

        } else if (holder instanceof FooterViewHolder) {
            ((FooterViewHolder) holder).buttonBar.setVisibility(View.GONE);

        } else if (holder instanceof MangaRowViewHolder) {
            // Rows start after the header, so adapter position 1 binds row 0, which holds items 0
            // to 2.
            bindMangaRow((MangaRowViewHolder) holder, position - 1);
        }
    }

    /**
     * Any view id not listed below falls through the switch and is ignored.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Retry, more and the header's more link all reach onTextClick with the view itself,
            // so the listener tells them apart by id.
            case R.id.btnRetry:
            case R.id.btnMore:
            case R.id.llMore:
                if (listener != null) {
                    listener.onTextClick(v);
                }
                break;

            case R.id.llFirstCell:
            case R.id.llSecondCell:
            case R.id.llThirdCell:
                if (listener != null) {
                    // The tag is the item index set in bindMangaRow. Cells tagged -1 are GONE and
                    // so never receive clicks.
                    int position = (int) v.getTag();

                    AppLogger.warn("position", "position: " + position);

                    // Passes the absolute index into items together with this adapter.
                    listener.onResultClick(position, this);
                }

                break;
        }
    }

    /**
     * Builds one holder class per view type and passes this adapter to each.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Stays null for an unknown view type; getItemViewType only returns 0, 1 or 2.
        RecyclerView.ViewHolder viewHolder = null;

        // View types follow getItemViewType. Every holder registers this adapter as its click
        // listener.
        if (viewType == 0) {
            // Inflated with attachToRoot false because the RecyclerView attaches item views
            // itself.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_search_result_header2, parent, false);
            // The header holder wires its more link to this adapter in its constructor.
            viewHolder = new RankingHeaderHolder(this, view);

        } else if (viewType == 2) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_search_result_footer2, parent, false);
            viewHolder = new FooterViewHolder(this, view);

        } else if (viewType == 1) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_search_result_row, parent, false);
            viewHolder = new MangaRowViewHolder(this, view);
        }

        return viewHolder;
    }
}
