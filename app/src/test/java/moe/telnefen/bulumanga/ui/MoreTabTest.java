/*
 * Tests the more tab of MainActivity. moreTab() sets the activity up, selects the fourth tab and
 * drains the main looper so that the preference fragment exists. The static helpers find a
 * preference row by key or title and wait for its view to be bound, wait for the latest dialog to
 * show, and locate views by the text they show. Because results arrive asynchronously, they poll
 * with Await.until rather than asserting once. Each test clicks a row and then checks the dialog,
 * AppPrefs, toasts, summaries or started intents, and the TemporaryFolder supplies a storage path
 * chosen before the activity starts.
 */
package moe.telnefen.bulumanga.ui;

import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.preference.PreferenceFragmentCompat;
import android.support.v7.preference.PreferenceGroupAdapter;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

import moe.telnefen.bulumanga.AppPrefs;
import moe.telnefen.bulumanga.Await;
import moe.telnefen.bulumanga.R;
import moe.telnefen.bulumanga.StandIn;
import moe.telnefen.bulumanga.db.bean.Download;
import moe.telnefen.bulumanga.net.download.DownloadPaths;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * MainActivity's more tab: version, cache, storage, language and rate rows.
 */
@RunWith(RobolectricTestRunner.class)
public class MoreTabTest {

    /**
     * Applied before every test, so each test starts from the environment the StandIn rule sets
     * up.
     */
    @Rule
    public StandIn standIn = new StandIn();
    @Rule
    public TemporaryFolder earlier = new TemporaryFolder();

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Kept in fields so the language test can compare the activity the controller holds after
     * recreation with the first one, and so the rate test can read the intents that main started.
     */
    ActivityController<MainActivity> controller;
    MainActivity main;

