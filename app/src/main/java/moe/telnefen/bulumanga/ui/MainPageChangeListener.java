package moe.telnefen.bulumanga.ui;

import android.support.v4.view.dr;

import moe.telnefen.bulumanga.R;

class MainPageChangeListener implements dr {
    final MainActivity activity;

    MainPageChangeListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Positions follow MainPagerAdapter. Only page 0 passes true to g().b and sets an icon;
        // pages 1 to 3 pass false. Other positions change nothing.
        switch (position) {
            case 0:
                activity.g().b(true);
                activity.g().a(R.drawable.ic_in_library_24dp);
                activity.tvToolbarTitle.setText(activity.getString(R.string.title_fragment_feature));
                break;
            case 1:
                activity.g().b(false);
                activity.tvToolbarTitle.setText(activity.getString(R.string.title_fragment_favorite));
                break;
            case 2:
                activity.g().b(false);
                activity.tvToolbarTitle.setText(activity.getString(R.string.title_fragment_download));
                break;
            case 3:
                activity.g().b(false);
                activity.tvToolbarTitle.setText(activity.getString(R.string.title_fragment_more));
                break;
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
