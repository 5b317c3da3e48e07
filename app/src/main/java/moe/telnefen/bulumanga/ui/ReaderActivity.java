/*
 * Runs a manga chapter reader. The start chapter, page and source come from the launching intent,
 * and the reading mode and device direction come from AppPrefs. setModeAndDirection then puts a
 * ReadingFragment (modes "0" and "2") or a ReaderFragment (mode "1") into content_frame, built
 * from those values. toolState (0 hidden, 1 toolbars, 2 settings) drives setUiState and
 * getTapRect, and showing bars posts message 0 to uiHandler after 5 s; touch events also feed a
 * GestureDetector and a ScaleGestureDetector in dispatchTouchEvent. Chapter changes run
 * asynchronous DatabaseManager queries whose callbacks receive this activity and the current
 * fragment. Broadcast receivers registered in onStart and unregistered in onStop feed the clock,
 * battery and network info bar, and the position is written to history in onStop and finish.
 */
package moe.telnefen.bulumanga.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;

import de.greenrobot.dao.async.AsyncOperation;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import moe.telnefen.bulumanga.AppPrefs;
import moe.telnefen.bulumanga.R;
import moe.telnefen.bulumanga.db.DatabaseManager;
import moe.telnefen.bulumanga.db.bean.Chapter;
import moe.telnefen.bulumanga.db.bean.Favorite;
import moe.telnefen.bulumanga.db.bean.Manga;
import moe.telnefen.bulumanga.db.bean.Reading;
import moe.telnefen.bulumanga.net.stats.StatsRequest;
import moe.telnefen.bulumanga.ui.view.CustomBatteryView;
import moe.telnefen.bulumanga.ui.view.CustomProgressView;
import moe.telnefen.bulumanga.ui.view.FlingCallback;
import moe.telnefen.bulumanga.util.AppLogger;
import moe.telnefen.bulumanga.util.CommonUtils;
import moe.telnefen.bulumanga.util.NetworkUtils;

public class ReaderActivity extends TrackedActivity implements View.OnClickListener, ItemSelectionListener, DialogResultListener, FlingCallback {
    /**
     * Source name used for database queries and passed to each fragment; initFromIntent falls back
     * to a fixed default when the intent has none, and the source dialog replaces it.
     */
    public String source;
    /**
     * Set by onFling and cleared 500 ms after onFlingEnd, so it stays true briefly after a fling
     * has stopped.
     */
    public boolean isFling;
    /**
     * Chapter the session started on; finish uses it with the last chapterId to report how many
     * chapters the session spanned.
     */
    public int startChapterId;
    /**
     * Reading mode code: "0" left to right, "2" right to left, "1" paper rolling, as finish names
     * them; landscape always forces "1".
     */
    String readingMode;
    /**
     * Device direction code: "0" landscape and "1" portrait, as setModeAndDirection applies them.
     */
    private String direction;
    /**
     * Holds a Configuration orientation constant; onStart requests the matching screen orientation
     * again each time the activity starts.
     */
    int orientation;
    int mangaId;
    /**
     * Current chapter, kept up to date by updatePageInfo and saveReadingPosition; the previous and
     * next chapter queries start from it.
     */
    private int chapterId;
    /**
     * Page number counted from 1: the intent default is 1, and updatePageInfo maps it to seek
     * progress pageId - 1.
     */
    int pageId;
    int pageCount;
    /**
     * UI state: 0 bars hidden, 1 toolbar and chapter bar shown, 2 settings bar shown; setUiState
     * applies it and getTapRect shapes the tap zone by it.
     */
    int toolState;
    /**
     * Set true when a click has run an action such as a dialog, a chapter change, an orientation
     * switch or a download.
     */
    boolean actionHandled;
    Manga manga;
    CustomProgressView progressView;
    private android.view.View.OnClickListener clickListener;
    CheckBox chbFavourite;
    TextView modeTips;
    Favorite favorite;
    /**
     * Tap zone from getTapRect, recomputed in onConfigurationChanged for the new screen size and
     * the current state.
     */
    Rect tapRect;
    private Toolbar toolbar;
    private RelativeLayout infoBar;
    private TextView clockView;
    private CustomBatteryView batteryView;
    private TextView networkView;
    private TextView chapterTitleView;
    private TextView pageView;
    private TextView toolbarTitle;
    private ImageButton backButton;
    private ImageButton downloadButton;
    private LinearLayout settingsBar;
    private SeekBar brightnessSeek;
    private SeekBar chapterSeek;
    private RelativeLayout bottomBar;
    private ImageButton prevButton;
    private ImageButton nextButton;
    private LinearLayout modeBar;
    private RadioButton modeRadio;
    private RadioButton orientationRadio;
    private View dimOverlay;
    /**
     * Last system UI visibility flags given to decorView: layout-fullscreen while bars show,
     * fullscreen while hidden, and 0 on finish.
     */
    private int uiFlags;
    /**
     * Screen size in pixels, zero until onWindowFocusChanged or onConfigurationChanged reads the
     * display metrics; getTapRect divides it into thirds and fifths.
     */
    private int screenWidth;
    private int screenHeight;

    private View decorView;
    /**
     * Holds the time onCreate finished setup; finish turns it into the elapsed session length in
     * milliseconds.
     */
    private long startTime;

    /**
     * True when the prev and next buttons map straight to earlier and later chapters; mode "2"
     * sets it false so the buttons swap.
     */
    private boolean forwardNav;

    /**
     * Mode labels in dialog order: left to right, right to left, paper rolling; modeFromIndex
     * turns a list index into the mode code.
     */
    private ArrayList<String> modeNames;
    private String currentModeName;

    private ListDialogFragment modeDialog;
    private ListDialogFragment chapterDialog;
    /**
     * Source names offered by the source dialog; onItemSelected takes the picked entry as the new
     * source.
     */
    ArrayList<String> chapterLabels;

    /**
     * Cached launching intent; saveReadingPosition writes the latest chapter, page and source back
     * into its extras.
     */
    private Intent intent;
    /**
     * One Bundle shared by every fragment that buildReaderArgs prepares; each call overwrites the
     * same keys.
     */
    private Bundle args;
    private Chapter chapter;
    UiHandler uiHandler;
    private GestureDetector gestureDetector;
    private ScaleGestureDetector scaleDetector;

    private SimpleDateFormat timeFormat;
    private BroadcastReceiver timeTickReceiver;
    private BroadcastReceiver batteryReceiver;
    private BroadcastReceiver connectivityReceiver;
    private String networkType;
    /**
     * Time of the last back press that showed the exit toast; 0 until then, so the first press is
     * never within the window.
     */
    private long lastBackPress;

    /**
     * startChapterId stays -1 until a chapter is known.
     */
    public ReaderActivity() {
        this.startTime = 0;
        this.startChapterId = -1;
        this.uiHandler = new UiHandler(this);
        // 24-hour hours and minutes, e.g. 14:05, for the info-bar clock.
        this.timeFormat = new SimpleDateFormat("HH:mm");
        this.networkType = "unknown";
        this.favorite = null;
        this.chapterLabels = new ArrayList<>();
        this.currentModeName = "";
        this.modeNames = new ArrayList<>();
        this.forwardNav = true;
        this.isFling = false;
        this.clickListener = null;
        this.toolState = 0;
        this.actionHandled = false;
        // The three receivers are created once here and are registered only between onStart and
        // onStop.
        this.timeTickReceiver = new TimeTickReceiver(this);
        this.batteryReceiver = new BatteryLevelReceiver(this);
        this.connectivityReceiver = new ConnectivityReceiver(this);
    }

