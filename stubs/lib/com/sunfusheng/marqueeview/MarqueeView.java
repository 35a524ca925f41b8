// Stand-in for the marquee view of layout item_main_type2 (com.sunfusheng.marqueeview): only what this app calls.
package com.sunfusheng.marqueeview;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;
import android.widget.ViewAnimator;
import java.util.List;

/** Shows one line of text at a time, sliding up to the next every 3 seconds; a tap reports the shown line. */
public class MarqueeView extends ViewAnimator {
    public interface OnItemClickListener {
        void onItemClick(int position, TextView textView);
    }

    private OnItemClickListener listener;
    private final Runnable next = new Runnable() {
        @Override
        public void run() {
            showNext();
            schedule();
        }
    };

    public MarqueeView(Context context, AttributeSet attrs) {
        // Layout attributes are passed on to ViewAnimator but not read here, so the interval is
        // fixed at 3 s, the slide at 500 ms and the text style at the TextView default. The
        // library reads its own attributes for interval, animation duration, text size and color.
        super(context, attrs);
        setInAnimation(slide(1, 0));
        setOutAnimation(slide(0, -1));
    }

    private static Animation slide(float fromY, float toY) {
        Animation slide = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, fromY, Animation.RELATIVE_TO_SELF, toY);
        slide.setDuration(500);
        return slide;
    }

    public void startWithList(List<? extends CharSequence> texts) {
        removeAllViews();
        for (int i = 0; i < texts.size(); i++) {
            TextView text = new TextView(getContext());
            text.setText(texts.get(i));
            text.setSingleLine();
            text.setEllipsize(TextUtils.TruncateAt.END);
            text.setGravity(Gravity.CENTER_VERTICAL);
            final int position = i;
            text.setOnClickListener(v -> {
                if (listener != null) listener.onItemClick(position, text);
            });
            addView(text, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        schedule();
    }

    private void schedule() {
        removeCallbacks(next);
        if (getChildCount() > 1 && isAttachedToWindow()) postDelayed(next, 3000);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        schedule();
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(next);
        super.onDetachedFromWindow();
    }

    public void setOnItemClickListener(OnItemClickListener listener) { this.listener = listener; }
}
