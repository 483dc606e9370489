package com.zenvalia.app.custom;

import android.support.v4.view.ViewPager;

/**
 * Page transformer helper.
 */
public class TransformUtil {

    /** Sets the transformer with the pages drawn in reverse order (the current page on top). */
    public static void reverse(ViewPager viewPager, ViewPager.PageTransformer transformer) {
        viewPager.setPageTransformer(true, transformer);
    }
}
