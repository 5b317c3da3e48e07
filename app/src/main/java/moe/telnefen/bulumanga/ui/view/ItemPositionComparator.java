/*
 * Sorts ChildInfo entries by ascending index; compare casts both arguments to ChildInfo and
 * delegates.
 */
package moe.telnefen.bulumanga.ui.view;

import java.util.Comparator;

/**
 * Orders ChildInfo entries by their index.
 */
final class ItemPositionComparator implements Comparator {
	public int comparePositions(ChildInfo first, ChildInfo second) {
		// Index 2 against index 5 gives -3, so the first entry sorts earlier.
		return first.index - second.index;
	}

	@Override
	public int compare(Object lhs, Object rhs) {
		return comparePositions((ChildInfo) lhs, (ChildInfo) rhs);
	}
}
