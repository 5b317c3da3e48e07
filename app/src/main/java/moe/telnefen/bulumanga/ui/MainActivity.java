/*
 * Builds the launcher screen in onCreate: the toolbar, a four-page pager with its adapter, a tab
 * strip kept in step with the pager both ways, and a settings container driven by the fragment
 * back stack. Tab taps move the pager through MainTabSelectListener, while swipes update the tabs
 * and the toolbar through two page change listeners. Preference clicks push fragments onto the
 * back stack, and its size decides whether the container is shown. Pager positions index
 * TAB_NAMES, so the tab order must match it.
 */
package moe.telnefen.bulumanga.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.preference.Preference;
import android.support.v7.preference.PreferenceFragmentCompat;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import moe.telnefen.bulumanga.R;
import moe.telnefen.bulumanga.ui.view.CopyViewPager;
import moe.telnefen.bulumanga.ui.view.EdgeSide;

/**
 * The launcher. Four tabs (feature, favorites, downloads, more) share one pager under a toolbar;
 * the up button of the feature tab opens the history and the toolbar's search action opens search.
 * Settings screens opened from the More tab are shown in a full-screen container above the pager.
 */
public class MainActivity extends TrackedActivity implements
        PreferenceFragmentCompat.OnPreferenceStartFragmentCallback, FragmentManager.OnBackStackChangedListener {

    /**
     * Saved as the reader entrance, by tab position.
     */
    private static final String[] TAB_NAMES = {"feature", "favorite", "download", "more"};

    // Created lazily by MainPagerAdapter
    MainFeatureFragment featureFragment;
    FavoriteFragment favoriteFragment;
    MainDownloadFragment downloadFragment;
    MorePreferenceFragment morePreferenceFragment;

    TextView tvToolbarTitle;
    CopyViewPager pager;
    private View settingsContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        tvToolbarTitle = (TextView) findViewById(R.id.tv_toolbar_title);
        setSupportActionBar(toolbar);
        // The custom title TextView stands in for the action bar title, which would otherwise be
        // shown as well.
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        pager = (CopyViewPager) findViewById(R.id.pager);
        // All four tabs stay alive, so switching tabs never rebuilds one.
        pager.setOffscreenPageLimit(3);
        pager.setAdapter(new MainPagerAdapter(this, getSupportFragmentManager()));

        TabLayout tabs = (TabLayout) findViewById(R.id.tabs);
        tabs.addTab(tabs.newTab().setText(R.string.title_fragment_feature));
        tabs.addTab(tabs.newTab().setText(R.string.title_fragment_favorite));
        tabs.addTab(tabs.newTab().setText(R.string.title_fragment_download));
        tabs.addTab(tabs.newTab().setText(R.string.title_fragment_more));
        tabs.setOnTabSelectedListener(new MainTabSelectListener(this, pager));
        // A swipe moves the tab indicator; MainPageChangeListener sets the toolbar.
        pager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabs));
        MainPageChangeListener pageChangeListener = new MainPageChangeListener(this);
        pager.addOnPageChangeListener(pageChangeListener);
        // Called by hand because a newly added listener is not told about the page already
        // showing, so the toolbar would stay unset until the first swipe.
        pageChangeListener.onPageSelected(pager.getCurrentItem());

        settingsContainer = findViewById(R.id.fl_main_settings);
        getSupportFragmentManager().addOnBackStackChangedListener(this);
        // Runs once for the same reason: the container starts hidden, or visible if a restored
        // back stack already holds a settings screen.
        onBackStackChanged();
    }

    /**
     * The name of the current tab.
     */
    public String getReaderEntrance() {
        // Uses the pager position as an index, so position 2 gives "download"; the pager must have
        // no more than four pages.
        return TAB_NAMES[pager.getCurrentItem()];
    }

    /**
     * Turns swiping between the tabs on or off.
     */
    public void setSwipeEnabled(boolean enabled) {
        // EdgeSide.none blocks swiping both ways, and EdgeSide.all restores it.
        pager.setAllowedSwipeDirection(enabled ? EdgeSide.all : EdgeSide.none);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        // true makes the inflated menu appear.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Only the feature tab shows the up button.
                startActivity(new Intent(this, HistoryActivity.class));
                return true;
            case R.id.action_search:
                startActivity(new Intent(this, SearchActivity.class));
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Opens a preference's fragment (android:fragment) above the pager; back returns to the tabs.
     */
    @Override
    public boolean onPreferenceStartFragment(PreferenceFragmentCompat caller, Preference pref) {
        // The preference's fragment class name is instantiated, and its extras become the new
        // fragment's arguments.
        Fragment fragment = Fragment.instantiate(this, pref.getFragment(), pref.getExtras());
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fl_main_settings, fragment)
                .addToBackStack(pref.getKey())
                .commit();
        // true tells the preference library that the navigation was handled here.
        return true;
    }

    @Override
    public void onBackStackChanged() {
        // The container covers the tabs only while a settings screen is open.
        settingsContainer.setVisibility(
                getSupportFragmentManager().getBackStackEntryCount() > 0 ? View.VISIBLE : View.GONE);
    }
}
