// Stand-in for XLHRatingBar (com.example.xlhratingbar_lib): only what this app calls.
package com.example.xlhratingbar_lib;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

/** A row of 5 stars; the first countSelected are lit. Tapping star n sets the count to n and tells the listener. */
public class XLHRatingBar extends LinearLayout {
    public interface OnRatingChangeListener {
        void onChange(int countSelected);
    }

    private int countSelected;
    private OnRatingChangeListener listener;

    public XLHRatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        for (int i = 0; i < 5; i++) {
            TextView star = new TextView(context);
            star.setText("\u2605");
            star.setTextSize(20);
            final int count = i + 1;
            star.setOnClickListener(v -> {
                setCountSelected(count);
                if (listener != null) listener.onChange(count);
            });
            addView(star);
        }
        setCountSelected(0);
    }

    public int getCountSelected() { return countSelected; }

    public void setCountSelected(int countSelected) {
        this.countSelected = countSelected;
        for (int i = 0; i < getChildCount(); i++) ((TextView) getChildAt(i)).setTextColor(i < countSelected ? 0xFFFFA000 : 0xFFCCCCCC);
    }

    public void setOnRatingChangeListener(OnRatingChangeListener listener) { this.listener = listener; }
}
