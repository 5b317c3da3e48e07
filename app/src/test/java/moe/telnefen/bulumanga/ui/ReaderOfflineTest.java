/*
 * Tests the reader when pages cannot come from the server. It covers a chapter downloaded through
 * the detail and download screens and then opened after standIn.stop(), page requests refused,
 * held or rewritten through HeldPages and intercept(), and chapters that are neither downloaded
 * nor stored. Reading mode and preloading are written to AppPrefs before the reader opens.
 * Failures are checked in the paged ReadingFragment's PageLoadingView or in the scrolling
 * ReaderFragment's StatusImageView rows, and retry buttons are pressed after a new ContentServer
 * starts. tearDown runs freshProcess() and then destroys the DownloadService that download()
 * built.
 */
package moe.telnefen.bulumanga.ui;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.provider.Settings;

import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;

import java.util.List;

import moe.telnefen.bulumanga.AppPrefs;
import moe.telnefen.bulumanga.Await;
import moe.telnefen.bulumanga.R;
import moe.telnefen.bulumanga.StandIn;
import moe.telnefen.bulumanga.db.DatabaseManager;
import moe.telnefen.bulumanga.db.bean.Chapter;
import moe.telnefen.bulumanga.db.bean.Download;
import moe.telnefen.bulumanga.service.DownloadService;
import moe.telnefen.bulumanga.stubs.ContentServer;
import moe.telnefen.bulumanga.ui.view.PageLoadingView;
import moe.telnefen.bulumanga.ui.view.StatusImageView;

import okhttp3.Response;
import okhttp3.ResponseBody;

