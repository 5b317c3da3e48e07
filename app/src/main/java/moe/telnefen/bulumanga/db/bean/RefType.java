/*
 * Builds click listeners that log a "home_click" analytics event and then open a target chosen by
 * a reference type. The TYPE_ constants pick that target: a view intent for a link,
 * DetailActivity, FetchMangaListActivity or CategoryActivity. Each receives the href and title as
 * extras.
 */
package moe.telnefen.bulumanga.db.bean;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

import moe.telnefen.bulumanga.util.AppLogger;
import moe.telnefen.bulumanga.ui.CategoryActivity;
import moe.telnefen.bulumanga.ui.DetailActivity;
import moe.telnefen.bulumanga.ui.FetchMangaListActivity;

public class RefType {
    public static final int TYPE_NONE = -1,
            TYPE_WEB = 0, TYPE_MANGA = 1, TYPE_MANGA_LIST = 2,
            TYPE_CATEGORY_LIST = 3;
    private static final String TAG = "RefType";

    public static View.OnClickListener generateOnClick(final Context context, final String entry,
                                                       final String title, final int refType, final String href) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The event carries entry under the key name_section, so analytics can tell which
                // entry was tapped.
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("name_section", entry);
                MobclickAgent.onEvent(context, "home_click", map);
                Intent intent = new Intent();
                // href and title are added for every type, even TYPE_WEB, where href also becomes
                // the data URI.
                intent.putExtra("href", href);
                intent.putExtra("title", title);
                switch (refType) {
                    case TYPE_WEB:
                        intent.setAction("android.intent.action.VIEW");
                        Uri content_url = Uri.parse(href);
                        intent.setData(content_url);
                        break;
                    case TYPE_MANGA:
                        intent.setClass(context, DetailActivity.class);
                        try {
                            // href must be a decimal number here: "42" gives mangaId 42, while
                            // "abc" throws, is logged, and the activity still opens without a
                            // mangaId extra.
                            intent.putExtra("mangaId", Integer.parseInt(href));
                        } catch (Exception e) {
                            AppLogger.logError(TAG, e);
                        }
                        break;
                    case TYPE_MANGA_LIST:
                        intent.setClass(context, FetchMangaListActivity.class);
                        break;
                    case TYPE_CATEGORY_LIST:
                        intent.setClass(context, CategoryActivity.class);
                        break;
                }
                AppLogger.debug("Ref-Type", refType + "");
                context.startActivity(intent);
            }
        };
    }
}
