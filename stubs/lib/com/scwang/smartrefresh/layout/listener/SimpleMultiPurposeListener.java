// Stand-in for SmartRefreshLayout 1.0.x (com.scwang.smartrefresh.layout): only what this app calls.
package com.scwang.smartrefresh.layout.listener;

import com.scwang.smartrefresh.layout.api.RefreshHeader;

/**
 * Follows the header offset: onHeaderPulling while a finger or autoRefresh pulls it down, onHeaderReleasing while
 * it springs back (the last call has offset 0). percent is offset / headerHeight.
 */
public class SimpleMultiPurposeListener {
    public void onHeaderPulling(RefreshHeader header, float percent, int offset, int headerHeight, int extendHeight) {
    }

    public void onHeaderReleasing(RefreshHeader header, float percent, int offset, int headerHeight, int extendHeight) {
    }
}
