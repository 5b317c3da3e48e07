/*
 * Checks that MainActivity's four tabs, its view pager and the toolbar title stay in step
 * whichever of them moves, and that the toolbar's home-as-up option is set on the Home page and
 * cleared on Downloads.
 */
package moe.telnefen.bulumanga.ui;

import android.support.design.widget.TabLayout;
import android.support.v7.app.ActionBar;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import moe.telnefen.bulumanga.R;
import moe.telnefen.bulumanga.StandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Rule
    public StandIn standIn = new StandIn();

    @Test
    public void tabsAndSwipesChangePageAndTitle() {
        // setup() runs the activity through create, start, resume and visible, so the tab strip,
        // the pager and the toolbar exist before they are read.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        TabLayout tabs = (TabLayout) activity.findViewById(R.id.tabs);
        assertEquals(4, tabs.getTabCount());
        assertEquals("Home", activity.tvToolbarTitle.getText().toString());
        assertTrue((activity.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);

        String[] titles = {"Home", "Favorites", "Downloads", "More"};
        // The loop walks from the last tab down to the first, so every select() moves to a
        // different tab, including the final return to Home, and each step really changes the
        // page.
        for (int i = 3; i >= 0; i--) {
            tabs.getTabAt(i).select();
            assertEquals(i, activity.pager.getCurrentItem());
            assertEquals(titles[i], activity.tvToolbarTitle.getText().toString());
        }
        // A swipe moves the pager itself; the tab strip and the title follow.
        activity.pager.setCurrentItem(2);
        // Setting the pager directly still moves the tab strip's selection to the same position.
        assertEquals(2, tabs.getSelectedTabPosition());
        assertEquals("Downloads", activity.tvToolbarTitle.getText().toString());
        // Off the Home page the home-as-up bit is cleared, so masking it out of the display
        // options gives 0.
        assertEquals(0, activity.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP);
    }
}
