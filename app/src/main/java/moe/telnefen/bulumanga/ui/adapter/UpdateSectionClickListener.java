/*
 * Opens the manga update list from the home header: logs a home_click analytics event for the
 * update section, then starts FetchMangaListActivity with the extra type as the int 1, unlike the
 * String the category listener sends.
 */
package moe.telnefen.bulumanga.ui.adapter;

import android.content.Intent;
import android.view.View;

import java.util.HashMap;

import moe.telnefen.bulumanga.ui.FetchMangaListActivity;

import com.umeng.analytics.MobclickAgent;

class UpdateSectionClickListener implements View.OnClickListener {

    final HomeAdapter adapter;

    UpdateSectionClickListener(HomeAdapter homeAdapter) {
        this.adapter = homeAdapter;
    }

    @Override
    public void onClick(View v) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("name_section", "update");
        MobclickAgent.onEvent(adapter.context, "home_click", map);
        Intent intent = new Intent(adapter.context,FetchMangaListActivity.class);
        intent.putExtra("type", 1);
        adapter.context.startActivity(intent);
    }

}
