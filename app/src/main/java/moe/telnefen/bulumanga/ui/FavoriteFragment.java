/*
 * Hosts the favorites tab. Each time it resumes, it queries the favorites asynchronously and hands
 * them to a child FavoriteListFragment, which is created and attached on the first result and
 * updated on later ones. Its edit menu item flips editMode, retitles the item, disables swiping in
 * MainActivity while editing and forwards the mode to the list. The list fragment always receives
 * a new ArrayList copy, so its list is separate from this fragment's favorites field. Resume and
 * pause also mark the start and end of an analytics page view.
 */
package moe.telnefen.bulumanga.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import com.umeng.analytics.MobclickAgent;

import de.greenrobot.dao.async.AsyncOperation;
import de.greenrobot.dao.async.AsyncOperationListener;

import moe.telnefen.bulumanga.R;
import moe.telnefen.bulumanga.db.DatabaseManager;
import moe.telnefen.bulumanga.db.bean.Favorite;

public class FavoriteFragment extends BaseFragment {
    private Context context;
    /**
     * Filled in place by the query callback and then passed to showFavorites, which assigns the
     * same object back, so the field keeps referring to one list.
     */
    List<Favorite> favorites = new ArrayList<>();
    private FavoriteListFragment listFragment;
    private MenuItem editMenuItem;

    public boolean editMode;

    /**
     * Called from the query callback with the refilled list; the first call creates the child list
     * fragment, and later calls only replace its data.
     */
    private void showFavorites(List<Favorite> favorites) {
        this.favorites = favorites;

        if (listFragment == null) {
            // init listFragment
            listFragment = FavoriteListFragment.newInstance(new ArrayList<Favorite>(favorites));

            if (getChildFragmentManager() != null) {
                // A reply that comes after the state was saved still adds the list.
                getChildFragmentManager().beginTransaction()
                        .replace(R.id.fragment_favorite, listFragment)
                        .commitAllowingStateLoss();
            }
        } else {
            // set data
            listFragment.setFavorites(new ArrayList<Favorite>(favorites));
        }
    }

    public FavoriteFragment() {
        // Required empty public constructor
    }

    public static FavoriteFragment newInstance() {
        return new FavoriteFragment();
    }

    /**
     * Does nothing until the first query result has created the list fragment. editMode is flipped
     * here while b goes to the list, so callers keep the two in step by passing !editMode, as
     * onOptionsItemSelected does.
     */
    public void toggleEditMode(boolean b) {
        if (listFragment == null) {
            return;
        }

        editMode = !editMode;
        // editMenuItem is assigned in onCreateOptionsMenu, so the options menu must have been
        // created before this runs.
        editMenuItem.setTitle(editMode ? R.string.actionbar_done : R.string.actionbar_edit);
        ((MainActivity) getActivity()).setSwipeEnabled(!editMode);
        listFragment.setEditMode(b);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setHasOptionsMenu(true);
        context = getContext();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_favorite, container, false);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_action_fragment_favorite, menu);
        editMenuItem = menu.findItem(R.id.menu_edit);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_edit:
                if (listFragment != null) {
                    toggleEditMode(!editMode);
                }
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("MainFavoriteFragment");
    }

    @Override
    public void onResume() {
        super.onResume();

        MobclickAgent.onPageStart("MainFavoriteFragment");

        // Re-queried on every resume, so the tab reflects the database each time it becomes
        // visible again.
        DatabaseManager.getInstance().queryFavorites(new AsyncOperationListener() {
            @Override
            public void onAsyncOperationCompleted(AsyncOperation task) {
                if (task.isCompletedSucessfully()) {
                    try {
                        List<Favorite> response = (List<Favorite>) task.getResult();
                        // A null result leaves the current list shown, while an empty list clears
                        // it and is still passed on.
                        if (response != null) {
                            favorites.clear();
                            favorites.addAll(response);
                            showFavorites(favorites);
                        }
                    } catch (Exception e) {}
                }
            }
        });
    }
}
