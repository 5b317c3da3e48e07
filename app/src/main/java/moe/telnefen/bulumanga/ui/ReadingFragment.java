/*
 * Shows a manga chapter in a horizontal pager and keeps a window of up to three chapters
 * (previous, current and next) flattened into one page list. Pager positions are anchored at 10000
 * and turned into list indices through pageOffset. A chapter's page list comes from a cached
 * reading file or from the pages API in loadChapterOnline, and lands in onChapterPagesLoaded,
 * which either replaces the window or adds a neighbour on the side the reading direction calls
 * for. Once the reader passes about half of a chapter, loadPrePage asks the database for the
 * adjacent chapter; when the reader crosses into a neighbour, it drops the far chapter and rotates
 * chapterHolders. Page images come from a downloaded file when its size matches, otherwise from
 * Glide, with following pages preloaded through a sorted, trimmed queue.
 */
package moe.telnefen.bulumanga.ui;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.target.Target;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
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
import moe.telnefen.bulumanga.ui.view.CopyViewPager;
import moe.telnefen.bulumanga.ui.view.EdgeSide;
import moe.telnefen.bulumanga.ui.view.OnFailureClickListener;
import moe.telnefen.bulumanga.ui.view.PageLoadingView;
import moe.telnefen.bulumanga.util.AppLogger;
import moe.telnefen.bulumanga.util.CommonUtils;
import moe.telnefen.bulumanga.util.NetworkUtils;
import moe.telnefen.bulumanga.util.StorageUtils;

import retrofit2.Call;

public class ReadingFragment extends BaseFragment implements OnFailureClickListener {
    /**
     * True for left-to-right reading. In right-to-left mode each chapter's pages are reversed, so
     * list order still runs left to right on screen and later pages sit at lower pager positions.
     */
    boolean ltr = true;
    private View rootView;
    ReaderActivity activity;
    CopyViewPager pageViewPager;
    /**
     * The flattened window in on-screen order, left to right; toListIndex turns a pager position
     * into an index here.
     */
    List<Page> pages = new ArrayList<>();
    /**
     * Scratch list for the neighbour chapter being added; preparePages replaces it on every add.
     */
    private List<Page> chapterPages = new ArrayList<>();

    /**
     * Slot 1 is the current chapter, slot 0 the chapter whose pages open the list, and slot 2 the
     * one at its end. In ltr, slot 0 is the previous chapter and slot 2 the next; in rtl they
     * swap. A null slot means that neighbour is not in the window.
     */
    private ChapterPages[] chapterHolders = new ChapterPages[3];

    /**
     * Glide preload targets, re-sorted by PageSortEntry's ordering on each add and trimmed once
     * the size reaches preloadLimit.
     */
    private ArrayList<PageSortEntry> preloadQueue = new ArrayList<>();
    private int preloadLimit = 4;
    private ReaderPagerAdapter pageAdapter;
    /**
     * Set while a neighbour query or request is in flight so a second one is not started; cleared
     * when the neighbour is added or the load gives up.
     */
    boolean loadingNext = false;
    boolean loadingPrevious = false;
    /**
     * Added in toListIndex so existing views keep their pager position when pages are inserted at
     * the list start. For example, prepending a 12-page chapter in ltr raises it by 12, so
     * position 10000 moves from index 0 to index 12, the same page as before.
     */
    int pageOffset = 0;
    int initialOffset = pageOffset;
    int pageBase = 10000;
    /**
     * True between onAttach and onDetach; Glide.with(this) is only called while it holds.
     */
    boolean attached = false;
    private int startIndex;
    private Chapter initialChapter = null;
    Chapter chapter;
    int pageNumber;
    Chapter prevChapter = null;
    Chapter nextChapter = null;
    /**
     * Latest chapter from the database, queried in onCreateView; chapter ids above it are refused
     * by openChapter, loadChapterOnline and appendNextChapter.
     */
    Chapter lastChapter = null;
    /**
     * Set when a page-list request is enqueued, just before the callback is registered.
     */
    long requestStartTime;
    int totalPages;
    int currentIndex;
    int mangaId;
    String source;
    private Call<JsonObject> pagesCall;
    /** Counts the windows openChapter starts; an answer asked for under an older count is dropped. */
    int window;
    private ReaderHandler handler = new ReaderHandler(this);
    /**
     * Set by openChapter to refuse a second open while one is pending; cleared when a neighbour
     * chapter is added, when openChapter rejects an id, or when the device is offline.
     */
    boolean chapterLoading = false;
    /**
     * Chapter, start page and source to open; openChapter fills it and loadFirstChapter reads the
     * chapter from it.
     */
    private ChapterHolder readerArgs = new ChapterHolder(this);

    /**
     * Stamps each page with this manga's id, the chapter id and a 1-based number in server order,
     * then reverses the result for rtl. Both branches do the same thing whatever the page size.
     * The input pages are changed in place; an empty input comes back as the same list object.
     */
    private List<Page> preparePages(List<Page> pagesList, Chapter chapter) {
        List<Page> preparePages = new ArrayList<>();
        if (pagesList.size() != 0) {
            for (int i = 0; i < pagesList.size(); i++) {
                pagesList.get(i).setMangaId(this.mangaId);
                if (pagesList.get(i).getHeight() == 0 || pagesList.get(i).getWidth() == 0) {
                    pagesList.get(i).setChapterId(chapter.getChapterId());
                    pagesList.get(i).setNum(i + 1);
                    preparePages.add(pagesList.get(i));
                } else {
                    pagesList.get(i).setChapterId(chapter.getChapterId());
                    pagesList.get(i).setNum(i + 1);
                    preparePages.add(pagesList.get(i));
                }

            }
            // Reversal comes after numbering, so page numbers still follow reading order: a 3-page
            // chapter in rtl becomes [3, 2, 1].
            if (!ltr) {
                Collections.reverse(preparePages);
            }
            pagesList = preparePages;
        }
        return pagesList;
    }