    /**
     * Builds the zone for the current orientation (2 is Configuration.ORIENTATION_LANDSCAPE) and
     * UI state (0 hidden, 1 toolbars, 2 settings). In state 0 it is the area that doLeftRightTap
     * treats as "no page turn". For example, a 1080x1920 portrait screen in mode "0" gives (360,
     * 384, 720, 1536). In state 0 it is null for a portrait mode other than "0", "1" or "2".
     * States 1 and 2 read view bounds, so they need laid-out bars.
     */
    Rect getTapRect(final int screenOrientation, final int uiState) {
        Rect rect = null;
        if (uiState == 0) {
            if (screenOrientation == 2) {
                // Landscape: the middle third of the width, from one third down to the bottom
                // edge; a 1920x1080 screen gives (640, 360, 1280, 1080).
                rect = new Rect(this.screenWidth / 3, this.screenHeight / 3, this.screenWidth * 2 / 3, this.screenHeight);
            } else if (this.readingMode.equals("0")) {
                rect = new Rect(this.screenWidth / 3, this.screenHeight / 5, this.screenWidth * 2 / 3, this.screenHeight * 4 / 5);
            } else if (this.readingMode.equals("2")) {
                rect = new Rect(this.screenWidth / 3, this.screenHeight / 5, this.screenWidth * 2 / 3, this.screenHeight * 4 / 5);
            } else if (this.readingMode.equals("1")) {
                // Paper rolling in portrait: full width and the middle third of the height;
                // 1080x1920 gives (0, 640, 1080, 1280), so only taps above or below it turn pages.
                rect = new Rect(0, this.screenHeight / 3, this.screenWidth, this.screenHeight * 2 / 3);
            }
        } else {
            if (uiState == 1) {
                if (screenOrientation == 1) {
                    // Toolbars showing: the band between the toolbar's bottom and the chapter
                    // bar's top, the same in both orientations.
                    rect = new Rect(0, this.toolbar.getBottom(), this.screenWidth, this.bottomBar.getTop());
                } else {
                    rect = new Rect(0, this.toolbar.getBottom(), this.screenWidth, this.bottomBar.getTop());
                }
            } else {
                if (uiState == 2) {
                    if (screenOrientation == 1) {
                        // Settings showing: everything above the settings bar, the same in both
                        // orientations.
                        rect = new Rect(0, 0, this.screenWidth, this.settingsBar.getTop());
                        return rect;
                    } else {
                        return new Rect(0, 0, this.screenWidth, this.settingsBar.getTop());
                    }
                }
                // Any other state value reuses the state-0 zones of landscape and the paged
                // portrait modes.
                if (screenOrientation == 2) {
                    rect = new Rect(this.screenWidth / 3, this.screenHeight / 3, this.screenWidth * 2 / 3, this.screenHeight);
                } else {
                    rect = new Rect(this.screenWidth / 3, this.screenHeight / 5, this.screenWidth * 2 / 3, this.screenHeight * 4 / 5);
                }
            }
        }
        return rect;
    }

    /**
     * Each call makes a Chapter carrying only the chapter and manga ids; the fragment gets
     * chapter, pageId, source and direction from the returned bundle.
     */
    private Bundle buildReaderArgs(final String source, final int mangaId, final int chapterId, final int pageId, final String direction) {
        if (this.args == null) {
            this.args = new Bundle();
        }
        final Chapter chapter = new Chapter();
        chapter.setChapterId(chapterId);
        chapter.setMangaId(mangaId);
        this.args.putParcelable("chapter", chapter);
        this.args.putInt("pageId", pageId);
        this.args.putString("source", source);
        this.args.putString("direction", direction);
        return this.args;
    }

    /**
     * Takes a level from 0 to 1 (initViews passes the 0..255 pref divided by 255) and splits it
     * between the window's screenBrightness and the dim overlay's alpha.
     */
    void applyBrightness(float brightness) {
        float alpha = 0.8F;
        // Levels below 0.99 are scaled by 5/7, e.g. 0.7 becomes 0.5, while 0.99 and above pass
        // through, so the top of the slider still reaches full brightness.
        if (brightness < 0.99F) {
            brightness = 5.0F * brightness / 7.0F;
        }
        // below the lowest window brightness the overlay darkens the page instead
        if (brightness < 0.2F) {
            // Example: 0.14 scales to 0.1, so alpha is 1 - 0.1 / 0.2 = 0.5 and the window is held
            // at 0.2; a level of 0 would give alpha 1, capped to 0.8.
            alpha = 1.0F - brightness / 0.2F;
            if (alpha > 0.8F) {
                alpha = 0.8F;
            }
            this.dimOverlay.setAlpha(alpha);
            brightness = 0.2F;
        } else {
            this.dimOverlay.setAlpha(0.0F);
        }
        final WindowManager.LayoutParams attributes = this.getWindow().getAttributes();
        attributes.screenBrightness = brightness;
        AppLogger.saveLogToFile("brightness", "brightness " + brightness);
        this.getWindow().setAttributes(attributes);
    }

    /**
     * Stores the type name in networkType, which finish also reports, and shows it in the info
     * bar.
     */
    void updateNetworkStatus(final Context context) {
        this.networkType = NetworkUtils.getNetworkTypeName();
        this.networkView.setText(this.networkType);
        AppLogger.debug("updateNetworkStatus", "updateNetworkStatus");
    }

    /**
     * Only the first chapter of the result list is opened, always at page 1. When the result check
     * fails or the list is empty, a message is shown instead, and an empty list gives a different
     * text depending on forward. A chapter with no stored pages is not opened while offline.
     */
    void handleChapterLoad(final Fragment fragment, final AsyncOperation result, final boolean forward) {
        // Without a fragment the result is dropped and no message appears.
        if (fragment == null) {
            return;
        }
        if (!result.isCompletedSucessfully()) {
            AppLogger.warn("loading", result.getThrowable().toString());
            this.showProgressText(this.getString(R.string.chapter_query_failed));
            return;
        }
        // The result is read as a list of Chapter objects, and only index 0 is used.
        final List list = (List) result.getResult();
        if (list.size() == 0) {
            if (forward) {
                this.showProgressText(this.getString(R.string.no_next_chapter));
                return;
            }
            this.showProgressText(this.getString(R.string.no_previous_chapter));
        } else {
            int chapterId;
            // A null first entry gives -1, so nothing opens and no message is shown.
            if (list.get(0) == null) {
                chapterId = -1;
            } else {
                chapterId = ((Chapter) list.get(0)).getChapterId();
            }
            if (chapterId != -1) {
                if (fragment instanceof ReadingFragment) {
                    // The stored Reading tells whether pages exist locally; a chapter without
                    // stored pages opens only while a network connection is present.
                    final Reading reading = ((ReadingFragment) fragment).fetchReading(chapterId);
                    if ((reading == null || reading.getPages().size() == 0) && !CommonUtils.isNetworkConnected(this)) {
                        this.showProgressText(this.getString(R.string.chapter_not_stored_offline));
                        return;
                    }
                    ((ReadingFragment) fragment).openChapter(this.source, this.mangaId, chapterId, 1);
                    return;
                } else {
                    // The scrolling fragment follows the same offline rule and also opens the
                    // chapter at page 1.
                    final Reading reading = ((ReaderFragment) fragment).fetchReading(chapterId);
                    if ((reading == null || reading.getPages().size() == 0) && !CommonUtils.isNetworkConnected(this)) {
                        this.showProgressText(this.getString(R.string.chapter_not_stored_offline));
                        return;
                    }
                    ((ReaderFragment) fragment).openChapter(this.source, this.mangaId, chapterId, 1);
                }
            }
        }
    }

