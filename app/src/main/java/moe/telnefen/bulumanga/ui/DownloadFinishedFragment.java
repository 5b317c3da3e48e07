/*
 * Lists the manga that have downloads in a vertical RecyclerView, with a MangaGridAdapter drawing
 * rows from mangaList. Tapping a row opens DownloadedDetailActivity for that manga. The
 * manga-level click shows a list dialog with a detail option and a delete option. The list reloads
 * through a database callback each time the fragment resumes or becomes visible.
 */
package moe.telnefen.bulumanga.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Bind;
import butterknife.ButterKnife;

import java.util.ArrayList;
import java.util.List;

import moe.telnefen.bulumanga.R;
import moe.telnefen.bulumanga.db.DatabaseManager;
import moe.telnefen.bulumanga.db.bean.Manga;
import moe.telnefen.bulumanga.ui.adapter.MangaGridAdapter;
import moe.telnefen.bulumanga.ui.adapter.MangaItemListener;
import moe.telnefen.bulumanga.ui.other.PaddedDividerItemDecoration;
import moe.telnefen.bulumanga.util.AppLogger;

public class DownloadFinishedFragment extends BaseFragment implements MangaItemListener {
        @Bind(R.id.recycler_list)
        RecyclerView recyclerList;
        MangaGridAdapter mangaAdapter;
        /**
         * One list object for the fragment's life; onCreateView hands this same reference to the
         * adapter.
         */
        List<Manga> mangaList = new ArrayList<>();
        private ListDialogFragment dialog;
        /**
         * Filled in onCreate, and its order is the order the dialog lists the options.
         */
        private ArrayList<String> dialogOptions = new ArrayList<>();
        Context context;

        public static DownloadFinishedFragment newInstance() {
            DownloadFinishedFragment fragment = new DownloadFinishedFragment();
            return fragment;
        }

        @Override
        public void onItemClick(View view) {
            try {
                // For a view with no adapter position RecyclerView returns NO_POSITION (-1), get
                // throws, and the catch only logs it.
                int p = recyclerList.getChildAdapterPosition(view);
                Manga m = mangaList.get(p);

                Intent intent = new Intent(context, DownloadedDetailActivity.class);
                intent.putExtra("source", m.getLatestSource());
                intent.putExtra("mangaId", m.getMangaId());
                startActivity(intent);
            } catch (Exception e) {
                AppLogger.logError("DownloadFinishedFragment", e);
            }
        }

        @Override
        public void onItemButtonClick(View view) {}

        @Override
        public void onMangaClick(final Manga manga) {
            // A new dialog on each click; FinishedMenuListener receives this fragment and the
            // clicked manga, so a chosen option acts on that manga.
            dialog = ListDialogFragment.newInstance(0, dialogOptions, "", "");
            dialog.setClickListener(new FinishedMenuListener(this, manga));
            dialog.show(getChildFragmentManager(), "dialog");
        }

        @Override
        public void onMangaChecked(Manga manga) {}

        public void loadDownloadedManga() {
            // The query result goes to FinishedListCallback, which holds a reference to this
            // fragment.
            DatabaseManager.getInstance().queryMangasWithDownloads(new FinishedListCallback(this));
        }

        @Override
        public void onMangaUnchecked(Manga manga) {}

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            this.context = getContext();
            // Clearing first leaves exactly these two entries, detail then delete, whatever the
            // list held before.
            dialogOptions.clear();
            dialogOptions.add(getString(R.string.downloaded_menu_detail));
            dialogOptions.add(getString(R.string.downloaded_menu_delete));
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View v = inflater.inflate(R.layout.fragment_download_finished, container, false);
            ButterKnife.bind(this, v);
            recyclerList.setHasFixedSize(true);
            recyclerList.addItemDecoration(new PaddedDividerItemDecoration(context));
            recyclerList.setLayoutManager(
                    new LinearLayoutManager(getContext())
            );
            // Below API level 21, the over-scroll effect is turned off.
            if (Build.VERSION.SDK_INT <21 ) {
                recyclerList.setOverScrollMode(View.OVER_SCROLL_NEVER);
            }
            // The adapter is handed the mangaList reference kept in the field.
            mangaAdapter = new MangaGridAdapter(mangaList, 1, this);

            recyclerList.setAdapter(mangaAdapter);
            return v;
        }

        @Override
        public void onDestroyView() {
            // The adapter is null if no view was ever created; its references are cleared before
            // the view fields are unbound.
            if (mangaAdapter != null) {
                mangaAdapter.clearReferences();
            }
            super.onDestroyView();
            ButterKnife.unbind(this);
        }

        @Override
        public void onResume() {
            super.onResume();
            // This and setUserVisibleHint can both query when a visible fragment resumes, so the
            // database may be read twice.
            loadDownloadedManga();
        }

        @Override
        public void setUserVisibleHint(boolean isVisibleToUser) {
            super.setUserVisibleHint(isVisibleToUser);
            // Reloads only when the fragment becomes visible; this can happen before onCreateView,
            // when no adapter exists yet.
            if (isVisibleToUser) {
                loadDownloadedManga();
            }
        }
}
