/*
 * Checks where the main screen's toolbar leads and checks the web view screen on its own. The
 * first test starts MainActivity through HomeDriver.start, finds toolbar children by type with
 * child(), and taps them with HomeDriver.tap, which hands back the Intent that was started. It
 * then builds each target activity from that very Intent to see that it stays open. The second
 * test checks only the manifest entry and where the WebView sits in the layout.
 */
package moe.telnefen.bulumanga.ui;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v7.widget.ActionMenuView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageButton;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import moe.telnefen.bulumanga.R;
import moe.telnefen.bulumanga.StandIn;

import static moe.telnefen.bulumanga.ui.HomeDriver.start;
import static moe.telnefen.bulumanga.ui.HomeDriver.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * What the main screen's toolbar reaches (history, search), and the web view screen.
 */
@RunWith(RobolectricTestRunner.class)
public class MainNavigationTest {

    @Rule
    public StandIn standIn = new StandIn();

    /** The toolbar's child of the given type. */
    private static View child(Toolbar toolbar, Class<?> type) {
        // Only direct children are searched and the first match wins, so when there are several
        // ImageButtons the earliest in child order is returned. With no match it returns null and
        // the caller fails when it uses the view.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (type.isInstance(toolbar.getChildAt(i))) return toolbar.getChildAt(i);
        }
        return null;
    }

    @Test
    public void upButtonOpensHistoryAndSearchActionOpensSearch() {
        MainActivity main = start();
        Toolbar toolbar = (Toolbar) main.findViewById(R.id.toolbar);

        // the feature tab's up button (the library icon)
        Intent intent = tap(main, child(toolbar, ImageButton.class));
        // The tap has to name HistoryActivity by its class name in the started Intent.
        assertEquals(HistoryActivity.class.getName(), intent.getComponent().getClassName());
        // Building HistoryActivity from the Intent the tap produced checks that the Intent carries
        // enough to start it. isFinishing() false means the activity did not close itself during
        // setup.
        assertFalse(Robolectric.buildActivity(HistoryActivity.class, intent).setup().get().isFinishing());

        // The search action is taken as the first child of the ActionMenuView, so this passes only
        // while search is the first action the menu shows.
        ActionMenuView actions = (ActionMenuView) child(toolbar, ActionMenuView.class);
        intent = tap(main, actions.getChildAt(0));
        assertEquals(SearchActivity.class.getName(), intent.getComponent().getClassName());
        assertFalse(Robolectric.buildActivity(SearchActivity.class, intent).setup().get().isFinishing());
    }

    /**
     * Nothing in the app starts WebViewActivity (web items open a VIEW intent), so this only
     * checks it is declared and shows its layout.
     */
    @Test
    public void webViewActivityDeclaredAndShowsItsLayout() throws Exception {
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        // getActivityInfo throws NameNotFoundException when the activity is not declared, which
        // fails the test through its throws clause; its return value is not used.
        pm.getActivityInfo(new ComponentName(RuntimeEnvironment.getApplication(), WebViewActivity.class), 0);
        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class).setup().get();
        ViewGroup content = (ViewGroup) web.findViewById(android.R.id.content);
        // The WebView must be the first child of the layout root, and that root the first child of
        // the content frame. Nesting the WebView deeper or putting another view before it breaks
        // this check.
        assertTrue(((ViewGroup) content.getChildAt(0)).getChildAt(0) instanceof WebView);
    }
}
