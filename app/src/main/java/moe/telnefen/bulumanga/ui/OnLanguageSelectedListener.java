/*
 * Single-method callback that reports which row of a list was chosen.
 */
package moe.telnefen.bulumanga.ui;

/**
 * Called after a row is clicked and the choice saved, with that row's adapter position.
 */
public interface OnLanguageSelectedListener {
    void onLanguageSelected(int position);
}
