/*
 * Two direction codes: 1 for previous and 2 for next.
 */
package moe.telnefen.bulumanga.ui;

class ScrollConstants {
    static int DIRECTION_PREVIOUS = 1;
    static int DIRECTION_NEXT = 2;
}