    /**
     * Turns a single tap in the hidden state into a page step; rect is the state-0 zone from
     * getTapRect, and in states 1 and 2 the method does nothing at all.
     */
    void doLeftRightTap(final MotionEvent motionEvent, final int screenOrientation, final int uiState, final Rect rect) {
        // 1 and 2 pick the direction of the page turn, -1 leaves the page as it is
        int step = 2;
        if (uiState == 0) {
            // Any tap in the hidden state also re-applies the fullscreen flags and pushes the bars
            // off screen.
            this.hideControls();
            if (screenOrientation == 2) {
                // Landscape: above the zone gives 1, below its top and left or right of it gives
                // 2, and the lower middle or a tap exactly on the top edge gives -1; with (640,
                // 360, 1280, 1080), (900, 100) gives 1 and (100, 700) gives 2.
                if (motionEvent.getY() < rect.top) {
                    step = 1;
                } else if ((!(motionEvent.getY() > rect.top) || !(motionEvent.getX() > rect.right))
                        && (!(motionEvent.getY() > rect.top) || !(motionEvent.getX() < rect.left))) {
                    step = -1;
                }
            } else if (this.readingMode.equals("1")) {
                // Paper rolling in portrait: only the vertical position counts; above the zone
                // gives 1, below it gives 2, and inside it gives -1.
                if (motionEvent.getY() < rect.top) {
                    step = 1;
                } else if (!(motionEvent.getY() > rect.bottom)) {
                    step = -1;
                }
            } else if (this.readingMode.equals("0")) {
                // Left to right: the left third or the band above the zone gives 1, the right
                // third or the band below gives 2, and the centre gives -1; with (360, 384, 720,
                // 1536), (100, 1000) gives 1, (900, 1000) gives 2 and (540, 1800) gives 2.
                if (motionEvent.getX() < rect.left) {
                    step = 1;
                } else if (!(motionEvent.getX() > rect.right)) {
                    if (motionEvent.getY() < rect.top && motionEvent.getX() < rect.right) {
                        step = 1;
                    } else if (!(motionEvent.getY() > rect.bottom) || !(motionEvent.getX() > rect.left)) {
                        step = -1;
                    }
                }
            } else if (this.readingMode.equals("2")) {
                // Right to left mirrors the sides: the left third gives 2 and the right third
                // gives 1, while the bands above and below still give 1 and 2 and the centre gives
                // -1.
                if (!(motionEvent.getX() < rect.left)) {
                    if (motionEvent.getX() > rect.right) {
                        step = 1;
                    } else if (motionEvent.getY() < rect.top && motionEvent.getX() < rect.right) {
                        step = 1;
                    } else if (!(motionEvent.getY() > rect.bottom) || !(motionEvent.getX() > rect.left)) {
                        step = -1;
                    }
                }
            } else {
                // Any other portrait mode has no zone, so the tap never turns a page.
                step = -1;
            }
            if (step != -1) {
                // The fragment is looked up on every tap because mode and source changes replace
                // it.
                final Fragment fragment = this.getSupportFragmentManager().findFragmentById(R.id.content_frame);
                if (fragment != null) {
                    if (fragment instanceof ReadingFragment) {
                        ((ReadingFragment) fragment).scrollToAdjacent(step);
                    } else if (fragment instanceof ReaderFragment) {
                        ((ReaderFragment) fragment).scrollByDirection(step);
                    }
                }
            }
        }
    }

    /**
     * Handles the mode-bar and chapter-bar buttons by id, then always re-applies the mode icon and
     * the resulting toolState, so an id that is not listed just reapplies the current state.
     */
    void handleReaderClick(View view) {
        AppLogger.warn("click", "onHandleClick");
        switch (view.getId()) {
            case R.id.brightness_settings: {
                // State 2 makes the setUiState call at the end show the settings bar.
                this.toolState = 2;
                break;
            }

            // Closes the bars and opens the source dialog; pending uiHandler messages are dropped.
            case R.id.switch_source: {
                this.toolState = 0;
                this.showChapterDialog();
                this.actionHandled = true;
                this.uiHandler.removeCallbacksAndMessages(null);
                break;
            }

            case R.id.reading_mode: {
                this.showModeDialog();
                this.actionHandled = true;
                this.toolState = 0;
                this.uiHandler.removeCallbacksAndMessages(null);
                break;
            }

            case R.id.device_orientation: {
                AppLogger.debug("orientation", "orientation");
                // Only a portrait reader saves its mode, because landscape always runs mode "1";
                // the saved portrait mode (default "0") is then loaded and the direction flipped.
                if (this.direction.equals("1")) {
                    AppPrefs.saveString("last_portrait_reading_mode", this.readingMode);
                }
                this.readingMode = AppPrefs.getString("last_portrait_reading_mode", "0");
                String newDirection;
                // Example: portrait in mode "2" saves "2" and switches to landscape, where
                // setModeAndDirection forces "1"; switching back restores "2" from the pref.
                if (this.direction.equals("0")) {
                    newDirection = "1";
                } else {
                    newDirection = "0";
                }
                this.direction = newDirection;
                this.applyModeAndDirection(this.readingMode, this.direction);
                this.actionHandled = true;
                this.toolState = 0;
                break;
            }

            case R.id.prev_chapter: {
                AppLogger.debug("preChapter", "preChapter");
                // With forwardNav false (mode "2") the buttons swap, so this button loads the
                // later chapter.
                if (this.forwardNav) {
                    this.loadAdjacentChapter(R.id.prev_chapter);
                } else {
                    this.loadAdjacentChapter(R.id.next_chapter);
                }
                this.uiHandler.removeCallbacksAndMessages(null);
                // Drops pending messages and posts message 0 again 5 s from now, restarting that
                // delay after each chapter step.
                this.uiHandler.sendEmptyMessageDelayed(0, 5000L);
                this.actionHandled = true;
                break;
            }

            case R.id.next_chapter: {
                AppLogger.debug("nextChapter", "nextChapter");
                if (this.forwardNav) {
                    this.loadAdjacentChapter(R.id.next_chapter);
                } else {
                    this.loadAdjacentChapter(R.id.prev_chapter);
                }
                this.uiHandler.removeCallbacksAndMessages(null);
                this.uiHandler.sendEmptyMessageDelayed(0, 5000L);
                this.actionHandled = true;
                break;
            }

            default:
                break;
        }
        this.updateModeIcon(this.readingMode);
        this.setUiState(this.toolState);
    }

