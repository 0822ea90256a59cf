/*
 * GridView that measures every row when its height is wrap_content, so it reports its full content
 * height; any other height is measured normally.
 */
package com.netease.neteaseyunyanapp.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

public class WrapHeightGridView extends GridView {

    public WrapHeightGridView(Context context) {
        super(context);
    }

    public WrapHeightGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WrapHeightGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // With wrap_content, measure the full height of all rows
        if (getLayoutParams().height == LayoutParams.WRAP_CONTENT) {
            // MeasureSpec keeps the mode in the top two bits, so the size is shifted right by two
            // to fit the remaining 30; AT_MOST with this huge bound lets every row be measured.
            // getLayoutParams() must be non-null, which holds once the view is in a parent.
            int wrapContent = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
            super.onMeasure(widthMeasureSpec, wrapContent);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }

    }
}
