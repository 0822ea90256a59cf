/*
 * Stand-in for the page-transformer library used by the guide: a ViewPager.PageTransformer that
 * hands pages left of the current one (position < 0) to transformNegative and the others to
 * transformPositive.
 */
package com.simple.transformslibrary;

import android.support.v4.view.ViewPager;
import android.view.View;

public abstract class BaseTransformer implements ViewPager.PageTransformer {

    public abstract void transformNegative(View page, float position);

    public abstract void transformPositive(View page, float position);

    @Override
    public void transformPage(View page, float position) {
        if (position < 0) {
            transformNegative(page, position);
        } else {
            transformPositive(page, position);
        }
    }
}