    /**
     * On API 16+ the text fades in over 2 s. The view then fades out after a 3 s delay over 1 s,
     * ending GONE with its text cleared. Older APIs only fade in and leave the rest to the
     * listener.
     */
    private void showProgressText(final String text) {
        this.progressView.setVisibility(View.VISIBLE);
        this.progressView.setText(text);
        this.progressView.clearAnimation();
        if (Build.VERSION.SDK_INT >= 16) {
            this.progressView.animate().alpha(1.0f).setDuration(2000L).withEndAction(new Runnable() {
                @Override
                public void run() {
                    ReaderActivity.this.progressView.animate().alpha(0.0f).setStartDelay(3000L).setDuration(1000L).withEndAction(new Runnable() {
                        @Override
                        public void run() {
                            ReaderActivity.this.progressView.setVisibility(View.GONE);
                            ReaderActivity.this.progressView.setText("");
                        }
                    }).start();
                }
            }).start();
            return;
        }
        this.progressView.animate().alpha(1.0f).setDuration(2000L).setListener(new ReaderAnimatorListener(this, "tvProgress")).start();
    }

    /**
     * Forwards both values unchanged to setModeAndDirection.
     */
    private void applyModeAndDirection(final String mode, final String deviceDirection) {
        this.setModeAndDirection(mode, deviceDirection);
    }

