/*
 * Converts dp to pixels by the display density, rounding to the nearest pixel. The two int
 * versions pass straight through to dip2px.
 */
package com.netease.neteaseyunyanapp.util;

import android.content.Context;

public class DensityUtil {

    /**
     * dp转成px
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the cast rounds: 3dp at density 1.5 is 4.5 + 0.5, giving 5.
        return (int) (dpValue * scale + 0.5f);
    }

    public static int dipToPx(Context context, int dpValue) {
        return dip2px(context, dpValue);
    }

    public static int dpToPx(Context context, int dpValue) {
        return dip2px(context, dpValue);
    }
}
