/*
 * Reports each tab selection on DetailActivity to Umeng analytics under the activity's
 * clickEventName, with name_button set to info or chapter. It then lets the base listener move the
 * ViewPager to the chosen tab.
 */
package moe.telnefen.bulumanga.ui;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;

import java.util.HashMap;
import java.util.Map;

class DetailTabListener extends TabLayout.ViewPagerOnTabSelectedListener {

    final DetailActivity activity;

    DetailTabListener(DetailActivity activity, ViewPager viewPager) {
        super(viewPager);
        this.activity = activity;
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // Positions other than 0 and 1 log nothing but still switch pages.
        switch (tab.getPosition()) {
            case 0:
                Map<String, String> map0 = new HashMap<>();
                map0.put("name_button", "info");
                com.umeng.analytics.MobclickAgent.onEvent(activity, activity.clickEventName, map0);
                break;
            case 1:
                Map<String, String> map1 = new HashMap<>();
                map1.put("name_button", "chapter");
                com.umeng.analytics.MobclickAgent.onEvent(activity, activity.clickEventName, map1);
                break;
        }
        // The base class does the page switch; without this call the tab would change but the
        // pager would not.
        super.onTabSelected(tab);
    }
}
