// Stand-in for FlycoTabLayout: told when the user taps a tab.
package com.flyco.tablayout.listener;

public interface OnTabSelectListener {
    // A tap on a tab that was not selected.
    void onTabSelect(int position);

    // A tap on the tab already selected.
    void onTabReselect(int position);
}
