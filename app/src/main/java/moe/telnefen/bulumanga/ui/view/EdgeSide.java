/*
 * Four edge choices: all, left, right and none, with ordinals in that order.
 */
package moe.telnefen.bulumanga.ui.view;

public enum EdgeSide {
    all, left, right, none;
}
