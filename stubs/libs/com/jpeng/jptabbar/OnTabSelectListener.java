// Stand-in for JPTabBar (com.jpeng.jptabbar), not served by any registry: only the members this app calls.
package com.jpeng.jptabbar;

public interface OnTabSelectListener {
    void onTabSelect(int index);

    /** Returning true stops the tap from selecting the tab. */
    boolean onInterruptSelect(int index);
}
