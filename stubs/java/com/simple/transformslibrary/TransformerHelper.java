/* Stand-in for the page-transformer library's helper (see BaseTransformer). */
package com.simple.transformslibrary;

import android.support.v4.view.ViewPager;

public class TransformerHelper {

    public static void setPageTransformer(ViewPager viewPager, ViewPager.PageTransformer transformer) {
        viewPager.setPageTransformer(true, transformer);
    }
}
