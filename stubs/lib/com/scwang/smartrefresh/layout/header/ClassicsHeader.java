// Stand-in for SmartRefreshLayout 1.0.x (com.scwang.smartrefresh.layout): only what this app calls.
package com.scwang.smartrefresh.layout.header;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.util.DensityUtil;

/** Header text above the content of a SmartRefreshLayout: pull, release, refreshing, done. */
public class ClassicsHeader extends TextView implements RefreshHeader {
    private static final String[] TEXTS = {"下拉刷新", "释放立即刷新", "正在刷新...", "刷新完成"};

    public ClassicsHeader(Context context) {
        this(context, null);
    }

    public ClassicsHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setMinHeight(DensityUtil.dp2px(60));
        onStateChanged(PULL);
    }

    @Override
    public void onStateChanged(int state) {
        setText(TEXTS[state]);
    }
}
