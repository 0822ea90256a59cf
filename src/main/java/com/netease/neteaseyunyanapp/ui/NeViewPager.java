/*
 * ViewPager that can be barred from intercepting touches and that reports two extras to optional
 * listeners: raw scroll offset changes, and horizontal drags that try to move past the first or
 * last page. Swipe-out detection runs inside onInterceptTouchEvent, using the down position
 * recorded there and the system touch slop read at construction.
 */
package com.netease.neteaseyunyanapp.ui;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

public class NeViewPager extends ViewPager {

    /**
     * When false, onInterceptTouchEvent always returns false; onTouchEvent still passes events on
     * to ViewPager.
     */
    private boolean scrollEnabled = true;
    private OnScrollChangedListener scrollChangedListener;

    private OnSwipeOutListener swipeOutListener;

    private int touchSlop;
    private float downX;
    private float downY;

    public NeViewPager(Context context) {
        super(context);
        initTouchSlop(context);
    }

    public NeViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        initTouchSlop(context);
    }

    private void initTouchSlop(Context context) {
        this.touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (scrollEnabled) {
            // Any exception, such as a null adapter when a leftward drag is checked, makes the
            // pager decline interception rather than propagate out of touch dispatch.
            try {
                if (swipeOutListener != null) {
                    float mx = event.getX();
                    float my = event.getY();
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            downX = mx;
                            downY = my;
                            break;
                        case MotionEvent.ACTION_MOVE:
                            float diffX = Math.abs(mx - downX);
                            float diffY = Math.abs(my - downY);
                            // A drag counts once horizontal travel passes the slop and is more
                            // than twice the vertical travel; e.g. slop 16, down (100,200), move
                            // (160,220): 60 > 16 and 30 > 20, so on page 0 this rightward drag
                            // fires onSwipeOutLeft.
                            if (diffX > touchSlop && diffX * 0.5f > diffY) {
                                // Fires again on every qualifying move, not once per gesture, and
                                // only while the pager is not yet intercepting, since afterwards
                                // moves go straight to onTouchEvent.
                                if (downX < mx && getCurrentItem() == 0) {
                                    swipeOutListener.onSwipeOutLeft();
                                } else if (downX > mx && getCurrentItem() == getAdapter().getCount() - 1) {
                                    swipeOutListener.onSwipeOutRight();
                                }
                            }
                            break;
                    }
                }
                return super.onInterceptTouchEvent(event);
            } catch (Exception e) {
                return false;
            }
        } else {
            return false;
        }
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (scrollChangedListener != null) {
            // l and t are this view's horizontal and vertical scroll offsets, passed through
            // unchanged after ViewPager has handled them.
            scrollChangedListener.onScrollChanged(this, l, t, oldl, oldt);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    public void setOnScrollChangedListener(OnScrollChangedListener scrollChangedListener) {
        this.scrollChangedListener = scrollChangedListener;
    }


    public void setOnSwipeOutListener(OnSwipeOutListener listener) {
        this.swipeOutListener = listener;
    }

    public void setNeedScroll(boolean enabled) {
        this.scrollEnabled = enabled;
    }

    public interface OnScrollChangedListener {
        void onScrollChanged(ViewPager view, int l, int t, int oldl, int oldt);
    }


    public interface OnSwipeOutListener {
        void onSwipeOutLeft();

        void onSwipeOutRight();
    }

}
