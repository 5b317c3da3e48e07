/*
 * Caches the hint text view of one recycled HintAdapter row.
 */
package moe.telnefen.bulumanga.ui.adapter;

import android.widget.TextView;

class HintViewHolder {

    final HintAdapter adapter;

    TextView text;

    HintViewHolder(HintAdapter adapter) {
        this.adapter = adapter;
    }
}
