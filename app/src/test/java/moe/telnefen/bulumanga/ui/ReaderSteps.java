/*
 * Collects the steps both reader test classes call. device and freshProcess set state before an
 * activity exists, and detail, chapterTap and open walk from the detail screen to a
 * ReaderActivity. awaitPage, shownPage and shownRow poll through Await.until, while tap, swipe,
 * doubleTap, seek and frames drive input and drawing on Robolectric's main looper. HeldPages and
 * intercept put an OkHttp interceptor into HttpHelper's static client by reflection. Its sent
 * count and letGo latch, together with answered, let a test order network answers against the
 * looper.
 */
package moe.telnefen.bulumanga.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.SystemClock;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import moe.telnefen.bulumanga.Await;
import moe.telnefen.bulumanga.BuluApplication;
import moe.telnefen.bulumanga.R;
import moe.telnefen.bulumanga.db.bean.Page;
import moe.telnefen.bulumanga.net.HttpHelper;
import moe.telnefen.bulumanga.ui.view.PageLoadingView;
import moe.telnefen.bulumanga.ui.view.StatusImageView;

import okhttp3.Interceptor;
import okhttp3.Response;
import okhttp3.ResponseBody;

import static org.robolectric.Shadows.shadowOf;

/**
 * Steps the reader tests share: the way from the program's start to a chapter tap, touches, and
 * what a device has that the host lacks (the sticky battery intent, a brightness setting).
 */
final class ReaderSteps {

    private ReaderSteps() {
    }

