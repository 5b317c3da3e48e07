/*
 * Supplies the two pages of the download screen's pager, with matching tab titles: position 0
 * shows in-progress downloads and position 1 finished ones. Each page fragment is created on first
 * request and stored on the owning MainDownloadFragment. Later getItem calls therefore return the
 * same instance that the owner can reach directly. Titles are read through the owner's getString,
 * so the owner must be attached to a context when titles are requested.
 */
package moe.telnefen.bulumanga.ui;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import moe.telnefen.bulumanga.R;

class DownloadPagerAdapter extends FragmentPagerAdapter {
    /**
     * Owner that holds the page fragments; getItem reads and writes its inProgressFragment and
     * finishedFragment fields.
     */
    final MainDownloadFragment fragment;

    DownloadPagerAdapter(MainDownloadFragment fragment, FragmentManager fm) {
        super(fm);
        this.fragment = fragment;
    }

    @Override
    public int getCount() {
        // Must match the two cases handled in getItem(int) and getPageTitle(int).
        return 2;
    }

    @Override
    public Fragment getItem(int position) {
        BaseFragment result;
        switch (position) {
            case 0:
                // Create only on the first request; reusing the stored instance keeps the pager
                // and the owner pointing at one fragment.
                if (fragment.inProgressFragment == null) {
                    fragment.inProgressFragment = DownloadInProgressFragment.newInstance();
                }
                result = fragment.inProgressFragment;
                break;
            case 1:
                if (fragment.finishedFragment == null) {
                    fragment.finishedFragment = DownloadFinishedFragment.newInstance();
                }
                result = fragment.finishedFragment;
                break;
            // Out-of-range positions fall back to the in-progress fragment, and getPageTitle(int) gives its
            // title, so no position yields null.
            default:
                if (fragment.inProgressFragment == null) {
                    fragment.inProgressFragment = DownloadInProgressFragment.newInstance();
                }
                result = fragment.inProgressFragment;
                break;
        }
        return result;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        String result;
        switch (position) {
            case 0:
                result = fragment.getString(R.string.download_tag_progressing);
                break;
            case 1:
                result = fragment.getString(R.string.download_tag_finished);
                break;
            default:
                result = fragment.getString(R.string.download_tag_progressing);
                break;
        }
        return result;
    }
}
