/*
 * Turns a tap on a category into an analytics event and then a screen change. onClick logs the
 * "allgenies_click" Umeng event with the category title under "name_genie", then starts
 * FetchMangaListActivity with the category's href and title as extras. Both steps use the owning
 * CategoryAdapter's context, read at the moment of the tap, so that context must still be set
 * then.
 */
package moe.telnefen.bulumanga.ui.adapter;

import android.content.Intent;
import android.view.View;

import java.util.HashMap;

import moe.telnefen.bulumanga.db.bean.Category;
import moe.telnefen.bulumanga.ui.FetchMangaListActivity;

class CategoryClickListener implements View.OnClickListener {
    final CategoryAdapter adapter;
    final Category category;

    CategoryClickListener(CategoryAdapter adapter, Category category) {
        this.adapter = adapter;
        this.category = category;
    }

    @Override
    public void onClick(View v) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("name_genie", category.getTitle());

        com.umeng.analytics.MobclickAgent.onEvent(adapter.context, "allgenies_click", map);

        Intent intent = new Intent(adapter.context, FetchMangaListActivity.class);
        intent.putExtra("href", category.getHref());
        intent.putExtra("title", category.getTitle());

        adapter.context.startActivity(intent);
    }
}
