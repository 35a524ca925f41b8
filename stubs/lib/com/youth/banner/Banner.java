// Stand-in for youth Banner 1.4 (com.youth.banner): only what this app calls.
package com.youth.banner;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.loader.ImageLoader;
import java.util.ArrayList;
import java.util.List;

/**
 * A ViewPager of images, each made and filled by the ImageLoader; taps go to the OnBannerListener, and while
 * attached it moves on to the next image (wrapping round) every delay time. Dots or "n/total" are drawn centred at
 * the bottom as the style asks.
 */
public class Banner extends FrameLayout {
    private final ViewPager pager;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density = getResources().getDisplayMetrics().density;
    private List<?> images = new ArrayList<>();
    private ImageLoader imageLoader;
    private OnBannerListener listener;
    private int style = BannerConfig.CIRCLE_INDICATOR, delayTime = 2000;
    private boolean autoPlay = true;
    private final Runnable next = new Runnable() {
        @Override
        public void run() {
            // Going from the last image back to the first makes the pager scroll back across every
            // page, unlike the youth Banner, which adds a copy page at each end so the images loop
            // on in one direction.
            pager.setCurrentItem((pager.getCurrentItem() + 1) % count());
            schedule();
        }
    };

    public Banner(Context context, AttributeSet attrs) {
        super(context, attrs);
        pager = new ViewPager(context);
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) { invalidate(); }
        });
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public Banner setImages(List<?> imageUrls) {
        images = imageUrls;
        return this;
    }

    public Banner setImageLoader(ImageLoader imageLoader) {
        this.imageLoader = imageLoader;
        return this;
    }

    public Banner setOnBannerListener(OnBannerListener listener) {
        this.listener = listener;
        return this;
    }

    public Banner isAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
        return this;
    }

    public Banner setDelayTime(int delayTime) {
        this.delayTime = delayTime;
        return this;
    }

    /** NOT_INDICATOR, CIRCLE_INDICATOR or NUM_INDICATOR. */
    public Banner setBannerStyle(int bannerStyle) {
        style = bannerStyle;
        invalidate();
        return this;
    }

    /** The indicator is always centred (the callers ask for 6, centre). */
    public Banner setIndicatorGravity(int type) { return this; }

    /** Shows the images given so far from the first one and starts auto-play. */
    public void start() {
        final List<?> shown = images;
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() { return shown.size(); }

            @Override
            public boolean isViewFromObject(View view, Object object) { return view == object; }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView view = imageLoader.createImageView(getContext());
                imageLoader.displayImage(getContext(), shown.get(position), view);
                view.setOnClickListener(v -> {
                    if (listener != null) listener.OnBannerClick(position);
                });
                container.addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
                return view;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) { container.removeView((View) object); }
        });
        schedule();
    }

    private void schedule() {
        removeCallbacks(next);
        // Auto-play keeps running while the user touches or drags the pager, whereas the youth
        // Banner stops it when a touch goes down and starts it again when the touch is released.
        if (autoPlay && count() > 1 && isAttachedToWindow()) postDelayed(next, delayTime);
    }

    private int count() { return pager.getAdapter() == null ? 0 : pager.getAdapter().getCount(); }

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

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        int count = count(), current = pager.getCurrentItem();
        if (style == BannerConfig.CIRCLE_INDICATOR && count > 1) {
            float left = getWidth() / 2f - (count - 1) * 5 * density;
            for (int i = 0; i < count; i++) {
                paint.setColor(i == current ? Color.WHITE : 0x88FFFFFF);
                canvas.drawCircle(left + i * 10 * density, getHeight() - 10 * density, 3 * density, paint);
            }
        } else if (style == BannerConfig.NUM_INDICATOR && count > 0) {
            paint.setColor(Color.WHITE);
            paint.setTextSize(12 * density);
            paint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText((current + 1) + "/" + count, getWidth() / 2f, getHeight() - 8 * density, paint);
        }
    }
}
