package moe.telnefen.bulumanga.ui.view;

import android.os.Bundle;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;

/**
 * Accessibility delegate that reports paging state and performs scroll actions for a ViewPager2.
 */
class PagerAccessibilityDelegate extends android.support.v4.view.AccessibilityDelegateCompat {
    final ViewPager2 pager;

    PagerAccessibilityDelegate(ViewPager2 pager) {
        this.pager = pager;
    }

    private boolean hasMultiplePages() {

        // Requires a non-null adapter whose b() exceeds 1.
        return pager.adapter != null && pager.adapter.b() > 1;
    }

    public void onInitializeAccessibilityEvent(View host, AccessibilityEvent event) {
        super.onInitializeAccessibilityEvent(host, event);
        event.setClassName(ViewPager2.class.getName());
        android.support.v4.view.accessibility.AccessibilityRecordCompat record = android.support.v4.view.accessibility.AccessibilityRecordCompat.a();
        record.a(hasMultiplePages());
        if (event.getEventType() == AccessibilityEvent.TYPE_VIEW_SCROLLED && pager.adapter != null) {
            record.a(pager.adapter.b());
            record.b(pager.currentItem);
            record.c(pager.currentItem);
        }

    }

    public void onInitializeAccessibilityNodeInfo(View host, android.support.v4.view.accessibility.AccessibilityNodeInfoCompat info) {
        super.onInitializeAccessibilityNodeInfo(host, info);
        info.a(ViewPager2.class.getName());
        info.a(hasMultiplePages());
        // Scroll actions are offered only in the directions the pager can actually scroll.
        if (pager.canScrollHorizontally(1)) {
            info.a(AccessibilityNodeInfo.ACTION_SCROLL_FORWARD);
        }

        if (pager.canScrollHorizontally(-1)) {
            info.a(AccessibilityNodeInfo.ACTION_SCROLL_BACKWARD);
        }
    }

    public boolean performAccessibilityAction(View host, int action, Bundle args) {
        // The superclass gets the first chance to handle the action.
        if (super.performAccessibilityAction(host, action, args)) {
            return true;
        }
        boolean flag = false;
        switch(action) {
            case AccessibilityNodeInfo.ACTION_SCROLL_FORWARD:
                if (pager.canScrollHorizontally(1)) {
                    // Moves by exactly one item. Returns false when the pager can't move, so the
                    // service sees nothing happened.
                    pager.setCurrentItem(pager.currentItem + 1);
                    flag = true;
                }
                break;
            case AccessibilityNodeInfo.ACTION_SCROLL_BACKWARD:
                if (pager.canScrollHorizontally(-1)) {
                    pager.setCurrentItem(pager.currentItem - 1);
                    flag = true;
                }
                break;
            default:
                flag = false;
                break;
        }
        return flag;

    }
}
