/*
 * Shows a manga chapter's pages as one vertically scrolling list of image views, and joins the
 * previous, current and next chapters into a single page list. onCreateView or openChapter fills
 * pendingArgs and calls loadChapter. fetchPages gets a chapter's page list from a local reading
 * file or from a network call, and dispatchPages hands it to refreshPages, prependPreviousChapter
 * or appendNextChapter. obtainView and bindPage turn a list position into a sized item view loaded
 * through Glide or a long-picture decoder, and shiftTags re-tags visible views when pages are
 * inserted or dropped. preloadVisible queues low-priority Glide preloads, and setChapterState and
 * saveProgress report the reading position to the activity.
 */
package moe.telnefen.bulumanga.ui;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.Target;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import moe.telnefen.bulumanga.AppPrefs;
import moe.telnefen.bulumanga.R;
import moe.telnefen.bulumanga.db.DatabaseManager;
import moe.telnefen.bulumanga.db.bean.Chapter;
import moe.telnefen.bulumanga.db.bean.Page;
import moe.telnefen.bulumanga.db.bean.Reading;
import moe.telnefen.bulumanga.net.JsonHelper;
import moe.telnefen.bulumanga.net.RetrofitHelper;
import moe.telnefen.bulumanga.net.download.DownloadPaths;
import moe.telnefen.bulumanga.ui.other.ExecutorProvider;
import moe.telnefen.bulumanga.ui.other.TileDrawable;
import moe.telnefen.bulumanga.ui.view.OnStatusImageFailureClickListener;
import moe.telnefen.bulumanga.ui.view.StatusImageView;
import moe.telnefen.bulumanga.ui.view.ZoomListView;
import moe.telnefen.bulumanga.util.AppLogger;
import moe.telnefen.bulumanga.util.CommonUtils;
import moe.telnefen.bulumanga.util.NetworkUtils;
import moe.telnefen.bulumanga.util.StorageUtils;

import retrofit2.Call;

