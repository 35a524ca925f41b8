// Stand-in for SmartRefreshLayout 1.0.x (com.scwang.smartrefresh.layout): only what this app calls.
package com.scwang.smartrefresh.layout;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.listener.SimpleMultiPurposeListener;
import com.scwang.smartrefresh.layout.util.DensityUtil;

/**
 * Wraps one content child (the first child that is not a RefreshHeader). Dragging down while the content can't
 * scroll up pulls the header (a RefreshHeader child, or a ClassicsHeader added here) into view; released past its
 * height it stays and the refresh listener runs until finishRefresh. With a load-more listener, dragging up while
 * the content can't scroll down does the same with a footer row, until finishLoadmore.
 */
public class SmartRefreshLayout extends FrameLayout implements RefreshLayout {
    private static final int IDLE = 0, REFRESHING = 1, LOADING = 2;
    private final int touchSlop;
    private View header, content;
    private TextView footer;
    private boolean enableRefresh = true;
    private OnRefreshListener refreshListener;
    private OnLoadmoreListener loadmoreListener;
    private SimpleMultiPurposeListener multiPurposeListener;
    private int state = IDLE, spinner, dragging;
    private float downX, downY;
    private ValueAnimator animator;

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof RefreshHeader) {
                if (header == null) header = child;
            } else if (content == null) content = child;
        }
        ViewGroup.LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        if (header == null) addView(header = new ClassicsHeader(getContext()), params);
        footer = new TextView(getContext());
        footer.setGravity(Gravity.CENTER);
        footer.setMinHeight(DensityUtil.dp2px(60));
        footer.setText("上拉加载更多");
        addView(footer, params);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
    }

    public void setOnLoadmoreListener(OnLoadmoreListener listener) {
        loadmoreListener = listener;
    }

    public void setOnMultiPurposeListener(SimpleMultiPurposeListener listener) {
        multiPurposeListener = listener;
    }

    public void setEnableRefresh(boolean enable) {
        enableRefresh = enable;
    }

    /** Shows the header and calls the refresh listener, once the layout is attached. */
    public void autoRefresh() {
        post(() -> {
            if (state != IDLE || refreshListener == null) return;
            startRefresh(true);
        });
    }

    @Override
    public void finishRefresh() {
        // Ends the refresh at once. The library's finishRefresh() instead waits until about a
        // second has passed since the refresh began, so a fast reply still shows the refreshing
        // header briefly.
        finishRefresh(0);
    }

    /** Ends a refresh (after delayed ms): the header springs back. Does nothing when not refreshing. */
    @Override
    public void finishRefresh(int delayed) {
        Runnable finish = () -> {
            if (state != REFRESHING) return;
            state = IDLE;
            ((RefreshHeader) header).onStateChanged(RefreshHeader.FINISH);
            animateTo(0, false);
        };
        if (delayed > 0) postDelayed(finish, delayed);
        else finish.run();
    }

    @Override
    public void finishLoadmore() {
        if (state != LOADING) return;
        state = IDLE;
        footer.setText("上拉加载更多");
        animateTo(0, false);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY);
        int height = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        if (header != null) header.measure(width, height);
        if (footer != null) footer.measure(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        int width = right - left, height = bottom - top;
        if (header != null) header.layout(0, -header.getMeasuredHeight(), width, 0);
        if (footer != null) footer.layout(0, height, width, height + footer.getMeasuredHeight());
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        return track(e);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        track(e);
        int action = e.getActionMasked();
        if (action == MotionEvent.ACTION_MOVE && dragging != 0) {
            // The pull is half the finger travel, linear and with no upper bound. The library
            // damps the drag and caps it at a multiple of the header height.
            int offset = (int) ((e.getY() - downY) / 2);
            moveSpinner(dragging > 0 ? Math.max(0, offset) : Math.min(0, offset), true);
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            if (dragging != 0) release();
            dragging = 0;
        }
        return true;
    }

    /** Follows a gesture; returns whether it has become a pull of the header (1) or the footer (-1). */
    private boolean track(MotionEvent e) {
        if (e.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = e.getX();
            downY = e.getY();
            dragging = 0;
        } else if (e.getActionMasked() == MotionEvent.ACTION_MOVE && dragging == 0 && state == IDLE && content != null) {
            float dy = e.getY() - downY;
            if (Math.abs(dy) > touchSlop && Math.abs(dy) > Math.abs(e.getX() - downX)) {
                if (dy > 0 && enableRefresh && !canScroll(content, -1)) dragging = 1;
                else if (dy < 0 && loadmoreListener != null && !canScroll(content, 1)) dragging = -1;
                if (dragging != 0) {
                    downY += dragging * touchSlop;
                    if (animator != null) animator.cancel();
                }
            }
        }
        return dragging != 0;
    }

    /** Whether a scrolling container (a text line that scrolls within itself doesn't count) can scroll. */
    private static boolean canScroll(View view, int direction) {
        if (view instanceof ViewGroup) {
            if (view.canScrollVertically(direction)) return true;
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View child = group.getChildAt(i);
                if (child.getVisibility() == VISIBLE && canScroll(child, direction)) return true;
            }
        }
        return false;
    }

    private void release() {
        if (dragging > 0 && spinner >= height(header) && refreshListener != null) {
            startRefresh(false);
        } else if (dragging < 0 && -spinner >= height(footer)) {
            state = LOADING;
            footer.setText("正在加载...");
            animateTo(-height(footer), false);
            loadmoreListener.onLoadmore(this);
        } else {
            animateTo(0, false);
        }
    }

    private void startRefresh(boolean pulling) {
        state = REFRESHING;
        ((RefreshHeader) header).onStateChanged(RefreshHeader.REFRESHING);
        animateTo(height(header), pulling);
        refreshListener.onRefresh(this);
    }

    private static int height(View view) {
        int height = view.getMeasuredHeight();
        return height > 0 ? height : DensityUtil.dp2px(60);
    }

    private void animateTo(int target, boolean pulling) {
        if (animator != null) animator.cancel();
        animator = ValueAnimator.ofInt(spinner, target);
        animator.setDuration(250);
        animator.addUpdateListener(a -> moveSpinner((Integer) a.getAnimatedValue(), pulling));
        animator.start();
    }

    /** Moves content, header and footer by offset (positive: header shown) and tells the listeners. */
    private void moveSpinner(int offset, boolean pulling) {
        int old = spinner;
        spinner = offset;
        for (int i = 0; i < getChildCount(); i++) getChildAt(i).setTranslationY(offset);
        int headerHeight = height(header);
        if (state == IDLE && pulling) {
            if (offset > 0) ((RefreshHeader) header).onStateChanged(offset >= headerHeight ? RefreshHeader.RELEASE : RefreshHeader.PULL);
            else footer.setText(-offset >= height(footer) ? "释放立即加载" : "上拉加载更多");
        }
        if (multiPurposeListener != null && (offset > 0 || old > 0)) {
            float percent = offset / (float) headerHeight;
            if (pulling) multiPurposeListener.onHeaderPulling((RefreshHeader) header, percent, offset, headerHeight, headerHeight);
            else multiPurposeListener.onHeaderReleasing((RefreshHeader) header, percent, offset, headerHeight, headerHeight);
        }
    }
}
