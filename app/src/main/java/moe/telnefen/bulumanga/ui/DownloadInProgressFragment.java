/*
 * Shows the download queue held by DownloadService and lets the user pause or start all tasks and
 * toggle a Wi-Fi-only switch. User actions go out as broadcasts sent through the context. Notices
 * come back through a receiver that is registered with the local broadcast manager only while the
 * fragment is resumed. updatePauseButton scans the shared list, sets the pause-all or start-all
 * icon and label, and leaves behind the hasActiveTask flag that onClick relies on.
 */
package moe.telnefen.bulumanga.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import java.util.List;

import moe.telnefen.bulumanga.AppPrefs;
import moe.telnefen.bulumanga.BuluApplication;
import moe.telnefen.bulumanga.R;
import moe.telnefen.bulumanga.db.bean.Download;
import moe.telnefen.bulumanga.service.DownloadService;
import moe.telnefen.bulumanga.ui.adapter.DownloadAdapter;
import moe.telnefen.bulumanga.ui.callbacks.DownloadListener;
import moe.telnefen.bulumanga.ui.other.PaddedDividerItemDecoration;
import moe.telnefen.bulumanga.util.AppLogger;

public class DownloadInProgressFragment extends BaseFragment
        implements View.OnClickListener, DownloadListener {
    /**
     * Null until onCreateView runs setupAdapter; onResume checks for that.
     */
    DownloadAdapter adapter;
    private Context context;
    private BroadcastReceiver downloadReceiver;
    private IntentFilter filter;

    @Bind(R.id.sc_or_download)
    SwitchCompat scWifi;

    @Bind(R.id.iv_pause)
    ImageView ivPause;
    @Bind(R.id.tv_pause)
    TextView tvPause;
    @Bind(R.id.recycler_list)
    RecyclerView recyclerList;
    /**
     * Holds the same list object as DownloadService.downloads, assigned by reference.
     */
    private List<Download> downloads;
    /**
     * Only updatePauseButton writes it; onClick reads it right after calling that method.
     */
    private boolean hasActiveTask;

    public static DownloadInProgressFragment newInstance() {
        return new DownloadInProgressFragment();
    }

    private void setupAdapter() {
        // Because the adapter reads the service's own list, a redraw only needs
        // notifyDataSetChanged, as onResume does.
        downloads = DownloadService.downloads;
        adapter = new DownloadAdapter(downloads, this);
        recyclerList.setAdapter(adapter);
        updatePauseButton();
    }


    final void updatePauseButton() {
        hasActiveTask = false;
        // Status 0 or 1 counts as active. For example, with statuses 2, 1, 3 the flag turns true
        // at index 1 and index 2 is never checked. An empty list leaves the flag false and shows
        // start-all.
        for (int i = 0; i < downloads.size(); i++) {
            Download d = downloads.get(i);
            switch (d.getStatus()) {
                case 0:
                case 1:
                    hasActiveTask = true;
                    // Setting i to the size ends the loop after the first active task; the case
                    // then falls into the empty default.
                    i = downloads.size();
                default:
            }
        }
        if (hasActiveTask) {
            ivPause.setImageResource(R.drawable.ic_pause_all);
            tvPause.setText(R.string.download_pause_all);
        } else {
            ivPause.setImageResource(R.drawable.ic_start_all);
            tvPause.setText(R.string.download_start_all);
        }
    }

    @Override
    public void onDownloadStatusChanged(Download download) {
        AppLogger.debug("DownloadInProgressFragment", "download pause click update");
        Intent intent = new Intent();
        // The changed Download travels in the "download" extra, then the button is recomputed from
        // the list.
        intent.putExtra("download", download);
        intent.setAction("moe.telnefen.bulumanga.UPDATE_DOWNLOAD_STATUS");
        context.sendBroadcast(intent);
        updatePauseButton();
    }

    @Override
    public void onDownloadRemoved(Download download) {
        Intent intent = new Intent();
        intent.setAction("moe.telnefen.bulumanga.DELETE_DOWNLOAD");
        intent.putExtra("download", download);
        context.sendBroadcast(intent);
        updatePauseButton();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_pause:
            case R.id.tv_pause:
                // Recomputing first makes the choice follow the current statuses rather than what
                // the button last showed: any active task sends pause-all, otherwise start-all is
                // sent.
                updatePauseButton();
                Intent intent = new Intent();
                if (hasActiveTask) {
                    // Only the icon is set here; the label keeps the text updatePauseButton just
                    // gave it.
                    ivPause.setImageResource(R.drawable.ic_pause_all);
                    context.sendBroadcast(intent
                            .setAction("moe.telnefen.bulumanga.PAUSE_ALL_DOWNLOAD_TASK"));
                } else {
                    ivPause.setImageResource(R.drawable.ic_start_all);
                    context.sendBroadcast(intent
                            .setAction("moe.telnefen.bulumanga.START_ALL_DOWNLOAD_TASK"));
                }
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getContext();
        // The receiver listens for four notices: status update, task list update, finished task
        // and deleted task.
        filter = new IntentFilter();
        filter.addAction("moe.telnefen.bulumanga.NOTIFY_UPDATE_DOWNLOAD_STATUS");
        filter.addAction("moe.telnefen.bulumanga.NOTIFY_UPDATE_DOWNLOAD_TASK_LIST");
        filter.addAction("moe.telnefen.bulumanga.NOTIFY_FINISH_DOWNLOAD_TASK");
        filter.addAction("moe.telnefen.bulumanga.NOTIFY_DELETE_DOWNLOAD_TASK");
        // Created once and given this fragment; onResume and onPause register and unregister this
        // same instance repeatedly.
        downloadReceiver = new DownloadProgressReceiver(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_download_in_progress, container, false);
        ButterKnife.bind(this, v);
        recyclerList.setLayoutManager(
                new LinearLayoutManager(getContext())
        );
        // With no item animator, item changes redraw without animation.
        recyclerList.setItemAnimator(null);
        recyclerList.addItemDecoration(new PaddedDividerItemDecoration(context));
        if (Build.VERSION.SDK_INT <21 ) {
            recyclerList.setOverScrollMode(View.OVER_SCROLL_NEVER);
        }

        // DownloadSwitchListener receives this fragment and handles the switch toggles.
        scWifi.setOnCheckedChangeListener(new DownloadSwitchListener(this));
        ivPause.setOnClickListener(this);
        tvPause.setOnClickListener(this);

        setupAdapter();
        return v;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Paired with the registration in onResume, so the receiver is registered only while the
        // fragment is resumed.
        BuluApplication.getLocalBroadcastManager().unregisterReceiver(downloadReceiver);
    }

    @Override
    public void onResume() {
        super.onResume();
        BuluApplication.getLocalBroadcastManager().registerReceiver(downloadReceiver, filter);
        // setChecked calls the listener set in onCreateView whenever the stored preference differs
        // from the switch's state.
        scWifi.setChecked(AppPrefs.isWifiOnly());
        if (adapter != null) {
            // Redraws the rows from the shared list, which may have changed while the fragment was
            // paused.
            adapter.notifyDataSetChanged();
        }
    }

}
