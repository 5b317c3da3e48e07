/*
 * List adapter over reader.pages in which every row has a single view type. Building each row's
 * view is left to the reader's obtainView.
 */
package moe.telnefen.bulumanga.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import moe.telnefen.bulumanga.ui.view.StatusImageView;
import moe.telnefen.bulumanga.util.AppLogger;

class ReaderPageAdapter extends BaseAdapter {

    public ReaderPageAdapter(ReaderFragment reader, Context context) {
        super();
        this.reader = reader;
        this.context = context;
    }

    final ReaderFragment reader;

    private Context context;

    @Override
    public int getCount() {
        return reader.pages.size();
    }

    @Override
    public Object getItem(int i) {
        return reader.pages.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so ids shift when pages are inserted before a row.
        return i;
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        AppLogger.warn("stable", "position: " + i + "'s stable id is " + getItemId(i));
        float aspectRatio = 1.0f;
        // The aspect ratio is height over width; for example, a 1000-wide, 1600-high page gives
        // 1.6. Out-of-range positions keep 1.0.
        if (i >= 0 && i < reader.pages.size()) {
            aspectRatio = (float) reader.pages.get(i).getHeight() / reader.pages.get(i).getWidth();
        }
        StatusImageView view = reader.obtainView(i, aspectRatio, convertView);
        // The reader is set as the failure click listener on every returned view, recycled views
        // included.
        view.setOnFailureClickListener(reader);
        return view;
    }
}
