/*
 * Shows a dialog of languages to choose from, backed by LanguageAdapter. While building the
 * dialog, it fills the list from the cached JSON file if that parses, then starts a network
 * request in any case. A successful response body replaces the list and is written back to the
 * cache. onCreate must run before onCreateDialog, because it creates the call and callback that
 * onCreateDialog enqueues. Picking a row refreshes the list and dismisses the dialog, and every
 * dismissal runs the optional dismiss listener.
 */
package moe.telnefen.bulumanga.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.preference.Preference;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import moe.telnefen.bulumanga.R;
import moe.telnefen.bulumanga.db.bean.Language;
import moe.telnefen.bulumanga.net.JsonHelper;
import moe.telnefen.bulumanga.net.RetrofitHelper;
import moe.telnefen.bulumanga.net.RetrofitHelper.Api;
import moe.telnefen.bulumanga.ui.callbacks.ActionListener;
import moe.telnefen.bulumanga.ui.other.BottomSpaceItemDecoration;

import com.google.gson.JsonArray;
import com.google.gson.JsonParser;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LanguageDialogFragment extends DialogFragment {
    private Context context;
    private Call<JsonArray> languagesCall;
    private Callback<JsonArray> languagesCallback;
    private RecyclerView recyclerView;
    LanguageAdapter adapter;
    /**
     * Shared with the adapter by reference; updateLanguages changes it in place so the adapter
     * sees the new entries.
     */
    private List<Language> languages = new ArrayList<>();

    private ActionListener dismissListener;

    public LanguageDialogFragment() {
    }

    public static LanguageDialogFragment newInstance(Preference preference) {
        LanguageDialogFragment fragment = new LanguageDialogFragment();

        Bundle bundle = new Bundle(1);
        // Passes preference.getKey() as the "key" argument.
        bundle.putString("key", preference.getKey());
        fragment.setArguments(bundle);

        return fragment;
    }

    /**
     * A null or empty parse result keeps the current entries, so a response with no languages
     * leaves the dialog's list as it was.
     */
    private void updateLanguages(JsonArray response) {
        List<Language> languages = JsonHelper.parseLanguages(response);
        if (languages != null && (!languages.isEmpty())) {
            this.languages.clear();
            this.languages.addAll(languages);
            adapter.notifyDataSetChanged();
        }
    }

    public void setDismissListener(ActionListener listener) {
        this.dismissListener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Api api = RetrofitHelper.getRetrofit().create(Api.class);
        languagesCall = api.getLanguages();
        languagesCallback = new Callback<JsonArray>() {
            @Override
            public void onResponse(Call<JsonArray> call, Response<JsonArray> response) {
                // Error responses are dropped, leaving the cached or fallback list in place.
                if (!response.isSuccessful()) {
                    return;
                }

                JsonArray body = response.body();
                if (body != null) {
                    updateLanguages(body);
                    // A received body is cached as its JSON text even when parsing it produced no
                    // languages.
                    JsonHelper.writeCacheFileAsync(body.toString(), "language");
                }
            }

            // Network failures are ignored; the list keeps whatever the cache or the fallback
            // entry provided.
            @Override
            public void onFailure(Call<JsonArray> call, Throwable t) {

            }
        };
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        context = getContext();

        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.LightAlertDialog);
        builder.setTitle(R.string.more_language);
        builder.setNegativeButton(android.R.string.cancel, null);

        View view = LayoutInflater.from(context).inflate(R.layout.dialog_language, null);
        recyclerView = (RecyclerView) view;
        recyclerView.addItemDecoration(new BottomSpaceItemDecoration(context, 8));
        recyclerView.setLayoutManager(new LinearLayoutManager(context));

        // When nothing is loaded, a single English entry with code en is shown, so the list is not
        // empty while the request runs.
        if (languages.isEmpty()) {
            languages.add(new Language("English", "en", "unknown"));
        }

        adapter = new LanguageAdapter(context, languages);
        adapter.setOnLanguageSelectedListener(new OnLanguageSelectedListener() {
            @Override
            public void onLanguageSelected(int position) {
                adapter.notifyDataSetChanged();
                dismiss();
            }
        });
        recyclerView.setAdapter(adapter);

        // Show the cached list first, then refresh it from the network
        try {
            JsonParser parser = new JsonParser();
            String cache = JsonHelper.readCacheFile("language");
            // A missing or unparseable cache throws, and the catch still enqueues the request, so
            // the network refresh starts on both paths.
            updateLanguages(parser.parse(cache).getAsJsonArray());
            languagesCall.enqueue(languagesCallback);
        } catch (Exception e) {
            languagesCall.enqueue(languagesCallback);
        }

        builder.setView(view);

        return builder.create();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Runs for the cancel button, outside taps and the dismiss after a selection alike.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);

        if (dismissListener != null) {
            dismissListener.onAction();
        }
    }
}
