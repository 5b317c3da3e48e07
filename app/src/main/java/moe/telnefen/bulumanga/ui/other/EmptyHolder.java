/*
 * Empty package-private class with no members or behavior.
 */
package moe.telnefen.bulumanga.ui.other;

class EmptyHolder {
}
