/*
 * Shows a list of images as ViewPager pages, with an optional row of dots along the bottom edge.
 * The setters only store settings and return the banner for chaining. start builds a new pager
 * adapter and dot row from those settings. When autoplay is on and there are at least two images,
 * start also posts a main-thread task that advances one page per delay and reposts itself. A page
 * change listener recolours the dots, and detaching from the window removes the pending task.
 */
package com.netease.newtest.banner;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.netease.newtest.banner.listener.OnBannerClickListener;
import com.netease.newtest.banner.loader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Picture carousel: pages the images through an ImageLoader, plays them in turn and reports
 * clicks with 1-based positions.
 */
public class Banner extends FrameLayout {
    /**
     * Values for setBannerStyle and setIndicatorGravity. Any gravity other than LEFT or RIGHT
     * centres the dots.
     */
    public static final int NOT_INDICATOR = 0;
    public static final int CIRCLE_INDICATOR = 1;
    public static final int LEFT = 5;
    public static final int CENTER = 6;
    public static final int RIGHT = 7;

    private final ViewPager viewPager;
    private final LinearLayout indicator;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Filled by copying in setImages, so later changes to the caller's list are not seen. Each
     * item is handed as it is to the ImageLoader.
     */
    private final List<Object> images = new ArrayList<>();
    private final List<ImageView> indicatorImages = new ArrayList<>();
    private ImageLoader imageLoader;
    private OnBannerClickListener listener;
    private int bannerStyle = CIRCLE_INDICATOR;
    private int indicatorGravity = CENTER;
    private boolean autoPlay = true;
    /**
     * Milliseconds between automatic page changes.
     */
    private int delayTime = 2000;

    private final Runnable playTask = new Runnable() {
        @Override
        public void run() {
            // The task stops without reposting once autoplay is off or fewer than two images
            // remain. From the last page the modulo wraps to the first: with 4 images, page 3 goes
            // to (3+1)%4 = 0.
            if (images.size() > 1 && autoPlay) {
                viewPager.setCurrentItem((viewPager.getCurrentItem() + 1) % images.size());
                handler.postDelayed(this, delayTime);
            }
        }
    };

    public Banner(Context context) {
        this(context, null);
    }

    public Banner(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewPager = new ViewPager(context);
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        indicator = new LinearLayout(context);
        indicator.setOrientation(LinearLayout.HORIZONTAL);
        int padding = dp(8);
        indicator.setPadding(padding, padding, padding, padding);
        // Added after the pager, so the dot row draws over the bottom of the images.
        addView(indicator, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        // Keeps the dots in step with the pager, whether the page changed by a swipe or by the
        // play task.
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectIndicator(position);
            }
        });
    }

    public Banner setBannerStyle(int bannerStyle) {
        this.bannerStyle = bannerStyle;
        return this;
    }

    public Banner setImageLoader(ImageLoader imageLoader) {
        this.imageLoader = imageLoader;
        return this;
    }

    public Banner setImages(List<?> imageUrls) {
        images.clear();
        if (imageUrls != null) {
            images.addAll(imageUrls);
        }
        return this;
    }

    public Banner setBannerAnimation(BannerAnimation animation) {
        viewPager.setPageTransformer(false, null);
        return this;
    }

    public Banner setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
        return this;
    }

    public Banner setDelayTime(int delayTime) {
        this.delayTime = delayTime;
        return this;
    }

    public Banner setIndicatorGravity(int indicatorGravity) {
        this.indicatorGravity = indicatorGravity;
        return this;
    }

    public Banner setOnBannerClickListener(OnBannerClickListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Builds the pages and the indicator from the settings made so far and starts playing.
     */
    public Banner start() {
        // Removing any pending task first means calling start again never leaves two play loops
        // running.
        handler.removeCallbacks(playTask);
        // A new adapter each time makes the pager rebuild its pages from the current images.
        viewPager.setAdapter(new BannerPagerAdapter());
        buildIndicator();
        selectIndicator(0);
        // Same condition the play task checks before it reposts itself.
        if (autoPlay && images.size() > 1) {
            handler.postDelayed(playTask, delayTime);
        }
        return this;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Without this removal, the main-thread handler would keep running the task, and keep a
        // reference to the banner, after the banner leaves the window.
        handler.removeCallbacks(playTask);
    }

    private void buildIndicator() {
        indicator.removeAllViews();
        indicatorImages.clear();
        // There are no dots for any style other than CIRCLE_INDICATOR or for fewer than two
        // images. The cleared list then makes selectIndicator do nothing.
        if (bannerStyle != CIRCLE_INDICATOR || images.size() < 2) {
            return;
        }
        if (indicatorGravity == LEFT) {
            indicator.setGravity(Gravity.LEFT);
        } else if (indicatorGravity == RIGHT) {
            indicator.setGravity(Gravity.RIGHT);
        } else {
            indicator.setGravity(Gravity.CENTER_HORIZONTAL);
        }
        for (int i = 0; i < images.size(); i++) {
            ImageView dot = new ImageView(getContext());
            // Each dot is 6dp square with a 3dp margin on either side, so neighbouring dots are
            // 6dp apart.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dp(6), dp(6));
            params.leftMargin = dp(3);
            params.rightMargin = dp(3);
            indicator.addView(dot, params);
            indicatorImages.add(dot);
        }
    }

    private void selectIndicator(int position) {
        for (int i = 0; i < indicatorImages.size(); i++) {
            // Each selection builds a new oval per dot: white for the current page, and white at
            // alpha 110 of 255 for the others.
            GradientDrawable dot = new GradientDrawable();
            dot.setShape(GradientDrawable.OVAL);
            dot.setColor(i == position ? Color.WHITE : Color.argb(110, 255, 255, 255));
            indicatorImages.get(i).setImageDrawable(dot);
        }
    }

    private int dp(int value) {
        // Rounds to the nearest pixel: 6dp at density 2.75 is 16.5 + 0.5, giving 17.
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * Each page is made on demand and removed when the pager drops it. The page view itself is the
     * key object the pager tracks.
     */
    private class BannerPagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return images.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            ImageView imageView = new ImageView(getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            if (imageLoader != null) {
                // Without an ImageLoader the page stays blank but still takes clicks.
                imageLoader.displayImage(getContext(), images.get(position), imageView);
            }
            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // position is the 0-based page index captured when the page was made, so
                        // the second page reports 2.
                        listener.onBannerClick(position + 1);
                    }
                }
            });
            container.addView(imageView);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
