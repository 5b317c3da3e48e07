/*
 * Shows a manga's chapters in a four-column grid and reacts to the adapter's click, selection and
 * order callbacks. Setup runs in a fixed order: newInstance packs source, manga, chapters and a
 * download-mode flag into arguments. onCreate then unpacks them and builds the adapter and layout
 * manager, onCreateView binds views and calls setupViews, and onResume queries reading history. A
 * chapter click opens the reader, resuming at the saved page when it is the history's current
 * chapter. In download mode, selectedChapters drives the download button, and startDownloads turns
 * the selection into Download records sent by broadcast before closing the host activity.
 */
package moe.telnefen.bulumanga.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import moe.telnefen.bulumanga.BuluApplication;
import moe.telnefen.bulumanga.R;
import moe.telnefen.bulumanga.db.DatabaseManager;
import moe.telnefen.bulumanga.db.bean.Chapter;
import moe.telnefen.bulumanga.db.bean.Download;
import moe.telnefen.bulumanga.db.bean.History;
import moe.telnefen.bulumanga.db.bean.Manga;
import moe.telnefen.bulumanga.ui.adapter.ChapterGridAdapter;
import moe.telnefen.bulumanga.ui.adapter.ChapterSelectListener;
import moe.telnefen.bulumanga.ui.other.SpacingItemDecoration;
import moe.telnefen.bulumanga.util.AppLogger;

/**
 * 显示漫画章节表格
 */
public class ChapterGridFragment extends BaseFragment implements ChapterSelectListener {
    ChapterGridAdapter adapter;

    @Bind(R.id.recycler_grid)
    RecyclerView recyclerGrid;
    GridLayoutManager layoutManager;

    private Context context;

    private Manga manga;
    String source;
    private boolean inDownload;
    /**
     * Stays null until updateHistory sets it; onChapterClick uses it to pass a resume page.
     */
    History history;
    List<Chapter> chapters = new ArrayList<>();
    /**
     * Holds the chapter objects handed to the select callbacks, in pick order; updateChapters
     * re-marks new chapter objects that equal one of these.
     */
    List<Chapter> selectedChapters = new ArrayList<>();
    @Bind(R.id.tv_download)
    TextView tvDownload;
    /**
     * Existing downloads for this manga; updateChapters marks any chapter whose id appears here as
     * downloaded.
     */
    List<Download> downloads = new ArrayList<>();
    /**
     * Sum of the selected chapter sizes, recomputed on every updateDownloadButton call and
     * reported by startDownloads.
     */
    private int totalSize = 0;
    private static Handler handler = new Handler();
    private ChapterOrderListener listener;

    public static ChapterGridFragment newInstance(String source, Manga manga, ArrayList<Chapter> chapters, boolean inDownload) {
        ChapterGridFragment fragment = new ChapterGridFragment();
        // With no chapters no arguments are set, so onCreate skips its setup and the adapter,
        // layout manager and manga stay null.
        if (chapters == null) {
            AppLogger.debug("ChapterGridFragment", "detail chapter data null");

            return fragment;
        }

        Bundle args = new Bundle();
        args.putString("source", source);
        args.putParcelable("manga", manga);
        args.putParcelableArrayList("chapters", chapters);
        args.putBoolean("isInDownload", inDownload);
        fragment.setArguments(args);
        return fragment;
    }

