/*
 * Drives downloads end to end under Robolectric, from the detail screen through the chapter grid,
 * the downloads tab's in-progress and finished lists, and the downloaded manga's screen. Each test
 * starts with DownloadService, built from the service Intent the application queued at launch, and
 * a fully set-up MainActivity. Progress is read from the database download rows of manga 101
 * (rows, finished, gone) and from chapter folders under the stored storage path. Static helpers
 * such as selection, gridButton, state and downloadLabel can be reused by other tests. Tests stop
 * the StandIn server to make downloads fail and start a new ContentServer to let them succeed, so
 * the order of those calls within a test matters.
 */
package moe.telnefen.bulumanga.ui;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import moe.telnefen.bulumanga.AppPrefs;
import moe.telnefen.bulumanga.util.StorageUtils;
import moe.telnefen.bulumanga.Await;
import moe.telnefen.bulumanga.R;
import moe.telnefen.bulumanga.StandIn;
import moe.telnefen.bulumanga.db.DatabaseManager;
import moe.telnefen.bulumanga.db.bean.Chapter;
import moe.telnefen.bulumanga.db.bean.Download;
import moe.telnefen.bulumanga.db.bean.History;
import moe.telnefen.bulumanga.db.bean.Manga;
import moe.telnefen.bulumanga.net.RetrofitHelper;
import moe.telnefen.bulumanga.stubs.ContentServer;
import moe.telnefen.bulumanga.net.download.DownloadPaths;
import moe.telnefen.bulumanga.service.DownloadService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Downloads from the UI (jobs E1-E7): chapters chosen on the detail screen's download page, the
 * downloads tab of the main screen, the downloaded manga's screen. DownloadService is started
 * from the Intent the app produced at its start. The screen is tall enough to show three rows.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public class DownloadsTest {

    /**
     * Serves the app's network calls; tests call stop() on it and later assign a freshly started
     * ContentServer to its server field.
     */
    @Rule
    public StandIn standIn = new StandIn();

    /**
     * Used only to build a storage path under a fresh folder that the shown code never creates, so
     * the chosen storage does not exist.
     */
    @Rule
    public TemporaryFolder storage = new TemporaryFolder();

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Kept so serviceIsStartedAgainWhenDestroyed can destroy the same service instance.
     */
    private ServiceController<DownloadService> service;
    /**
     * Kept so a test can pause and resume the main screen.
     */
    private org.robolectric.android.controller.ActivityController<MainActivity> mainScreen;
    private MainActivity main;

    @Before
    public void startServiceAndMainScreen() {
        // getNextStartedService takes the launch Intent off Robolectric's queue, so a later start
        // request found there can only come from the app itself; only create() runs, not
        // onStartCommand.
        service = Robolectric.buildService(DownloadService.class, shadowOf(app).getNextStartedService()).create();
        mainScreen = Robolectric.buildActivity(MainActivity.class).setup();
        main = mainScreen.get();
    }

    private void chooseStorage() {
        // The first root the storage chooser offers; the reader looks for downloads on the roots.
        AppPrefs.setStoragePath(StorageUtils.getInstance().getStorageRoots().get(0));
    }

    /** Chooses the chapters on the download page, starts the download and waits for it. */
    private void downloaded(int source, int... chapterIds) {
        // Grid children are indexed by chapter id, so an id is also the position clicked. Waiting
        // for every chapter to reach its single finished row keeps consecutive calls such as
        // downloaded(0, 1) then downloaded(1, 2) from overlapping.
        DetailDownloadActivity selection = openChapterSelection(source);
        for (int id : chapterIds) gridButton(selection, id).performClick();
        selection.chapterFragment.tvDownload.performClick();
        for (int id : chapterIds) Await.until(() -> finished(id));
    }

    /** From the feature tab's card through the detail screen's download button, with the source (0 the first). */
    private DetailDownloadActivity openChapterSelection(int source) {
        // Waits for the three chapters so the detail has loaded before a source is switched or the
        // download button is pressed; source 0 keeps whatever the detail chose.
        DetailActivity detail = DetailActivityTest.open(DetailActivityTest.detailIntentFromFeatureTab(main));
        Await.until(() -> detail.chapters.size() == 3);
        if (source > 0) DetailActivityTest.chooseSource(detail, source);
        detail.btnDownload.performClick();
        return selection(shadowOf(detail).getNextStartedActivity());
    }

    /**
     * The grid must have four children: position 0 is not a chapter, so chapter n sits at child n,
     * which gridButton and state rely on.
     */
    static DetailDownloadActivity selection(Intent intent) {
        DetailDownloadActivity activity = Robolectric.buildActivity(DetailDownloadActivity.class, intent).setup().get();
        Await.until(() -> activity.chapterFragment.recyclerGrid != null
                && activity.chapterFragment.recyclerGrid.getChildCount() == 4);
        return activity;
    }

    /**
     * getChildAt only sees laid-out children, so every chapter row must be on screen.
     */
    static View gridButton(DetailDownloadActivity activity, int chapterId) {
        return activity.chapterFragment.recyclerGrid.getChildAt(chapterId).findViewById(R.id.chapter_item_button);
    }

    /**
     * The state is a plain int; the tests compare it with 2 and 3 after earlier downloads.
     */
    static int state(DetailDownloadActivity activity, int chapterId) {
        return ((moe.telnefen.bulumanga.ui.view.ChapterGridButton) gridButton(activity, chapterId)).getState();
    }

    static String downloadLabel(DetailDownloadActivity activity) {
        return activity.chapterFragment.tvDownload.getText().toString();
    }

    /** The statuses of the chapter's download rows, or null when the query failed. */
    private static List<Integer> rows(int chapterId) {
        // queryMangaDownloads takes a Manga, so one is built with only its id set to 101.
        Manga manga = new Manga();
        manga.setMangaId(101);
        List<Download> all = DetailActivityTest.query(r -> DatabaseManager.getInstance().queryMangaDownloads(manga, r));
        // A failed query keeps null, which makes both finished and gone false so callers keep
        // waiting. Example: rows (chapter 1, status 3) and (chapter 2, status 3) give [3] for
        // chapter 2.
        List<Integer> statuses = all == null ? null : new java.util.ArrayList<>();
        for (int i = 0; all != null && i < all.size(); i++) {
            if (all.get(i).getChapterId() == chapterId) statuses.add(all.get(i).getStatus());
        }
        return statuses;
    }

    private static boolean finished(int chapterId) {
        // True only for exactly one row with status 3; a second row for the chapter or any other
        // status makes it false.
        return Arrays.asList(3).equals(rows(chapterId));
    }

    private static boolean gone(int chapterId) {
        // Needs an empty list, not null, so a failed query never counts as deleted.
        return Arrays.asList().equals(rows(chapterId));
    }

    private static File chapterDir(int chapterId) {
        // Built from the storage path stored at call time, with source "mangareader" and manga
        // 101, so it follows whichever storage the test chose.
        return new File(DownloadPaths.getChapterDir(AppPrefs.getStoragePath(), "mangareader", 101, chapterId));
    }

    private MainDownloadFragment downloadsTab() {
        ((TabLayout) main.findViewById(R.id.tabs)).getTabAt(2).select();
        // Waits because the fragment and its list may not exist yet right after the tab is
        // selected.
        Await.until(() -> main.downloadFragment != null && main.downloadFragment.inProgressFragment != null
                && main.downloadFragment.inProgressFragment.recyclerList != null);
        return main.downloadFragment;
    }

    private RecyclerView finishedList() {
        MainDownloadFragment tab = downloadsTab();
        ((TabLayout) tab.getView().findViewById(R.id.download_tabs)).getTabAt(1).select();
        Await.until(() -> tab.finishedFragment != null && tab.finishedFragment.recyclerList != null);
        return tab.finishedFragment.recyclerList;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void chosenChaptersDownloadThroughTheStorageChooserAndShowInTheDownloadsTab() {
        RecyclerView inProgress = downloadsTab().inProgressFragment.recyclerList;
        // The rows the list is told to show: the service may finish both chapters before it draws.
        Set<String> shown = new HashSet<>();
        // Registered before any download starts so no change notification is missed.
        inProgress.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                for (int i = 0; i < inProgress.getAdapter().getItemCount(); i++) {
                    // A fresh holder of view type 0 is created and bound for every item, so the
                    // titles are read even for rows the list never lays out.
                    RecyclerView.ViewHolder row = inProgress.getAdapter().createViewHolder(inProgress, 0);
                    inProgress.getAdapter().bindViewHolder(row, i);
                    shown.add(text(row.itemView, R.id.tv_author));
                }
            }
        });
        DetailDownloadActivity selection = openChapterSelection(0);
        assertEquals("Download 0 chapters (0.0 MB)", downloadLabel(selection));
        shadowOf(selection).clickMenuItem(R.id.action_select_all);
        assertEquals("Download 3 chapters (0.0 MB)", downloadLabel(selection));
        // A second select-all clears the selection again.
        shadowOf(selection).clickMenuItem(R.id.action_select_all);
        assertEquals("Download 0 chapters (0.0 MB)", downloadLabel(selection));
        gridButton(selection, 1).performClick();
        gridButton(selection, 2).performClick();
        assertEquals("Download 2 chapters (0.0 MB)", downloadLabel(selection));

        // No storage chosen yet: the chooser comes first, and the download starts once it closes.
        selection.chapterFragment.tvDownload.performClick();
        // The chooser is a dialog fragment in the chapter fragment's child manager and its dialog
        // exists only once it has been shown.
        Await.until(() -> storageChooser(selection) != null && storageChooser(selection).getDialog() != null);
        storageChooser(selection).getDialog().findViewById(R.id.skm_ll_storage_1).performClick();
        // The selection screen finishes once the download has been handed on after the chooser
        // closes.
        Await.until(selection::isFinishing);
        assertTrue(AppPrefs.getStoredStoragePath() != null);

        // The in-progress list empties only after both chapters reach their finished row.
        Await.until(() -> finished(1) && finished(2) && inProgress.getChildCount() == 0);
        assertEquals(new HashSet<>(Arrays.asList("Chapter 1", "Chapter 2")), shown);
        assertTrue(new File(chapterDir(1), "index").exists());
        assertTrue(new File(chapterDir(2), "index").exists());

        RecyclerView finished = finishedList();
        // Both chapters belong to manga 101, so the finished list shows one row for the manga,
        // counting two chapters.
        Await.until(() -> finished.getChildCount() == 1
                && "2 chapters downloaded".equals(text(finished.getChildAt(0), R.id.chapter_latest)));
        assertEquals("Lantern Road", text(finished.getChildAt(0), R.id.manga_name));
    }

    private static StoragePreferenceDialogFragment storageChooser(DetailDownloadActivity selection) {
        List<Fragment> shown = selection.chapterFragment.getChildFragmentManager().getFragments();
        // Takes the first child fragment and casts it, relying on the chooser being the only one
        // shown.
        return shown == null || shown.isEmpty() ? null : (StoragePreferenceDialogFragment) shown.get(0);
    }

    private static String status(RecyclerView list, int row) {
        // The tv_comic_latest field of a task row shows the task's status text, such as "Failed",
        // "Waiting" or "Paused".
        return text(list.getChildAt(row), R.id.tv_comic_latest);
    }

    /** All three chapters chosen with the server down: they fail and stay in the list. */
    private RecyclerView failedTasks() {
        // Storage is chosen first so no chooser dialog interrupts the click below.
        chooseStorage();
        // Opened before the selection so the in-progress list already exists when the tasks
        // arrive.
        RecyclerView list = downloadsTab().inProgressFragment.recyclerList;
        DetailDownloadActivity selection = openChapterSelection(0);
        shadowOf(selection).clickMenuItem(R.id.action_select_all);
        // Stopped only after the selection grid has loaded its chapters, so the chapter list
        // arrives but every download attempt fails.
        standIn.stop();
        selection.chapterFragment.tvDownload.performClick();
        Await.until(() -> list.getChildCount() == 3 && "Failed".equals(status(list, 0))
                && "Failed".equals(status(list, 1)) && "Failed".equals(status(list, 2)));
        return list;
    }

    @Test
    public void tasksPauseResumeDeleteAndStartAllFromTheDownloadsTab() throws Exception {
        RecyclerView list = failedTasks();
        DownloadInProgressFragment tab = main.downloadFragment.inProgressFragment;
        assertEquals("Start all", tab.tvPause.getText().toString());

        // The divider_1 view of a task row toggles that task between running and paused.
        View toggle1 = list.getChildAt(0).findViewById(R.id.divider_1);
        toggle1.performClick();
        assertEquals("Waiting", status(list, 0));
        // One waiting task is enough to switch the shared button to pausing all.
        assertEquals("Pause all", tab.tvPause.getText().toString());
        tab.tvPause.performClick();
        assertEquals("moe.telnefen.bulumanga.PAUSE_ALL_DOWNLOAD_TASK", lastBroadcast());
        // Chapter 1's new attempt fails (server down) before or after the pause: both settle.
        okhttp3.Dispatcher calls = ((okhttp3.OkHttpClient) RetrofitHelper.getRetrofit().callFactory()).dispatcher();
        Await.until(() -> calls.runningCallsCount() + calls.queuedCallsCount() == 0
                && "Paused".equals(status(list, 1)) && "Paused".equals(status(list, 2)));
        // Runs pending main-thread work so the shared button's text reflects the settled tasks.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Start all", tab.tvPause.getText().toString());

        // The server comes back before any task is resumed, so later downloads succeed.
        standIn.server = ContentServer.start(80);
        // A long press selects the row, which shows its divider_2 delete button, clicked next to
        // remove chapter 3's task and its database row.
        list.getChildAt(2).findViewById(R.id.ll_footer).performLongClick();
        list.getChildAt(2).findViewById(R.id.divider_2).performClick();
        Await.until(() -> list.getChildCount() == 2 && gone(3));

        toggle1.performClick();
        assertEquals("Waiting", status(list, 0));
        // Toggled twice: waiting, then paused again, so nothing is running and the button still
        // offers to start all.
        toggle1.performClick();
        assertEquals("Paused", status(list, 0));
        assertEquals("Start all", tab.tvPause.getText().toString());
        // Resuming chapter 2 downloads it; the paused chapter 1 stays queued.
        list.getChildAt(1).findViewById(R.id.divider_1).performClick();
        Await.until(() -> finished(2) && list.getChildCount() == 1);
        assertEquals("Paused", status(list, 0));
        assertFalse(finished(1));

        tab.tvPause.performClick();
        assertEquals("moe.telnefen.bulumanga.START_ALL_DOWNLOAD_TASK", lastBroadcast());
        // Starting all resumes the paused chapter 1, which finishes and empties the list.
        Await.until(() -> finished(1) && list.getChildCount() == 0);

        tab.scWifi.performClick();
        assertTrue(AppPrefs.isWifiOnly());
        tab.scWifi.performClick();
        assertFalse(AppPrefs.isWifiOnly());
    }

    @Test
    public void aSelectedTaskKeepsTheDeleteButtonWhenRowsAreRebound() throws Exception {
        RecyclerView list = failedTasks();
        // Restarted before anything resumes so chapter 1's download can succeed.
        standIn.server = ContentServer.start(80);
        // Selects chapter 2's row (row 1), showing its delete button.
        list.getChildAt(1).findViewById(R.id.ll_footer).performLongClick();
        // Chapter 1 downloads and leaves the list while the main screen is away; the rows are
        // bound afresh on its return.
        list.getChildAt(0).findViewById(R.id.divider_1).performClick();
        mainScreen.pause();
        // DownloadService.downloads shrinks from three tasks to two once chapter 1 leaves.
        Await.until(() -> finished(1) && DownloadService.downloads.size() == 2);
        mainScreen.resume();
        // After chapter 1 leaves, chapter 2 moves from row 1 to row 0; the checks below show the
        // delete button follows the task, not the old position, while chapter 3's stays hidden.
        Await.until(() -> list.getChildCount() == 2 && "Chapter 2".equals(text(list.getChildAt(0), R.id.tv_author)));
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.divider_2).getVisibility());
        assertEquals(View.GONE, list.getChildAt(1).findViewById(R.id.divider_2).getVisibility());
    }

    private String lastBroadcast() {
        // Throws IndexOutOfBoundsException when nothing has been broadcast yet.
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        return sent.get(sent.size() - 1).getAction();
    }

    @Test
    public void notEnoughSpaceIsToldWhenChoosingAndTheChosenSourceIsFetched() {
        // Points storage at a folder that does not exist, so the chosen chapter cannot fit.
        AppPrefs.setStoragePath(new File(storage.getRoot(), "unmounted").getAbsolutePath());
        DetailActivity detail = DetailActivityTest.open(DetailActivityTest.detailIntentFromFeatureTab(main));
        Await.until(() -> detail.chapters.size() == 3);
        // Index 1 is chapter 2, sized by the source the detail screen listed.
        int detailSize = detail.chapters.get(1).getSize();
        DetailActivityTest.chooseSource(detail, 1);
        detail.btnDownload.performClick();
        DetailDownloadActivity selection = selection(shadowOf(detail).getNextStartedActivity());
        // Chapter 2 of mangatown has other pages than mangareader's, which the detail listed.
        Await.until(() -> selection.chapters.get(1).getSize() != detailSize);

        gridButton(selection, 2).performClick();
        // The message is found anywhere in the window's view tree, so where it is shown does not
        // matter.
        Await.until(() -> findText(selection.getWindow().getDecorView(), "Not enough free storage space"));
    }

    private static boolean findText(View v, String text) {
        // Depth-first search that stops at the first TextView whose text matches exactly.
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return true;
        for (int i = 0; v instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) v).getChildCount(); i++) {
            if (findText(((android.view.ViewGroup) v).getChildAt(i), text)) return true;
        }
        return false;
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void downloadedMangaReadsOfflineDownloadsMoreAndDeletesChapters() throws Exception {
        chooseStorage();
        // Chapter 1 comes from the first source and chapter 2 from the second, so the two
        // downloads of manga 101 differ in source.
        downloaded(0, 1);
        downloaded(1, 2);
        RecyclerView finished = finishedList();
        Await.until(() -> finished.getChildCount() == 1);
        finished.getChildAt(0).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        DownloadedDetailActivity downloaded = Robolectric.buildActivity(DownloadedDetailActivity.class, intent).setup().get();
        // Three children: position 0 is the header with the chapter count, then chapters 1 and 2.
        Await.until(() -> downloaded.recyclerGrid.getChildCount() == 3);
        assertEquals("Lantern Road", downloaded.tvTitle.getText().toString());
        assertEquals("2 chapters downloaded", text(downloaded.recyclerGrid.getChildAt(0), R.id.chapter_count_text));

        // Stopped so the reader can only show pages from the downloaded files.
        standIn.stop();
        downloaded.recyclerGrid.getChildAt(1).findViewById(R.id.grid_button).performClick();
        Intent read = shadowOf(downloaded).getNextStartedActivity();
        assertEquals(ReaderActivity.class.getName(), read.getComponent().getClassName());
        assertEquals(1, ((Chapter) read.getParcelableExtra("chapter")).getChapterId());
        assertEquals("mangareader", read.getStringExtra("source"));
        // Opening the chapter also records it as the current chapter in manga 101's history, with
        // its download's source.
        History history = DetailActivityTest.query(r -> DatabaseManager.getInstance().queryHistory(101, r));
        assertEquals(Integer.valueOf(1), history.getCurrentChapter());
        assertEquals("mangareader", history.getSource());
        ReaderSteps.device();
        ReaderSteps.awaitPage(Robolectric.buildActivity(ReaderActivity.class, read).setup().windowFocusChanged(true).get(), "1/3");

        // Download more: the chapters already downloaded are marked and can't be chosen.
        downloaded.btnDownload.performClick();
        DetailDownloadActivity more = selection(shadowOf(downloaded).getNextStartedActivity());
        // Chapter 1 is also the one being read (state 3), chapter 2 only downloaded (state 2).
        Await.until(() -> state(more, 1) == 3 && state(more, 2) == 2);
        // Clicking chapters that are already downloaded selects nothing, so the count stays at
        // zero.
        gridButton(more, 1).performClick();
        gridButton(more, 2).performClick();
        assertEquals("Download 0 chapters (0.0 MB)", downloadLabel(more));

        downloaded.toolbar.findViewById(R.id.menu_edit).performClick();
        assertEquals(View.VISIBLE, downloaded.llEdit.getVisibility());
        // In edit mode a chapter click selects it for deletion instead of opening it.
        downloaded.recyclerGrid.getChildAt(1).findViewById(R.id.grid_button).performClick();
        assertEquals("Delete (1)", downloaded.btnDelete.getText().toString());
        downloaded.btnDelete.performClick();
        // Deleting removes chapter 1's database row, its folder and its grid child, while chapter
        // 2's download is kept.
        Await.until(() -> gone(1) && !chapterDir(1).exists() && downloaded.recyclerGrid.getChildCount() == 2);
        assertTrue(finished(2));
        assertEquals(View.GONE, downloaded.llEdit.getVisibility());
        // The chapter left opens with its own download's source.
        downloaded.recyclerGrid.getChildAt(1).findViewById(R.id.grid_button).performClick();
        assertEquals("mangatown", shadowOf(downloaded).getNextStartedActivity().getStringExtra("source"));
    }

    @Test
    public void finishedMangaMenuOpensDetailOrDeletesItsDownloads() {
        chooseStorage();
        downloaded(0, 1);
        RecyclerView finished = finishedList();
        Await.until(() -> finished.getChildCount() == 1);
        DownloadFinishedFragment tab = main.downloadFragment.finishedFragment;

        // The row's edit_fab opens a two-item menu: details first, then deleting the manga's
        // downloads.
        finished.getChildAt(0).findViewById(R.id.edit_fab).performClick();
        chooseInMenu(tab, 0);
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(DetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(101, detail.getIntExtra("mangaId", 0));

        finished.getChildAt(0).findViewById(R.id.edit_fab).performClick();
        chooseInMenu(tab, 1);
        Await.until(() -> finished.getChildCount() == 0 && gone(1) && !chapterDir(1).exists());
    }

    private static void chooseInMenu(DownloadFinishedFragment tab, int position) {
        // The menu is looked up by the tag "dialog" in the finished fragment's child manager.
        Await.until(() -> tab.getChildFragmentManager().findFragmentByTag("dialog") != null);
        ListDialogFragment menu = (ListDialogFragment) tab.getChildFragmentManager().findFragmentByTag("dialog");
        android.widget.ListView items = ((android.support.v7.app.AlertDialog) menu.getDialog()).getListView();
        Await.until(() -> items.getChildCount() == 2);
        assertEquals(position == 0 ? "Manga details" : "Delete downloads",
                ((TextView) items.getChildAt(position)).getText().toString());
        items.performItemClick(items.getChildAt(position), position, position);
        // Waits until the dialog is gone so a following call cannot find the old menu.
        Await.until(() -> tab.getChildFragmentManager().findFragmentByTag("dialog") == null);
    }

    @Test
    public void serviceIsStartedAgainWhenDestroyed() {
        // The launch Intent was taken off the queue at setup, so any service start now pending was
        // requested after the destroy.
        service.destroy();
        Await.until(() -> shadowOf(app).peekNextStartedService() != null);
        assertEquals(DownloadService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }
}
