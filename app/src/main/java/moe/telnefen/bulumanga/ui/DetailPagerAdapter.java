/*
 * Supplies the two pages of DetailActivity's ViewPager, an info page and a chapter grid, along
 * with their tab titles. Fragments are cached on the activity, so a later getItem call reuses the
 * same instance. For the chapter page, each call also pushes the activity's current manga,
 * chapters and history into the fragment. The pager creates pages on demand, so getItem may run
 * before or after the async callbacks have filled those activity fields.
 */
package moe.telnefen.bulumanga.ui;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.ArrayList;

import moe.telnefen.bulumanga.R;
import moe.telnefen.bulumanga.db.bean.Chapter;

class DetailPagerAdapter extends FragmentStatePagerAdapter {

    final DetailActivity activity;

    DetailPagerAdapter(DetailActivity activity, FragmentManager fm) {
        super(fm);
        this.activity = activity;
    }

    @Override
    public Fragment getItem(int position) {
        BaseFragment fragment;
        switch (position) {
            case 0:// Details Tab
                // Created once from the manga held at that moment; this method passes no later
                // manga change to an existing info fragment.
                if (activity.infoFragment == null) {
                    activity.infoFragment = DetailInfoFragment.newInstance(activity.manga);
                }
                fragment = activity.infoFragment;
                break;
            case 1:// Chapters Tab
                if (activity.chapterFragment == null) {
                    // The chapters are copied, so later clear/addAll on activity.chapters does not
                    // change the fragment's list. Updates afterwards go through updateChapters.
                    activity.chapterFragment
                            = ChapterGridFragment.newInstance(activity.source, activity.manga, new ArrayList<Chapter>(activity.chapters), false);
                } else {
                    // A reused fragment gets the activity's current list through updateChapters,
                    // not the copy made when it was created.
                    activity.chapterFragment.updateChapters(activity.manga, activity.chapters);
                }
                // History is applied on every call, whether the fragment is new or reused, so
                // progress loaded before the page was built is still shown.
                if (activity.history != null) {
                    activity.chapterFragment.updateHistory(activity.history);
                }
                fragment = activity.chapterFragment;
                break;
            default:
                // Any other position builds a fresh info fragment and replaces the cached one.
                activity.infoFragment = DetailInfoFragment.newInstance(activity.manga);
                fragment = activity.infoFragment;
        }

        return fragment;
    }

    @Override
    public int getCount() {
        // FragmentStatePagerAdapter requests only positions below this count, so getItem and
        // getPageTitle see only 0 and 1.
        return 2;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        String pageTitle;
        switch (position) {
            case 0:
                pageTitle = activity.getString(R.string.detail_tab_info);
                break;
            case 1:
                pageTitle = activity.getString(R.string.detail_tab_chapter);
                break;
            default:
                pageTitle = activity.getString(R.string.detail_tab_info);
        }
        return pageTitle;
    }
}
