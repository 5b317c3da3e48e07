package moe.telnefen.bulumanga.ui;

import android.support.v4.b.ak;
import android.support.v4.b.az;
import android.support.v4.b.y;

/**
 * Creates each main tab lazily and caches it on the activity, so the same instance is reused each
 * time.
 */
class MainPagerAdapter extends az {
    final MainActivity activity;

    MainPagerAdapter(MainActivity activity, ak fm) {
        super(fm);
        this.activity = activity;
    }

    @Override
    public int a(Object object) {
        return -2;
    }

    @Override
    public int b() {
        // Must match the four cases in a(int) and the pages in MainPageChangeListener.
        return 4;
    }

    @Override
    public y a(int position) {
        // Any position outside 0 to 3 returns null.
        y fragment = null;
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
