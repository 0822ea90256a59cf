/*
 * RecyclerView that hands only the initial down event of each gesture to its children and takes
 * over the rest of the gesture itself.
 */
package com.netease.neteaseyunyanapp.ui;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class MainPageRecyclerView extends RecyclerView {

    private int touchX = 0;
    private int touchY = 0;

    public MainPageRecyclerView(Context context) {
        super(context);
    }

    public MainPageRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public MainPageRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    // Lets the down event through to children, intercepts everything after it; the list still
    // records each event, so a drag that starts on a row scrolls from where it started
    @Override
    public boolean onInterceptTouchEvent(MotionEvent motionEvent) {
        super.onInterceptTouchEvent(motionEvent);
        // getAction() is compared unmasked, so a second finger's pointer-down is also intercepted;
        // once this returns true, the framework sends the touched child ACTION_CANCEL.
        return motionEvent.getAction() != MotionEvent.ACTION_DOWN;
    }

}
