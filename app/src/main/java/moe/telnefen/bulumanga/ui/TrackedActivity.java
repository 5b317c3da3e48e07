/*
 * Base activity that reports resume, pause and back-press events to Umeng analytics. On every
 * startActivity it saves, under reader_activity_entrance, a label for the screen that did the
 * launching. It also opens the system's wireless settings, falling back to the general settings
 * screen.
 */
package moe.telnefen.bulumanga.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.PersistableBundle;

import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

import moe.telnefen.bulumanga.AppPrefs;

public class TrackedActivity extends android.support.v7.app.AppCompatActivity {

    @Override
    protected void onPause() {
        super.onPause();
        // Paired with the onResume report, so each period the activity is in the foreground is
        // reported.
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState, PersistableBundle persistentState) {
        super.onCreate(savedInstanceState, persistentState);
    }

    // Stores which screen the next activity was started from
    private void recordReaderEntrance() {
        // Main and list screens supply their own label; a subclass not listed here writes nothing,
        // leaving the label from the last screen that did.
        if(this instanceof MainActivity){
            AppPrefs.saveString("reader_activity_entrance", ((MainActivity)this).getReaderEntrance());
        } else if (this instanceof FetchMangaListActivity) {
            AppPrefs.saveString("reader_activity_entrance", ((FetchMangaListActivity)this).getListType());
        } else if(this instanceof CategoryActivity) {
            AppPrefs.saveString("reader_activity_entrance", "category");
        } else if(this instanceof SearchActivity) {
            AppPrefs.saveString("reader_activity_entrance", "search");
        } else if(this instanceof DownloadedDetailActivity) {
            AppPrefs.saveString("reader_activity_entrance", "download");
        } else if(this instanceof HistoryActivity) {
            AppPrefs.saveString("reader_activity_entrance", "history");
        }
    }

    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
        // Runs after the launch and for every intent, including the settings intents from
        // openWirelessSettings.
        recordReaderEntrance();
    }

    @Override
    public void onBackPressed() {
        Map<String, String> map = new HashMap<>();
        map.put("back_button", "button");
        MobclickAgent.onEvent(this, "back", map);

        // The event is sent before super, which may finish the activity.
        super.onBackPressed();
    }

    public void openWirelessSettings() {
        Intent intent = new Intent(android.provider.Settings.ACTION_WIRELESS_SETTINGS);
        // resolveActivity returns null when no app handles the intent, and starting such an intent
        // would throw ActivityNotFoundException.
        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivity(intent);
        } else {
            intent = new Intent(android.provider.Settings.ACTION_SETTINGS);
            // If neither settings screen resolves, nothing is started.
            if (intent.resolveActivity(getPackageManager()) != null) {
                startActivity(new Intent(android.provider.Settings.ACTION_SETTINGS));
            }
        }
    }
}
