/*
 * Declares an empty package-private class with no members.
 */
package moe.telnefen.bulumanga.ui.adapter;

class Placeholder {
}