import static moe.telnefen.bulumanga.ui.ReaderSteps.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The reader without its server: downloaded chapters, pages that fail to load, and chapters that
 * are neither downloaded nor stored.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ReaderOfflineTest {

    @Rule
    public StandIn standIn = new StandIn();

    /**
     * Set only by download() and null otherwise, which is why tearDown checks it before
     * destroying.
     */
    private ServiceController<DownloadService> service;

    @Before
    public void setUp() throws Exception {
        device();
    }

    @After
    public void tearDown() throws Exception {
        freshProcess();
        if (service != null) {
            service.destroy();
        }
    }

    static DialogFragment chooser(DetailDownloadActivity selection) {
        // The chooser is the first child fragment of the chapter fragment. A null or empty
        // fragment list means no chooser has been added yet, and null is returned.
        List<Fragment> shown = selection.chapterFragment.getChildFragmentManager().getFragments();
        return shown == null || shown.isEmpty() ? null : (DialogFragment) shown.get(0);
    }

    /**
     * Downloads chapter 2 from the detail screen's download page to the first storage the
     * chooser offers, with the download service the app started.
     */
    void download(DetailActivity detail) {
        // The service is built from the next service intent the application has recorded as
        // started. create() runs only its creation, and the download itself is queued by the
        // clicks below.
        service = Robolectric.buildService(DownloadService.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()).create();
        detail.btnDownload.performClick();
        // DownloadsTest.selection builds the selection activity from the intent that the detail
        // screen's download button started.
        DetailDownloadActivity selection = DownloadsTest.selection(shadowOf(detail).getNextStartedActivity());
        DownloadsTest.gridButton(selection, 2).performClick();
        selection.chapterFragment.tvDownload.performClick();
        // The chooser is added after the download tap, so polling waits for both the fragment and
        // its dialog before clicking the first storage.
        Await.until(() -> chooser(selection) != null && chooser(selection).getDialog() != null);
        chooser(selection).getDialog().findViewById(R.id.skm_ll_storage_1).performClick();
        // Polls the database until the download row for manga 101, chapter 2, exists with status
        // 3. A missing row returns false and keeps polling.
        Await.until(() -> {
            Await.Result result = new Await.Result();
            DatabaseManager.getInstance().queryDownload(101, 2, result);
            Download stored = result.get();
            return stored != null && stored.getStatus() == 3;
        });
    }

    @Test
    public void downloadedChapterOpensWithServerStopped() throws Exception {
        DetailActivity detail = detail();
        download(detail);
        // The chapter's tap intent is taken while the server still runs. The server is stopped
        // before the reader is built, so every page has to come from the downloaded files.
        Intent tap = chapterTap(detail, "Chapter 2");
        standIn.stop();
        ReaderActivity reader = Robolectric.buildActivity(ReaderActivity.class, tap).setup().windowFocusChanged(true).get();
        awaitPage(reader, "1/2");
        shownPage(reader);
        // The screenshot is taken once the first page is shown, and it is saved under the name
        // "downloaded".
        screenshot(reader, "downloaded");
    }

    @Test
    public void downloadedChapterScrollsWithServerStopped() throws Exception {
        // paper rolling, chosen in the mode dialog before
        AppPrefs.saveString("reading_mode", "1");
        DetailActivity detail = detail();
        download(detail);
        Intent tap = chapterTap(detail, "Chapter 2");
        standIn.stop();
        // Same as the paged case, but reading_mode is "1", so shownRow waits for a list row
        // instead of a page.
        ReaderActivity reader = Robolectric.buildActivity(ReaderActivity.class, tap).setup().windowFocusChanged(true).get();
        awaitPage(reader, "1/2");
        shownRow(reader);
    }

    @Test
    public void goneScrollPageShowsItsFailure() throws Exception {
        // paper rolling; the image host answers 410 for chapter 1's first page
        AppPrefs.saveString("reading_mode", "1");
        // Only chapter 1's first image path is refused, so the other pages still load.
        HeldPages.refuse(410, "mangareader").paths.add("/images/page-rect-red.png");
        ReaderActivity reader = open("Chapter 1");
        awaitPage(reader, "1/3");
        // In scrolling mode the failure appears in the list's first row, and a 410 answer shows
        // the io_error text there.
        ListView list = ((ReaderFragment) fragment(reader)).listView;
        Await.until(() -> list.getChildCount() > 0 && reader.getString(R.string.io_error)
                .equals(text(list.getChildAt(0), R.id.chapter_content_failure_info)));
    }

    @Test
    public void failedPageOffersCheckNetworkAndRetry() throws Exception {
        // preloading off (a reading setting), so only the shown page and its neighbours load;
        // right to left, chosen in the mode dialog before
        AppPrefs.getPrefs().edit().putBoolean("reading_preload", false).apply();
        AppPrefs.saveString("reading_mode", "2");
        // Registering a handler for ACTION_WIRELESS_SETTINGS lets the check-network button resolve
        // and start that intent.
        ResolveInfo settings = new ResolveInfo();
        settings.activityInfo = new ActivityInfo();
        settings.activityInfo.packageName = "com.android.settings";
        settings.activityInfo.name = "WirelessSettings";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(Settings.ACTION_WIRELESS_SETTINGS), settings);
        ReaderActivity reader = open("Chapter 3");
        awaitPage(reader, "1/4");
        shownPage(reader);
        // The server is stopped after page 1 is shown and before the seek. With preloading off,
        // page 4 was never fetched, so loading it fails with the timeout text.
        standIn.stop();
        seek(reader, 3);
        awaitPage(reader, "4/4");
        final ReadingFragment fragment = (ReadingFragment) fragment(reader);
        final PageLoadingView page = (PageLoadingView) fragment.pageViewPager.findViewWithTag(fragment.pageViewPager.getCurrentItem());
        Await.until(() -> reader.getString(R.string.reader_failure_timeout).equals(text(page, R.id.failure_text)));
        frames(reader, 100);
        screenshot(reader, "failure");
        // The failed page offers retry on its left button and check network on its right.
        assertEquals(reader.getString(R.string.reader_retry), text(page, R.id.failure_btn_left));
        assertEquals(reader.getString(R.string.reader_check_network), text(page, R.id.failure_btn_right));

        tapView(reader, page.findViewById(R.id.failure_btn_right));
        Intent wireless = shadowOf(reader).getNextStartedActivity();
        assertEquals(Settings.ACTION_WIRELESS_SETTINGS, wireless.getAction());
        // Opening the settings leaves the reader on 4/4.
        assertEquals("4/4", text(reader, R.id.page_info));

        // A new ContentServer on port 80 replaces the stopped one in the StandIn rule, so the
        // retry can fetch the image; the drawable then appears.
        standIn.server = ContentServer.start(80);
        tapView(reader, page.findViewById(R.id.failure_btn_left));
        Await.until(() -> page.imageView.getDrawable() != null);
    }

    @Test
    public void failedLongPageShowsItsFailure() throws Exception {
        // chapter 3's pages come as long strips (700 high, 120 wide), which the paged reader
        // loads with its own worker
        AppPrefs.getPrefs().edit().putBoolean("reading_preload", false).apply();
        // Every response under /bulu/page/ has its "h":170 rewritten to "h":700, which makes
        // chapter 3's pages long strips. Other responses pass through unchanged. The body is read
        // whole in order to rewrite it.
        intercept(chain -> {
            Response response = chain.proceed(chain.request());
            return !chain.request().url().encodedPath().startsWith("/bulu/page/") ? response : response.newBuilder()
                    .body(ResponseBody.create(null, response.body().string().replace("\"h\":170", "\"h\":700"))).build();
        });
        ReaderActivity reader = open("Chapter 3");
        awaitPage(reader, "1/4");
        standIn.stop();
        seek(reader, 3);
        awaitPage(reader, "4/4");
        final ReadingFragment fragment = (ReadingFragment) fragment(reader);
        final PageLoadingView page = (PageLoadingView) fragment.pageViewPager.findViewWithTag(fragment.pageViewPager.getCurrentItem());
        // A long page that fails to load shows the same timeout text as an ordinary page.
        Await.until(() -> reader.getString(R.string.reader_failure_timeout).equals(text(page, R.id.failure_text)));
    }

    @Test
    public void previousChapterJoinsBesideFailedPage() throws Exception {
        // right to left, preloading off; the image host refuses chapter 3's second page (410),
        // and chapter 2, the neighbour, is held until that page has failed
        AppPrefs.getPrefs().edit().putBoolean("reading_preload", false).apply();
        AppPrefs.saveString("reading_mode", "2");
        HeldPages.refuse(410, "mangareader").paths.add("/images/page-rect-red.png");
        HeldPages chapterTwo = HeldPages.hold("mangareader", 2);
        ReaderActivity reader = open("Chapter 3");
        awaitPage(reader, "1/4");
        final ReadingFragment fragment = (ReadingFragment) fragment(reader);
        // in right to left the second page sits one position before the first
        View failure = fragment.pageViewPager.findViewWithTag(fragment.pageViewPager.getCurrentItem() - 1).findViewById(R.id.failure_text);
        // The failure must already show before chapter 2 is let go, and it must still show after
        // chapter 2 joins the pages window. Joining the neighbour therefore must not reset the
        // failed page.
        Await.until(failure::isShown);
        chapterTwo.letGo.countDown();
        Await.until(() -> window(fragment.pages).contains(2));
        Await.until(failure::isShown);
    }

    @Test
    public void pageThatIsNoImageFailsInBothModes() throws Exception {
        // the image host answers for chapter 1's first page with a web page
        intercept(chain -> {
            Response response = chain.proceed(chain.request());
            // Only the first page's image path gets an HTML body. Every other request goes through
            // untouched.
            return !chain.request().url().encodedPath().equals("/images/page-rect-red.png") ? response
                    : response.newBuilder().body(ResponseBody.create(null, "<html></html>")).build();
        });
        ReaderActivity reader = open("Chapter 1");
        awaitPage(reader, "1/3");
        ReadingFragment paged = (ReadingFragment) fragment(reader);
        View page = paged.pageViewPager.findViewWithTag(paged.pageViewPager.getCurrentItem());
        // In paged mode an answer that is not an image shows the timeout text.
        Await.until(() -> reader.getString(R.string.reader_failure_timeout).equals(text(page, R.id.failure_text)));
        // paper rolling, chosen in the mode dialog before
        AppPrefs.saveString("reading_mode", "1");
        ReaderActivity scrolling = open("Chapter 1");
        awaitPage(scrolling, "1/3");
        ListView list = ((ReaderFragment) fragment(scrolling)).listView;
        // In scrolling mode the same page shows connection_timed_out in its row instead.
        Await.until(() -> list.getChildCount() > 0 && reader.getString(R.string.connection_timed_out)
                .equals(text(list.getChildAt(0), R.id.chapter_content_failure_info)));
    }

    @Test
    public void failedScrollPageOffersRetry() throws Exception {
        // as above, in paper rolling
        AppPrefs.getPrefs().edit().putBoolean("reading_preload", false).apply();
        AppPrefs.saveString("reading_mode", "1");
        // Chapter 2's requests are held until letGo counts down, and sent counts how many have
        // been sent.
        HeldPages chapterTwo = HeldPages.hold("mangareader", 2);
        ReaderActivity reader = open("Chapter 3");
        awaitPage(reader, "1/4");
        final ReaderFragment fragment = (ReaderFragment) fragment(reader);
        shownRow(reader);
        // chapter 2, the neighbour above, is joined in the very frame of the seek
        Await.until(() -> chapterTwo.sent.get() == 1);
        // The server is stopped only after chapter 2's request went out, and that request is then
        // let go. So the neighbour is answered while page 4 of chapter 3 cannot be fetched any
        // more.
        standIn.stop();
        chapterTwo.letGo.countDown();
        answered();
        seek(reader, 3);
        // page 4, the last, is shown at the bottom of the screen
        Await.until(() -> fragment.listView.getLastVisiblePosition() == fragment.listView.getCount() - 1);
        final StatusImageView row = (StatusImageView) fragment.listView.getChildAt(fragment.listView.getChildCount() - 1);
        Await.until(() -> reader.getString(R.string.connection_timed_out).equals(text(row, R.id.chapter_content_failure_info)));
        // The failed row's primary button offers retry.
        assertEquals(reader.getString(R.string.solution_retry), text(row, R.id.chapter_content_failure_primary_btn));
        standIn.server = ContentServer.start(80);
        tapView(reader, row.findViewById(R.id.chapter_content_failure_primary_btn));
        // Retry against the new server loads the image into the row.
        Await.until(() -> row.imageView.getDrawable() != null);
    }

    @Test
    public void chapterButtonsOfflineAndAtTheEnd() {
        ReaderActivity reader = open("Chapter 3");
        awaitPage(reader, "1/4");
        showBars(reader);
        // said() collects the messages the progress view shows, so a message can be found after it
        // has appeared rather than at one instant.
        List<String> said = said(reader.progressView);
        // chapter 3 is the latest
        tapView(reader, R.id.next_chapter);
        // Chapter 3 has no next chapter, so the next button only shows the no_next_chapter
        // message.
        Await.until(() -> said.contains(reader.getString(R.string.no_next_chapter)));
        // chapter 2 is neither downloaded nor stored, so it is not opened offline
        StandIn.network(-1);
        showBars(reader);
        tapView(reader, R.id.prev_chapter);
        Await.until(() -> said.contains(reader.getString(R.string.chapter_not_stored_offline)));
        // The title stays on Chapter 3, which shows that the reader did not move to chapter 2.
        assertEquals("Chapter 3", text(reader, R.id.chapter_title));
    }
}