    MorePreferenceFragment moreTab() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        ((TabLayout) main.findViewById(R.id.tabs)).getTabAt(3).select();
        // Idling the main looper runs the posted work of the tab change, so the more fragment is
        // attached before morePreferenceFragment is read.
        shadowOf(Looper.getMainLooper()).idle();
        return main.morePreferenceFragment;
    }

    /** The row of the preference with this key or, for rows without one, this title. */
    static View row(PreferenceFragmentCompat fragment, String name) {
        final RecyclerView list = fragment.getListView();
        PreferenceGroupAdapter adapter = (PreferenceGroupAdapter) list.getAdapter();
        int p = 0;
        // Adapter positions are scanned from 0, matching the preference key and then the title as
        // text. String.valueOf turns a null title into "null" rather than throwing. A name that
        // matches nothing runs past the last item and fails there.
        while (!name.equals(adapter.getItem(p).getKey()) && !name.equals(String.valueOf(adapter.getItem(p).getTitle()))) {
            p++;
        }
        final int position = p;
        // The row may be off screen, so the list scrolls to it first and polling waits for a
        // layout pass to bind a view holder at that position.
        list.scrollToPosition(position);
        Await.until(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static String summary(View row) {
        return ((TextView) row.findViewById(android.R.id.summary)).getText().toString();
    }

    static Dialog dialog() {
        // Clicks open dialogs asynchronously, so this waits until a dialog exists and is showing.
        // Only the latest dialog is returned, so an older dialog is never picked.
        Await.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    /** The view showing this text in the dialog, or its row when it sits in a list. */
    static View withText(Dialog dialog, String text) {
        ArrayList<View> found = new ArrayList<>();
        dialog.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        View view = found.get(0);
        // The climb goes up from the first matching view and stops at the child of a RecyclerView,
        // which is the clickable list row. If no RecyclerView lies on the way, the climb reaches
        // the top and the matching view itself is returned instead.
        while (view.getParent() instanceof View && !(view.getParent() instanceof RecyclerView)) {
            view = (View) view.getParent();
        }
        return view.getParent() instanceof RecyclerView ? view : found.get(0);
    }

    @Test
    public void versionAndCacheSizeClearedOnConfirm() throws Exception {
        File cache = Glide.getPhotoCacheDir(app);
        // A 3 MiB file in Glide's photo cache directory makes the cache row read "3 MB" before
        // clearing.
        Files.write(new File(cache, "cover").toPath(), new byte[3 * 1024 * 1024]);
        MorePreferenceFragment more = moreTab();
        assertEquals("1.0.38", summary(row(more, "more_version")));
        assertEquals("3 MB", summary(row(more, "more_cache")));

        row(more, "more_cache").performClick();
        ((AlertDialog) dialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The summary is polled instead of read once, so the cleared size is allowed to land after
        // the button click returns.
        Await.until(() -> more.findPreference("more_cache").getSummary().equals("0 MB"));
        assertEquals("Cache cleared", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void storageChoiceIsSavedShownAndUsedByDownloads() throws Exception {
        // The storage path is stored before the activity starts, so the row's summary shows it
        // with the package folder appended.
        AppPrefs.setStoragePath(earlier.getRoot().getAbsolutePath());
        MorePreferenceFragment more = moreTab();
        assertEquals(earlier.getRoot() + "/moe.telnefen.bulumanga", summary(row(more, "more_storage")));
        row(more, "more_storage").performClick();
        // The host has one storage root, the app's external files volume.
        Dialog dialog = dialog();
        assertEquals("Internal storage", ((TextView) dialog.findViewById(R.id.skm_tv_title_1)).getText().toString());
        assertTrue(((TextView) dialog.findViewById(R.id.skm_tv_summary_1)).getText().toString().matches("\\d+ MB free"));
        // With one root, only the first storage entry is filled in and the second entry's layout
        // is gone.
        assertEquals(View.GONE, dialog.findViewById(R.id.skm_ll_storage_2).getVisibility());

        dialog.findViewById(R.id.skm_ll_storage_1).performClick();
        String chosen = AppPrefs.getStoredStoragePath();
        // The chosen path is passed as the failure message, so a mismatch prints the path.
        assertTrue(chosen, chosen.startsWith(app.getExternalFilesDir(null).getAbsolutePath()));
        Await.until(() -> summary(row(more, "more_storage")).equals(chosen + "/moe.telnefen.bulumanga"));
        Download download = new Download();
        download.setMangaId(101);
        download.setSource("mangareader");
        download.setChapterId(1);
        // Worked example: manga 101 from mangareader, chapter 1, gives the chosen path plus
        // /moe.telnefen.bulumanga/download/101/mangareader/1. This shows that downloads follow the
        // storage just picked.
        assertEquals(chosen + "/moe.telnefen.bulumanga/download/101/mangareader/1", DownloadPaths.getChapterPath(download));
    }

    @Test
    public void languageFromServerIsSavedAppliedAndSentAsLang() {
        MorePreferenceFragment more = moreTab();
        row(more, "more_language").performClick();
        Dialog dialog = dialog();
        // The language list arrives from the server, so the dialog is polled until the Indonesian
        // entry shows before it is clicked.
        Await.until(() -> hasText(dialog.getWindow().getDecorView(), "Bahasa Indonesia"));
        withText(dialog, "Bahasa Indonesia").performClick();
        // Idling lets the language change finish on the main looper, including the recreation of
        // the activity.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("id", AppPrefs.getLanguage());
        assertEquals("id", app.getResources().getConfiguration().locale.getLanguage());
        // After recreation the controller's get() returns a new instance, different from main.
        MainActivity recreated = controller.get();
        assertTrue(recreated != main);
        // The recreated feature tab asks the stand-in for the Indonesian home.
        Await.until(() -> hasText(recreated.getWindow().getDecorView(), "Pedang Senja"));
    }

    static boolean hasText(View root, String text) {
        ArrayList<View> found = new ArrayList<>();
        // FIND_VIEWS_WITH_TEXT matches case-insensitively and also on part of a view's text, so a
        // longer label that contains the text counts as found.
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        return !found.isEmpty();
    }

    @Test
    public void rateOpensStoreOrWebPage() {
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=moe.telnefen.bulumanga"));
        // At first only the web address has a handler, so the rate row falls back to the web page.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(web, handler("browser"));
        MorePreferenceFragment more = moreTab();
        row(more, "more_app").performClick();
        assertEquals(web.getData(), shadowOf(main).getNextStartedActivity().getData());

        Intent market = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=moe.telnefen.bulumanga"));
        // Once the market address resolves too, the same row opens the store instead of the web
        // page.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(market, handler("store"));
        row(more, "more_app").performClick();
        assertEquals(market.getData(), shadowOf(main).getNextStartedActivity().getData());
        // Each click started exactly one activity, so the queue is empty after the two reads.
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    private static ResolveInfo handler(String name) {
        // A ResolveInfo with only a package and an activity name is enough for Robolectric's
        // package manager to report the intent as resolvable.
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "example." + name;
        info.activityInfo.name = "example." + name + ".Main";
        return info;
    }
}