public class ReaderFragment extends BaseFragment implements
        OnStatusImageFailureClickListener {



    /**
     * Set in onCreateView from getActivity(); used for progress updates, reporting context and the
     * chapter dialog.
     */
    ReaderActivity activity;
    /**
     * Holds one item per entry of pages; prependPreviousChapter also reads its pendingPosition.
     */
    ZoomListView listView;

    /**
     * Treated as 1-based: refreshPages scrolls to currentPage - 1, and openChapter resets it to 1.
     */
    int currentPage;//the index of the page of the chapter being loaded

    private ReaderPageAdapter adapter;

    private View rootView;

    /**
     * Views queued by shiftTags after the page list shifted; obtainView first returns one whose
     * tag equals the requested position, otherwise it takes entries from the front.
     */
    ArrayList<StatusImageView> recycledViews = new ArrayList<>();



    /**
     * The latest page-list request; openChapter and onStop cancel it.
     */
    private Call<JsonObject> pagesCall;
    /** Counts the windows openChapter starts; an answer asked for under an older count is dropped. */
    int window;



    /**
     * Page count of the current chapter; refreshPages compares currentPage with half of it to pick
     * which neighbour to load.
     */
    int pageCount;

    /**
     * Pages of all loaded segments in list order, so list positions index into it;
     * chapterSegments[0] comes first, which is why jumpToPage offsets by its page count.
     */
    List<Page> pages = new ArrayList<>();

    int mangaId;


    /**
     * Item width in pixels; applyLayout makes each item screenWidth times the page's
     * height-to-width ratio tall.
     */
    private float screenWidth = 0;

    String source;



    private ArrayList<StatusImageView> spareViews = new ArrayList<>();

    int previousScrollState = -1;

    int scrollState = -1;


    private int spacingPx;

    private int marginPx;



    private float screenHeight = 0;

    Chapter chapter;//the chapter currently shown

    /**
     * Pending preload requests, kept sorted by PagePreloadRequest's own ordering and capped
     * through preloadCount.
     */
    private ArrayList<PagePreloadRequest> preloadTargets = new ArrayList<>();

    /**
     * Both the number of pages preloadVisible covers and the list size at which preloadTarget
     * releases the last sorted entry; with 3 queued, a fourth makes the size 4, which is not below
     * 4, so one is released.
     */
    private int preloadCount = 4;


    /**
     * The chapters whose neighbours loadPreviousChapter and loadNextChapter query; null stops
     * loading in that direction.
     */
    Chapter previousChapter = null;

    Chapter nextChapter = null;

    /**
     * When set, chapter ids above its id are refused by openChapter, fetchPages and
     * appendNextChapter.
     */
    Chapter lastChapter = null;



    /**
     * Only written, through setChapterState.
     */
    private int loadMode;



    private List<Page> chunkPages = new ArrayList<>();//pages of the adjacent chapter being added to the list

    private int pendingCount = 0;



    /**
     * True between onAttach and onDetach; loadImage starts a Glide request only while it is set.
     */
    boolean attached = false;

    /**
     * Chapter, position and source read by loadChapter; filled from the fragment arguments or by
     * openChapter.
     */
    private ChapterLoadParams pendingArgs = new ChapterLoadParams(this);

    /**
     * Stamped with the current time just before a page-list request is enqueued.
     */
    long requestTime;


    // Looks for a fully downloaded copy of the page on any storage root.
    InputStream openLocalPage(Page page) throws Exception {
        // No link means there is no downloaded file to look for, so null is returned at once.
        if (TextUtils.isEmpty(page.getLink())) {
            return null;
        }
        for (String root : StorageUtils.getInstance().getStorageRoots()) {
            File file = new File(DownloadPaths.getOfflinePageFile(root, page));
            // Only a file whose length equals the page's recorded size counts, so a partial file
            // is skipped and the next root is tried; the caller owns the returned stream.
            if (file.exists() && file.length() == page.getSize().intValue()) {
                return new FileInputStream(file);
            }
        }
        return null;
    }


    /**
     * Reuses an existing view: it resizes it, shows loading, then re-tags and rebinds it to the
     * new position.
     */
    private StatusImageView prepareView(StatusImageView statusView, float height, int position) {
        statusView = applyLayout(statusView, height);
        bindPage(statusView, position);
        return statusView;
    }






    /**
     * Loads the page at its original size with no transform or animation and at immediate
     * priority; PageRequestListener receives the outcome along with the position and view.
     */
    private void loadImage(final int position, final StatusImageView statusView) {
        final Page page = pages.get(position);

            if (attached) {
                Glide
                        .with(this).load(page)
                        .diskCacheStrategy(DiskCacheStrategy.ALL).dontTransform().dontAnimate()
                        .override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
                        .priority(Priority.IMMEDIATE)
                        .listener(new PageRequestListener(this, page, position, statusView))
                        .into(statusView.imageView);
                AppLogger.warn("tag", "glide load the picture");
            }
        }



    /**
     * Cancels the view's pending load only when the image view holds a tag.
     */
    private void clearImage(ImageView imageView) {
        if (imageView.getTag() != null) Glide.clear(imageView);
    }


    /**
     * Scans the visible children; a match means the view is still on screen, so reusing it would
     * pull a shown page away.
     */
    private boolean isAttachedChild(View view) {
        if (view != null) {
            int len = listView.getChildCount();
            for (int i = 0; i < len; i++) {
                if (listView.getChildAt(i) == view) {
                    return true;
                }
            }
        }
        return false;
    }


    /**
     * Timeouts are reported with a fixed loading time of 10000, and response codes from 300 to 599
     * only while connected, with the page's measured time. A 404 sends the three reports with
     * "404", a 200 sends none, and a timeout on a page with code 404 runs both blocks.
     */
    void reportLoadError(Throwable t, Page page) {
        int responseCode = page.getCode();
        if (t != null && t instanceof SocketTimeoutException) {
            CommonUtils.saveMangaPageMissingToUmeng(activity, "" + chapter.getChapterId(), this.source, "connection_timeout", "" + this.currentPage, this.mangaId);
            CommonUtils.saveReaderPageLoadingToUmeng(activity, "connection_timeout", NetworkUtils.getNetworkTypeName(), 10000);
            CommonUtils.reportReadingError(activity, t, null, 10000, "reader_image");
        }
        if (page.getCode() == -2) {

        }

        if (CommonUtils.isNetworkConnected(activity.getApplicationContext()) && responseCode < 600 && responseCode >= 300) {
            CommonUtils.saveMangaPageMissingToUmeng(activity, "" + chapter.getChapterId(), this.source, "" + responseCode, "" + this.currentPage, this.mangaId);
            CommonUtils.saveReaderPageLoadingToUmeng(activity, "" + responseCode, NetworkUtils.getNetworkTypeName(), page.getLoadingTime());
            CommonUtils.reportReadingError(activity, null, "" + responseCode, page.getLoadingTime(), "reader_image");
        }
    }

    /**
     * Builds a fresh view on the application context, then sizes and binds it as prepareView does.
     */
    private StatusImageView createItemView(float height, int position) {
        StatusImageView statusView = new StatusImageView(activity.getApplicationContext());
        statusView = applyLayout(statusView, height);
        bindPage(statusView, position);
        return statusView;
    }

    /**
     * The height argument is a ratio, not pixels: with screenWidth 1080 and ratio 1.5 the item is
     * 1080 by 1620. A null view comes back null.
     */
    private StatusImageView applyLayout(StatusImageView statusView, float height) {
        if (statusView == null) {
            return null;
        }
        statusView.setLayoutParams(new AbsListView.LayoutParams((int) screenWidth, (int) (this.screenWidth * height)));
        statusView.showLoading();
        return statusView;
    }

    StatusImageView obtainView(int position, float height, View view) {
        StatusImageView statusView;
        // Tags are Integer positions set by bindPage or shiftTags; a view already tagged with this
        // position is returned without rebinding, so its image stays in place.
        for (int i = 0; i < recycledViews.size(); i++) {
            if (((Integer) recycledViews.get(i).getTag()).intValue() == position) {
                statusView = recycledViews.remove(i);
                AppLogger.warn("notify","the same view in the notifyList to use for avoid flickering");
                return statusView;
            }
        }
        // An off-screen convert view drops its Glide load before it is reused or discarded;
        // Glide keeps the load in the image view's tag, so clearImage skips views without one.
        if (view instanceof StatusImageView && !isAttachedChild(view)) {
            clearImage(((StatusImageView) view).imageView);
        }
        // With nothing queued, the convert view is reused only if it is off screen, the ratio is
        // under 3 and it is not showing a TileDrawable; every other case builds a new view.
        if (recycledViews.size() == 0) {
            if (view == null) {
                AppLogger.warn("notify","no views in the notifyList, convertView is null, so return a new view");
                statusView = createItemView(height,  position);
            } else if (isAttachedChild(view)) {
                AppLogger.warn("notify","no views in the notifyList, convertView has already reuse, so return a new view");
                statusView = createItemView(height, position);

            } else if (height >= 3) {
                AppLogger.warn("notify","no views in the notifyList, view is long picture, so return a new view");
                statusView = createItemView(height, position);

            } else {
                AppLogger.warn("notify","no views in the notifyList, return a convertView");
                if (view instanceof StatusImageView && ((StatusImageView) view).imageView.getDrawable() instanceof TileDrawable) {
                    AppLogger.warn("notify","no views in the notifyList, convertView is TileBitmapDrawable, so return a new view");
                    statusView = createItemView(height, position);
                } else {
                    statusView = prepareView((StatusImageView) view, height, position);
                }
            }
        } else if (height >= 3) {
            recycledViews.remove(0);
            AppLogger.warn("notify","The view in the notifyList is long view, so return a new view and remove one view in " +
                    "the notifyList");
            statusView = createItemView(height, position);
        } else {
            StatusImageView temp = recycledViews.remove(0);
            if (temp.imageView.getDrawable() instanceof TileDrawable) {
                AppLogger.warn("notify","The view in the notifyList use the TileBitmapDrawable can not be converted, return" +
                        " a new view and remove one view in the notifyList");
                statusView = createItemView(height, position);
            } else {
                AppLogger.warn("notify","The view in the notifyList can be converted, return a convertView and remove one " +
                        "view in the notifyList");
                statusView = prepareView(temp, height, position);
            }
        }
        return statusView;
    }

    // Re-tags the visible item views after pages were inserted or removed and queues them for reuse.
    private void shiftTags(int count, String direction) {
        int len = listView.getChildCount();
        for (int i = 0; i < len; i++) {
            if (listView.getChildAt(i) instanceof StatusImageView) {
                int tag = (Integer) listView.getChildAt(i).getTag();
                // Prepending 12 pages turns a view tagged 5 into 17, where its page now sits;
                // "clear_previous" subtracts after the leading segment is dropped, and any other
                // direction keeps the tag.
                switch (direction) {
                    case "previous":
                        tag += count;
                        break;
                    case "clear_previous":
                        tag -= count;
                        break;
                    default:
                        break;
                }
                listView.getChildAt(i).setTag(tag);
                // Each visible view is queued so obtainView can hand it back for its new position
                // without reloading it.
                recycledViews.add((StatusImageView) listView.getChildAt(i));
            }
        }
    }

    /**
     * The tag is set before any loading so obtainView and shiftTags see the position. A non-empty
     * page status shows the failure message instead of loading.
     */
    private void bindPage(StatusImageView statusView, int position) {
        statusView.showLoading();
        statusView.setTag(position);
        Page page = pages.get(position);
        if (!TextUtils.isEmpty(page.getStatus())) {
            statusView.setFailure(getString(R.string.msg_page_failure));
        } else {
            // Integer division: for a page 1000 wide, 3500 high gives 3 and loads normally, while
            // 4000 high gives 4 and takes the long-picture path.
            if ((page.getHeight().intValue() / page.getWidth().intValue()) > 3) {
                bindLongPicture(page, statusView);
            } else {
                loadImage(position, statusView);
            }
        }
    }


    /**
     * Blocks re-entry into shiftPages("next") and stops refreshPages from requesting the next
     * chapter while a shift runs.
     */
    boolean shifting = false;




    /**
     * Index 0 holds the previous chapter, 1 the current one and 2 the next; loadChapter and
     * openChapter replace it with an empty array.
     */
    ChapterSegment[] chapterSegments = new ChapterSegment[3];






    /**
     * Adjacent loads always pass 0 as the page.
     */
    void loadAdjacent(String direction) {
        switch (direction) {
            case "previous":
                loadPreviousChapter(0);
                break;
            case "next":
                loadNextChapter(0);
                break;
        }
    }

    void shiftPages(String direction) {
        switch (direction) {
            case "previous":
                // Rebuilds the list from segments 0 and 1 only when a next segment exists;
                // positions before the dropped tail do not move, so tags stay as they are.
                if (chapterSegments[2] != null) {
                    this.pages.clear();
                    this.pages.addAll(chapterSegments[0].pages);
                    this.pages.addAll(this.pages.size(), chapterSegments[1].pages);
                    shiftTags(0, "clear_next");
                    this.adapter.notifyDataSetChanged();
                }
                break;
            case "next":
                if (chapterSegments[0] != null && !shifting) {
                    shifting = true;
                    // Drops segment 0 and keeps the same page on screen: with 20 pages in segment
                    // 0 and position 25 first visible, the selection becomes 5 at the same top
                    // offset.
                    int selection = listView.getFirstVisiblePosition() - chapterSegments[0].pageCount();
                    View topView = listView.getChildAt(0);
                    // A missing or zero-height first child counts as offset 0.
                    int top = topView == null ? 0 : topView.getHeight() == 0 ? 0 : topView.getTop();
                    this.pages.clear();
                    this.pages.addAll(chapterSegments[1].pages);
                    this.pages.addAll(this.pages.size(), chapterSegments[2].pages);
                    shiftTags(chapterSegments[0].pageCount(), "clear_previous");
                    this.adapter.notifyDataSetChanged();
                    listView.setSelectionFromTop(selection, top);
                    shifting = false;
                }
                break;
            default:
                break;
        }
    }




    /**
     * loadingChapter makes openChapter refuse while a chapter load runs; loadingPrevious and
     * loadingNext stop duplicate neighbour queries. Each is cleared when prepend or append
     * finishes or fetchPages refuses the chapter.
     */
    boolean loadingChapter = false;

    boolean loadingPrevious = false;



    boolean loadingNext = false;


    /**
     * Stamps the manga id, the chapter id and a 1-based number on each page, and turns a zero
     * width or height into 1 by 1, so the ratio divisions in bindPage cannot divide by zero. An
     * empty list is returned unchanged; otherwise a new list holds the same Page objects.
     */
    private List<Page> prepareList(List<Page> list,Chapter chapter) {
        List<Page> prePagesList = new ArrayList<>();
        if (list.size() != 0) {
            int j = 0;
            while (j < list.size()) {
                list.get(j).setMangaId(this.mangaId);
                if (list.get(j).getHeight().intValue() == 0 || list.get(j).getWidth().intValue() == 0) {
                    list.get(j).setChapterId(chapter.getChapterId());
                    list.get(j).setNum(j + 1);
                    list.get(j).setHeight(1);
                    list.get(j).setWidth(1);
                    prePagesList.add(list.get(j));
                } else {
                    list.get(j).setChapterId(chapter.getChapterId());
                    list.get(j).setNum(j + 1);
                    prePagesList.add(list.get(j));
                }
                j++;
            }
            list = prePagesList;
        }
        return list;
    }


    final void prependPreviousChapter(List<Page> pages, Chapter chapter, int currentPage) {
        this.previousChapter = chapter;
        // A null chapter means there is no earlier chapter, so the flags are cleared and nothing
        // is inserted.
        if (this.previousChapter == null) {
            loadingPrevious = false;
            loadingChapter = false;
            return;
        }

        this.chunkPages.clear();
        this.chunkPages = prepareList(pages,chapter);
        if (chapterSegments[0] == null) {
            chapterSegments[0] = new ChapterSegment(this,chapter,pages);
        }
        AppLogger.debug("maintainList","maintainList's size：" + ((chapterSegments[0] == null ? 0 :
                chapterSegments[0].pageCount()) + (chapterSegments[1] == null ? 0 : chapterSegments[1].pageCount())
                + (chapterSegments[2] == null ? 0 : chapterSegments[2].pageCount())));
        this.pages.addAll(0, chunkPages);
        // A jump not laid out yet is the page on screen.
        int firstVisiblePos = listView.pendingPosition >= 0 ? listView.pendingPosition : listView.getFirstVisiblePosition();
        // Inserting at the front moves the shown page down by the chunk size: if position 3 was
        // first and 15 pages arrive, the selection becomes 18.
        int selection = firstVisiblePos + chunkPages.size();
        View topView = listView.getChildAt(0);
        int top = topView == null ? 0 : topView.getHeight() == 0 ? 0 : topView.getTop();
        // Re-tagging happens before notifyDataSetChanged so obtainView finds the views at their
        // new positions.
        shiftTags(this.chunkPages.size(), "previous");
        this.adapter.notifyDataSetChanged();
        listView.setSelectionFromTop(selection, top);
        loadingPrevious = false;
        loadingChapter = false;
    }

    void appendNextChapter(List<Page> list,Chapter chapter,int position) {
        this.nextChapter = chapter;
        if (this.nextChapter == null) {
            loadingNext = false;
            loadingChapter = false;
            return;
        } else if (lastChapter != null && this.nextChapter.getChapterId() > lastChapter.getChapterId()) {
            this.nextChapter = lastChapter;
            loadingNext = false;
            loadingChapter = false;
            return;
        }

        this.chunkPages.clear();
        this.chunkPages = prepareList(list,chapter);
        if (chapterSegments[2] == null) {
            chapterSegments[2] = new ChapterSegment(this,chapter,list);
        }
        AppLogger.debug("maintainList","maintainList's size：" + ((chapterSegments[0] == null ? 0 :
                chapterSegments[0].pageCount()) + (chapterSegments[1] == null ? 0 : chapterSegments[1].pageCount())
                + (chapterSegments[2] == null ? 0 : chapterSegments[2].pageCount())));
        this.pages.addAll(this.pages.size(), this.chunkPages);
        AppLogger.debug("fillNextDataInList","pagesList's size: " + pages.size());
        // Appending at the end moves no position, so tags are kept, but the visible views are
        // still queued for reuse.
        shiftTags(this.chunkPages.size(), "next");
        this.adapter.notifyDataSetChanged();
        loadingNext = false;
        loadingChapter = false;
    }





    /**
     * Replaces the list with the current chapter only, records it as segment 1 and saves the
     * progress. With 20 pages, page 5 is below 10 and loads the previous chapter, 15 loads the
     * next, and 10 loads neither.
     */
    void refreshPages(List<Page> list,Chapter chapter) {
        this.pages.clear();
        this.pages = prepareList(list,chapter);
        if (this.adapter != null) {
            this.adapter.notifyDataSetChanged();
            this.chapterSegments[1] = new ChapterSegment(this, chapter, list);
            if (this.currentPage != 0) {
                setChapterState(chapter, this.currentPage, list.size(), 1);
                // Scrolls to the 0-based list position of currentPage, offset by one divider
                // height.
                listView.setSelectionFromTop(this.currentPage - 1, this.activity.getResources().getDimensionPixelOffset(R.dimen.read_divider_height));
            } else {
                setChapterState(chapter, 1, list.size(), 1);
            }
        }
        if (this.currentPage < this.pageCount / 2 && this.chapterSegments[0] == null) {
            this.loadAdjacent("previous");
        } else if (this.currentPage > this.pageCount / 2 && this.chapterSegments[2] == null && !shifting) {
            this.loadAdjacent("next");
        }
    }
    /**
     * Unknown direction strings are ignored.
     */
    void dispatchPages(List<Page> pages, Chapter chapter, int currentPage, String direction) {
        switch (direction) {
            case "previous":
                prependPreviousChapter(pages, chapter, currentPage);
                break;
            case "current":
                refreshPages(pages, chapter);
                break;
            case "next":
                appendNextChapter(pages, chapter, currentPage);
                break;
        }
    }

    /**
     * Records the shown chapter and page, then pushes them to the activity through saveProgress.
     */
    void setChapterState(Chapter chapter, int currentPage, int pageCount, int mode) {

        this.chapter = chapter;
        this.currentPage = currentPage;
        this.pageCount = pageCount;


        this.loadMode = mode;
        this.saveProgress();
    }





    void fetchPages(Chapter chapter, int currentPage, String direction) {
        // A null chapter returns without clearing any loading flag.
        if (chapter == null) {
            return;
        }
        AppLogger.warn("fetchPages","chapter.getChapterId(): " + chapter.getChapterId());
        // Ids below 0 or beyond lastChapter end the load and clear all three flags.
        if (chapter.getChapterId() < 0 || (lastChapter != null && chapter.getChapterId() > lastChapter.getChapterId())) {
            loadingPrevious = false;
            loadingNext = false;
            loadingChapter = false;
            return;
        }
        Reading reading = this.fetchReading(chapter.getChapterId());
        AppLogger.warn("reading","fetchLocalPages: " + reading);
        // The local reading file is used only when it parses and lists pages; otherwise
        // PageListCallback later receives the network answer together with the chapter, page and
        // direction.
        if (reading == null || reading.getPages().isEmpty()) {
            AppLogger.debug("fetchPages","chapter.getSource(), chapter.getMangaId(), chapter.getChapterId()," + chapter.getMangaId() + ", " + chapter.getChapterId());
            this.pagesCall = RetrofitHelper.getRetrofit().create(RetrofitHelper.Api.class).getPages(this.source, chapter.getMangaId(), chapter.getChapterId());
            this.requestTime = System.currentTimeMillis();
            this.pagesCall.enqueue(new PageListCallback(this,chapter,currentPage,direction));
            return;
        }
        dispatchPages(reading.getPages(), chapter, currentPage, direction);
    }

    /**
     * Any failure while reading or parsing the chapter file yields null, which sends fetchPages to
     * the network.
     */
    public Reading fetchReading(int chapterId) {
        Reading reading;
        String json = JsonHelper.readChapterFile(this.source, this.mangaId, chapterId);
        try {
            reading = JsonHelper.parseReading(new JsonParser().parse(json).getAsJsonObject());
        } catch (Exception e) {
            reading = null;
        }
        return reading;
    }

    /**
     * A float ratio sizes the item to the page's full height; decoding runs on the decode
     * executor, and the Future is kept on the view through setDownloadWorker.
     */
    private void bindLongPicture(final Page page, final StatusImageView statusView) {
        float height = ((float) page.getHeight().intValue()) / ((float) page.getWidth().intValue());
        applyLayout(statusView, height);
        statusView.setDownloadWorker(ExecutorProvider.getDecodeExecutor().submit(new PageImageLoader(this, this, page, statusView)));
    }




    private boolean isPreloaded(final PagePreloadRequest target) {
        return this.preloadTargets.contains(target);
    }

    /**
     * A request equal to one already listed is handed to releaseTarget instead of being added.
     */
    private void preloadTarget(final PagePreloadRequest target) {
        if (isPreloaded(target)) {
            releaseTarget(target);
            return;
        }
        this.preloadTargets.add(target);
        Collections.sort(this.preloadTargets);
        if (this.preloadTargets.size() < this.preloadCount) {
            AppLogger.warn("preload","chapter-" + target.page.getChapterId() + "page-: " + target.page.getNum());
        } else {
            releaseTarget(this.preloadTargets.get(this.preloadTargets.size() - 1));
        }
    }

    /**
     * Only pages marked with pageMode priority are queued; scrollMode and any other value are
     * ignored.
     */
    void schedulePreload(final PagePreloadRequest target) {
        if (target.page.getPriority() == ReaderModes.scrollMode) {
            return;
        }
        if (target.page.getPriority() == ReaderModes.pageMode) {
            preloadTarget(target);
        }
    }


    /**
     * Removes the request from the list without clearing its load.
     */
    private void finishTarget(final PagePreloadRequest target) {
        this.preloadTargets.remove(target);
        AppLogger.warn("preload","chapter-" + target.page.getChapterId() + ", page-" + target.page.getNum() + " target has finished and remove");
    }

    /**
     * The flag is set before the query, so a second call while it is pending returns at once;
     * PreviousChapterLoader receives the chapters before previousChapter.
     */
    private void loadPreviousChapter(int currentPage) {
        if (previousChapter == null) {
            loadingPrevious = false;
            return;
        }
        if (loadingPrevious) {
            return;
        }
        loadingPrevious = true;
        DatabaseManager.getInstance().queryChaptersBefore(new PreviousChapterLoader(this, currentPage), mangaId, previousChapter.getChapterId());
    }

    /**
     * Works as loadPreviousChapter does, but queries the chapters after nextChapter through
     * NextChapterLoader.
     */
    private void loadNextChapter(final int currentPage) {
        if (nextChapter == null) {
            return;
        }
        if (loadingNext) {
            return;
        }
        loadingNext = true;
        DatabaseManager.getInstance().queryChaptersAfter(new NextChapterLoader(this, currentPage), mangaId, nextChapter.getChapterId());
    }

    /**
     * Releases every request sorted before the target and keeps the target and those after it.
     * Index 0 is taken each time because releaseTarget removes it: with index 2, two front entries
     * go. An unknown target releases all.
     */
    private void releaseUpTo(final PagePreloadRequest target) {
        int index = this.preloadTargets.indexOf(target);
        if (index == -1) {
            releaseAllTargets();
            return;
        }
        for (int i = 0; i < index; i++) {
            releaseTarget(this.preloadTargets.get(0));
        }
    }

    /**
     * Clears the request's Glide target, then removes it from the list.
     */
    void releaseTarget(final PagePreloadRequest target) {
        if (target.listener != null) {
            Glide.clear(target.listener);
        }
        this.preloadTargets.remove(target);
        AppLogger.warn("preload","chapter-" + target.page.getChapterId() + "page-" + target.page.getNum() + " target has been clear in target list");
    }

    private void releaseAllTargets() {
        while (!this.preloadTargets.isEmpty()) {
            PagePreloadRequest target = this.preloadTargets.remove(0);
            if (target.listener != null) {
                Glide.clear(target.listener);
            }
        }
    }

    /**
     * Honours the "reading_preload" preference, which defaults to true. With last visible position
     * 10 and 30 pages it preloads 10 to 13, and near the end it covers fewer; pages with a failure
     * status are skipped.
     */
    final void preloadVisible() {
        if (!AppPrefs.getBoolean("reading_preload", true)) {
            return;
        }
        int num = this.listView.getLastVisiblePosition();
        if (pages.size() == 0 || num < 0) {
            return;
        }
        int i = 0;
        while (i < this.preloadCount && pages.size() > num + i) {
            if (num + i >= 0) {
                Page page = pages.get(num + i);
                if (TextUtils.isEmpty(page.getStatus())) {
                    Target preload = Glide.with(this)
                            .load(page).diskCacheStrategy(DiskCacheStrategy.ALL)
                            .listener(new PagePreloadListener(this))
                            .priority(Priority.LOW)
                            .preload();
                    page.setPriority(ReaderModes.pageMode);
                    schedulePreload(new PagePreloadRequest(this, preload, page));
                }
            }
            i++;
        }
    }

    /**
     * 1 scrolls up and 2 scrolls down by a third of the screen height over 1000 ms, so 640 pixels
     * on a 1920-high screen; other values do nothing.
     */
    public void scrollByDirection(int direction) {
        switch (direction) {
            case 1:
                this.listView.smoothScrollBy(-CommonUtils.getScreenHeight(getContext()) / 3, 1000);
                return;
            case 2:
                this.listView.smoothScrollBy(CommonUtils.getScreenHeight(getContext()) / 3, 1000);
                return;
            default:
                return;
        }
    }

    /**
     * The currentPage argument only goes to FirstLoadCallback, while this.currentPage comes from
     * pendingArgs. The latest chapter is queried only while lastChapter is null, and both
     * neighbours are reset to this chapter so adjacent loads start from it.
     */
    private void loadChapter(int currentPage) {
        Chapter chapter = pendingArgs.chapter;
        int position = pendingArgs.position;
        this.source = pendingArgs.source;
        mangaId = chapter.getMangaId();
        this.currentPage = position;
        if (lastChapter == null) {
            DatabaseManager.getInstance().queryLatestChapter(new LatestChapterCallback(this), mangaId);
        }
        this.previousChapter = chapter;
        this.nextChapter = chapter;
        this.chapterSegments = new ChapterSegment[3];
        this.pages.clear();
        AppLogger.debug("first","chapter_id: " + chapter.getChapterId() + ", manga_id: " + chapter.getMangaId());
        DatabaseManager.getInstance().queryDownload(mangaId, chapter.getChapterId(), new FirstLoadCallback(this,chapter,currentPage));
    }

    public void openChapter(String source, int mangaId, int chapterId, int position) {
        // Refuses ids below -1, ids beyond lastChapter, and any call while a chapter load runs.
        if (chapterId < -1 || (lastChapter != null && chapterId > lastChapter.getChapterId()) || loadingChapter) {
            return;
        }
        loadingChapter = true;
        // As in ReadingFragment: the old window's late answers can't land in the new one.
        if (pagesCall != null) pagesCall.cancel();
        window++;
        loadingNext = false;
        loadingPrevious = false;
        Chapter chapter = new Chapter();
        chapter.setChapterId(chapterId);
        chapter.setMangaId(mangaId);
        pendingArgs.chapter = chapter;
        pendingArgs.position = position;
        pendingArgs.source = source;
        previousChapter = chapter;
        nextChapter = chapter;
        pages.clear();
        chapterSegments = new ChapterSegment[3];
        currentPage = 1;
        loadChapter(0);
        // Each call sets a new adapter on the list after the state reset.
        adapter = new ReaderPageAdapter(this, activity.getApplicationContext());
        listView.setAdapter(adapter);
    }



    @Override
    public void onFailureClick(StatusImageView statusView, View failureView, int position) {
        // Chooses by comparing the failure text with three string resources: check the network,
        // retry by rebinding the page, or open the chapter dialog; any other text is ignored.
        if (getResources() == null) {
            return;
        }
        if (!(failureView instanceof TextView)) {
            return;
        }
        String failureMessage = ((TextView) failureView).getText().toString();
        if (failureMessage.equals(getContext().getResources().getString(R.string.msg_network_failure))) {
            AppLogger.warn("onFailureClick","check network");
            checkNetwork();
        } else if (failureMessage.equals(getContext().getResources().getString(R.string.solution_retry))) {
            AppLogger.warn("onFailureClick","refresh");
            statusView.showLoading();
            bindPage(statusView, position);
        } else if (failureMessage.equals(getContext().getResources().getString(R.string.solution_change_source))) {
            AppLogger.warn("onFailureClick","change source");
            activity.showChapterDialog();
        }
    }

    public void saveProgress() {
        // Nothing is sent until both the activity and a chapter are known.
        if (this.activity != null && this.chapter != null) {
            this.activity.updatePageInfo(this.chapter.getChapterId(), this.pageCount, this.currentPage);
        }
    }

    /**
     * The position counts within the current chapter: with 18 pages in segment 0, position 4
     * selects list position 22. It needs segment 1 and a non-empty list.
     */
    public void jumpToPage(int position) {
        if (this.chapterSegments[1] == null) {
            return;
        }
        if (this.pages.size() == 0) {
            return;
        }
        int queryPos = position;
        if (this.chapterSegments[0] != null) {
            queryPos += this.chapterSegments[0].pageCount();
        }
        this.listView.setSelectionFromTop(queryPos, getContext().getResources().getDimensionPixelSize(R.dimen.read_divider_height));
        AppLogger.debug("jumpToPage","currPosInPagesList" + queryPos);
    }

    /**
     * Collects the failure touch areas of the visible item views; with no list view the list is
     * empty.
     */
    public List<Rect> getFailureTouchRects() {
        List<Rect> res = new ArrayList<>();
        if (this.listView == null) {
            return res;
        }
        int origin = this.listView.getChildCount();
        for (int i = 0; i < origin; i++) {
            if (this.listView.getChildAt(i) instanceof StatusImageView) {
                res.addAll(((StatusImageView) this.listView.getChildAt(i)).getFailureTouchRect());
            }
        }
        return res;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The adapter is attached once the activity exists; openChapter replaces it later.
        adapter = new ReaderPageAdapter(this, activity.getApplicationContext());
        listView.setAdapter(adapter);

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        attached = true;

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Screen metrics are read first because applyLayout sizes every item from screenWidth.
        screenHeight = getResources().getDisplayMetrics().heightPixels;
        screenWidth = getResources().getDisplayMetrics().widthPixels;
        spacingPx = getResources().getDimensionPixelSize(R.dimen.scroll_spacing);
        marginPx = getResources().getDimensionPixelSize(R.dimen.scroll_margin);
        Bundle bundle = getArguments();
        // The page defaults to 1 and the source to a fixed name; the chapter parcelable must be
        // present, since its manga id is read at once.
        int pageId = bundle.getInt("pageId", 1);
        Chapter chapter = bundle.getParcelable("chapter");
        source = bundle.getString("source", "mangareader");
        mangaId = chapter.getMangaId();
        pendingArgs.chapter = chapter;
        pendingArgs.position = pageId;
        pendingArgs.source = source;
        loadChapter(0);
        activity = (ReaderActivity) getActivity();

        rootView = inflater.inflate(R.layout.fragment_reader, container, false);
        listView = (ZoomListView)rootView.findViewById(R.id.reading_listview);
        // ScrapRecycleListener and PageScrollListener receive recycled views and scroll events
        // from the list.
        listView.setRecyclerListener(new ScrapRecycleListener(this));
        listView.setOnScrollListener(new PageScrollListener(this));
        return rootView;
    }

    @Override
    public void onDestroyView() {
        // Resets each visible page view before the view hierarchy is torn down.
        int len = listView.getChildCount();
        for (int i = 0; i < len; i++) {
            if (listView.getChildAt(i) instanceof StatusImageView) {
                ((StatusImageView) listView.getChildAt(i)).reset();
            }
        }
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so later loadImage calls start no Glide request.
        attached = false;
    }


    @Override
    public void onStop() {
        // Cancels the pending page-list request and saves the position before stopping.
        if (this.pagesCall != null) {
            this.pagesCall.cancel();
        }
        this.saveProgress();
        super.onStop();
    }

}