    /**
     * Shows the spinner, then decodes a downloaded file through TileDrawable if one matches;
     * otherwise it has Glide fetch the page, with PageImagePreloadListener told the pager
     * position.
     */
    void loadPageImage(final int position, final Page page, final PageLoadingView pageLoadingView) {


        pageLoadingView.showLoading();

        InputStream inputStream = null;
        // Any exception from the file lookup is only printed, which leaves the stream null and
        // sends the page to the network path.
        try {
            inputStream = this.openLocalStream(page);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (inputStream != null) {
            TileDrawable.load(pageLoadingView.imageView, inputStream, page, null);
        } else {
            // Glide.with(this) needs an attached fragment, so a page asked for after onDetach is
            // left showing its spinner.
            if (this.attached) {
                Glide.with(this).load(page)
                        .dontAnimate()
                        .dontTransform()
                        .priority(Priority.IMMEDIATE)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .listener(new PageImagePreloadListener(this, position, pageLoadingView))
                        .into(pageLoadingView.imageView);

            }
        }
    }

    /**
     * Routes "previous" and "next" to the chapter loaders; any other value is ignored.
     */
    private void navigateTo(String which, int position) {
        switch (which) {
            case "previous":
                this.loadPrevChapter(position);
                break;
            case "next":
                this.loadNextChapter(position);
                break;
        }
    }

    /**
     * Reports a failed page image. A socket timeout is reported with a fixed 10000 duration; a
     * status from 300 to 599 is reported with the page's own loading time, but only while a
     * network is connected.
     */
    void reportLoadError(Throwable t, final Page page) {
        int code = page.getCode();
        if (t != null && (t instanceof SocketTimeoutException)) {
            CommonUtils.saveMangaPageMissingToUmeng(this.activity, this.chapter == null ? "" : this.chapter.getChapterId() + "", this.source, "connection_timeout", this.pageNumber + "", this.mangaId);
            CommonUtils.saveReaderPageLoadingToUmeng(this.activity, "connection_timeout", NetworkUtils.getNetworkTypeName(), 10000);
            CommonUtils.reportReadingError(this.activity, t, null, 10000, "reader_image");
        }
        if (page.getCode() == -2) {
        }
        // Codes below 300, such as the negative ones used for local failures, are not reported
        // here.
        if (CommonUtils.isNetworkConnected(this.activity.getApplicationContext()) && code < 600 && code >= 300) {
            CommonUtils.saveMangaPageMissingToUmeng(this.activity, this.chapter == null ? "" : this.chapter.getChapterId() + "", this.source, code + "", this.pageNumber + "", this.mangaId);
            CommonUtils.saveReaderPageLoadingToUmeng(this.activity, code + "", NetworkUtils.getNetworkTypeName(), page.getLoadingTime());
            CommonUtils.reportReadingError(this.activity, null, code + "", page.getLoadingTime(), "reader_image");
        }
    }

    /**
     * Adds the chapter after the current one to the window. A null chapter means there is none. A
     * chapter past lastChapter is refused: nextChapter is pinned to lastChapter and only
     * loadingNext is cleared.
     */
    void appendNextChapter(List<Page> pagesList, Chapter chapter, int position) {
        this.nextChapter = chapter;
        if (this.nextChapter == null) {
            loadingNext = false;
            // this is the last chapter
        } else {
            // lastChapter is filled by an asynchronous query, so this bound only applies once that
            // answer has arrived.
            if (lastChapter != null) {
                if (nextChapter.getChapterId() > lastChapter.getChapterId()) {
                    this.nextChapter = lastChapter;
                    loadingNext = false;
                    return;
                }
            }
            chapterPages.clear();
            chapterPages = preparePages(pagesList, chapter);
            AppLogger.debug("chapter", "current chapter is: " + this.chapter.getChapterId() + ", total pages: " + totalPages + ", 看到的当前页为: " + pageNumber);

            // In rtl the next chapter belongs at the list start, so pageOffset falls by its size
            // to keep the mapping stable; in ltr it is appended and no shift is needed. A slot
            // already filled is kept, but the pages are still added.
            if (!ltr) {
                if (chapterHolders[0] == null) {
                    chapterHolders[0] = new ChapterPages(this, chapter, new ArrayList<>(chapterPages));
                }
                // Worked example: rtl with pageOffset -4 (current chapter of 5 pages); adding a
                // 6-page next chapter makes it -10, and position 10000 maps to index 10, which is
                // still page 1 of the current chapter.
                pageOffset -= chapterPages.size();
                pages.addAll(0, new ArrayList<>(chapterPages));
            } else {
                if (chapterHolders[2] == null) {
                    chapterHolders[2] = new ChapterPages(this, chapter, new ArrayList<>(chapterPages));
                }
                pages.addAll(pages.size(), new ArrayList<>(chapterPages));
            }
            AppLogger.debug("pagesList's size: ", pages.size() + "");

            // The pager tags each page view with its position; the view at the asked position
            // reloads using the updated mapping.
            PageLoadingView pageLoadingView = (PageLoadingView) pageViewPager.findViewWithTag(position);
            if (pageLoadingView != null) {
                if (ltr) {
                    pageLoadingView.requestIndexLoad(position - 10000 + pageOffset);
                } else {
                    pageLoadingView.requestIndexLoad(position - 10000 - pageOffset);
                }
            }
            loadingNext = false;
            chapterLoading = false;
        }
    }

    /**
     * Central landing point for page lists from the cache file and from the API; which is one of
     * "previous", "current" or "next", and anything else is dropped.
     */
    void onChapterPagesLoaded(List<Page> pagesList, Chapter chapter, int position, String which) {
        switch (which) {
            case "previous":
                prependPrevChapter(pagesList, chapter, position); break;
            case "current":
                onCurrentChapterLoaded(pagesList, chapter, position); break;
            case "next":
                appendNextChapter(pagesList, chapter, position); break;
        }
    }

    /**
     * Makes the given chapter current and saves the position at once, so a chapter change is
     * stored even if the fragment never reaches onStop.
     */
    private void updateReadingPosition(Chapter currentChapter, int currentPage, int totalPage, int startIndex ) {
        this.chapter = currentChapter;
        pageNumber = currentPage;
        totalPages = totalPage;
        this.startIndex = startIndex;
        saveReadingState();
    }

    /* Loads the pages of a chapter from the local cache when present, otherwise requests them from the API.
       @param specificChapter: the chapter whose pages are needed
     */
    void loadChapterOnline(Chapter specificChapter, int position, String which) {
        // Ids below 0 and ids above lastChapter only clear the neighbour flags; chapterLoading
        // stays as it was on that path.
        AppLogger.warn("fetchPages", "chapter.getChapterId(): " + specificChapter.getChapterId());
        if (specificChapter.getChapterId() < 0 || (lastChapter != null && specificChapter.getChapterId() > lastChapter.getChapterId())) {
            loadingNext = false;
            loadingPrevious = false;
        } else {
            // A cached reading with pages wins over the network and is delivered synchronously on
            // this thread.
            Reading reading = fetchReading(specificChapter.getChapterId());
            if (reading != null && !reading.getPages().isEmpty()) {
                onChapterPagesLoaded(reading.getPages(), specificChapter, position, which);
            } else {
                AppLogger.debug("fetchPages", "chapter.getSource(), chapter.getMangaId(), chapter.getChapterId()," + specificChapter.getMangaId() + ", " + specificChapter.getChapterId());
                // Offline, every loading flag is cleared and nothing is delivered, so a later
                // trigger can try again.
                if (!CommonUtils.isNetworkConnected(getContext())) {
                    loadingPrevious = false;
                    loadingNext = false;
                    chapterLoading = false;
                } else {
                    // The call is kept in a field so onStop and openChapter can cancel it. Only the
                    // most recent request is kept; openChapter's window drops the others.
                    pagesCall = RetrofitHelper.getRetrofit().create(RetrofitHelper.Api.class)
                            .getPages(this.source, specificChapter.getMangaId(), specificChapter.getChapterId());
                    // Taken just before enqueue, so it measures the request from the moment it is
                    // queued.
                    this.requestStartTime = System.currentTimeMillis();
                    pagesCall.enqueue(new PagesIndexCallback(this, specificChapter, position, which));
                }
            }
        }
    }

    /**
     * Preloads up to three pages that follow the given one in reading order, unless the
     * reading_preload preference is off. In ltr these are the next list indices; in rtl the
     * previous ones, since the list is reversed.
     */
    void startPreload(Page page) {
        if (!AppPrefs.getBoolean("reading_preload", true)) {
            return;
        }
        if (this.pages.size() == 0) {
            return;
        }

        int index = this.pages.indexOf(page);
        // indexOf relies on Page equality; a page not in the window does nothing.
        if (index != -1 && index >= 0 && index < pages.size()) {
            int maxPreload = 4;

            // i == 0 is the page itself and is skipped, so of four steps only three reach Glide.
            for (int i = 0; i < maxPreload; i++) {
                Page preloadPage;
                if (ltr) {
                    if (pages.size() <= index + i) return;
                    if (index + i < 0 || index + i == index) continue;
                    preloadPage = pages.get(index + i);
                } else {
                    // Hitting index -1 in rtl means the window has no more pages ahead, so the
                    // loop ends.
                    if (index - i < 0) {
                        return;
                    }
                    if (index - i >= pages.size() || index - i == index) {
                        continue;
                    }
                    preloadPage = pages.get(index - i);
                }

                // Pages with a status, already preloaded, or equal to a queued entry under
                // PageSortEntry's equality are skipped.
                if (!TextUtils.isEmpty(preloadPage.getStatus()) || preloadPage.isHasBeenPreLoad() || this.isQueued(new PageSortEntry(this, null, preloadPage))) {
                    continue;
                }

                if (!this.attached) {
                    return;
                }
                // A LOW-priority preload into the disk cache; the returned Target is kept so
                // releasePreload can clear it.
                Target full = Glide.with(this).load(preloadPage)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .listener(new PageLoadListener(this))
                        .priority(Priority.LOW)
                        .preload();

                preloadPage.setInMemory(false);
                // Every page from here is marked DIRECTION_PREVIOUS, so schedulePreload sends it
                // to addPreload rather than preloadCore.
                preloadPage.setPriority(ScrollConstants.DIRECTION_PREVIOUS);
                if (full != null && preloadPage != null) {
                    this.schedulePreload(new PageSortEntry(this, full, preloadPage));
                } else {
                    return;
                }
            }
        }
    }

    /**
     * Picks the failure text for a page view. Each branch calls setFailure, and the last call
     * wins. The default is the timeout text; offline replaces it with the offline text, or with
     * the not-connected text when the code is -2; a 4xx code replaces it with the timeout text for
     * 404 and the forbidden text otherwise.
     */
    void handleLoadFailure(Page page, Exception e, PageLoadingView pagesLoadingView) {
        int code = page.getCode();
        AppLogger.warn("code", "status code: " + code);
        AppLogger.logError("code", "Glide onException: ", e);
        String statusDescription;
        if (e != null) {
            if (e instanceof SocketTimeoutException) {
                statusDescription = getString(R.string.reader_failure_timeout);
                pagesLoadingView.setFailure(statusDescription);
            } else {
                statusDescription = getString(R.string.reader_failure_timeout);
                pagesLoadingView.setFailure(statusDescription);
            }
        } else {
            // No exception: the answer didn't decode as an image.
            statusDescription = getString(R.string.reader_failure_timeout);
            pagesLoadingView.setFailure(statusDescription);
        }
        // The offline check runs after the exception branch, so no connection overrides whatever
        // exception text was set.
        if (!CommonUtils.isNetworkConnected(this.activity.getApplicationContext())) {
            if (code != -2) {
                statusDescription = getString(R.string.reader_failure_offline);
                pagesLoadingView.setFailure(statusDescription);
            } else {
                statusDescription = getString(R.string.network_not_connected);
                pagesLoadingView.setFailure(statusDescription);
            }
        } else if (code >= 400 && code < 500) {
            // 404 keeps the same text as a timeout; every other 4xx code gets the forbidden text.
            if (code == 404) {
                statusDescription = getString(R.string.reader_failure_timeout);
                pagesLoadingView.setFailure(statusDescription);
            } else {
                statusDescription = getString(R.string.temporarily_fobidden_server);
                pagesLoadingView.setFailure(statusDescription);
            }
        }
    }

    /**
     * Runs a PageLoadRunnable on the shared decode executor and hands the resulting Future to the
     * view.
     */
    void startDownloadWorker(final Page page, PageLoadingView pageLoadingView) {
        PageLoadRunnable runnable = new PageLoadRunnable(this, this, page, pageLoadingView);
        pageLoadingView.setDownloadWorker(ExecutorProvider.getDecodeExecutor().submit(runnable));
    }

    /**
     * DIRECTION_NEXT entries become the core target in preloadCore; DIRECTION_PREVIOUS entries
     * join the queue through addPreload; any other priority is dropped.
     */
    void schedulePreload(PageSortEntry pagesEntry) {
        int priority = pagesEntry.page.getPriority();
        if (priority == ScrollConstants.DIRECTION_NEXT) {
            this.preloadCore(pagesEntry);
        } else if (priority == ScrollConstants.DIRECTION_PREVIOUS) {
            this.addPreload(pagesEntry);
        }
    }

    /**
     * Decides whether a neighbour chapter may be requested. It is allowed when the slot on that
     * side is empty. With the slot filled, it is allowed only for a one-page chapter when the
     * viewed page's chapter lies on the asked side (a higher id counts as forward). It is refused
     * when currentIndex is outside the list or no chapter is set.
     */
    private boolean canNavigate(String which) {
        if (!(currentIndex >= 0 && currentIndex < pages.size()) || chapter == null) return false;
        // dif compares the chapter of the page on screen with the current chapter; a positive
        // value means the reader is already in a later chapter.
        int dif =  pages.get(currentIndex).getChapterId() - chapter.getChapterId();
        boolean forward = dif > 0;
        if("previous".equals(which)) {
            if(!ltr) {
                if (chapterHolders[2] == null) return true;
                else if (!forward && totalPages == 1) return true;
                else return false;
            } else {
                if (chapterHolders[0] == null) return true;
                else if (!forward && totalPages == 1) return true;
                else return false;
            }
        } else if ("next".equals(which)) {
            if(!ltr) {
                if (chapterHolders[0] == null) return true;
                else if (forward && totalPages == 1) return true;
                else return false;
            } else {
                if (chapterHolders[2] == null) return true;
                else if (forward && totalPages == 1) return true;
                else return false;
            }
        }
        return false;
    }

    /**
     * Looks through each storage root for this page's offline file and opens the first one whose
     * length equals the page's recorded size. A shorter or partial file is passed over, and null
     * is returned when no root has a match or the page has no link.
     */
    InputStream openLocalStream(Page page) throws Exception {
        if (page != null && !TextUtils.isEmpty(page.getLink())) {
            Iterator<String> it = StorageUtils.getInstance().getStorageRoots().iterator();
            String root;
            do {
                if (!it.hasNext()) {
                    return null;
                }

                root = it.next();
                File localFile = new File(DownloadPaths.getOfflinePageFile(root, page));
                // getSize is read as an int and widened, so the byte count must fit in an int.
                if (localFile.exists() && localFile.length() == ((long) page.getSize().intValue())) {
                    return new FileInputStream(localFile);
                }

            } while (true);
        } else {
            return null;
        }
    }

    /**
     * Dispatches on the clicked text. Each action is chosen by comparing the TextView's text with
     * a string resource, so a view whose text matches none of the three does nothing.
     */
    @Override
    public void onFailureClick(PageLoadingView pageLoadingView, View view, int position) {
        // The pager position maps to the list index in the reading direction.
        int currentItem = toListIndex(position);
        // A detached fragment has no context, and the click is then ignored.
        if(getContext() != null && view instanceof TextView) {
            String tag = ((TextView) view).getText().toString();
            if(tag.equals(getContext().getResources().getString(R.string.reader_check_network))) {
                AppLogger.warn("onFailureClick", "check network");
                checkNetwork();
            } else if(tag.equals(getContext().getResources().getString(R.string.reader_retry))) {
                AppLogger.warn("onFailureClick", "refresh");
                pageLoadingView.showLoading();
                pageLoadingView.requestIndexLoad(currentItem);
            } else if(tag.equals(getContext().getResources().getString(R.string.change_source_many_times))) {
                AppLogger.warn("onFailureClick", "change source");
                activity.showChapterDialog();
            }
        }

    }

    /**
     * Does nothing until a chapter is set, for example before the first page list arrives.
     */
    public void saveReadingState() {
        if (chapter != null)
            activity.saveReadingPosition(source, chapter.getMangaId(),
                    chapter.getChapterId(), pageNumber);
    }

    /**
     * Debounces page loads: pending messages are dropped and the index is sent as the message code
     * after 200 ms, so only the last call in a burst is delivered.
     */
    public void scheduleLoadPage(int index) {
        handler.removeCallbacksAndMessages(null);
        handler.sendEmptyMessageDelayed(index, 200);
    }

    /**
     * Returns the failure controls' touch areas for the page on screen; the list is empty when
     * there is no pager or the view is not a PageLoadingView.
     */
    public List<Rect> visibleFailureRects() {
        List<Rect> rects = new ArrayList<>();
        if (pageViewPager != null) {
            int position = pageViewPager.getCurrentItem();
            View v = pageViewPager.findViewWithTag(position);
            if (v instanceof PageLoadingView) {
                PageLoadingView pageLoadingView = (PageLoadingView) v;
                rects.addAll(pageLoadingView.getFailureTouchRect());
            }
        }
        return rects;
    }


    /**
     * Moves the pager by one page, if that page exists in the list.
     * @param orientation 1 or 2, the two directions to move in
     */
    public void scrollToAdjacent(int orientation) {
        // orientation 1 moves back one page in reading order and 2 forward. Example, ltr with
        // pageOffset 0 at position 10003: orientation 1 checks list index 2 and moves to 10002. In
        // rtl the list is reversed, so moving back raises the position.
        int offset = -1;
        int newIndex = -1;

        if (orientation == 1) {
            if(ltr) {
                offset = pageViewPager.getCurrentItem() - 10000 + pageOffset - 1;
                newIndex = pageViewPager.getCurrentItem() - 1;
            } else {
                offset = pageViewPager.getCurrentItem() - 10000 - (pageOffset - 1);
                newIndex = pageViewPager.getCurrentItem() + 1;
            }
        } else if (orientation == 2) {
            if(ltr) {
                offset = pageViewPager.getCurrentItem() - 10000 + pageOffset + 1;
                newIndex = pageViewPager.getCurrentItem() + 1;
            } else {
                offset = pageViewPager.getCurrentItem() - 10000 - (pageOffset + 1);
                newIndex = pageViewPager.getCurrentItem() - 1;
            }
        }

        // Also stops when the target index is exactly -1, the same case the range check below
        // covers.
        if (offset == -1)
            return;

        if (offset < 0 || offset >= pages.size())
            return;

        pageViewPager.setCurrentItem(newIndex, false);
    }

    /**
     * Adds the chapter before the current one. A null chapter means the current one is the first,
     * so swiping is limited to EdgeSide.right. In ltr the pages go at the list start and
     * pageOffset rises by their count; in rtl they are appended with no shift.
     */
    final void prependPrevChapter(List<Page> pagesList, Chapter chapter, int position) {
        this.prevChapter = chapter;
        if (prevChapter == null) {
            // this is the first chapter
            loadingPrevious = false;
            // loadingPrevious is cleared here, but chapterLoading is not on this path.
            pageViewPager.setAllowedSwipeDirection(EdgeSide.right);
        } else {
            chapterPages.clear();
            chapterPages = preparePages(pagesList, chapter);
            AppLogger.debug("chapter", "the current chapter is: " + this.chapter.getChapterId() + ", total pages: " + totalPages + ", 看到的当前页为: " + pageNumber);

            if (!ltr) {
                if (chapterHolders[2] == null) {
                    chapterHolders[2] = new ChapterPages(this, chapter, new ArrayList<>(chapterPages));
                }
                pages.addAll(pages.size(), chapterPages);
            } else {
                if (chapterHolders[0] == null) {
                    chapterHolders[0] = new ChapterPages(this, chapter, new ArrayList<>(chapterPages));
                }
                // Example: ltr with pageOffset 0, adding an 8-page previous chapter makes
                // pageOffset 8, so position 10000 now maps to index 8, the page it showed before.
                pageOffset += chapterPages.size();
                pages.addAll(0, chapterPages);
            }

            AppLogger.debug("pagesList's size: ", pages.size() + "");
            pageViewPager.setAllowedSwipeDirection(EdgeSide.all);
            PageLoadingView pageLoadingView = (PageLoadingView) pageViewPager.findViewWithTag(position);
            if (pageLoadingView != null) {
                // The view at the asked position reloads through toListIndex, which already sees
                // the new offset.
                pageLoadingView.requestIndexLoad(toListIndex(position));
            }
            loadingPrevious = false;
            chapterLoading = false;
        }

    }

    /**
     * Opens on the saved page. In ltr page n sits at 10000 + n - 1; in rtl at 10000 - (n - 1). For
     * page 3, that is 10002 in ltr and 9998 in rtl.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        pageAdapter = new ReaderPagerAdapter(this);
        pageViewPager.setAdapter(pageAdapter);
        if (ltr) {
            pageViewPager.setCurrentItem(pageNumber + 10000 - 1);
        } else {
            pageViewPager.setCurrentItem(10000 - (pageNumber - 1));
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        attached = true;
    }

    /**
     * Reads the page number, chapter, direction and source from the arguments, which are required,
     * and starts the lastChapter query. Swiping is set to EdgeSide.none until the first page list
     * sets it.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        this.pageNumber = bundle.getInt("pageId", 1);
        Chapter chapter = bundle.getParcelable("chapter");
        // "0", which is also the default, means ltr; any other value means rtl.
        this.ltr = bundle.getString("direction", "0").equals("0") ? true : false;
        AppLogger.warn("direction", "reading mode is " + (this.ltr ? "ltr" : "rtl"));
        this.source = bundle.getString("source", "mangareader");
        this.mangaId = chapter.getMangaId();

        readerArgs.chapter = chapter;
        readerArgs.position = pageNumber;
        readerArgs.source = source;

        // The latest-chapter query returns through LatestChapterLoadCallback, so lastChapter may
        // still be null when the first page list arrives.
        if(this.lastChapter == null) {
            DatabaseManager.getInstance().queryLatestChapter(new LatestChapterLoadCallback(this), mangaId);
        }

        this.activity = (ReaderActivity) getActivity();
        this.rootView = inflater.inflate(R.layout.portrait_horizontal, container, false);

        this.pageViewPager = (CopyViewPager) rootView.findViewById(R.id.pager);
        // One page on each side keeps three page views alive, which is what isPreloadReady counts.
        this.pageViewPager.setOffscreenPageLimit(1);
        this.pageViewPager.setAllowedSwipeDirection(EdgeSide.none);
        this.pageViewPager.setOverScrollMode(View.OVER_SCROLL_ALWAYS);
        this.pageViewPager.setPageMargin(10);
        this.pageViewPager.setDrawingCacheBackgroundColor(Color.BLACK);
        this.pageViewPager.setPageMarginDrawable(new ColorDrawable(Color.BLACK));
        this.pageViewPager.addOnPageChangeListener(new ReaderPageListener(this));


        return rootView;
    }

    @Override
    public void onDestroyView() {
        AppLogger.debug("onDestroyView", "PortraitHorizontal has been destroyed");
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        attached = false;
    }

    /**
     * Cancels any page-list request still in flight and saves the position before stopping.
     */
    @Override
    public void onStop() {
        AppLogger.debug("onStop", "PortraitHorizontal has been stopped");
        if (pagesCall != null) pagesCall.cancel();
        saveReadingState();
        super.onStop();
    }

    /**
     * Uses PageSortEntry's equals, so an entry built around the same page can match one with a
     * different target.
     */
    private boolean isQueued(PageSortEntry pageSortEntry) {
        return this.preloadQueue.contains(pageSortEntry);
    }

    /**
     * Shows the loaded current chapter and starts loading the adjacent chapters when needed.
     * @param pagesList: page list of current chapter
     * @param chapter: current chapter
     * @param position: position of view pager
     */
    final void onCurrentChapterLoaded(List<Page> pagesList, Chapter chapter, int position) {
        // A null list leaves the window untouched. Otherwise the window is replaced by this
        // chapter alone in slot 1.
        if (pagesList != null) {
            pages.clear();
            pages = preparePages(pagesList, chapter);

            chapterHolders[1] = new ChapterPages(this, chapter, new ArrayList<>(pages));

            // On page 1 only forward swiping is allowed (right in ltr, left in rtl); any other
            // page allows both directions.
            if (this.pageNumber != 1) {
                updateReadingPosition(chapter, this.pageNumber, pagesList.size(), 1);
                pageViewPager.setAllowedSwipeDirection(EdgeSide.all);
            } else {
                updateReadingPosition(chapter, 1, pagesList.size(), 1);
                if (ltr) {
                    pageViewPager.setAllowedSwipeDirection(EdgeSide.right);
                } else {
                    pageViewPager.setAllowedSwipeDirection(EdgeSide.left);
                }
            }

            AppLogger.debug("chapter", "the current chapter is: " + this.chapter.getChapterId() + ", total pages: " + totalPages + ", 看到的当前页为: " + pageNumber);
            PageLoadingView pageLoadingView = (PageLoadingView) pageViewPager.findViewWithTag(position);
            if (!ltr) {
                // In rtl the offset drops by size - 1 so position 10000 maps to the last list
                // entry, page 1. With 5 pages, pageOffset becomes -4 and 10000 - 10000 + 4 = 4.
                pageOffset -= (pagesList.size() - 1);
                pageLoadingView.requestIndexLoad(position - 10000 - pageOffset);
            } else {
                pageLoadingView.requestIndexLoad(position - 10000 + pageOffset);
            }
            // Reloads the page that follows in reading order, at position - 1 in rtl and position
            // + 1 in ltr.
            if (!ltr) {
                refreshPage(position - 1);
            } else {
                refreshPage(position + 1);
            }

            // A return in either slot check below leaves the whole method, so the next-chapter
            // check after this block is skipped as well.
            if (pageNumber <= (Math.ceil(((float) totalPages + 0) / 2f)) && !loadingPrevious) {
                if (!ltr && chapterHolders[2] != null) {
                    return;
                } else if (ltr && chapterHolders[0] != null) {
                    return;
                }

                // The positions passed are -1 for the previous chapter and pages.size() + position
                // for the next.
                this.navigateTo("previous", position - 1);
            }

            if (pageNumber >= (totalPages / 2) && !loadingNext) {
                if (!ltr && chapterHolders[0] != null) {
                    return;
                } else if (ltr && chapterHolders[2] != null) {
                    return;
                }

                this.navigateTo("next", pages.size() + position);
            }
        }
    }

    /**
     * Adds the entry and re-sorts. Once the queue holds preloadLimit (4) or more entries, the last
     * one after sorting is released; this may be the entry just added.
     */
    private void addPreload(PageSortEntry pagesEntry) {
        this.preloadQueue.add(pagesEntry);
        Collections.sort(this.preloadQueue);
        if (this.preloadQueue.size() < this.preloadLimit) {
            AppLogger.warn("preload", "page-: " + pagesEntry.page.getNum());
        } else {
            this.releasePreload(this.preloadQueue.get(this.preloadQueue.size() - 1));
        }
    }

    /**
     * Returns the second entry when there are two or more, the only one when there is one, and
     * null when the queue is empty.
     */
    private PageSortEntry peekPreload() {
        return this.preloadQueue.size() == 0 ? null : (this.preloadQueue.size() == 1 ? this.preloadQueue.get(0) : this.preloadQueue.get(1));
    }

    /**
     * Runs when a position is shown. It keeps pageNumber in step with the page on screen, asks for
     * neighbour chapters past the halfway mark, and rotates the window when the page belongs to
     * another chapter.
     */
    void loadPrePage(int position) {
        currentIndex = toListIndex(position);
        if(pages.size() == 0) return;
        if(currentIndex < 0 || currentIndex >= pages.size()) return;

        // Nothing happens while the page on screen is already the current chapter's pageNumber.
        if (chapter == null ||
                pages.get(currentIndex).getChapterId() != chapter.getChapterId() ||
                pages.get(currentIndex).getNum() != pageNumber) {

            if (chapter != null && pages.get(currentIndex).getChapterId() == chapter.getChapterId() && pages.get(currentIndex).getNum() != pageNumber) {
                pageNumber = pages.get(currentIndex).getNum();
                activity.updatePageInfo(chapter.getChapterId(), totalPages, pageNumber);
            }

            // load the adjacent chapter once about half of the current one has been reached
            if (pageNumber <= (Math.ceil(((float) totalPages + 0) / 2f)) && !loadingPrevious) {
                if(canNavigate("previous"))
                    navigateTo("previous", position);
            }

            // Past halfway: with 10 pages the previous chapter is asked for on pages 1 to 5 and
            // the next on pages 5 to 10; with 7 pages, 1 to 4 and 3 to 7.
            if (pageNumber >= (totalPages / 2) && !loadingNext) {
                if(canNavigate("next"))
                    navigateTo("next", position);
            }

            // A lower chapter id on screen means the reader crossed into the previous chapter;
            // this waits until no neighbour load or open is pending.
            if (chapter != null && pages.get(currentIndex).getChapterId() < chapter.getChapterId() && !loadingPrevious && !chapterLoading) {
                // moved back into the previous chapter
                if(ltr) {
                    // The ltr rotation shifts slots right: the old previous becomes current, the
                    // old current becomes slot 2, and slot 0 empties.
                    if (chapterHolders[0] == null) return;
                    rebuildPagesWindow("previous");
                    chapterHolders[2] = chapterHolders[1];
                    chapterHolders[1] = chapterHolders[0];
                    chapterHolders[0] = null;
                    prevChapter = chapterHolders[1].chapter;
                    nextChapter = chapterHolders[2].chapter;
                    // Moving back lands on the last page of the previous chapter, so pageNumber
                    // and totalPages are both set to its page count.
                    updateReadingPosition(chapterHolders[1].chapter, chapterHolders[1].getPageCount(), chapterHolders[1].getPageCount(), 1);
                } else {
                    if (chapterHolders[2] == null) return;
                    rebuildPagesWindow("previous");
                    chapterHolders[0] = chapterHolders[1];
                    chapterHolders[1] = chapterHolders[2];
                    chapterHolders[2] = null;
                    prevChapter = chapterHolders[1].chapter;
                    nextChapter = chapterHolders[0].chapter;
                    updateReadingPosition(chapterHolders[1].chapter, chapterHolders[1].getPageCount(), chapterHolders[1].getPageCount(), 1);
                }
                activity.updatePageInfo(chapter.getChapterId(), totalPages, pageNumber);
            } else if (chapter != null && pages.get(currentIndex).getChapterId() > chapter.getChapterId() && !loadingNext && !chapterLoading) {
                // moved forward into the next chapter
                if(ltr) {
                    // A higher chapter id means the reader crossed into the next chapter; the far
                    // chapter is dropped and the slots rotate the other way.
                    if (chapterHolders[2] == null) return;
                    rebuildPagesWindow("next");
                    chapterHolders[0] = chapterHolders[1];
                    chapterHolders[1] = chapterHolders[2];
                    chapterHolders[2] = null;
                    prevChapter = chapterHolders[0].chapter;
                    nextChapter = chapterHolders[1].chapter;
                } else {
                    if (chapterHolders[0] == null) return;
                    rebuildPagesWindow("next");
                    chapterHolders[2] = chapterHolders[1];
                    chapterHolders[1] = chapterHolders[0];
                    chapterHolders[0] = null;
                    prevChapter = chapterHolders[2].chapter;
                    nextChapter = chapterHolders[1].chapter;
                }

                // Entering the next chapter starts at page 1.
                updateReadingPosition(chapterHolders[1].chapter, 1, chapterHolders[1].getPageCount(), 1);
                activity.updatePageInfo(chapter.getChapterId(), totalPages, pageNumber);
            }

        }
    }

    /**
     * Makes the entry the core preload target: after adding and sorting, it releases entries from
     * the queue head until only one precedes the new entry, then releases the last entry if the
     * queue holds preloadLimit or more.
     */
    private void preloadCore(PageSortEntry pagesEntry) {
        PageSortEntry preloadingTarget = this.peekPreload();
        if (preloadingTarget != null && preloadingTarget.equals(pagesEntry)) {
        }

        this.preloadQueue.add(pagesEntry);
        Collections.sort(this.preloadQueue);
        int pos = this.preloadQueue.indexOf(pagesEntry);
        int releaseNum = pos - 1;
        AppLogger.warn("preload", "now page-" + pagesEntry.page.getNum() + " is the core loading target");

        // Example: if the new entry sorts to index 3, releaseNum is 2 and the two head entries go,
        // which leaves it at index 1.
        for (int i = 0; i < releaseNum; ++i) {
            this.releasePreload(this.preloadQueue.get(0));
        }

        if (this.preloadQueue.size() >= this.preloadLimit) {
            this.releasePreload(this.preloadQueue.get(this.preloadQueue.size() - 1));
        }

    }

    /**
     * Pager position to list index. ltr: position 10002 with pageOffset 0 gives 2. rtl: position
     * 9999 with pageOffset -4 gives 5.
     */
    int toListIndex(int position) {
        return ltr ? position - 10000 + pageOffset : position - 10000 - pageOffset;
    }

    /**
     * Drops a finished entry from the queue without clearing its target.
     */
    private void removeFinished(PageSortEntry pagesEntry) {
        if (this.preloadQueue.size() == 0) {
            return;
        }
        this.preloadQueue.remove(pagesEntry);
        AppLogger.warn("preload", "page-" + pagesEntry.page.getNum() + " target has finished and remove");
    }

    /**
     * Updates the view and swipe limits for the selected position. An index in range asks its view
     * to load and refreshes the page info. The edges limit swiping: one past either end of the
     * window locks swiping away from it, and when the current chapter is the last one the view
     * there shows its empty state.
     */
    void showSelectedPage(int position) {
        int index = toListIndex(position);
        if (index > -1 && index < pages.size()) {
            pageViewPager.setAllowedSwipeDirection(EdgeSide.all);
            AppLogger.debug("look", "onPageSelected---position's link: " + pages.get(index).getLink());
            PageLoadingView pageLoadingView = (PageLoadingView) pageViewPager.findViewWithTag(position);
            if (pageLoadingView != null) {
                pageLoadingView.requestIndexLoad(index);
            }
            activity.updatePageInfo(chapter.getChapterId(), totalPages, pageNumber);
            AppLogger.debug("chapter", "the current chapter is: " + chapter.getChapterId() + ", total pages: " + totalPages + ", 看到的当前页为: " + pageNumber);
        }

        // In ltr index 0 is the first page, so only EdgeSide.right is allowed.
        if (ltr) {
            if (index == 0) {
                pageViewPager.setAllowedSwipeDirection(EdgeSide.right);
            } else if (index == pages.size()) {
                // Index pages.size() is one past the last page, where no next chapter has been
                // added.
                pageViewPager.setAllowedSwipeDirection(EdgeSide.left);
                PageLoadingView pageLoadingView;
                if (chapter != null && lastChapter != null && chapter.getChapterId() == lastChapter.getChapterId()) {
                    pageLoadingView = (PageLoadingView) pageViewPager.findViewWithTag(position);
                    if (pageLoadingView != null) {
                        pageLoadingView.showEmpty();
                    }
                }
            }
        } else {
            // In rtl index -1 lies before the list start, the side where the next chapter goes.
            if (index == -1) {
                pageViewPager.setAllowedSwipeDirection(EdgeSide.right);
                PageLoadingView pageLoadingView;
                if (chapter != null && lastChapter != null && chapter.getChapterId() == lastChapter.getChapterId()) {
                    pageLoadingView = (PageLoadingView) pageViewPager.findViewWithTag(position);
                    if (pageLoadingView != null) {
                        pageLoadingView.showEmpty();
                    }
                }
            } else if (index == pages.size() - 1) {
                pageViewPager.setAllowedSwipeDirection(EdgeSide.left);
            }
        }
    }

    /**
     * Clears the Glide target, if any, so its request stops, then removes the entry from the
     * queue.
     */
    void releasePreload(PageSortEntry pagesEntry) {
        Target<GlideDrawable> target = pagesEntry.target;
        if (target != null) {
            Glide.clear(target);
        }
        this.preloadQueue.remove(pagesEntry);
        AppLogger.warn("preload", "page-" + pagesEntry.page.getNum() + " target has been clear in target list");
    }

    /**
     * Asks the database for the chapters after nextChapter; NextChapterLoadCallback gets the
     * position. A null nextChapter only clears the flag, and a call while one is in flight is
     * ignored.
     */
    private void loadNextChapter(int position) {
        if (this.nextChapter == null) {
            loadingNext = false;
        } else if (!loadingNext) {
            loadingNext = true;
            DatabaseManager.getInstance().queryChaptersAfter(
                    new NextChapterLoadCallback(this, position),
                    mangaId,
                    nextChapter.getChapterId());
        }
    }

    /**
     * Releases every entry that sorts before the given one; if the entry is absent, indexOf gives
     * -1 and nothing is released.
     */
    private void releaseBefore(PageSortEntry pagesEntry) {
        int index = this.preloadQueue.indexOf(pagesEntry);

        for (int i = 0; i < index && this.preloadQueue.size() != 0; ++i) {
            this.releasePreload(this.preloadQueue.get(0));
        }

    }

    /**
     * Mirror of loadNextChapter for the previous side, querying chapters before prevChapter's id.
     */
    private void loadPrevChapter(int position) {
        if (this.prevChapter == null) {
            loadingPrevious = false;
            // This is the first chapter
        } else if (!loadingPrevious) {
            loadingPrevious = true;
            DatabaseManager.getInstance().queryChaptersBefore(new PreviousChapterLoadCallback(this, position),
                    this.mangaId,
                    this.prevChapter.getChapterId());
        }
    }

    /**
     * True when the pager sits within one position of the given one and at least two of its page
     * views already have a drawable.
     */
    final boolean isPreloadReady(int position) {
        AppLogger.warn("whetherPreload", "check if preload");
        int current = pageViewPager.getCurrentItem();
        if (current == position - 1 || current == position || current == position + 1) {
            int children = pageViewPager.getChildCount();
            int readyNum = 0;
            for (int i = 0; i < children; i++) {
                View childView = pageViewPager.getChildAt(i);
                if (!(childView instanceof PageLoadingView)) continue;
                PageLoadingView imageLoadingView = (PageLoadingView) childView;
                if (imageLoadingView.imageView.getDrawable() == null) continue;
                readyNum++;
            }

            if (readyNum >= 2) {
                return true;
            }
        }
        return false;
    }

    /**
     * Asks the view at a position to reload, but only when the view exists and the position maps
     * inside the list.
     */
    final void refreshPage(int position) {
        if (pages.size() != 0) {
            PageLoadingView pageLoadingView = (PageLoadingView) pageViewPager.findViewWithTag(position);
            if (pageLoadingView != null) {
                int page = this.toListIndex(position);
                if (page >= 0 && page < pages.size()) {
                    pageLoadingView.requestIndexLoad(page);
                }
            }
        }
    }

    /**
     * Resets the window to the chapter in readerArgs, with prev and next anchors set to that
     * chapter so the neighbour queries search around it. It then looks for a downloaded copy
     * through ChapterDownloadListener.
     */
    final void loadFirstChapter(int position) {
        Chapter currentChapter = this.readerArgs.chapter;
        AppLogger.debug("chapter", "chapter's pages number: " + currentChapter.getChapterId());
        prevChapter = currentChapter;
        initialChapter = currentChapter;
        nextChapter = currentChapter;
        pages.clear();
        chapterHolders = new ChapterPages[3];
        pageOffset = 0;
        initialOffset = pageOffset;
        pageBase = 10000;
        AppLogger.debug("first", "chapter_id: " + currentChapter.getChapterId() + ", manga_id: " + currentChapter.getMangaId());

        DatabaseManager.getInstance().queryDownload(this.mangaId, currentChapter.getChapterId(),
                new ChapterDownloadListener(this, currentChapter, position));
    }

    /**
     * Moves to a 0-based page within the current chapter. ltr example: slot 0 holds 12 pages,
     * pageOffset 12, page 4, giving list index 16 and position 16 + 10000 - 12 = 10004. rtl
     * example: no slot 0, a 5-page chapter, pageOffset -4, page 0, giving index 4 and position
     * 10000.
     */
    final void jumpToPage(int position) {
        if (chapterHolders[1] != null && pages.size() != 0) {
            if (ltr) {
                int currPosInPagesList = (chapterHolders[0] != null ? chapterHolders[0].getPageCount() : 0) + position;
                int jumpPos = currPosInPagesList + 10000 - pageOffset;
                AppLogger.debug("jumpToPage", "currPosInPagesList" + currPosInPagesList + ", position:" + jumpPos);
                pageViewPager.setCurrentItem(jumpPos, false);
            } else {
                int currPosInPagesList = (chapterHolders[0] != null ? chapterHolders[0].getPageCount() : 0) + chapterHolders[1].getPageCount() - position - 1;
                int jumpPos = currPosInPagesList + 10000 + pageOffset;
                AppLogger.debug("jumpToPage", "currPosInPagesList" + currPosInPagesList + ", position:" + jumpPos);
                pageViewPager.setCurrentItem(jumpPos, false);
            }
        }

    }

    /**
     * Parses the cached reading file for a chapter; any exception, including a missing file,
     * yields null.
     */
    public Reading fetchReading(int chapterId) {

        String response = JsonHelper.readChapterFile(source, mangaId, chapterId);
        Reading reading = null;
        try {
            reading = JsonHelper.parseReading(new JsonParser().parse(response).getAsJsonObject());
        } catch (Exception e) {
            // a missing or unreadable cache file yields null
        }
        return reading;
    }

    /**
     * Opens a chapter from scratch. Any pending page-list request is cancelled, the window and
     * offsets are reset, and a fresh adapter is set at page 1's position.
     */
    public void openChapter(String source, int mangaId, int chapterId, int startPage) {
        // -1 passes this check, and loadChapterOnline later refuses it as negative.
        if (chapterId < -1) {
            this.chapterLoading = false;
            return;
        } else if (lastChapter != null && chapterId > lastChapter.getChapterId()) {
            this.chapterLoading = false;
            return;
        } else {
            // A second call while one is loading is ignored until chapterLoading is cleared.
            if (this.chapterLoading)
                return;
            this.chapterLoading = true;
            // The old window's neighbour requests and its flags go, so their late answers can't
            // land in the new window.
            if (pagesCall != null) pagesCall.cancel();
            window++;
            loadingNext = false;
            loadingPrevious = false;
            Chapter newChapter = new Chapter();
            newChapter.setChapterId(chapterId);
            newChapter.setMangaId(mangaId);
            readerArgs.chapter = newChapter;
            readerArgs.position = startPage;
            readerArgs.source = source;

            this.prevChapter = newChapter;
            this.initialChapter = newChapter;
            this.nextChapter = newChapter;
            pages.clear();
            chapterHolders = new ChapterPages[3];
            pageOffset = 0;
            initialOffset = pageOffset;
            pageNumber = 1;
            pageBase = 10000;
            // A new adapter makes the pager rebuild its views instead of keeping pages from the
            // old window.
            pageAdapter = new ReaderPagerAdapter(this);
            pageViewPager.setAdapter(pageAdapter);
            if (ltr) {
                pageViewPager.setCurrentItem(pageNumber + 10000 - 1);
            } else {
                pageViewPager.setCurrentItem(10000 - (pageNumber - 1));
            }
        }

    }

    /**
     * Rebuilds pages from the slots before a rotation: "previous" drops slot 2, "next" drops slot
     * 0. Only when slot 0, the list start, is dropped does pageOffset change, by that slot's size,
     * so positions keep pointing at the same pages.
     */
    private void rebuildPagesWindow(String which) {
        switch (which) {
            case "previous":
                // All three slots must be filled; otherwise the list is left unchanged.
                if (chapterHolders[2] == null || chapterHolders[1] == null || chapterHolders[0] == null) return;
                if (ltr) {
                    pages.clear();
                    pages.addAll(chapterHolders[0].pages);
                    pages.addAll(pages.size(), chapterHolders[1].pages);
                    pageAdapter.notifyDataSetChanged();
                } else {
                    pages.clear();
                    pages.addAll(chapterHolders[1].pages);
                    pages.addAll(pages.size(), chapterHolders[2].pages);
                    // rtl example: removing a 6-page slot 0 from the start raises pageOffset from
                    // -10 to -4.
                    pageOffset += chapterHolders[0].pages.size();
                    pageAdapter.notifyDataSetChanged();
                }
                break;
            case "next":
                if (chapterHolders[0] == null || chapterHolders[1] == null || chapterHolders[2] == null) return;
                if (ltr) {
                    pages.clear();
                    pages.addAll(chapterHolders[1].pages);
                    pages.addAll(pages.size(), chapterHolders[2].pages);
                    // ltr example: removing an 8-page slot 0 lowers pageOffset from 8 to 0.
                    pageOffset -= chapterHolders[0].pages.size();
                } else {
                    pages.clear();
                    pages.addAll(chapterHolders[0].pages);
                    pages.addAll(pages.size(), chapterHolders[1].pages);
                }
                pageAdapter.notifyDataSetChanged();
                break;
        }
    }
}
