// Stand-in for SmartRefreshLayout 1.0.x (com.scwang.smartrefresh.layout): only what this app calls.
package com.scwang.smartrefresh.layout.api;

/** A header view of SmartRefreshLayout, told of each state change. */
public interface RefreshHeader {
    int PULL = 0, RELEASE = 1, REFRESHING = 2, FINISH = 3;

    void onStateChanged(int state);
}
