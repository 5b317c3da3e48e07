/*
 * Page change listener for the reader's ViewPager. Each selection loads nearby pages through
 * loadPrePage and shows the selected page. When scrolling settles past the end of the last
 * chapter, it opens ReadingEndActivity for the manga and closes the reader without a transition.
 */
package moe.telnefen.bulumanga.ui;

import android.content.Intent;

import moe.telnefen.bulumanga.ui.view.EmptyPageChangeListener;
import moe.telnefen.bulumanga.util.AppLogger;

class ReaderPageListener extends EmptyPageChangeListener {
    final ReadingFragment owner;

    ReaderPageListener(ReadingFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onPageSelected(int position) {
        AppLogger.warn("viewpager", "onPageSelected");
        owner.loadPrePage(position);
        owner.showSelectedPage(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        super.onPageScrollStateChanged(state);
        // 0 is ViewPager's idle scroll state.
        if (state == 0) {
            AppLogger.warn("viewpager", "onPageScrollStateChanged: SCROLL_STATE_IDLE");
            // Past the end means currentIndex is one beyond the last page in left-to-right mode,
            // or -1 otherwise; the chapter must also match lastChapter by id, and pageNumber must
            // equal totalPages. For example, left-to-right with 20 pages needs currentIndex 20.
            if ((owner.ltr ? owner.currentIndex == owner.pages.size() : owner.currentIndex == -1) && owner.chapter != null && owner.lastChapter != null && owner.chapter.getChapterId() == owner.lastChapter.getChapterId() && owner.pageNumber == owner.totalPages) {
                Intent intent = new Intent(owner.getContext(), ReadingEndActivity.class);
                intent.putExtra("mangaId", owner.mangaId);
                owner.startActivity(intent);
                owner.activity.overridePendingTransition(0, 0);
                owner.activity.finish();
            }
        }
    }
}
