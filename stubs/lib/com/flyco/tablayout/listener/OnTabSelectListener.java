// Stand-in for FlycoTabLayout (com.flyco.tablayout): only what this app calls.
package com.flyco.tablayout.listener;

/** Told when the user taps a tab: another one (onTabSelect) or the current one (onTabReselect). */
public interface OnTabSelectListener {
    void onTabSelect(int position);

    void onTabReselect(int position);
}
