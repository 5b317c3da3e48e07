/*
 * Provides the four pages of the main screen's pager, in order: features, favorites, downloads and
 * the more-preferences page. Each fragment is created on first request and stored on MainActivity,
 * so the activity can reach the same instance the pager shows.
 */
package moe.telnefen.bulumanga.ui;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

class MainPagerAdapter extends FragmentPagerAdapter {
    final MainActivity activity;

    MainPagerAdapter(MainActivity activity, FragmentManager fm) {
        super(fm);
        this.activity = activity;
    }

    @Override
    public int getItemPosition(Object object) {
        // Returning POSITION_NONE makes the pager treat every page as changed on
        // notifyDataSetChanged, so the pages are rebuilt instead of kept.
        return POSITION_NONE;
    }

    @Override
    public int getCount() {
        // Must match the four cases in getItem(int) and the pages in MainPageChangeListener.
        return 4;
    }

    @Override
    public Fragment getItem(int position) {
        // Positions outside 0 to 3 return null.
        Fragment fragment = null;
        switch (position) {
            case 0:
                if (activity.featureFragment == null) {
                    activity.featureFragment = MainFeatureFragment.newInstance();
                }
                fragment = activity.featureFragment;
                break;
            case 1:
                if (activity.favoriteFragment == null) {
                    activity.favoriteFragment = FavoriteFragment.newInstance();
                }
                fragment = activity.favoriteFragment;
                break;
            case 2:
                if (activity.downloadFragment == null) {
                    activity.downloadFragment = MainDownloadFragment.newInstance();
                }
                fragment = activity.downloadFragment;
                break;
            case 3:
                if (activity.morePreferenceFragment == null) {
                    activity.morePreferenceFragment = MorePreferenceFragment.newInstance();
                }
                fragment = activity.morePreferenceFragment;
                break;
        }
        return fragment;
    }
}
