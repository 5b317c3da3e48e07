package moe.telnefen.bulumanga.ui.view;

import java.util.Comparator;

/**
 * Orders ChildInfo entries by their index.
 */
final class ItemPositionComparator implements Comparator {
	public int comparePositions(ChildInfo first, ChildInfo second) {
		ChildInfo lhs = first;
		ChildInfo rhs = second;
		// Ascending by index. Equal indexes give 0 and keep their order under a stable sort.
		return lhs.index - rhs.index;
	}

	@Override
	public int compare(Object lhs, Object rhs) {
		return comparePositions((ChildInfo) lhs, (ChildInfo) rhs);
	}
}