    /**
     * Hit-tests in raw screen coordinates with inclusive edges and returns true on the first rect
     * that contains the touch; a null list from getVisibleRects or an empty list gives false.
     */
    boolean hitTestRects(final List<Rect> list, final MotionEvent motionEvent) {
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                final Rect rect = list.get(i);
                if (motionEvent.getRawX() >= rect.left && motionEvent.getRawX() <= rect.right
                        && motionEvent.getRawY() >= rect.top && motionEvent.getRawY() <= rect.bottom) {
                    return true;
                }
            }
            return false;
        }
        return false;
    }

    /**
     * Starts an asynchronous query for chapters before or after chapterId in this manga; the
     * callback type depends on which fragment is shown, and each callback receives this activity
     * and that fragment. Ids other than prev_chapter and next_chapter do nothing.
     */
    private void loadAdjacentChapter(final int viewId) {
        final Fragment fragment = this.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        if (fragment == null) {
            return;
        }
        if (fragment instanceof ReadingFragment) {
            switch (viewId) {
                case R.id.prev_chapter: {
                    DatabaseManager.getInstance().queryChaptersBefore(new PagedOpenPreviousCallback(this, fragment), this.mangaId, this.chapterId);
                    break;
                }
                case R.id.next_chapter: {
                    DatabaseManager.getInstance().queryChaptersAfter(new PagedOpenNextCallback(this, fragment), this.mangaId, this.chapterId);
                    break;
                }
                default:
                    break;
            }
        } else if (fragment instanceof ReaderFragment) {
            switch (viewId) {
                case R.id.prev_chapter: {
                    DatabaseManager.getInstance().queryChaptersBefore(new ScrollOpenPreviousCallback(this, fragment), this.mangaId, this.chapterId);
                    break;
                }
                case R.id.next_chapter: {
                    DatabaseManager.getInstance().queryChaptersAfter(new ScrollOpenNextCallback(this, fragment), this.mangaId, this.chapterId);
                    break;
                }
                default:
                    break;
            }
        }
    }

    /**
     * Encodes the mode in two drawable states of the mode button: "0" checked and selected, "2"
     * only selected, "1" neither; any other code leaves the button as it is.
     */
    private void updateModeIcon(final String mode) {
        if (mode.equals("1")) {
            this.modeRadio.setChecked(false);
            this.modeRadio.setSelected(false);
            return;
        }
        if (mode.equals("2")) {
            this.modeRadio.setChecked(false);
            this.modeRadio.setSelected(true);
            return;
        }
        if (mode.equals("0")) {
            this.modeRadio.setChecked(true);
            this.modeRadio.setSelected(true);
        }
    }

    /**
     * Only stores the values; nothing is shown or saved here.
     */
    private void setReaderState(final String source, final int mangaId, final int chapterId, final int pageId) {
        this.source = source;
        this.mangaId = mangaId;
        this.chapterId = chapterId;
        this.pageId = pageId;
    }

    /**
     * Saves the current fragment's progress and applies the requested orientation. It then
     * replaces the content fragment with one built from the current source, manga, chapter and
     * page, so the reader resumes where it was.
     */
    private void setModeAndDirection(final String mode, final String deviceDirection) {
        String targetMode = mode;
        // landscape always reads in paper-rolling mode
        if ("0".equals(deviceDirection)) {
            targetMode = "1";
            // readingMode is overwritten as well, so dialogs, stats and the saved pref see "1"
            // while in landscape.
            this.readingMode = "1";
        }
        final Fragment fragment = this.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        if (fragment != null) {
            // Saving happens before the replace below, so the outgoing fragment stores its
            // position first.
            if (fragment instanceof ReadingFragment) {
                ((ReadingFragment) fragment).saveReadingState();
            } else if (fragment instanceof ReaderFragment) {
                ((ReaderFragment) fragment).saveProgress();
            }
        }
        if (deviceDirection.equals("0")) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            this.orientation = Configuration.ORIENTATION_LANDSCAPE;
            this.orientationRadio.setText(this.getResources().getText(R.string.orientation_landscape));
        } else if (deviceDirection.equals("1")) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            this.orientation = Configuration.ORIENTATION_PORTRAIT;
            this.orientationRadio.setText(this.getResources().getText(R.string.orientation_portrait));
        }
        // The default branch also covers "0": it builds a paged ReadingFragment with direction
        // "0"; each fragment's tag is its mode code.
        switch (targetMode) {
            default: {
                final FragmentTransaction transaction = this.newTransaction();
                final ReadingFragment readingFragment = new ReadingFragment();
                readingFragment.setArguments(this.buildReaderArgs(this.source, this.mangaId, this.chapterId, this.pageId, "0"));
                transaction.replace(R.id.content_frame, readingFragment, "0").commit();
                this.updateModeIcon(targetMode);
                this.forwardNav = true;
                break;
            }
            case "1": {
                final FragmentTransaction transaction = this.newTransaction();
                final ReaderFragment readerFragment = new ReaderFragment();
                readerFragment.setArguments(this.buildReaderArgs(this.source, this.mangaId, this.chapterId, this.pageId, "1"));
                transaction.replace(R.id.content_frame, readerFragment, "1").commit();
                this.updateModeIcon(targetMode);
                this.forwardNav = true;
                break;
            }
            // Mode "2" uses the same paged fragment with direction "2" and reverses forwardNav.
            case "2": {
                final FragmentTransaction transaction = this.newTransaction();
                final ReadingFragment readingFragment = new ReadingFragment();
                readingFragment.setArguments(this.buildReaderArgs(this.source, this.mangaId, this.chapterId, this.pageId, "2"));
                transaction.replace(R.id.content_frame, readingFragment, "2").commit();
                this.updateModeIcon(targetMode);
                this.forwardNav = false;
                break;
            }
        }
        // The forced mode is what gets saved, so landscape stores "1" as reading_mode.
        AppPrefs.saveString("reading_mode", targetMode);
        AppPrefs.saveString("reading_device_direction", deviceDirection);
        this.hideControls();
    }

    /**
     * Battery percent from the broadcast's level and scale extras in integer math, e.g. level 45
     * of scale 50 gives 90; missing extras count as 0 of 100, which gives 0.
     */
    int batteryLevel(final Intent intent) {
        return intent.getIntExtra("level", 0) * 100 / intent.getIntExtra("scale", 100);
    }

    /**
     * Values other than 0, 1 and 2 change nothing.
     */
    void setUiState(final int state) {
        switch (state) {
            case 0: {
                this.hideControls();
                break;
            }
            case 1: {
                this.showControls();
                break;
            }
            case 2: {
                this.showSettings();
                break;
            }
            default:
                break;
        }
    }

    /**
     * Maps dialog order to mode codes: 0 gives "0", 1 gives "2", 2 gives "1", and any other index
     * falls back to "0".
     */
    private String modeFromIndex(final int index) {
        String mode = "0";
        if (index == 1) {
            mode = "2";
        } else if (index == 2) {
            mode = "1";
        }
        return mode;
    }

    final void setBatteryLevel(final int progress) {
        this.batteryView.setProgress(progress);
    }

    /**
     * Hands the page number to whichever fragment is shown: the paged one schedules the load, and
     * the scrolling one jumps directly.
     */
    final void seekToPage(final int page) {
        final Fragment fragment = this.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        if (fragment == null) {
            return;
        }
        if (fragment instanceof ReadingFragment) {
            ((ReadingFragment) fragment).scheduleLoadPage(page);
            return;
        }
        if (fragment instanceof ReaderFragment) {
            ((ReaderFragment) fragment).jumpToPage(page);
        }
    }

    /**
     * Must run after initViews: it ends by building the fragment, which uses modeRadio and
     * orientationRadio.
     */
    private void initFromIntent() {
        this.readingMode = AppPrefs.getString("reading_mode", "0");
        this.direction = AppPrefs.getString("reading_device_direction", "1");
        this.modeNames.add(this.getResources().getString(R.string.mode_left_to_right));
        this.modeNames.add(this.getResources().getString(R.string.mode_right_to_left));
        this.modeNames.add(this.getResources().getString(R.string.mode_paper_rolling));
        // The intent is read only once; later calls keep the cached intent and its values.
        if (this.intent == null) {
            this.intent = this.getIntent();
            this.chapter = this.intent.getParcelableExtra("chapter");
            this.pageId = this.intent.getIntExtra("pageId", 1);
        }
        // Without a chapter extra, chapterId and mangaId stay 0 and startChapterId stays -1.
        if (this.chapter != null) {
            this.chapterId = this.chapter.getChapterId();
            this.mangaId = this.chapter.getMangaId();
            this.startChapterId = this.chapterId;
        }
        // A mangaId of 0 skips the favourite lookup.
        if (this.mangaId != 0) {
            this.loadFavoriteState();
        }
        this.source = this.intent.getStringExtra("source");
        if (TextUtils.isEmpty(this.source)) {
            this.source = "mangareader";
        }
        // The manga lookup runs asynchronously, and MangaSourceCallback receives its result.
        DatabaseManager.getInstance().queryManga(this.mangaId, new MangaSourceCallback(this));
        CommonUtils.saveMangaReadingTimesToUmeng(this, this.source, this.mangaId);
        AppLogger.debug("initFragments", "ReaderActivity---currentPage:" + this.pageId + ", chapterId:" + this.chapterId + ", source:" + this.source + "mangaId:" + this.mangaId);
        this.setReaderState(this.source, this.mangaId, this.chapterId, this.pageId);
        this.applyModeAndDirection(this.readingMode, this.direction);
    }

    /**
     * Wires the toolbar, mode bar, settings bar and chapter bar; the toolbar, chapter bar and
     * settings bar start INVISIBLE until setUiState shows them.
     */
    private void initViews() {
        this.setSupportActionBar(this.toolbar);
        this.toolbarTitle = (TextView) this.toolbar.findViewById(R.id.manga_title);
        (this.backButton = (ImageButton) this.toolbar.findViewById(R.id.back)).setOnClickListener(this);
        if (this.getSupportActionBar() != null) {
            this.getSupportActionBar().setDisplayShowTitleEnabled(false);
            this.getSupportActionBar().setHomeButtonEnabled(false);
            this.getSupportActionBar().setDisplayHomeAsUpEnabled(false);
            this.getSupportActionBar().setDisplayShowHomeEnabled(false);
        }
        this.toolbar.setContentInsetsAbsolute(0, 0);
        this.toolbar.setVisibility(View.INVISIBLE);
        this.chbFavourite = (CheckBox) this.toolbar.findViewById(R.id.favorite);
        this.downloadButton = (ImageButton) this.toolbar.findViewById(R.id.download);
        this.chbFavourite.setOnCheckedChangeListener(new FavoriteCheckListener(this));
        this.downloadButton.setOnClickListener(this);
        this.bottomBar.setVisibility(View.INVISIBLE);
        final int childCount = this.modeBar.getChildCount();
        AppLogger.debug("count", "" + childCount);
        // One shared click listener serves every mode-bar child and the prev and next buttons,
        // while back and download use this activity's onClick instead.
        if (this.clickListener == null) {
            this.clickListener = new ReaderClickListener(this);
        }
        this.modeRadio = (RadioButton) this.modeBar.findViewById(R.id.reading_mode);
        this.orientationRadio = (RadioButton) this.modeBar.findViewById(R.id.device_orientation);
        for (int i = 0; i < childCount; ++i) {
            this.modeBar.getChildAt(i).setOnClickListener(this.clickListener);
        }
        this.settingsBar.setVisibility(View.INVISIBLE);
        this.clockView = (TextView) this.infoBar.findViewById(R.id.clock);
        this.batteryView = (CustomBatteryView) this.infoBar.findViewById(R.id.battery);
        this.networkView = (TextView) this.infoBar.findViewById(R.id.network);
        this.chapterTitleView = (TextView) this.infoBar.findViewById(R.id.chapter_title);
        this.pageView = (TextView) this.infoBar.findViewById(R.id.page_info);
        // Saved brightness is on the 0..255 slider scale and defaults to the system setting; e.g.
        // 128 applies 128 / 255, about 0.5.
        final float brightness = AppPrefs.getInt("bright_r", (int) this.readBrightness());
        (this.brightnessSeek = (SeekBar) this.settingsBar.findViewById(R.id.brightness_seekbar)).setMax(255);
        this.brightnessSeek.setProgress((int) brightness);
        this.applyBrightness(brightness / 255.0f);
        this.brightnessSeek.setOnSeekBarChangeListener(new ReaderSeekBarListener(this));
        if ((this.chapterSeek = (SeekBar) this.findViewById(R.id.chapter_seeker)) != null) {
            // Max stays 0 until updatePageInfo knows the page count.
            this.chapterSeek.setMax(0);
            this.chapterSeek.setOnSeekBarChangeListener(new ReaderSeekBarListener(this));
        }
        this.prevButton = (ImageButton) this.bottomBar.findViewById(R.id.prev_chapter);
        this.nextButton = (ImageButton) this.bottomBar.findViewById(R.id.next_chapter);
        this.prevButton.setOnClickListener(this.clickListener);
        this.nextButton.setOnClickListener(this.clickListener);
        // The tip view is optional in the layout and starts hidden.
        if ((this.modeTips = (TextView) this.findViewById(R.id.reading_mode_tip)) != null) {
            this.modeTips.setVisibility(View.GONE);
        }
    }

    /**
     * Shows a hint for the current mode: "0" and "2" share the selected state and differ by
     * activated, while "1" clears both.
     */
    private void updateModeTips() {
        if (this.readingMode.equals("0") || this.readingMode.equals("2")) {
            this.modeTips.setVisibility(View.VISIBLE);
            this.modeTips.setSelected(true);
            if (this.readingMode.equals("0")) {
                this.modeTips.setActivated(true);
                this.modeTips.setText(this.getResources().getText(R.string.mode_tip_left_to_right));
            } else {
                this.modeTips.setActivated(false);
                this.modeTips.setText(this.getResources().getText(R.string.mode_tip_right_to_left));
            }
            // On API 16+ the tip fades in over 2 s, waits 2 s, fades out over 1 s and ends GONE;
            // before that only the fade-in starts, and the listener tagged "tvReadingModeTips"
            // gets its end.
            if (Build.VERSION.SDK_INT >= 16) {
                this.modeTips.animate().alpha(1.0f).setDuration(2000L).withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        ReaderActivity.this.modeTips.animate().alpha(0.0f).setStartDelay(2000L).setDuration(1000L).withEndAction(new Runnable() {
                            @Override
                            public void run() {
                                ReaderActivity.this.modeTips.setVisibility(View.GONE);
                            }
                        }).start();
                    }
                }).start();
                return;
            }
            this.modeTips.animate().alpha(1.0f).setDuration(2000L).setListener(new ReaderAnimatorListener(this, "tvReadingModeTips")).start();
            return;
        }
        if (this.readingMode.equals("1")) {
            this.modeTips.setVisibility(View.VISIBLE);
            this.modeTips.setSelected(false);
            this.modeTips.setActivated(false);
            this.modeTips.setText(this.getResources().getText(R.string.mode_tip_paper_rolling));
            if (Build.VERSION.SDK_INT >= 16) {
                this.modeTips.animate().alpha(1.0f).setDuration(2000L).withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        // In portrait a second, portrait-specific paper-rolling hint replaces the
                        // text after a further wait, then fades out the same way.
                        if (ReaderActivity.this.screenWidth < ReaderActivity.this.screenHeight) {
                            ReaderActivity.this.modeTips.animate().withEndAction(new Runnable() {
                                @Override
                                public void run() {
                                    ReaderActivity.this.modeTips.setText(ReaderActivity.this.getResources().getText(R.string.mode_tip_paper_rolling_portrait));
                                    ReaderActivity.this.modeTips.animate().alpha(0.0f).setStartDelay(2000L).setDuration(1000L).withEndAction(new Runnable() {
                                        @Override
                                        public void run() {
                                            ReaderActivity.this.modeTips.setVisibility(View.GONE);
                                        }
                                    }).start();
                                }
                            }).alpha(1.0f).setDuration(1000L).setStartDelay(2000L).start();
                            return;
                        }
                        ReaderActivity.this.modeTips.animate().alpha(0.0f).setStartDelay(2000L).setDuration(1000L).withEndAction(new Runnable() {
                            @Override
                            public void run() {
                                ReaderActivity.this.modeTips.setVisibility(View.GONE);
                            }
                        }).start();
                    }
                }).start();
                return;
            }
            this.modeTips.animate().alpha(1.0f).setDuration(2000L).setListener(new ReaderAnimatorListener(this, "tvReadingModeTips")).start();
            return;
        }
        // Any other mode code hides the tip.
        this.modeTips.setVisibility(View.GONE);
    }

    private FragmentTransaction newTransaction() {
        return this.getSupportFragmentManager().beginTransaction();
    }

    /**
     * Returns the fragment's touch rects for failed pages, or null when neither known fragment
     * type is shown.
     */
    final List<Rect> getVisibleRects() {
        final Fragment fragment = this.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        if (fragment == null) {
            return null;
        }
        if (fragment instanceof ReadingFragment) {
            return ((ReadingFragment) fragment).visibleFailureRects();
        }
        if (fragment instanceof ReaderFragment) {
            return ((ReaderFragment) fragment).getFailureTouchRects();
        }
        return null;
    }

    /**
     * hideControls runs first and clears pending uiHandler messages; the settings bar then slides
     * to 0 after 200 ms, and message 0 is posted 5 s after it arrives.
     */
    private void showSettings() {
        this.hideControls();
        this.settingsBar.setVisibility(View.VISIBLE);
        if (Build.VERSION.SDK_INT >= 16) {
            this.settingsBar.animate().translationY(0.0f).setInterpolator(new AccelerateDecelerateInterpolator()).withEndAction(new Runnable() {
                @Override
                public void run() {
                    ReaderActivity.this.uiHandler.sendEmptyMessageDelayed(0, 5000L);
                }
            }).setStartDelay(200L).start();
        } else {
            this.settingsBar.setTranslationY(0.0f);
            this.uiHandler.sendEmptyMessageDelayed(0, 5000L);
        }
        // The tip stays until hideControls finds the settings bar in place and hides progressView.
        this.progressView.setVisibility(View.VISIBLE);
        this.progressView.setText(this.getResources().getString(R.string.reader_settings_tip));
    }

    /**
     * Layout-fullscreen without the fullscreen flag brings the status bar back while the content
     * stays laid out behind it.
     */
    private void showControls() {
        this.uiFlags = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        this.toolbar.setVisibility(View.VISIBLE);
        this.decorView.setSystemUiVisibility(this.uiFlags);
        if (Build.VERSION.SDK_INT >= 16) {
            this.toolbar.animate().translationY(0.0f).setInterpolator(new AccelerateDecelerateInterpolator()).start();
        } else {
            this.toolbar.setTranslationY(0.0f);
        }
        this.bottomBar.setVisibility(View.VISIBLE);
        if (Build.VERSION.SDK_INT >= 16) {
            // Message 0 is posted 5 s after the chapter bar finishes sliding in.
            this.bottomBar.animate().translationY(0.0f).setInterpolator(new AccelerateDecelerateInterpolator()).withEndAction(new Runnable() {
                @Override
                public void run() {
                    ReaderActivity.this.uiHandler.sendEmptyMessageDelayed(0, 5000L);
                }
            }).start();
        } else {
            this.bottomBar.setTranslationY(0.0f);
            this.uiHandler.sendEmptyMessageDelayed(0, 5000L);
        }
    }

    /**
     * Moves the toolbar up by its bottom edge and the chapter bar down by its own height; a bar
     * that is not yet laid out measures 0 and so does not move.
     */
    final void hideControls() {
        this.uiFlags = View.SYSTEM_UI_FLAG_FULLSCREEN;
        this.decorView.setSystemUiVisibility(this.uiFlags);
        if (Build.VERSION.SDK_INT >= 16) {
            this.toolbar.animate().translationY((float) (-this.toolbar.getBottom())).setInterpolator(new AccelerateDecelerateInterpolator()).start();
        } else {
            this.toolbar.setTranslationY((float) (-this.toolbar.getBottom()));
        }
        if (Build.VERSION.SDK_INT >= 16) {
            this.bottomBar.animate().translationY((float) (this.bottomBar.getBottom() - this.bottomBar.getTop())).setInterpolator(new AccelerateDecelerateInterpolator()).start();
        } else {
            this.bottomBar.setTranslationY((float) (this.bottomBar.getBottom() - this.bottomBar.getTop()));
        }
        // Translation 0 means the settings bar is in place; a bar never moved also reads 0, so the
        // first call moves it too and hides progressView.
        if (this.settingsBar.getTranslationY() == 0.0f) {
            if (Build.VERSION.SDK_INT >= 16) {
                this.settingsBar.animate().translationY((float) this.settingsBar.getHeight()).setStartDelay(0L).setInterpolator(new AccelerateDecelerateInterpolator()).start();
            } else {
                this.settingsBar.setTranslationY((float) this.settingsBar.getHeight());
            }
            this.progressView.setVisibility(View.GONE);
        }
        // Clears every pending uiHandler message, so no delayed message outlives the hidden state.
        this.uiHandler.removeCallbacksAndMessages(null);
    }

    /**
     * onStart calls it once and registers timeTickReceiver there for the minute ticks.
     */
    final void updateClock() {
        this.clockView.setText(this.timeFormat.format(new Date()));
    }

    /**
     * Reads the system screen_brightness integer (0..255 on Android); any failure leaves it at 0.
     */
    private float readBrightness() {
        float brightness = 0.0f;
        try {
            brightness = (float) Settings.System.getInt(this.getContentResolver(), "screen_brightness");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        AppLogger.debug("ScreenBrightness", "Brightness: " + brightness);
        return brightness;
    }

    /**
     * Asynchronous; FavoriteLoadCallback receives the result.
     */
    private void loadFavoriteState() {
        DatabaseManager.getInstance().queryFavorite(this.mangaId, new FavoriteLoadCallback(this));
    }

    /**
     * The source dialog reports the index of the picked source in chapterLabels. The fragment is
     * replaced, so the chapter loads again from that source at the current page.
     */
    @Override
    public void onItemSelected(final int position) {
        final Fragment fragment = this.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        this.source = this.chapterLabels.get(position);
        // The paged fragment saves its own source when it is replaced, so it takes the new one.
        if (fragment instanceof ReadingFragment) {
            ((ReadingFragment) fragment).source = this.source;
        }
        this.setModeAndDirection(this.readingMode, this.direction);
    }

    /**
     * Shows the toolbars while they are hidden and hides them otherwise.
     */
    void toggleOverlay() {
        // States 1 and 2 both go back to 0, so a toggle while settings show closes them.
        this.toolState = this.toolState == 0 ? 1 : 0;
        this.setUiState(this.toolState);
    }

    /**
     * The info bar and the toolbar title both show the chapter id and page/count; the seek bar
     * counts from 0, so page 3 of 20 gives max 19 and progress 2.
     */
    public void updatePageInfo(final int chapterId, final int pageCount, final int pageId) {
        this.chapterId = chapterId;
        this.pageCount = pageCount;
        this.pageId = pageId;
        this.chapterTitleView.setText(this.getString(R.string.reader_chapter_title, new Object[]{chapterId}));
        this.pageView.setText(pageId + "/" + pageCount);
        this.toolbarTitle.setText(this.getString(R.string.reader_chapter_title, new Object[]{chapterId}) + "  " + pageId + "/" + pageCount);
        this.chapterSeek.setMax(pageCount - 1);
        this.chapterSeek.setProgress(pageId - 1);
    }

    /**
     * Updates the fields, adds a history row, and writes the same values into the cached intent's
     * extras; the intent must carry a chapter extra, because that extra is read and changed here.
     */
    public void saveReadingPosition(final String source, final int mangaId, final int chapterId, final int pageId) {
        this.setReaderState(source, mangaId, chapterId, pageId);
        DatabaseManager.getInstance().insertHistoryById(source, mangaId, chapterId, pageId);
        if (this.intent == null) {
            this.intent = this.getIntent();
        }
        final Chapter currentChapter = this.intent.getParcelableExtra("chapter");
        currentChapter.setChapterId(chapterId);
        currentChapter.setMangaId(mangaId);
        this.intent.putExtra("chapter", currentChapter);
        this.intent.putExtra("pageId", pageId);
        this.intent.putExtra("source", source);
    }

    @Override
    public void onResult(final ListDialogFragment listDialogFragment, final int index) {
        // Only the mode dialog is handled: its index becomes a mode code, the fragment is rebuilt
        // and the mode tip is shown.
        if (listDialogFragment == this.modeDialog) {
            this.currentModeName = this.modeNames.get(index);
            this.readingMode = this.modeFromIndex(index);
            this.setModeAndDirection(this.readingMode, this.direction);
            this.updateModeTips();
        }
    }

    @Override
    public boolean dispatchTouchEvent(final MotionEvent motionEvent) {
        // A null event is reported as consumed without being dispatched.
        if (motionEvent == null) {
            return true;
        }
        // Both detectors see every event before normal dispatch, so gestures are seen even when a
        // child view consumes the touch.
        this.gestureDetector.onTouchEvent(motionEvent);
        this.scaleDetector.onTouchEvent(motionEvent);
        return super.dispatchTouchEvent(motionEvent);
    }

    @Override
    public void finish() {
        // Clearing the flags brings the system bars back before leaving.
        this.uiFlags = 0;
        this.decorView.setSystemUiVisibility(this.uiFlags);
        final String popReaderEntrance = CommonUtils.popReaderEntrance();
        String orientationName;
        if (this.orientation == Configuration.ORIENTATION_PORTRAIT) {
            orientationName = "portrait";
        } else {
            orientationName = "landscape";
        }
        String modeName;
        if (this.readingMode.equals("2")) {
            modeName = "Right To Left";
        } else if (this.readingMode.equals("0")) {
            modeName = "Left To Right";
        } else {
            modeName = "Paper-Rolling";
        }
        // startTime becomes the elapsed milliseconds, and the stats request gets whole minutes,
        // e.g. 150000 ms gives 2.
        this.startTime = System.currentTimeMillis() - this.startTime;
        CommonUtils.saveReaderStatusToUmeng(this, popReaderEntrance, (int) this.startTime, modeName, orientationName, NetworkUtils.getNetworkTypeName());
        // Chapters spanned is |chapterId - startChapterId| + 1, e.g. starting at 10 and ending at
        // 13 gives 4.
        StatsRequest.getInstance().reportStats(this.mangaId, this.source, this.startTime / 60000L, this.chapterId, Math.abs(this.chapterId - this.startChapterId) + 1, this.networkType, this.startChapterId, popReaderEntrance, this.readingMode, this.direction, this.pageId);
        // The position is saved here as well as in onStop.
        this.saveReadingPosition(this.source, this.mangaId, this.chapterId, this.pageId);
        super.finish();
    }

    @Override
    public void onFling() {
        this.isFling = true;
    }

    /**
     * isFling stays set for 500 ms after a fling ends. Nothing is posted if decorView is not yet
     * set.
     */
    @Override
    public void onFlingEnd() {
        if (this.decorView != null) {
            this.decorView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    ReaderActivity.this.isFling = false;
                }
            }, 500L);
        }
    }

    /**
     * The labels are refilled only if the list is empty; an unknown mode keeps the previous
     * currentModeName, which marks the preselected entry and is also the dialog tag.
     */
    public void showModeDialog() {
        if (this.modeNames.size() == 0) {
            this.modeNames.add(this.getResources().getString(R.string.mode_left_to_right));
            this.modeNames.add(this.getResources().getString(R.string.mode_right_to_left));
            this.modeNames.add(this.getResources().getString(R.string.mode_paper_rolling));
        }
        switch (this.readingMode) {
            case "0": {
                this.currentModeName = this.modeNames.get(0);
                break;
            }
            case "2": {
                this.currentModeName = this.modeNames.get(1);
                break;
            }
            case "1": {
                this.currentModeName = this.modeNames.get(2);
                break;
            }
            default:
                break;
        }
        // No dialog is shown once the activity is finishing.
        if (this.isFinishing()) {
            return;
        }
        (this.modeDialog = ListDialogFragment.newInstance(0, this.modeNames, this.getString(R.string.mode_dialog_title), this.currentModeName)).setDismissListener(this);
        this.modeDialog.show(this.getSupportFragmentManager(), this.currentModeName);
    }

    /**
     * Lists chapterLabels with the current source preselected and registers this activity as the
     * dialog's click listener.
     */
    public void showChapterDialog() {
        if (this.isFinishing()) {
            return;
        }
        (this.chapterDialog = ListDialogFragment.newInstance(0, this.chapterLabels, this.getString(R.string.source_dialog_title), this.source)).setClickListener(this);
        this.chapterDialog.show(this.getSupportFragmentManager(), this.currentModeName);
    }

    @Override
    public void onBackPressed() {
        // When the reading_exit pref is off, back exits at once; when it is on, only a press
        // within 2000 ms of the last toast exits. Example: a toast at t, then a press at t+1500
        // finishes, while a press at t+2500 shows the toast again and resets the timer.
        if (System.currentTimeMillis() - this.lastBackPress <= 2000L || !AppPrefs.getBoolean("reading_exit", false)) {
            this.finish();
            return;
        }
        this.lastBackPress = System.currentTimeMillis();
        Toast.makeText(this, R.string.press_back_again, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onClick(final View view) {
        switch (view.getId()) {
            // Logs a download impression with entrance "reader" and opens the download screen with
            // a Manga that holds only mangaId.
            case R.id.download: {
                final HashMap<String, String> hashMap = new HashMap<String, String>();
                hashMap.put("entrance", "reader");
                MobclickAgent.onEvent(this, "manga_download_impression", hashMap);
                final Intent intent = new Intent();
                intent.setClass(this, DetailDownloadActivity.class);
                final Manga manga = new Manga();
                manga.setMangaId(this.mangaId);
                intent.putExtra("manga", manga);
                this.startActivity(intent);
                this.actionHandled = true;
                return;
            }
            case R.id.back: {
                // Pending uiHandler messages are dropped before finishing.
                this.uiHandler.removeCallbacksAndMessages(null);
                this.finish();
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void onConfigurationChanged(final Configuration configuration) {
        super.onConfigurationChanged(configuration);
        // The size is re-read first, then tapRect and the bar positions are rebuilt for the
        // current toolState.
        this.screenWidth = this.getResources().getDisplayMetrics().widthPixels;
        this.screenHeight = this.getResources().getDisplayMetrics().heightPixels;
        if (configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
            this.orientation = Configuration.ORIENTATION_PORTRAIT;
        } else if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            this.orientation = Configuration.ORIENTATION_LANDSCAPE;
        }
        AppLogger.debug("width", "width:" + this.screenWidth + ", height:" + this.screenHeight);
        this.tapRect = this.getTapRect(this.orientation, this.toolState);
        this.setUiState(this.toolState);
    }

    @Override
    protected void onCreate(final Bundle bundle) {
        super.onCreate(bundle);
        this.decorView = this.getWindow().getDecorView();
        // API 19+ gets a translucent status bar; API 18 lays out into the overscan area, and other
        // levels lay out in the full screen.
        if (Build.VERSION.SDK_INT >= 19) {
            this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        if (Build.VERSION.SDK_INT == 18) {
            this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_OVERSCAN, WindowManager.LayoutParams.FLAG_LAYOUT_IN_OVERSCAN);
        } else {
            this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN, WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
        }
        this.setContentView(R.layout.activity_content);
        this.toolbar = (Toolbar) this.findViewById(R.id.main_toolbar);
        this.infoBar = (RelativeLayout) this.findViewById(R.id.report_bar);
        this.settingsBar = (LinearLayout) this.findViewById(R.id.settings_bar);
        this.bottomBar = (RelativeLayout) this.findViewById(R.id.chapter_bar);
        this.modeBar = (LinearLayout) this.findViewById(R.id.mode_bar);
        this.progressView = (CustomProgressView) this.findViewById(R.id.tvProgress);
        this.dimOverlay = this.findViewById(R.id.dim_overlay);
        // initViews must come first, because initFromIntent builds the fragment, which uses the
        // views set up there.
        this.initViews();
        this.initFromIntent();
        this.gestureDetector = new GestureDetector(this, new ReaderGestureListener(this));
        this.scaleDetector = new ScaleGestureDetector(this, new ReaderScaleListener(this));
        // The session clock starts once setup is done, and finish measures from here.
        this.startTime = System.currentTimeMillis();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Clears view animations when the activity leaves the foreground.
        this.chbFavourite.clearAnimation();
        this.progressView.clearAnimation();
        this.modeTips.clearAnimation();
        this.settingsBar.clearAnimation();
        this.toolbar.clearAnimation();
        this.bottomBar.clearAnimation();
    }

    @Override
    protected void onStart() {
        // The last applied orientation is requested again before the activity becomes visible.
        if (this.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else if (this.orientation == Configuration.ORIENTATION_PORTRAIT) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        super.onStart();
        // Registering a null receiver returns the sticky battery broadcast, so the level shows at
        // once, before any update arrives.
        this.setBatteryLevel(this.batteryLevel(this.registerReceiver(null, new IntentFilter("android.intent.action.BATTERY_CHANGED"))));
        this.registerReceiver(this.batteryReceiver, new IntentFilter("android.intent.action.BATTERY_CHANGED"));
        this.updateClock();
        this.registerReceiver(this.timeTickReceiver, new IntentFilter("android.intent.action.TIME_TICK"));
        this.updateNetworkStatus(this);
        this.registerReceiver(this.connectivityReceiver, new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"));
    }

    @Override
    protected void onStop() {
        // Each receiver registered in onStart is unregistered here.
        if (this.batteryReceiver != null) {
            this.unregisterReceiver(this.batteryReceiver);
        }
        if (this.timeTickReceiver != null) {
            this.unregisterReceiver(this.timeTickReceiver);
        }
        if (this.connectivityReceiver != null) {
            this.unregisterReceiver(this.connectivityReceiver);
        }
        // Each stop stores the current position in history and in the intent.
        this.saveReadingPosition(this.source, this.mangaId, this.chapterId, this.pageId);
        super.onStop();
    }

    @Override
    public void onWindowFocusChanged(final boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        AppLogger.debug("onWindowFocusChanged", "onWindowFocusChanged");
        // Screen size is read here only while it is still zero; onConfigurationChanged refreshes
        // it after that.
        if (this.screenHeight == 0 || this.screenWidth == 0) {
            this.screenWidth = this.getResources().getDisplayMetrics().widthPixels;
            this.screenHeight = this.getResources().getDisplayMetrics().heightPixels;
        }
        // Every focus change, gained or lost, returns the UI to the hidden state.
        this.toolState = 0;
        this.setUiState(this.toolState);
    }
}
