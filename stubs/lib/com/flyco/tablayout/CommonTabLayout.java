// Stand-in for FlycoTabLayout (com.flyco.tablayout): only what this app calls.
package com.flyco.tablayout;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import java.util.ArrayList;

/**
 * A row of equal-width tabs built in code from CustomTabEntity items: an icon (shown only when the entity's
 * selected and unselected icons differ) over the title with a number badge beside it. The selected title takes the
 * theme's colorPrimary; tabs without icon get an underline under the selected one. With the fragment form of
 * setTabData the selected tab's fragment is shown in the container and the others hidden.
 */
public class CommonTabLayout extends LinearLayout {
    private final ArrayList<CustomTabEntity> tabs = new ArrayList<>();
    private final Paint indicator = new Paint();
    private final float density = getResources().getDisplayMetrics().density;
    private int currentTab;
    private OnTabSelectListener listener;
    private FragmentManager fragmentManager;
    private ArrayList<Fragment> fragments;

    public CommonTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        TypedArray a = context.obtainStyledAttributes(new int[]{android.support.v7.appcompat.R.attr.colorPrimary});
        indicator.setColor(a.getColor(0, 0xFF333333));
        a.recycle();
    }

    public void setTabData(ArrayList<CustomTabEntity> tabEntitys) {
        tabs.clear();
        tabs.addAll(tabEntitys);
        removeAllViews();
        for (int i = 0; i < tabs.size(); i++) {
            CustomTabEntity entity = tabs.get(i);
            LinearLayout tab = new LinearLayout(getContext());
            tab.setOrientation(VERTICAL);
            tab.setGravity(Gravity.CENTER);
            ImageView icon = new ImageView(getContext());
            boolean hasIcon = entity.getTabSelectedIcon() != entity.getTabUnselectedIcon();
            icon.setVisibility(hasIcon ? VISIBLE : GONE);
            tab.addView(icon, dp(24), dp(24));
            LinearLayout row = new LinearLayout(getContext());
            TextView title = new TextView(getContext());
            title.setText(entity.getTabTitle());
            title.setTextSize(hasIcon ? 12 : 14);
            row.addView(title);
            TextView badge = new TextView(getContext());
            badge.setTextColor(Color.WHITE);
            badge.setTextSize(10);
            badge.setGravity(Gravity.CENTER);
            badge.setMinWidth(dp(16));
            badge.setPadding(dp(4), 0, dp(4), 0);
            GradientDrawable round = new GradientDrawable();
            round.setColor(0xFFF44336);
            round.setCornerRadius(dp(8));
            badge.setBackground(round);
            badge.setVisibility(GONE);
            row.addView(badge);
            tab.addView(row);
            final int position = i;
            tab.setOnClickListener(v -> {
                if (position == currentTab) {
                    if (listener != null) listener.onTabReselect(position);
                } else {
                    setCurrentTab(position);
                    if (listener != null) listener.onTabSelect(position);
                }
            });
            addView(tab, new LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
        }
        updateTabs();
    }

    /** Adds every fragment to the container (all but the current tab's hidden) and switches them with the tabs. */
    public void setTabData(ArrayList<CustomTabEntity> tabEntitys, FragmentActivity fa, int containerViewId, ArrayList<Fragment> fragments) {
        fragmentManager = fa.getSupportFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();
        for (int i = 0; i < fragments.size(); i++) {
            ft.add(containerViewId, fragments.get(i));
            if (i != currentTab) ft.hide(fragments.get(i));
        }
        ft.commit();
        this.fragments = fragments;
        setTabData(tabEntitys);
    }

    public int getCurrentTab() { return currentTab; }

    /** Selects a tab from code; the listener is only told of taps. */
    public void setCurrentTab(int currentTab) {
        this.currentTab = currentTab;
        updateTabs();
        if (fragments == null) return;
        FragmentTransaction ft = fragmentManager.beginTransaction();
        for (int i = 0; i < fragments.size(); i++) {
            if (i == currentTab) ft.show(fragments.get(i));
            else ft.hide(fragments.get(i));
        }
        ft.commit();
    }

    public void setOnTabSelectListener(OnTabSelectListener listener) { this.listener = listener; }

    /** Shows num in the badge of a tab; 0 or less hides it. */
    public void showMsg(int position, int num) {
        TextView badge = part(position, 1);
        badge.setText(String.valueOf(num));
        badge.setVisibility(num > 0 ? VISIBLE : GONE);
    }

    /** Moves a tab's badge right by leftPadding dp and up by bottomPadding dp. */
    public void setMsgMargin(int position, float leftPadding, float bottomPadding) {
        TextView badge = part(position, 1);
        badge.setTranslationX(leftPadding * density);
        badge.setTranslationY(-bottomPadding * density);
    }

    private void updateTabs() {
        for (int i = 0; i < tabs.size(); i++) {
            boolean selected = i == currentTab;
            ImageView icon = (ImageView) ((ViewGroup) getChildAt(i)).getChildAt(0);
            if (icon.getVisibility() == VISIBLE) {
                icon.setImageResource(selected ? tabs.get(i).getTabSelectedIcon() : tabs.get(i).getTabUnselectedIcon());
            }
            part(i, 0).setTextColor(selected ? indicator.getColor() : 0xFF888888);
        }
        invalidate();
    }

    private TextView part(int tab, int index) {
        return (TextView) ((ViewGroup) ((ViewGroup) getChildAt(tab)).getChildAt(1)).getChildAt(index);
    }

    private int dp(float value) { return Math.round(value * density); }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (currentTab >= getChildCount() || ((ViewGroup) getChildAt(currentTab)).getChildAt(0).getVisibility() == VISIBLE) return;
        View tab = getChildAt(currentTab);
        float center = (tab.getLeft() + tab.getRight()) / 2f, half = part(currentTab, 0).getWidth() / 2f;
        canvas.drawRect(center - half, getHeight() - dp(2), center + half, getHeight(), indicator);
    }
}
