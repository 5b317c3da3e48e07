/*
 * Downloads tab that nests a second pager inside the main one. onCreateView inflates the layout
 * and gives the inner pager an adapter built over the child fragment manager. The TabLayout then
 * takes its tabs and selection from that pager.
 */
package moe.telnefen.bulumanga.ui;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import moe.telnefen.bulumanga.R;

/**
 * Downloads tab of the main screen: an in-progress page and a finished page under their own tabs.
 * DownloadPagerAdapter creates each page once and keeps it in the fields below.
 */
public class MainDownloadFragment extends BaseFragment {
    /**
     * Null until the adapter creates that page, so code using these fields must allow for null.
     */
    DownloadInProgressFragment inProgressFragment;
    DownloadFinishedFragment finishedFragment;

    /**
     * Takes no arguments, so every instance starts the same.
     */
    public static MainDownloadFragment newInstance() {
        return new MainDownloadFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_main_download, container, false);
        ViewPager pager = (ViewPager) v.findViewById(R.id.download_pager);
        TabLayout tabs = (TabLayout) v.findViewById(R.id.download_tabs);
        // The pages are child fragments, so they live and die with this tab.
        pager.setAdapter(new DownloadPagerAdapter(this, getChildFragmentManager()));
        // setupWithViewPager builds the tabs from the adapter's page titles and keeps tab and page
        // selection in step both ways, so no listeners are wired by hand as in MainActivity.
        tabs.setupWithViewPager(pager);
        return v;
    }
}
