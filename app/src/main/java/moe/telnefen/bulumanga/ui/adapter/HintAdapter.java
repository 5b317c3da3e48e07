/*
 * Feeds a list widget with search hints, showing each hint's name with the query highlighted
 * through CommonUtils.highlightAnyKeyword. Rows are recycled: a view is inflated only when no old
 * one is passed in, and its HintViewHolder rides in the view's tag for reuse. setHints swaps the
 * whole list and asks the widget to redraw.
 */
package moe.telnefen.bulumanga.ui.adapter;

import android.content.Context;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import moe.telnefen.bulumanga.R;
import moe.telnefen.bulumanga.db.bean.Hint;
import moe.telnefen.bulumanga.util.CommonUtils;

public class HintAdapter extends BaseAdapter {

    List<Hint> hints = new ArrayList<>();
    Context context;
    /**
     * The text to highlight; it is set only in the constructor, and setHints does not change it.
     */
    String query;

    public HintAdapter(Context context, List<Hint> hints, String text) {
        this.hints = hints;
        this.context = context;
        this.query = text;
    }

    public void setHints(List<Hint> hints) {
        this.hints = hints;
        super.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return hints.size();
    }

    @Override
    public Object getItem(int position) {
        return hints.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so they shift whenever the list changes and do not identify a
        // hint.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        HintViewHolder holder;

        // Storing the holder in the tag on first inflation lets later binds of the same view skip
        // findViewById.
        if (convertView == null) {
            holder = new HintViewHolder(this);

            convertView = LayoutInflater.from(context).inflate(R.layout.item_hint, parent, false);
            holder.text = (TextView) convertView.findViewById(R.id.tvHint);

            convertView.setTag(holder);
        } else {
            holder = (HintViewHolder) convertView.getTag();
        }

        String hint = hints.get(position).getName();

        SpannableString keyword = CommonUtils.highlightAnyKeyword(query, hint, true);

        // An empty highlight result clears the text, so a recycled row does not keep the text it
        // showed before.
        if (!TextUtils.isEmpty(keyword)) {
            holder.text.setText(keyword);
        } else {
            holder.text.setText("");
        }

        return convertView;
    }
}
