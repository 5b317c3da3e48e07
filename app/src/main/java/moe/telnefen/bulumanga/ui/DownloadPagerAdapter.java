package moe.telnefen.bulumanga.ui;

import android.support.v4.b.ak;
import android.support.v4.b.az;
import android.support.v4.b.y;

import moe.telnefen.bulumanga.R;

/**
 * Two download tabs, each created once and kept on the parent fragment for reuse.
 */
class DownloadPagerAdapter extends az {
    final MainDownloadFragment fragment;

    DownloadPagerAdapter(MainDownloadFragment fragment, ak fm) {
        super(fm);
        this.fragment = fragment;
    }

    @Override
    public int b() {
        // Must match the two cases handled in a(int) and c(int).
        return 2;
    }

    @Override
    public y a(int position) {
        BaseFragment result;
        switch (position) {
            case 0:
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
            // Out-of-range positions fall back to the in-progress fragment, and c(int) gives its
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
    public CharSequence c(int position) {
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