    private void loadHistory() {
        DatabaseManager.getInstance().queryHistory(manga.getMangaId(), new HistoryLoadCallback(this));
    }
    private void setupViews() {
        recyclerGrid.setHasFixedSize(true);
        recyclerGrid.setLayoutManager(layoutManager);
        recyclerGrid.setAdapter(adapter);
        recyclerGrid.addItemDecoration(new SpacingItemDecoration(context));

        // Only the download screen shows the button; existing downloads are queried, and the
        // button is drawn for the current selection.
        if (inDownload) {
            tvDownload.setVisibility(View.VISIBLE);

            loadDownloads();
            updateDownloadButton();
            tvDownload.setOnClickListener(new ChapterGridClickListener(this));
        }

        // Turns off the overscroll effect on releases before Lollipop.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            recyclerGrid.setOverScrollMode(View.OVER_SCROLL_NEVER);
        }
    }

    private void loadDownloads() {
        DatabaseManager.getInstance().queryMangaDownloads(manga, new ChapterGridDownloadCallback(this));
    }

    private void updateDownloadButton() {
        // Reset first so repeated calls do not accumulate; the null check covers calls made while
        // the views are unbound.
        totalSize = 0;
        if (tvDownload != null) {
            if (selectedChapters.isEmpty()) {
                tvDownload.setBackgroundResource(R.color.bg_view_disabled);
                tvDownload.setTextColor(context.getResources().getColor(R.color.grey_dark));
                tvDownload.setText(String.format(getString(R.string.download_n_chapter_total_size), 0, 0.0));
            } else {
                for (Chapter chapter : selectedChapters) {
                    // A chapter with no known size adds nothing to the total.
                    if (chapter.getSize() != null) {
                        totalSize += chapter.getSize().intValue();
                    }
                }

                // Divides by 1024 twice, so selected sizes 1048576 and 524288 give totalSize
                // 1572864 and a shown size of 1.5.
                float size = totalSize / 1024f / 1024f;

                // Too little free space only shows a snackbar; the button is still drawn as active
                // and nothing here blocks the download.
                if (BuluApplication.getFreeStorageSpace() < totalSize) {
                    Snackbar.make(tvDownload, R.string.not_enough_space, Snackbar.LENGTH_SHORT).show();
                }

                tvDownload.setBackgroundResource(R.color.bg_view_accent);
                tvDownload.setTextColor(context.getResources().getColor(android.R.color.white));
                tvDownload.setText(String.format(getString(R.string.download_n_chapter_total_size), selectedChapters.size(), size));
            }
        }
    }

    /**
     * Each selected chapter becomes a Download with status 0, zero pages and bytes done, and the
     * chapter's size as its total. The whole list goes out in one broadcast, so the downloads
     * themselves do not run in this fragment.
     */
    final void startDownloads() {
        ArrayList<Download> pendingDownloads = new ArrayList<>();
        for (Chapter chapter : selectedChapters) {
            Download download = new Download();
            download.setMangaId(manga.getMangaId());
            download.setMangaName(manga.getName());
            download.setChapterId(chapter.getChapterId());
            download.setTotalSize((long) chapter.getSize().intValue());
            download.setTotalPage(0);
            download.setDownloadedPage(0);
            download.setDownloadedSize(0L);
            download.setSource(source);
            download.setStartDate(new Date());
            download.setStatus(0);

            pendingDownloads.add(download);
        }

        Intent intent = new Intent();
        intent.setAction("moe.telnefen.bulumanga.ADD_DOWNLOAD_TASK_LIST");
        intent.putExtra("downloads", pendingDownloads);
        context.sendBroadcast(intent);

        Toast.makeText(context, R.string.optin_to_download, Toast.LENGTH_SHORT).show();

        // Four analytics values share one event name and are told apart by the type key; the map
        // is cleared between them so each carries a single type.
        HashMap<String, String> map = new HashMap<>();
        map.put("type", "amount_chapter");
        com.umeng.analytics.MobclickAgent.onEventValue(context, "downloadmanga",map, pendingDownloads.size());
        map.clear();
        map.put("type", "size_download");
        com.umeng.analytics.MobclickAgent.onEventValue(context, "downloadmanga",map, totalSize);
        map.clear();
        map.put("type", "storage_left");
        com.umeng.analytics.MobclickAgent.onEventValue(context, "downloadmanga",map, (int)BuluApplication.getFreeStorageSpace());
        map.clear();
        map.put("type", "name_manga");
        com.umeng.analytics.MobclickAgent.onEventValue(context, "downloadmanga",map, manga.getMangaId());

        // Closes the host activity once the tasks have been handed off.
        getActivity().finish();
    }
    @Override
    public void onChapterClick(Chapter chapter) {
        Intent i = new Intent(context, ReaderActivity.class);
        i.putExtra("source", source);
        i.putExtra("chapter", chapter);
        // The saved page is passed only when the clicked chapter's id equals the history's current
        // chapter; otherwise the reader gets no pageId.
        if (history != null && chapter.getChapterId() == history.getCurrentChapter().intValue()) {
            i.putExtra("pageId", history.getCurrentPageNum());
        }
        context.startActivity(i);
    }

    public void updateHistory(History history) {
        this.history = history;
        // The source recorded in history replaces the one from the arguments, so later reader
        // launches use it.
        this.source = history.getSource();

        if (adapter != null) {
            adapter.setReadingChapter(history.getCurrentChapter());
            adapter.notifyDataSetChanged();
        }
    }

    // replace the chapters, keeping their selected and downloaded marks
    public void updateChapters(Manga manga, List<Chapter> chapters) {
        this.manga = manga;

        this.chapters.clear();
        this.chapters.addAll(chapters);

        // update selected chapters
        for (Chapter selectedChapter : selectedChapters) {
            // Matching by equals carries the selected mark onto the new chapter objects; the inner
            // loop stops at the first match.
            for (Chapter chapter : chapters) {
                if (selectedChapter.equals(chapter)) {
                    chapter.hasSelected = true;
                    break;
                }
            }
        }

        // update downloaded chapters
        for (Download download : downloads) {
            // Downloaded marks are matched by chapter id, and each download record marks at most
            // one chapter.
            for (Chapter chapter : chapters) {
                if (chapter.getChapterId() == download.getChapterId()) {
                    chapter.hasDownloaded = true;
                    break;
                }
            }
        }

        // Before onCreate has built the adapter, only the fields change.
        if (adapter != null) {
            adapter.setManga(manga);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onOrderChanged() {
        // Saves the order flag the manga already holds, then tells the host through the optional
        // listener; nothing happens while manga is null.
        if (manga != null) {
            DatabaseManager.getInstance().updateMangaOrder(manga, manga.ifReverse());
            if (listener != null) {
                listener.onChapterOrderChanged(manga.ifReverse());
            }
        }
    }

    @Override
    public void onChapterSelected(Chapter chapter) {
        // Each select or deselect recomputes the button's chapter count and total size.
        selectedChapters.add(chapter);
        updateDownloadButton();
    }

    public void clearSelection() {
        selectedChapters.clear();
        if (adapter != null) {
            for (Chapter chapter: chapters) {
                // Downloaded chapters keep their selected mark and only the others are reset.
                // Without an adapter the flags are left alone, but the selection is still emptied.
                if (!chapter.hasDownloaded) {
                    chapter.hasSelected = false;
                }
            }
            adapter.notifyDataSetChanged();
        }
        updateDownloadButton();
    }

    @Override
    public void onChapterDeselected(Chapter chapter) {
        selectedChapters.remove(chapter);
        updateDownloadButton();
    }

    public void selectAll() {
        selectedChapters.clear();
        if (adapter != null) {
            for (Chapter chapter : chapters) {
                // Picks only chapters that are not yet downloaded and have a known size above
                // zero, so for sizes null, 0 and 2048 only the last is picked; any earlier
                // selection is discarded first.
                if (!chapter.hasDownloaded && (chapter.getSize() != null) && (chapter.getSize() > 0)) {
                    chapter.hasSelected = true;
                    selectedChapters.add(chapter);
                }
            }
            adapter.notifyDataSetChanged();
        }
        updateDownloadButton();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getContext();

        Bundle data = getArguments();
        // Arguments are absent when newInstance got no chapters, and then nothing below runs.
        if (data != null) {
            source = data.getString("source");
            manga = data.getParcelable("manga");
            chapters = data.getParcelableArrayList("chapters");
            inDownload = data.getBoolean("isInDownload");
            adapter = new ChapterGridAdapter(manga, chapters, this, inDownload);
            // Four columns, with the span of each position supplied by ChapterSpanSizeLookup.
            layoutManager = new GridLayoutManager(context, 4);
            layoutManager.setSpanSizeLookup(new ChapterSpanSizeLookup(this));

            // Applies only if history was set before onCreate ran; otherwise updateHistory marks
            // the reading chapter once history arrives.
            if (history != null) {
                adapter.setReadingChapter(history.getCurrentChapter());
            }

            // A host that does not implement ChapterOrderListener leaves listener null.
            try {
                listener = (ChapterOrderListener) getActivity();
            } catch (Exception ignored) {}
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_chapter_grid, container, false);
        ButterKnife.bind(this, view);

        setupViews();

        return view;
    }

    @Override
    public void onDestroyView() {
        // The adapter is released before unbinding, and unbinding nulls recyclerGrid and
        // tvDownload, which is why updateDownloadButton checks tvDownload.
        if (adapter != null) adapter.release();
        super.onDestroyView();
        ButterKnife.unbind(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // History is queried on every resume rather than once, so the marked chapter and resume
        // page are refreshed each time the fragment returns to the foreground.
        loadHistory();
    }
}
