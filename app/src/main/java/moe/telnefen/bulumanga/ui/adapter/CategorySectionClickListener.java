/*
 * Opens the category screen from the home header: logs a home_click analytics event naming the
 * category section, then starts CategoryActivity with the String extra type set to category, using
 * the adapter's context.
 */
package moe.telnefen.bulumanga.ui.adapter;

import android.content.Intent;
import android.view.View;

import java.util.HashMap;

import moe.telnefen.bulumanga.ui.CategoryActivity;

import com.umeng.analytics.MobclickAgent;

class CategorySectionClickListener implements View.OnClickListener {

    final HomeAdapter adapter;

    CategorySectionClickListener(HomeAdapter homeAdapter) {
        this.adapter = homeAdapter;
    }

    @Override
    public void onClick(View v) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("name_section", "category");
        MobclickAgent.onEvent(adapter.context, "home_click",map );
        Intent intent = new Intent(adapter.context,CategoryActivity.class);
        intent.putExtra("type", "category");
        adapter.context.startActivity(intent);
    }

}
