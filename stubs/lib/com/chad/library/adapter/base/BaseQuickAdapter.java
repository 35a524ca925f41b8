// Stand-in for BaseRecyclerViewAdapterHelper 2.x (com.chad.library.adapter.base): only what this app calls.
package com.chad.library.adapter.base;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * RecyclerView adapter over mData: one layout per row, bound by convert(). Rows in adapter order: a header row
 * (the views of addHeaderView), the data, a footer row (addFooterView), a load-more row; or only the empty view
 * (setEmptyView) while mData is empty. Positions given to listeners are positions in mData.
 */
public abstract class BaseQuickAdapter<T, K extends BaseViewHolder> extends RecyclerView.Adapter<K> {
    private static final int HEADER_VIEW = 0x111, LOADING_VIEW = 0x222, FOOTER_VIEW = 0x333, EMPTY_VIEW = 0x555;
    private static final int LOAD_IDLE = 0, LOAD_LOADING = 1, LOAD_FAIL = 2, LOAD_END = 3;

    protected Context mContext;
    protected List<T> mData;
    private final int mLayoutResId;
    private RecyclerView boundRecyclerView;
    private OnItemClickListener mOnItemClickListener;
    private OnItemChildClickListener mOnItemChildClickListener;
    private RequestLoadMoreListener mLoadMoreListener;
    private int mLoadState = LOAD_IDLE;
    private LinearLayout mHeaderLayout, mFooterLayout;
    private FrameLayout mEmptyLayout;

    public BaseQuickAdapter(int layoutResId, List<T> data) {
        mLayoutResId = layoutResId;
        mData = data == null ? new ArrayList<T>() : data;
    }

    protected abstract void convert(K helper, T item);

    public void bindToRecyclerView(RecyclerView recyclerView) {
        boundRecyclerView = recyclerView;
        recyclerView.setAdapter(this);
    }

    public List<T> getData() {
        return mData;
    }

    /** Replaces the data; load-more starts again (also after loadMoreEnd). */
    public void setNewData(List<T> data) {
        mData = data == null ? new ArrayList<T>() : data;
        mLoadState = LOAD_IDLE;
        notifyDataSetChanged();
    }

