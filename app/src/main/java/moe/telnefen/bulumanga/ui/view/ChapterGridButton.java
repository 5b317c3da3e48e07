/*
 * Button for a chapter grid whose colours follow an integer state, with a selected flag that
 * overrides it. setState stores the state and applies its style. setSelected(true) shows the
 * highlight style, and setSelected(false) re-applies the stored state's style. Every constructor
 * starts from the default style, which replaces any text colour or background given in XML.
 */
package moe.telnefen.bulumanga.ui.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

import moe.telnefen.bulumanga.R;

public class ChapterGridButton extends Button {

    /**
     * Style code read by setState; it starts at 0, matching the default style the constructors
     * apply.
     */
    private int state = 0;
    private boolean selected = false;

    public ChapterGridButton(Context context) {
        super(context);
        applyDefaultStyle();
    }

    public ChapterGridButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyDefaultStyle();
    }

    public ChapterGridButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyDefaultStyle();
    }

    @TargetApi(21)
    public ChapterGridButton(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        applyDefaultStyle();
    }

    public void applyPrimaryStyle() {
        setTextColor(getResources().getColor(R.color.colorPrimary));
        setBackgroundResource(R.drawable.chapter_grid_primary_bg);
    }

    public void applySelectedStyle() {
        // Colour state lists and selector backgrounds, used here and in the default style, change
        // with the view's drawable states such as pressed; the other styles use fixed colours.
        setTextColor(getResources().getColorStateList(R.color.chapter_grid_loaded_text_selector));
        setBackgroundResource(R.drawable.chapter_grid_loaded_bg_selector);
    }

    public void applyHighlightStyle() {
        setTextColor(getResources().getColor(R.color.chapter_grid_highlight_text));
        setBackgroundResource(R.drawable.chapter_grid_highlight_bg);
    }

    public void applyDefaultStyle() {
        setTextColor(getResources().getColorStateList(R.color.chapter_grid_default_text_selector));
        setBackgroundResource(R.drawable.chapter_grid_default_bg_selector);
    }

    public void applyDisabledStyle() {
        setTextColor(getResources().getColor(R.color.chapter_grid_disabled_text));
        setBackgroundResource(R.drawable.chapter_grid_disabled_bg);
    }

    public void applyAltStyle() {
        setTextColor(getResources().getColor(R.color.chapter_grid_alt_text));
        setBackgroundResource(R.drawable.chapter_grid_alt_bg);
    }

    public int getState() {
        return state;
    }

    @Override
    public boolean isSelected() {
        return selected;
    }

    @Override
    public void setSelected(boolean b) {
        // Only this field changes; super.setSelected is not called, so the View's built-in
        // selected state is left as it was.
        selected = b;
        if (selected) applyHighlightStyle();
        else setState(state);
    }

    public void setState(int state) {
        this.state = state;
        // A value outside 0 to 4 is stored but keeps whatever style was last applied.
        switch (state) {
            case 0: {
                applyDefaultStyle();
                break;
            }
            case 1: {
                applySelectedStyle();
                break;
            }
            case 2: {
                applyPrimaryStyle();
                break;
            }
            case 3: {
                applyDisabledStyle();
                break;
            }
            case 4: {
                applyAltStyle();
                break;
            }
        }
    }
}
