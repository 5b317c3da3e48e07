/*
 * Holds the views of one language row, looked up once from the item layout: the radio button, the
 * name text and the count text, which LanguageAdapter.bindHolder fills for each position.
 */
package moe.telnefen.bulumanga.ui;

import android.support.v7.widget.AppCompatRadioButton;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import moe.telnefen.bulumanga.R;

public class LanguageViewHolder extends RecyclerView.ViewHolder {
    final LanguageAdapter adapter;
    TextView nameView;
    TextView countView;
    AppCompatRadioButton radioButton;

    public LanguageViewHolder(LanguageAdapter adapter, View itemView) {
        super(itemView);

        this.adapter = adapter;
        radioButton = (AppCompatRadioButton) itemView.findViewById(R.id.rb_select);
        nameView = (TextView) itemView.findViewById(R.id.tv_name);
        countView = (TextView) itemView.findViewById(R.id.tv_count);
    }
}
