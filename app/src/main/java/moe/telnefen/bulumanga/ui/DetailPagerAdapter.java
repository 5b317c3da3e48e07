package moe.telnefen.bulumanga.ui;

import java.util.ArrayList;

import moe.telnefen.bulumanga.R;
import moe.telnefen.bulumanga.db.bean.Chapter;

/**
 * Two fixed tabs. Their fragments are cached on the activity so that a repeated request reuses
 * them.
 */
class DetailPagerAdapter extends android.support.v4.b.aw {

    final DetailActivity activity;

    DetailPagerAdapter(DetailActivity activity, android.support.v4.b.ak fm) {
        super(fm);
        this.activity = activity;
    }

    @Override
    public android.support.v4.b.y a(int position) {
        BaseFragment fragment;
        switch (position) {
            case 0:// Details Tab
                // The info fragment is created once and then reused.
                if (activity.infoFragment == null) {
                    activity.infoFragment = DetailInfoFragment.newInstance(activity.manga);
                }
                fragment = activity.infoFragment;
                break;
            case 1:// Chapters Tab
                if (activity.chapterFragment == null) {
                    // The chapters are copied, so later clear/addAll on activity.chapters does not
                    // change the fragment's list. Updates afterwards go through setChapters.
                    activity.chapterFragment
                            = ChapterGridFragment.newInstance(activity.source, activity.manga, new ArrayList<Chapter>(activity.chapters), false);
                } else {
                    activity.chapterFragment.setChapters(activity.manga, activity.chapters);
                }
                // History is applied on every request, so history that loads after the fragment
                // exists still reaches it.
                if (activity.history != null) {
                    activity.chapterFragment.setHistory(activity.history);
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
    public int b() {
        return 2;
    }

    @Override
    public CharSequence c(int position) {
        String pageTitle;
        // Titles match the fragment positions. Unknown positions fall back to the info title.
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
