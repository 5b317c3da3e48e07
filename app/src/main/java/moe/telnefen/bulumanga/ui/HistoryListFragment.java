/*
 * Shows browsing history in a RecyclerView, with an edit mode for selecting entries to delete.
 * Entries arrive through newInstance arguments or setHistories, and go into one list that
 * HistoryAdapter shares and reports taps and check changes on through HistoryActionListener.
 * Checked entries collect in selectedHistories, and updateDeleteButton redraws the delete button
 * and select-all box from that count. A tap opens DetailActivity, and a long press resumes reading
 * in ReaderActivity. onCreate must build the adapter before onCreateView attaches it and before
 * setHistories notifies it.
 */
package moe.telnefen.bulumanga.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import java.util.ArrayList;
import java.util.HashMap;

import com.umeng.analytics.MobclickAgent;

import moe.telnefen.bulumanga.R;
import moe.telnefen.bulumanga.db.bean.Chapter;
import moe.telnefen.bulumanga.db.bean.History;
import moe.telnefen.bulumanga.ui.adapter.HistoryActionListener;
import moe.telnefen.bulumanga.ui.adapter.HistoryAdapter;
import moe.telnefen.bulumanga.ui.adapter.SwipeCallback;
import moe.telnefen.bulumanga.ui.other.DividerItemDecoration;
import moe.telnefen.bulumanga.util.AppLogger;

/**
 * 浏览记录的列表页面
 *
 */

public class HistoryListFragment extends BaseFragment implements HistoryActionListener {

    /**
     * The adapter holds this same instance, so setHistories replaces its contents instead of the
     * reference.
     */
    ArrayList<History> histories = new ArrayList<>();
    /**
     * onItemChecked adds without checking for duplicates, and onItemUnchecked removes only the
     * first equal entry.
     */
    ArrayList<History> selectedHistories = new ArrayList<>();
    HistoryAdapter historyAdapter;
    @Bind(R.id.recycler_list) RecyclerView recyclerList;
    @Bind(R.id.cb_select) CheckBox cbSelect;
    @Bind(R.id.btn_delete) TextView btnDelete;
    @Bind(R.id.ll_edit) LinearLayout llEdit;    // 编辑模式下显示
    SwipeCallback touchCallback;
    ItemTouchHelper itemTouchHelper;
    private Context context;
    /**
     * Event name used for every analytics event this fragment sends.
     */
    private String clickEventName = "recent_click";

    public static HistoryListFragment newInstance(ArrayList<History> histories) {
        HistoryListFragment fragment = new HistoryListFragment();
        Bundle args = new Bundle();
        args.putParcelableArrayList("histories", histories);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Example: 3 of 5 selected leaves the box unchecked and formats btn_delete with 3, clickable;
     * 5 of 5 checks the box; none greys the button out and makes it unclickable.
     */
    final void updateDeleteButton() {
        if (selectedHistories.isEmpty()) {
            btnDelete.setTextColor(context.getResources().getColor(R.color.textHintColor));
            btnDelete.setText(context.getResources().getString(R.string.no_history_selected));
            btnDelete.setClickable(false);
            cbSelect.setChecked(false);
        } else {
            // Only the counts are compared, not the entries themselves.
            if (selectedHistories.size() == histories.size()) {
                cbSelect.setChecked(true);
            } else {
                cbSelect.setChecked(false);
            }
            btnDelete.setTextColor(context.getResources().getColor(R.color.textDeleteColor));
            btnDelete.setText(context.getResources().getString(R.string.btn_delete, selectedHistories.size()));
            btnDelete.setClickable(true);
        }
    }

    @Override
    public void onItemClick(View v) {

        HashMap<String, String> map = new HashMap<>();
        map.put("name_button", "manga_item");
        MobclickAgent.onEvent(context, clickEventName, map);

        try {
            int position = recyclerList.getChildAdapterPosition(v);
            History history = histories.get(position);
            Intent intent = new Intent(context, DetailActivity.class);
            intent.putExtra("mangaId", history.getMangaId());
            context.startActivity(intent);
        } catch (Exception e) {
            AppLogger.logError("HistoryListFragment", e);
        }
    }

    @Override
    public void onItemChecked(History history) {
        selectedHistories.add(history);

        updateDeleteButton();

        AppLogger.debug("HistoryListFragment", "selectedHistories size " + selectedHistories.size());
    }

    /**
     * Leaving edit mode clears the selection and unchecks select-all. The adapter is only switched
     * and redrawn when it already exists.
     */
    public void setEditMode(boolean editMode) {
        if (editMode) {
            HashMap<String, String> map = new HashMap<>();
            map.put("name_button", "edit");
            MobclickAgent.onEvent(context, clickEventName, map);

            llEdit.setVisibility(View.VISIBLE);
        } else {
            cbSelect.setChecked(false);
            selectedHistories.clear();
            llEdit.setVisibility(View.INVISIBLE);
        }
        if (historyAdapter != null) {
            historyAdapter.setSelectMode(editMode);
            historyAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onItemLongClick(View v) {
        HashMap<String, String> map = new HashMap<>();
        map.put("name_button", "manga_resume");
        MobclickAgent.onEvent(context, clickEventName, map);

        int position = recyclerList.getChildAdapterPosition(v);
        History history = histories.get(position);
        Chapter chapter = new Chapter();
        chapter.setMangaId(history.getMangaId());
        chapter.setChapterId(history.getCurrentChapter());
        Intent intent = new Intent(context, ReaderActivity.class);
        intent.putExtra("chapter", chapter);
        intent.putExtra("pageId", history.getCurrentPageNum());
        intent.putExtra("source", history.getSource());
        context.startActivity(intent);
    }

    /**
     * Uses historyAdapter unchecked, so it must not run before onCreate.
     */
    public void setHistories(ArrayList<History> histories) {
        this.histories.clear();
        this.histories.addAll(histories);
        historyAdapter.notifyDataSetChanged();
    }

    @Override
    public void onItemUnchecked(History history) {
        selectedHistories.remove(history);
        updateDeleteButton();
        AppLogger.debug("HistoryListFragment", "selectedHistories size " + selectedHistories.size());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getContext();
        Bundle args = getArguments();
        if (args != null) {
            ArrayList<History> histories = args.getParcelableArrayList("histories");
            this.histories.clear();
            this.histories.addAll(histories);
        }
        historyAdapter = new HistoryAdapter(histories, this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_list, container, false);
        ButterKnife.bind(this, v);

        touchCallback = new SwipeCallback(historyAdapter);
        // Swiping is switched off, but the ItemTouchHelper is still attached to the list.
        touchCallback.setSwipeEnabled(false);
        itemTouchHelper = new ItemTouchHelper(touchCallback);
        itemTouchHelper.attachToRecyclerView(recyclerList);
        recyclerList.addItemDecoration(new DividerItemDecoration(context));

        recyclerList.setLayoutManager(new LinearLayoutManager(context));
        recyclerList.setAdapter(historyAdapter);
        // Overscroll is turned off on versions below Lollipop.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            recyclerList.setOverScrollMode(View.OVER_SCROLL_NEVER);
        }

        btnDelete.setOnClickListener(new HistoryDeleteClickListener(this));
        cbSelect.setOnClickListener(new HistorySelectAllListener(this));

        return v;
    }

    @Override
    public void onDestroyView() {
        if (historyAdapter != null) {
            historyAdapter.clearReferences();
        }
        super.onDestroyView();
        ButterKnife.unbind(this);
    }


}
