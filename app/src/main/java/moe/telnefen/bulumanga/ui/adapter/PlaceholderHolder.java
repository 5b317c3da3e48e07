/*
 * Declares an empty package-private class with no fields or methods.
 */
package moe.telnefen.bulumanga.ui.adapter;

class PlaceholderHolder {
}
