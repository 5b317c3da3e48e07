/*
 * Shows the reading history in a list fragment and lets the menu switch that list into edit mode.
 * Each onResume asks DatabaseManager for the history ordered by date, handing it a
 * HistoryListCallback built on this activity. showHistories creates and places the fragment on its
 * first call, and afterwards hands it a fresh copy. The editing flag lives here and is pushed to
 * the fragment through setEditMode.
 */
package moe.telnefen.bulumanga.ui;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;

import butterknife.Bind;
import butterknife.ButterKnife;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.umeng.analytics.MobclickAgent;

import moe.telnefen.bulumanga.R;
import moe.telnefen.bulumanga.db.DatabaseManager;
import moe.telnefen.bulumanga.db.bean.History;

/**
 * 最近浏览历史记录
 *
 */

public class HistoryActivity extends TrackedActivity {
    @Bind(R.id.toolbar) Toolbar toolbar;
    List<History> histories = new ArrayList<>();
    private HistoryListFragment listFragment;
    /**
     * False at start. It flips only when the edit item is chosen after the fragment exists, and it
     * also decides that item's title.
     */
    private boolean editing;

    /**
     * The fragment is created and placed in the container only on the first call. Later calls pass
     * a fresh copy through setHistories, so the fragment never holds this activity's list.
     */
    void showHistories(List<History> histories) {
        this.histories = histories;
        if (listFragment == null) {
            listFragment = HistoryListFragment.newInstance(
                    new ArrayList<>(histories));
            if (getSupportFragmentManager() != null) {
                getSupportFragmentManager()
                        .beginTransaction()
                        .replace(R.id.container, listFragment)
                        .commit();
            }
        } else {
            listFragment.setHistories(new ArrayList<>(histories));
        }
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history);
        // Binding must come before setSupportActionBar, since toolbar is null until then.
        ButterKnife.bind(this);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_back);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_history, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Toggles only once the fragment exists. The item title flips between done and edit,
            // and the call then goes on to super.
            case R.id.menu_edit:
                if (listFragment != null) {
                    editing = !editing;
                    item.setTitle(editing ? R.string.action_done : R.string.action_edit);
                    listFragment.setEditMode(editing);
                }
                return super.onOptionsItemSelected(item);
            // The up arrow records a "back" analytics event before closing the screen, then
            // returns true at the end of the switch.
            case android.R.id.home:
                Map<String, String> map = new HashMap<>();
                map.put("back_button", "back");
                MobclickAgent.onEvent(this, "back", map);
                finish();
                break;
            // Items this class does not handle go to the superclass.
            default:
                return super.onOptionsItemSelected(item);
        }
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The query runs on every resume, not only once in onCreate, so the history is read again
        // each time the screen returns to the foreground.
        DatabaseManager.getInstance().queryHistoryByDate(new HistoryListCallback(this));
    }
}
