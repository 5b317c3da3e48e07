/*
 * Makes header rows of DownloadedDetailActivity's grid span the full width; with a span count of
 * 3, a header takes 3 columns and each chapter 1.
 */
package moe.telnefen.bulumanga.ui;

import android.support.v7.widget.GridLayoutManager;

class DownloadedSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {

    final DownloadedDetailActivity activity;

    DownloadedSpanSizeLookup(DownloadedDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public int getSpanSize(int position) {
        return activity.adapter.isHeaderPosition(position) ? activity.layoutManager.getSpanCount() : 1;
    }
}