    /**
     * Redraws every row, while the library's addData notifies only the range of rows it inserted,
     * so its insert animations play and other rows are not rebound.
     */
    public void addData(Collection<? extends T> newData) {
        mData.addAll(newData);
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    public OnItemClickListener getOnItemClickListener() {
        return mOnItemClickListener;
    }

    public void setOnItemChildClickListener(OnItemChildClickListener listener) {
        mOnItemChildClickListener = listener;
    }

    public OnItemChildClickListener getOnItemChildClickListener() {
        return mOnItemChildClickListener;
    }

    /**
     * Adds the load-more row (while mData is not empty). Each time it is bound while idle, it asks the listener
     * once for the next page; loadMoreComplete makes it idle again, loadMoreEnd stops it until setNewData,
     * loadMoreFail shows a retry row.
     */
    public void setOnLoadMoreListener(RequestLoadMoreListener listener, RecyclerView recyclerView) {
        mLoadMoreListener = listener;
        if (boundRecyclerView == null) boundRecyclerView = recyclerView;
        notifyDataSetChanged();
    }

    public void loadMoreComplete() {
        setLoadState(LOAD_IDLE);
    }

    public void loadMoreEnd() {
        setLoadState(LOAD_END);
    }

    public void loadMoreFail() {
        setLoadState(LOAD_FAIL);
    }

    private void setLoadState(int state) {
        mLoadState = state;
        if (getLoadMoreCount() > 0) notifyItemChanged(getItemCount() - 1);
    }

    /** Shows layoutResId, inflated for viewGroup, in place of the rows while mData is empty. */
    public void setEmptyView(int layoutResId, ViewGroup viewGroup) {
        mEmptyLayout = new FrameLayout(viewGroup.getContext());
        mEmptyLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mEmptyLayout.addView(LayoutInflater.from(viewGroup.getContext()).inflate(layoutResId, viewGroup, false));
        notifyDataSetChanged();
    }

    public void addHeaderView(View header) {
        if (mHeaderLayout == null) mHeaderLayout = rowLayout(header.getContext());
        mHeaderLayout.addView(header);
        notifyDataSetChanged();
    }

    public void addFooterView(View footer) {
        if (mFooterLayout == null) mFooterLayout = rowLayout(footer.getContext());
        mFooterLayout.addView(footer);
        notifyDataSetChanged();
    }

    /**
     * Clears every footer view in this stub, while the library's setFooterView replaces only the
     * view at index 0 and keeps any footers after it.
     */
    public void setFooterView(View footer) {
        if (mFooterLayout != null) mFooterLayout.removeAllViews();
        addFooterView(footer);
    }

    /** Footer rows always span the full width here; the one caller (a grid) adds no footer view. */
    public void setFooterViewAsFlow(boolean flow) {
    }

    public int getHeaderLayoutCount() {
        return mHeaderLayout == null || mHeaderLayout.getChildCount() == 0 ? 0 : 1;
    }

    private int getFooterLayoutCount() {
        return mFooterLayout == null || mFooterLayout.getChildCount() == 0 ? 0 : 1;
    }

    private int getLoadMoreCount() {
        return mLoadMoreListener == null || mData.isEmpty() ? 0 : 1;
    }

    private boolean showEmpty() {
        return mEmptyLayout != null && mData.isEmpty();
    }

    @Override
    public int getItemCount() {
        if (showEmpty()) return 1;
        return getHeaderLayoutCount() + mData.size() + getFooterLayoutCount() + getLoadMoreCount();
    }

    @Override
    public int getItemViewType(int position) {
        if (showEmpty()) return EMPTY_VIEW;
        int p = position - getHeaderLayoutCount();
        if (p < 0) return HEADER_VIEW;
        if (p < mData.size()) return getDefItemViewType(p);
        return p - mData.size() < getFooterLayoutCount() ? FOOTER_VIEW : LOADING_VIEW;
    }

    /** View type of the item at data position. */
    protected int getDefItemViewType(int position) {
        return 0;
    }

    protected int getLayoutId(int viewType) {
        return mLayoutResId;
    }

    @SuppressWarnings("unchecked")
    @Override
    public K onCreateViewHolder(ViewGroup parent, int viewType) {
        mContext = parent.getContext();
        View view;
        if (viewType == HEADER_VIEW) view = detach(mHeaderLayout);
        else if (viewType == FOOTER_VIEW) view = detach(mFooterLayout);
        else if (viewType == EMPTY_VIEW) view = detach(mEmptyLayout);
        else if (viewType == LOADING_VIEW) view = loadMoreView();
        else view = LayoutInflater.from(mContext).inflate(getLayoutId(viewType), parent, false);
        // Every adapter of this app uses BaseViewHolder itself as K.
        K holder = (K) new BaseViewHolder(view);
        holder.adapter = this;
        return holder;
    }

    @Override
    public void onBindViewHolder(final K holder, int position) {
        int type = holder.getItemViewType();
        if (type == LOADING_VIEW) {
            bindLoadMore((TextView) holder.itemView);
        } else if (type != HEADER_VIEW && type != FOOTER_VIEW && type != EMPTY_VIEW) {
            if (mOnItemClickListener != null) holder.itemView.setOnClickListener(v -> {
                int p = holder.getAdapterPosition() - getHeaderLayoutCount();
                if (p >= 0 && mOnItemClickListener != null) mOnItemClickListener.onItemClick(this, v, p);
            });
            convert(holder, mData.get(position - getHeaderLayoutCount()));
        }
    }

    private void bindLoadMore(TextView view) {
        if (mLoadState == LOAD_IDLE) {
            mLoadState = LOAD_LOADING;
            // Not during the layout pass that binds this row: the listener will change the data.
            boundRecyclerView.post(() -> {
                if (mLoadState == LOAD_LOADING && mLoadMoreListener != null) mLoadMoreListener.onLoadMoreRequested();
            });
        }
        view.setText(mLoadState == LOAD_FAIL ? "加载失败，点击重试" : mLoadState == LOAD_END ? "没有更多数据了" : "正在加载...");
    }

    /**
     * Uses a plain TextView with fixed text, while the library inflates its LoadMoreView layout,
     * which shows a progress bar while loading and separate fail and end views.
     */
    private View loadMoreView() {
        TextView view = new TextView(mContext);
        int padding = (int) (12 * mContext.getResources().getDisplayMetrics().density);
        view.setPadding(padding, padding, padding, padding);
        view.setGravity(Gravity.CENTER);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        view.setOnClickListener(v -> {
            if (mLoadState == LOAD_FAIL) setLoadState(LOAD_IDLE);
        });
        return view;
    }

    private static LinearLayout rowLayout(Context context) {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return layout;
    }

    private static View detach(View view) {
        if (view.getParent() != null) ((ViewGroup) view.getParent()).removeView(view);
        return view;
    }

    public interface OnItemClickListener {
        void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position);
    }

    public interface OnItemChildClickListener {
        void onItemChildClick(BaseQuickAdapter<?, ?> adapter, View view, int position);
    }

    public interface RequestLoadMoreListener {
        void onLoadMoreRequested();
    }
}
