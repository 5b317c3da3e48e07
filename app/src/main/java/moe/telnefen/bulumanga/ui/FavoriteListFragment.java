/*
 * Shows the user's favorite manga as a vertical list. A tap opens DetailActivity for the manga,
 * and a long press asks the database for its reading history so reading can resume. The list comes
 * from the fragment arguments, and the adapter receives that same list instance, so in-place
 * changes such as setFavorites show up in the adapter. Edit mode shows the selection bar and
 * enables long-press dragging. Leaving edit mode writes each favorite's position back as its index
 * and saves the list.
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

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import moe.telnefen.bulumanga.R;
import moe.telnefen.bulumanga.db.DatabaseManager;
import moe.telnefen.bulumanga.db.bean.Favorite;
import moe.telnefen.bulumanga.db.bean.History;
import moe.telnefen.bulumanga.ui.adapter.FavoriteActionListener;
import moe.telnefen.bulumanga.ui.adapter.FavoriteAdapter;
import moe.telnefen.bulumanga.ui.adapter.SwipeCallback;
import moe.telnefen.bulumanga.ui.other.DividerItemDecoration;
import moe.telnefen.bulumanga.util.AppLogger;

public class FavoriteListFragment extends BaseFragment implements FavoriteActionListener {

    /**
     * Taken from getContext in onCreate and used for resources, analytics and starting activities.
     */
    Context context;

    //<editor-fold desc="Views">
    @Bind(R.id.recycler_list)
    RecyclerView recyclerList;
    //</editor-fold>

    ArrayList<Favorite> favorites;

    FavoriteAdapter favoritesAdapter;
    ItemTouchHelper itemTouchHelper;
    SwipeCallback touchCallback;

    @Bind(R.id.ll_edit)
    LinearLayout llEdit;
    @Bind(R.id.cb_select)
    CheckBox cbSelect;
    @Bind(R.id.btn_delete)
    TextView btnDelete;

    History history;

    ArrayList<Favorite> selectedFavorites = new ArrayList<>();

    /**
     * The list goes into the arguments under "favorites", which is where onCreate reads it back.
     */
    public static FavoriteListFragment newInstance(ArrayList<Favorite> favorites) {
        
        Bundle args = new Bundle();

        FavoriteListFragment fragment = new FavoriteListFragment();
        args.putParcelableArrayList("favorites", favorites);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        context = getContext();

        Bundle args = getArguments();
        // Without arguments, favorites and the adapter both stay null.
        if (args != null) {
            favorites = args.getParcelableArrayList("favorites");
            favoritesAdapter = new FavoriteAdapter(favorites, this);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_edit_manga_list, container, false);
        ButterKnife.bind(this, view);

        touchCallback = new SwipeCallback(favoritesAdapter);
        // Swiping is always off here. Dragging is turned on and off by setEditMode.
        touchCallback.setSwipeEnabled(false);
        itemTouchHelper = new ItemTouchHelper(touchCallback);
        itemTouchHelper.attachToRecyclerView(recyclerList);
        recyclerList.addItemDecoration(new DividerItemDecoration(context));
        recyclerList.setLayoutManager(new LinearLayoutManager(context));
        recyclerList.setAdapter(favoritesAdapter);

        // Over-scroll is turned off below API 21.
        if (Build.VERSION.SDK_INT < 21) {
            recyclerList.setOverScrollMode(View.OVER_SCROLL_NEVER);
        }

        btnDelete.setOnClickListener(new FavoriteDeleteClickListener(this));
        cbSelect.setOnClickListener(new FavoriteSelectAllListener(this));

        return view;
    }

    /**
     * One analytics event name is shared by tap, long-press and edit events, which are told apart
     * by their "name_button" value.
     */
    private String eventName = "favorite_click";

    /**
     * Same rules as the downloaded-chapters screen: an empty selection disables the button, and
     * the box is checked only when every favorite is selected.
     */
    final void updateDeleteButton() {
        if (selectedFavorites.isEmpty()) {
            btnDelete.setTextColor(context.getResources().getColor(R.color.bm_txt_color_desc));
            btnDelete.setText(context.getResources().getString(R.string.txt_delete));
            btnDelete.setClickable(false);
            cbSelect.setChecked(false);
        } else {
            if (selectedFavorites.size() == favorites.size()) {
                cbSelect.setChecked(true);
            } else {
                cbSelect.setChecked(false);
            }
            btnDelete.setTextColor(context.getResources().getColor(R.color.bm_txt_color_main));
            btnDelete.setText(context.getResources().getString(R.string.txt_delete_with_num, selectedFavorites.size()));
            btnDelete.setClickable(true);
        }
    }

    @Override
    public void onItemClick(View v) {
        Map<String, String> m = new HashMap<>();
        m.put("name_button", "manga_item");
        MobclickAgent.onEvent(context, eventName, m);

        try {
            // An unattached view gives -1, which makes get throw. The exception is caught and
            // logged, so the tap does nothing.
            int position = recyclerList.getChildAdapterPosition(v);
            Favorite favorite = favorites.get(position);
            Intent intent = new Intent(context, DetailActivity.class);
            intent.putExtra("mangaId", favorite.getMangaId());
            context.startActivity(intent);
        } catch (Exception e) {
            AppLogger.logError("EditMangaListFragment", e);
        }
    }

    @Override
    public void onFavoriteSelected(Favorite favorite) {
        selectedFavorites.add(favorite);
        updateDeleteButton();
        AppLogger.debug("EditMangaListFragment", "selectedFavorites size " + selectedFavorites.size());
    }

    public void setEditMode(boolean editMode) {
        // Entering edit mode only shows the bar and allows dragging. The selection starts from
        // whatever selectedFavorites already holds.
        if (editMode) {
            Map<String, String> m = new HashMap<>();
            m.put("name_button", "edit");
            MobclickAgent.onEvent(context, eventName, m);

            if (llEdit != null) llEdit.setVisibility(View.VISIBLE);
            touchCallback.setLongPressDragEnabled(true);
        } else {
            cbSelect.setChecked(false);
            selectedFavorites.clear();

            if (llEdit != null) llEdit.setVisibility(View.INVISIBLE);
            touchCallback.setLongPressDragEnabled(false);

            // 如果exit edit mode
            for (int i = 0; i < favorites.size(); i++) {
                favorites.get(i).setIndex(i);
            }
            DatabaseManager.getInstance().insertFavorites(favorites);
        }
        if (favoritesAdapter != null) {
            favoritesAdapter.setEditMode(editMode);
            favoritesAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onItemLongClick(View v) {
        Map<String, String> m = new HashMap<>();
        m.put("name_button", "manga_resume");
        MobclickAgent.onEvent(context, eventName, m);

        try {
            int position = recyclerList.getChildAdapterPosition(v);
            Favorite favorite = favorites.get(position);
            // The history lookup is asynchronous. The favorite is passed along so
            // FavoriteContinueReadCallback knows which manga to resume.
            DatabaseManager.getInstance().queryHistory(favorite.getMangaId(), new FavoriteContinueReadCallback(this, favorite));
        } catch (Exception e) {
            AppLogger.logError("EditMangaListFragment", e);
        }
    }

    public void setFavorites(ArrayList<Favorite> favorites) {
        // The list is refilled in place so the adapter's reference stays valid. The argument must
        // be a different list, because clearing the same list would empty both.
        this.favorites.clear();
        this.favorites.addAll(favorites);

        favoritesAdapter.notifyDataSetChanged();
    }

    @Override
    public void onFavoriteDeselected(Favorite favorite) {
        selectedFavorites.remove(favorite);
        updateDeleteButton();
        AppLogger.debug("EditMangaListFragment", "selectedFavorites size " + selectedFavorites.size());
    }

    @Override
    public void onDestroyView() {
        // The adapter is cleared before the view is destroyed, and ButterKnife.unbind then nulls
        // the view fields.
        if (favoritesAdapter != null) favoritesAdapter.clear();
        super.onDestroyView();
        ButterKnife.unbind(this);
    }
}
