/*
 * Shows a list of strings as a dialog anchored to the bottom of the screen, with an optional
 * custom title and every item highlighting the phrase in highlightText. newInstance packs mode,
 * list, title and highlight into the arguments, and onCreate unpacks them. onCreateDialog builds
 * the themed AlertDialog and its adapter, and onStart resizes the window to fit a few rows. Item
 * taps go through ChoiceDialogListener, which holds this fragment; callers attach click and
 * dismiss listeners through the setters.
 */
package moe.telnefen.bulumanga.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import moe.telnefen.bulumanga.R;
import moe.telnefen.bulumanga.util.CommonUtils;
import moe.telnefen.bulumanga.util.DensityUtils;

public class ListDialogFragment extends android.support.v7.app.AppCompatDialogFragment {
    private Context context;
    private Dialog dialog;
    private int mode;
    private String title;
    private String highlightText;
    private TextView titleView;
    private ArrayList<String> list;
    private ArrayList<SpannableString> spannableItems = new ArrayList<>();
    DialogResultListener dismissListener;
    ItemSelectionListener clickListener;

    /**
     * Fits at most 2 rows in landscape and 3 in portrait at 48.5dp each, plus 50dp when there is a
     * title; other orientations use the full count. For example, 5 items in portrait with a title
     * give 3*48.5+50 = 195.5dp, which is then converted to pixels.
     */
    private int computeDialogHeight(int itemCount) {
        int v = itemCount;
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            v = itemCount >= 2 ? 2 : itemCount;
        } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            v = itemCount >= 3 ? 3 : itemCount;
        }
        float maxOffset;
        if (TextUtils.isEmpty(this.title)) {
            maxOffset = ((float) v) * 48.5f;
        } else {
            maxOffset = (((float) v) * 48.5f) + (2.0f + 48.0f);
        }
        return DensityUtils.dpToPx(context, maxOffset);
    }

    /**
     * The fields are filled only from these arguments in onCreate, so the dialog gets its list
     * only when it is built through this factory.
     */
    public static ListDialogFragment newInstance(int mode, ArrayList<String> list, String title, String highlightText) {
        Bundle args = new Bundle();
        args.putInt("mode", mode);
        args.putSerializable("list", list);
        args.putString("title", title);
        // The key "highLightText" is spelled the same way in onCreate, and the two must match.
        args.putString("highLightText", highlightText);
        ListDialogFragment fragment = new ListDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public void setClickListener(ItemSelectionListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setDismissListener(DialogResultListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getContext();
        if (getArguments() != null) {
            // mode falls back to -1 when missing, which onCreateDialog treats like mode 0.
            mode = getArguments().getInt("mode", -1);
            list = (ArrayList) getArguments().getSerializable("list");
            title = getArguments().getString("title");
            highlightText = getArguments().getString("highLightText");
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        android.support.v7.app.AlertDialog.Builder builder;
        // Mode 0 and any unknown mode use the feature theme; only mode 1 uses the reading-mode
        // theme.
        switch (mode) {
            case 0:
                builder = new android.support.v7.app.AlertDialog.Builder(context, R.style.FeatureDialogTheme);
                break;
            case 1:
                builder = new android.support.v7.app.AlertDialog.Builder(context, R.style.ReadingModeDialogTheme);
                break;
            default:
                builder = new android.support.v7.app.AlertDialog.Builder(context, R.style.FeatureDialogTheme);
                break;
        }
        if (!TextUtils.isEmpty(this.title)) {
            View view = View.inflate(context, R.layout.layout_dialog_title, null);
            titleView = (TextView) view.findViewById(R.id.dialog_title_text);
            titleView.setText(title);
            builder.setCustomTitle(view);
        }
        // Items are rebuilt each time the dialog is created, so a recreated dialog does not
        // collect duplicates.
        spannableItems.clear();
        for (int i = 0; i < list.size(); i++) {
            spannableItems.add(CommonUtils.highlightPhrase(highlightText, list.get(i), true));
        }
        ArrayAdapter<SpannableString> adapter = new ArrayAdapter<>(context, R.layout.item_simple_dialog, android.R.id.text1);
        adapter.clear();
        adapter.addAll(spannableItems);
        // Item taps are delivered to ChoiceDialogListener, which is given this fragment.
        builder.setAdapter(adapter, new ChoiceDialogListener(this));
        this.dialog = builder.create();
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        // Copying the window's current attributes first means only the animation and the bottom
        // gravity change.
        params.copyFrom(this.dialog.getWindow().getAttributes());
        params.windowAnimations = R.style.ReadingDialogAnimation;
        params.gravity = Gravity.BOTTOM;
        // This full-size layout is replaced in onStart by the computed height.
        this.dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        this.dialog.getWindow().setAttributes(params);
        return this.dialog;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Width fills the screen and height comes from computeDialogHeight, using the same list
        // that supplied the items.
        this.dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, computeDialogHeight(list.size()));
    }
}
