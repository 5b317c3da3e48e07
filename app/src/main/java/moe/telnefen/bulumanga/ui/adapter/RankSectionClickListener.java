/*
 * Records a home_click analytics event tagged with the rank section, then opens
 * FetchMangaListActivity for the rank list.
 */
package moe.telnefen.bulumanga.ui.adapter;

import android.content.Intent;
import android.view.View;

import java.util.HashMap;

import moe.telnefen.bulumanga.ui.FetchMangaListActivity;

import com.umeng.analytics.MobclickAgent;

class RankSectionClickListener implements View.OnClickListener {

    final HomeAdapter adapter;

    RankSectionClickListener(HomeAdapter homeAdapter) {
        this.adapter = homeAdapter;
    }

    @Override
    public void onClick(View v) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("name_section", "rank");
        MobclickAgent.onEvent(adapter.context, "home_click", map);
        // The adapter's context is used both to log the event and to start the activity, so both
        // follow whichever context built the HomeAdapter.
        Intent intent = new Intent(adapter.context,FetchMangaListActivity.class);
        // Type 0 is for the rank section. The update section opens the same activity with 1.
        intent.putExtra("type", 0);
        adapter.context.startActivity(intent);
    }

}
