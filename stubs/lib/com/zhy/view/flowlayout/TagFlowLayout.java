// Stand-in for hongyang FlowLayout (com.zhy.view.flowlayout): only what this app calls.
package com.zhy.view.flowlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * A FlowLayout of tags made by a {@link TagAdapter}. Tapping a tag selects it (one at a time: it replaces the
 * previous choice); tapping the selected tag again clears it. Each change is reported to the OnSelectListener.
 */
public class TagFlowLayout extends FlowLayout {
    public interface OnSelectListener {
        void onSelected(Set<Integer> selectPosSet);
    }

    private TagAdapter adapter;
    private OnSelectListener onSelectListener;
    private int selected = -1;

    public TagFlowLayout(Context context, AttributeSet attrs) { super(context, attrs); }

    public TagAdapter getAdapter() { return adapter; }

    @SuppressWarnings("unchecked")
    public void setAdapter(TagAdapter adapter) {
        this.adapter = adapter;
        selected = -1;
        removeAllViews();
        int gap = Math.round(5 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < adapter.getCount(); i++) {
            View view = adapter.getView(this, i, adapter.getItem(i));
            TagView tag = new TagView(getContext());
            if (view.getLayoutParams() instanceof MarginLayoutParams) {
                tag.setLayoutParams(generateLayoutParams(view.getLayoutParams()));
            } else {
                MarginLayoutParams lp = (MarginLayoutParams) generateDefaultLayoutParams();
                lp.setMargins(gap, gap, gap, gap);
                tag.setLayoutParams(lp);
            }
            view.setDuplicateParentStateEnabled(true);
            tag.addView(view, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            final int position = i;
            tag.setOnClickListener(v -> select(position));
            addView(tag);
        }
    }

    public void setOnSelectListener(OnSelectListener onSelectListener) { this.onSelectListener = onSelectListener; }

    private void select(int position) {
        if (selected >= 0) ((TagView) getChildAt(selected)).setChecked(false);
        selected = selected == position ? -1 : position;
        if (selected >= 0) ((TagView) getChildAt(selected)).setChecked(true);
        if (onSelectListener != null) {
            onSelectListener.onSelected(selected < 0 ? new HashSet<>() : new HashSet<>(Collections.singleton(selected)));
        }
    }
}
