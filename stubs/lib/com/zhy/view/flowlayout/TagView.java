// Stand-in for hongyang FlowLayout (com.zhy.view.flowlayout): only what this app calls.
package com.zhy.view.flowlayout;

import android.content.Context;
import android.view.View;
import android.widget.Checkable;
import android.widget.FrameLayout;

/** Holds one tag view; its checked state (also passed on as selected) reaches the tag through duplicateParentState. */
public class TagView extends FrameLayout implements Checkable {
    private static final int[] CHECKED = {android.R.attr.state_checked};
    private boolean checked;

    public TagView(Context context) { super(context); }

    public View getTagView() { return getChildAt(0); }

    @Override
    public void setChecked(boolean checked) {
        if (this.checked == checked) return;
        this.checked = checked;
        setSelected(checked);
        refreshDrawableState();
    }

    @Override
    public boolean isChecked() { return checked; }

    @Override
    public void toggle() { setChecked(!checked); }

    @Override
    protected int[] onCreateDrawableState(int extraSpace) {
        int[] states = super.onCreateDrawableState(extraSpace + 1);
        return checked ? mergeDrawableStates(states, CHECKED) : states;
    }
}
