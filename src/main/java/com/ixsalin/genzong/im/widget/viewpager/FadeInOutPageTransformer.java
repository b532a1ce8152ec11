package com.ixsalin.genzong.im.widget.viewpager;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * Pages fade out as they slide away and fade in as they slide in.
 */
public class FadeInOutPageTransformer implements ViewPager.PageTransformer {

    @Override
    public void transformPage(View page, float position) {
        page.setAlpha(Math.max(0f, 1f - Math.abs(position)));
    }
}
