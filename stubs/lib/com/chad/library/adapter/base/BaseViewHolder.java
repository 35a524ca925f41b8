// Stand-in for BaseRecyclerViewAdapterHelper 2.x (com.chad.library.adapter.base): only what this app calls.
package com.chad.library.adapter.base;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.util.LinkedHashSet;
import java.util.Set;

/** Holder of one row of a BaseQuickAdapter; remembers the child views whose clicks go to the adapter. */
public class BaseViewHolder extends RecyclerView.ViewHolder {
    private final Set<Integer> childClickViewIds = new LinkedHashSet<>();
    BaseQuickAdapter<?, ?> adapter;

    public BaseViewHolder(View view) {
        super(view);
    }

    /** Clicks on the child viewId go to the adapter's OnItemChildClickListener (and to listener.OnItemChildClickListener). */
    public BaseViewHolder addOnClickListener(int viewId) {
        childClickViewIds.add(viewId);
        View view = itemView.findViewById(viewId);
        if (view != null) view.setOnClickListener(v -> {
            BaseQuickAdapter.OnItemChildClickListener listener = adapter.getOnItemChildClickListener();
            int position = getAdapterPosition() - adapter.getHeaderLayoutCount();
            if (listener != null && position >= 0) listener.onItemChildClick(adapter, v, position);
        });
        return this;
    }

    public Set<Integer> getChildClickViewIds() {
        return childClickViewIds;
    }
}
