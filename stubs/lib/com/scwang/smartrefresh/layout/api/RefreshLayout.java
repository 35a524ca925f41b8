// Stand-in for SmartRefreshLayout 1.0.x (com.scwang.smartrefresh.layout): only what this app calls.
package com.scwang.smartrefresh.layout.api;

/** What the refresh and load-more listeners get: the layout, to end its refresh or load-more. */
public interface RefreshLayout {
    void finishRefresh();

    void finishRefresh(int delayed);

    void finishLoadmore();
}
