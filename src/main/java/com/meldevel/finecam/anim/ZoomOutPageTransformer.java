/*
 * Page transformer that shrinks and fades ViewPager pages by their distance from the centre page
 * and hides pages further than one page away.
 */
package com.meldevel.finecam.anim;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * 电脑列表翻页动画：两侧的页面缩小并变淡，屏幕外的页面透明
 */
public class ZoomOutPageTransformer implements ViewPager.PageTransformer {
    private static final float MIN_SCALE = 0.85f;
    private static final float MIN_ALPHA = 0.5f;

    @Override
    public void transformPage(View view, float position) {
        // Every in-range call sets alpha again, so a page hidden here becomes visible once it
        // comes back within one page.
        if (position < -1 || position > 1) {
            view.setAlpha(0f);
            return;
        }
        // Example: position 0.1 gives scale max(0.85, 0.9) = 0.9 and alpha 0.5 + 0.05 / 0.15 × 0.5
        // ≈ 0.67; from |position| 0.15 on, scale stays 0.85 and alpha stays 0.5.
        float scaleFactor = Math.max(MIN_SCALE, 1 - Math.abs(position));
        view.setScaleX(scaleFactor);
        view.setScaleY(scaleFactor);
        view.setAlpha(MIN_ALPHA + (scaleFactor - MIN_SCALE) / (1 - MIN_SCALE) * (1 - MIN_ALPHA));
    }
}
