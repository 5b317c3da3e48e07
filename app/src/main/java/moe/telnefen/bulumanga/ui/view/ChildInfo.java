package moe.telnefen.bulumanga.ui.view;

/**
 * ItemPositionComparator sorts these by index alone; the other fields are not read there.
 */
class ChildInfo {
    Object child;

    float offset;
    /**
     * Position used for sorting
     */
    int index;
    float extent;
    boolean flagged;
}
