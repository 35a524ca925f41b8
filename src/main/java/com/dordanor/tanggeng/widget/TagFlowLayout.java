/*
 * setAdapter builds every tag view from the adapter at once and adds them in order, wiring each
 * one to call the click listener. The listener is read at click time, so setOnTagClickListener may
 * be called before or after setAdapter. The adapter is kept only for getAdapter, and the tags
 * change only when setAdapter is called again.
 */
package com.dordanor.tanggeng.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.zhy.view.flowlayout.FlowLayout;

/**
 * Flows its adapter's tags in rows; a tag reports clicks and long clicks.
 */
public class TagFlowLayout extends FlowLayout {

    public interface OnTagClickListener {
        /**
         * The value onTagClick returns is not used; the value onTagLongClick returns tells the
         * view whether the long click was consumed.
         */
        boolean onTagClick(View view, int position, FlowLayout parent);

        boolean onTagLongClick(View view, int position, FlowLayout parent);
    }

    private TagAdapter<?> adapter;
    private OnTagClickListener onTagClickListener;

    public TagFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TagAdapter<?> getAdapter() {
        return adapter;
    }

    @SuppressWarnings("unchecked")
    public void setAdapter(TagAdapter<?> adapter) {
        this.adapter = adapter;
        // Old tags are removed before the new ones are added, so calling this twice does not
        // duplicate tags.
        removeAllViews();
        // The unchecked cast only passes each item back to the adapter it came from, so the item's
        // type matches what getView expects.
        TagAdapter<Object> tags = (TagAdapter<Object>) adapter;
        for (int i = 0; i < tags.getCount(); i++) {
            // A final copy, so each lambda keeps its own index.
            final int position = i;
            final View view = tags.getView(this, i, tags.getItem(i));
            view.setOnClickListener(v -> {
                if (onTagClickListener != null) onTagClickListener.onTagClick(view, position, this);
            });
            // With no listener, the long click is not consumed.
            view.setOnLongClickListener(v -> onTagClickListener != null && onTagClickListener.onTagLongClick(view, position, this));
            addView(view);
        }
    }

    public void setOnTagClickListener(OnTagClickListener onTagClickListener) {
        this.onTagClickListener = onTagClickListener;
    }
}
