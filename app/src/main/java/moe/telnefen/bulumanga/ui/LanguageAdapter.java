/*
 * Lists the languages for the language picker, one radio-button row per entry showing its name and
 * a formatted manga count. The row whose code equals AppPrefs.getLanguage() is shown checked. A
 * tap stores the chosen code with AppPrefs.setMoreLanguage, notifies the optional listener with
 * the row position and, when the context is a MainActivity, sets the application language and
 * recreates that activity. The list is held by reference, so changes the owner makes appear once
 * it calls a notify method.
 */
package moe.telnefen.bulumanga.ui;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import moe.telnefen.bulumanga.AppPrefs;
import moe.telnefen.bulumanga.BuluApplication;
import moe.telnefen.bulumanga.R;
import moe.telnefen.bulumanga.db.bean.Language;

class LanguageAdapter extends RecyclerView.Adapter {
    Context context;
    private List<Language> languages;

    OnLanguageSelectedListener listener;

    public LanguageAdapter(Context context, List<Language> languages) {
        this.context = context;
        this.languages = languages;
    }

    public LanguageViewHolder createHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        View view = layoutInflater.inflate(R.layout.item_language, parent, false);
        return new LanguageViewHolder(this, view);
    }

    public void setOnLanguageSelectedListener(OnLanguageSelectedListener listener) {
        this.listener = listener;
    }

    public void bindHolder(final LanguageViewHolder holder, final int position) {
        final Language language = languages.get(position);
        holder.nameView.setText(language.getLanguage());
        holder.countView.setText(String.format(context.getString(R.string.more_language_count), language.getNumOfManga()));

        // Each row is set explicitly checked or unchecked because a recycled holder keeps the
        // state of the row it last showed.
        if (AppPrefs.getLanguage().equals(language.getCode())) {
            holder.radioButton.setChecked(true);
        } else {
            holder.radioButton.setChecked(false);
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppPrefs.setMoreLanguage(language.getCode());
                if (listener != null) {
                    // position is the value captured when this row was bound.
                    listener.onLanguageSelected(position);
                }
                if (context instanceof MainActivity) {
                    BuluApplication.setLanguage(language.getCode());
                    ((MainActivity) context).recreate();
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return languages.size();
    }

    /**
     * RecyclerView calls these untyped overrides, which cast and delegate to the typed
     * createHolder and bindHolder.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((LanguageViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }
}
