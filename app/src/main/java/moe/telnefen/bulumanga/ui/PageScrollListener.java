/*
 * Scroll listener of the list reader. It tracks the current page and keeps three chapter segments:
 * previous, current and next. When the top row changes, it updates the page info and asks for a
 * neighbouring chapter depending on which half of the chapter is reached. When the top row belongs
 * to another chapter, the segments shift by one and that chapter becomes current. Scroll state
 * changes record the previous state, clear the focus on touch scrolling and schedule the reset of
 * the fling flag.
 */
package moe.telnefen.bulumanga.ui;

import android.view.View;
import android.widget.AbsListView;

import moe.telnefen.bulumanga.util.AppLogger;

class PageScrollListener implements AbsListView.OnScrollListener {
    final ReaderFragment owner;

    PageScrollListener(ReaderFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        AppLogger.debug("shunxu", "onScroll hae been called, " +
                "firstVisibleItem: " + firstVisibleItem +
                ", totalItemCount" + totalItemCount);
        AppLogger.debug("shunxu", "onScroll has been called, pagesList's size():" + (owner.pages == null ? 0 : owner.pages.size()));
        // Runs only when the first visible row is a valid index into a non-empty page list.
        if (owner.pages.size() != 0 && firstVisibleItem >= 0 && firstVisibleItem < owner.pages.size()) {
            // The list must hold exactly the pages, once header and footer rows are subtracted, so
            // that row indices match page indices. Something must also have changed: another
            // chapter at the top, another page number, or the end of the list reached.
            if (owner.pages.size() == totalItemCount - owner.listView.getHeaderViewsCount() - owner.listView.getFooterViewsCount()
                    && (owner.pages.get(firstVisibleItem).getChapterId() != owner.chapter.getChapterId() ||
                    owner.pages.get(firstVisibleItem).getNum() != owner.currentPage ||
                    firstVisibleItem + visibleItemCount >= totalItemCount)) {
                // The page number is tracked only while the top row belongs to the current
                // chapter.
                if (owner.pages.get(firstVisibleItem).getChapterId() == owner.chapter.getChapterId() &&
                        owner.pages.get(firstVisibleItem).getNum() != owner.currentPage) {
                    owner.currentPage = owner.pages.get(firstVisibleItem).getNum();
                    owner.activity.updatePageInfo(owner.chapter.getChapterId(), owner.pageCount, owner.currentPage);
                }
                // With pageCount 20, pages 1 to 10 ask for the previous chapter and pages 10 to 20
                // ask for the next one. Each asks only while its segment is empty. At page 10, the
                // next chapter is asked for only once segment 0 is filled.
                if (owner.currentPage <= owner.pageCount / 2 &&
                        owner.chapterSegments[0] == null) {
                    owner.loadAdjacent("previous");
                } else if (owner.currentPage >= owner.pageCount / 2 &&
                        owner.chapterSegments[2] == null && !owner.shifting) {
                    owner.loadAdjacent("next");
                }
                // Scrolling above the current chapter shifts the segments down by one. Segment 0
                // is emptied for a new previous chapter, and the old current chapter becomes the
                // next one.
                if (owner.pages.get(firstVisibleItem).getChapterId() < owner.chapter.getChapterId() && !owner.loadingPrevious) {
                    if (owner.chapterSegments[0] != null) {
                        owner.shiftPages("previous");
                        owner.chapterSegments[2] = owner.chapterSegments[1];
                        owner.chapterSegments[1] = owner.chapterSegments[0];
                        owner.chapterSegments[0] = null;
                        owner.previousChapter = owner.chapterSegments[1].chapter;
                        owner.nextChapter = owner.chapterSegments[2].chapter;
                        owner.setChapterState(owner.chapterSegments[1].chapter,
                                owner.chapterSegments[1].pageCount(),
                                owner.chapterSegments[1].pageCount(), 1);
                        // Called after setChapterState so that the page info uses the new
                        // chapter's values.
                        owner.activity.updatePageInfo(owner.chapter.getChapterId(), owner.pageCount, owner.currentPage);
                    }
                } else if (owner.pages.get(firstVisibleItem).getChapterId() > owner.chapter.getChapterId() && !owner.loadingNext && !owner.shifting &&
                        owner.chapterSegments[2] != null) {
                    owner.shiftPages("next");
                    owner.chapterSegments[0] = owner.chapterSegments[1];
                    owner.chapterSegments[1] = owner.chapterSegments[2];
                    owner.chapterSegments[2] = null;
                    owner.previousChapter = owner.chapterSegments[0].chapter;
                    owner.nextChapter = owner.chapterSegments[1].chapter;
                    owner.setChapterState(owner.chapterSegments[1].chapter, 1,
                            owner.chapterSegments[1].pageCount(), 1);
                    owner.activity.updatePageInfo(owner.chapter.getChapterId(), owner.pageCount, owner.currentPage);
                }
            }
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // previousScrollState receives the previous scroll state and scrollState the new one.
        owner.previousScrollState = owner.scrollState;
        owner.scrollState = scrollState;
        // clear the focus once touch scrolling starts
        if (1 == scrollState) {
            View focused = owner.activity.getCurrentFocus();
            if (focused != null) {
                focused.clearFocus();
            }
        }
        if (scrollState == 0 && owner.activity != null) {
            // Only idle reached from state 2 schedules the reset of isFling, 500 ms later.
            if (owner.activity.isFling && owner.previousScrollState == 2) {
                // The runnable keeps the state at posting time, which is always 0 here.
                owner.listView.postDelayed(new ScrollIdleRunnable(this, scrollState), 500);
            }
        }
        if (scrollState == SCROLL_STATE_IDLE &&
                owner.chapter != null &&
                owner.lastChapter != null &&
                owner.chapter.getChapterId() == owner.lastChapter.getChapterId()) {
        }
    }
}