    static void device() throws Exception {
        // A sticky broadcast stays with the application, so a later registration for
        // ACTION_BATTERY_CHANGED gets this intent back at once with its level and scale extras.
        RuntimeEnvironment.getApplication().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra("level", 45).putExtra("scale", 50));
        // Writes the setting into the settings provider, so reading screen_brightness finds a
        // value.
        Settings.System.putInt(RuntimeEnvironment.getApplication().getContentResolver(), "screen_brightness", 200);
        freshProcess();
    }

    /**
     * Forgets the connectivity service BuluApplication cached from an earlier test's application,
     * whose network StandIn no longer sets. Also run after a test that takes the network away.
     */
    static void freshProcess() throws Exception {
        Field field = BuluApplication.class.getDeclaredField("connectivityManager");
        field.setAccessible(true);
        // The field is static, so both the target and the new value are null.
        field.set(null, null);
    }

    /**
     * Starts the program, opens Lantern Road (manga 101) from the feature tab and shows its
     * chapters tab.
     */
    static DetailActivity detail() {
        // setup runs the activity through create, start and resume before the chapter buttons are
        // waited for.
        DetailActivity detail = Robolectric.buildActivity(DetailActivity.class,
                DetailActivityTest.detailIntentFromFeatureTab()).setup().get();
        DetailActivityTest.chapterButtons(detail);
        return detail;
    }

    /** Taps the chapter on the detail screen and returns the Intent the tap produced. */
    static Intent chapterTap(DetailActivity detail, String chapter) {
        find(detail.chapterFragment.recyclerGrid, chapter).performClick();
        // Under Robolectric the tap starts nothing; the shadow records the Intent, and open builds
        // ReaderActivity from it.
        return shadowOf(detail).getNextStartedActivity();
    }

    static Intent chapterTap(String chapter) {
        return chapterTap(detail(), chapter);
    }

    static ReaderActivity open(String chapter) {
        return open(chapterTap(chapter));
    }

    static ReaderActivity open(Intent chapterTap) {
        // a device gives the window focus once it is shown
        return Robolectric.buildActivity(ReaderActivity.class, chapterTap).setup().windowFocusChanged(true).get();
    }

    /**
     * Depth first: the view itself, then each child in order. Returns the first TextView whose
     * text equals the string, or null when none does.
     */
    static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    static String text(View view, int id) {
        // Throws if the id is missing or is not a TextView.
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    static void awaitPage(ReaderActivity reader, String pageInfo) {
        Await.until(() -> pageInfo.equals(text(reader, R.id.page_info)));
    }

    static void awaitPage(ReaderActivity reader, String chapter, String pageInfo) {
        // Both texts must match in the same poll, so a counter like 1/2 left from the previous
        // chapter does not pass on its own.
        Await.until(() -> chapter.equals(text(reader, R.id.chapter_title)) && pageInfo.equals(text(reader, R.id.page_info)));
    }

    /**
     * The app's requests for the page lists of the given chapters of Lantern Road in a source, and
     * for any path added. The first answer for each is kept back, as a slow network's, until let
     * go; or, with a status, every answer until then comes at once with that status.
     */
    static final class HeldPages implements Interceptor {
        /**
         * Counts only requests for the listed paths; tests wait on it to know those requests are
         * out.
         */
        final AtomicInteger sent = new AtomicInteger();
        /**
         * A single count; counting it down ends both holding and refusing.
         */
        final CountDownLatch letGo = new CountDownLatch(1);
        final List<String> paths = new ArrayList<>();
        /**
         * A concurrent set because requests run on OkHttp's threads; add returns true only the
         * first time a path is seen.
         */
        final Set<String> held = ConcurrentHashMap.newKeySet();
        /**
         * 0 means hold; any other value is the refusal status.
         */
        int status;

        @Override
        public Response intercept(Chain chain) throws IOException {
            String path = chain.request().url().encodedPath();
            if (!paths.contains(path)) {
                // Other requests go through untouched and uncounted.
                return chain.proceed(chain.request());
            }
            sent.incrementAndGet();
            boolean first = held.add(path);
            // The server is asked first, so a held answer is real and ready the moment letGo
            // counts down.
            Response response = chain.proceed(chain.request());
            // Copies the whole body into memory, so the rebuilt response carries a body of its
            // own.
            ResponseBody body = response.peekBody(Long.MAX_VALUE);
            // Refusing: while letGo is up, every matching answer, first or not, gets the status
            // and the server's body. With refuse(503, "mangareader", 2), two early requests both
            // get 503, and one after letGo falls through without waiting.
            if (status != 0 && letGo.getCount() > 0) {
                return response.newBuilder().code(status).body(body).build();
            }
            try {
                // Only the first request for each path blocks, on the thread it runs on. Later
                // ones pass, so a chapter's second request gets through while its first still
                // waits.
                if (first) letGo.await();
            } catch (InterruptedException e) {
                // The interruption becomes an I/O failure, so the call fails as a network error
                // would.
                throw new InterruptedIOException();
            }
            return response.newBuilder().body(body).build();
        }

        /** Puts it into the app's HTTP client, before the reader first asks for pages. */
        static HeldPages hold(String source, int... chapters) throws Exception {
            HeldPages held = new HeldPages();
            for (int chapter : chapters) {
                // hold("mangareader", 1, 3) gives /bulu/page/m/mangareader/101/1 and
                // /bulu/page/m/mangareader/101/3.
                held.paths.add("/bulu/page/m/" + source + "/101/" + chapter);
            }
            ReaderSteps.intercept(held);
            return held;
        }

        /** Puts it in as hold does, with the answers refused with the status until let go. */
        static HeldPages refuse(int status, String source, int... chapters) throws Exception {
            // status is set after the interceptor is in the client, so the rule only reaches
            // requests made after this returns.
            HeldPages refused = hold(source, chapters);
            refused.status = status;
            return refused;
        }
    }

    /** Puts the interceptor into the app's HTTP client, before the reader first asks for pages. */
    static void intercept(Interceptor interceptor) throws Exception {
        Field client = HttpHelper.class.getDeclaredField("client");
        client.setAccessible(true);
        // newBuilder keeps the client's settings and interceptors and adds this one last. Calls
        // made through the old client are never seen.
        client.set(null, HttpHelper.getClient().newBuilder().addInterceptor(interceptor).build());
    }

    /**
     * Waits, without running the main looper, until the app's requests are all answered, so
     * their callbacks wait in the looper ahead of anything the reader asks for next.
     */
    static void answered() throws InterruptedException {
        // Held calls count as running, so the loop ends only once released answers are delivered.
        // The sleep is real time and the looper is not idled, so the callbacks stay queued.
        while (HttpHelper.getClient().dispatcher().runningCallsCount() > 0) {
            Thread.sleep(10);
        }
    }

    /** The chapter of each page in the reader's window, in order. */
    static List<Integer> window(List<Page> pages) {
        List<Integer> chapters = new ArrayList<>();
        for (Page page : pages) {
            // For chapter 2's two pages followed by chapter 3's four, this gives [2, 2, 3, 3, 3,
            // 3].
            chapters.add(page.getChapterId());
        }
        return chapters;
    }

    static Fragment fragment(ReaderActivity reader) {
        // Whichever reading fragment the mode put there; callers cast it to ReadingFragment or
        // ReaderFragment.
        return reader.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    /** The page view the pager shows now, once its image is in. */
    static PageLoadingView shownPage(ReaderActivity reader) {
        return shownPage(reader, 0);
    }

    /** The page view that many pages after the one shown now, once its image is in. */
    static PageLoadingView shownPage(ReaderActivity reader, int after) {
        final ReadingFragment fragment = (ReadingFragment) fragment(reader);
        Await.until(() -> {
            // The lookup expects each page view tagged with its position. In the window [2, 2, 3,
            // 3, 3, 3] the current item is 2, so after = -1 looks for tag 1, chapter 2's last
            // page.
            View v = fragment.pageViewPager.findViewWithTag(fragment.pageViewPager.getCurrentItem() + after);
            return v instanceof PageLoadingView && ((PageLoadingView) v).imageView.getDrawable() != null;
        });
        // Looks the view up again once the wait has seen it loaded.
        return (PageLoadingView) fragment.pageViewPager.findViewWithTag(fragment.pageViewPager.getCurrentItem() + after);
    }

    /** The first row the scroll list shows, once its image is in. */
    static StatusImageView shownRow(ReaderActivity reader) {
        final ReaderFragment fragment = (ReaderFragment) fragment(reader);
        // Child 0 is the first row on screen; it must be a StatusImageView with its drawable set.
        Await.until(() -> fragment.listView.getChildCount() > 0
                && ((StatusImageView) fragment.listView.getChildAt(0)).imageView.getDrawable() != null);
        return (StatusImageView) fragment.listView.getChildAt(0);
    }

    /** Drags the seek bar to progress and lets go, as a finger does. */
    static void seek(ReaderActivity reader, int progress) {
        SeekBar seek = (SeekBar) reader.findViewById(R.id.chapter_seeker);
        SeekBar.OnSeekBarChangeListener listener = shadowOf(seek).getOnSeekBarChangeListener();
        listener.onStartTrackingTouch(seek);
        seek.setProgress(progress);
        listener.onProgressChanged(seek, progress, true);
        // Start, change and stop in that order, then 500 ms of frames: 32 draws, at t = 0, 16, …
        // 496.
        listener.onStopTrackingTouch(seek);
        frames(reader, 500);
    }

    /**
     * Records every text the view is given. Idling the looper runs a view animation to its end
     * at once, so a message that fades out is gone by the time the test looks.
     */
    static List<String> said(TextView view) {
        final List<String> texts = new ArrayList<>();
        view.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // s holds the whole new text, so each entry is the full text at that moment.
                texts.add(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        return texts;
    }

    static void idle(long ms) {
        // Runs the main looper tasks due within ms, moving its clock on by that much.
        ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
    }

    static MotionEvent event(long down, long at, int action, float x, float y) {
        // down is the gesture's start time and at is this event's own time.
        return MotionEvent.obtain(down, at, action, x, y, 0);
    }

    /** A single tap at (x, y) through the activity, confirmed once the double-tap time is over. */
    static void tap(Activity activity, float x, float y) {
        long t = SystemClock.uptimeMillis();
        activity.dispatchTouchEvent(event(t, t, MotionEvent.ACTION_DOWN, x, y));
        activity.dispatchTouchEvent(event(t, t + 30, MotionEvent.ACTION_UP, x, y));
        // 400 ms is past the platform's 300 ms double-tap timeout, so the tap is confirmed as
        // single.
        idle(400);
    }

    /** A tap on the view where it is shown, through the activity as a finger's. */
    static void tapView(Activity activity, int id) {
        tapView(activity, activity.findViewById(id));
    }

    static void tapView(Activity activity, View view) {
        Rect shown = new Rect();
        // The part of the view not clipped, in window coordinates, so a partly clipped view is
        // tapped where it is shown.
        view.getGlobalVisibleRect(shown);
        tap(activity, shown.exactCenterX(), shown.exactCenterY());
    }

    /** Shows the bars with a tap in the centre, as a reader does before using them. */
    static void showBars(Activity activity) {
        View decor = activity.getWindow().getDecorView();
        tap(activity, decor.getWidth() / 2f, decor.getHeight() / 2f);
        // Gives the bars time to come in before anything on them is tapped.
        idle(1000);
    }

    /**
     * Two taps 130 ms apart. The zoom views time a double tap by the wall clock, so the wait
     * between them is a real one too.
     */
    static void doubleTap(Activity activity, float x, float y) throws InterruptedException {
        long t = SystemClock.uptimeMillis();
        activity.dispatchTouchEvent(event(t, t, MotionEvent.ACTION_DOWN, x, y));
        activity.dispatchTouchEvent(event(t, t + 30, MotionEvent.ACTION_UP, x, y));
        Thread.sleep(130);
        // The event times move on 130 ms as well, matching the real wait.
        activity.dispatchTouchEvent(event(t + 130, t + 130, MotionEvent.ACTION_DOWN, x, y));
        activity.dispatchTouchEvent(event(t + 130, t + 160, MotionEvent.ACTION_UP, x, y));
        // Draws frames while the zoom animates.
        frames(activity, 1000);
    }

    /** A quick horizontal swipe across the middle of the screen, from x0 to x1. */
    static void swipe(Activity activity, float x0, float x1) {
        float y = activity.getWindow().getDecorView().getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        activity.dispatchTouchEvent(event(t, t, MotionEvent.ACTION_DOWN, x0, y));
        for (int i = 1; i <= 5; i++) {
            // From 800 to 200 on a 1000-wide screen the moves go to 680, 560, 440, 320 and 200,
            // one every 10 ms.
            activity.dispatchTouchEvent(event(t, t + i * 10, MotionEvent.ACTION_MOVE, x0 + (x1 - x0) * i / 5, y));
        }
        // Lifting 60 ms after the down makes the swipe a fast one.
        activity.dispatchTouchEvent(event(t, t + 60, MotionEvent.ACTION_UP, x1, y));
        frames(activity, 1000);
    }

    /**
     * Runs the main looper for ms while drawing a frame every 16 ms, as a device's screen does;
     * scrolling views move on while they are drawn.
     */
    static void frames(Activity activity, long ms) {
        View decor = activity.getWindow().getDecorView();
        // One canvas is drawn into every time; the window must be laid out, since a zero-sized
        // bitmap cannot be created.
        Canvas canvas = new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888));
        // For ms = 300 this draws 19 frames, at t = 0 to 288, and idles 304 ms in all.
        for (long t = 0; t < ms; t += 16) {
            idle(16);
            decor.draw(canvas);
        }
    }

    /** Picks the row of the list dialog shown last. */
    static void pickInDialog(int row) {
        // Lets the dialog appear before it is looked up.
        idle(100);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView list = ((AlertDialog) dialog).getListView();
        // row counts from 0, and only a list AlertDialog from the support library fits the cast
        // above.
        shadowOf(list).performItemClick(row);
    }

    static void screenshot(Activity activity, String name) throws Exception {
        View decor = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        // The try block closes the file even if compress throws; each run overwrites the same
        // name.
        try (FileOutputStream out = new FileOutputStream("/tmp/reader-" + name + ".png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
