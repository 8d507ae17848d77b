/*
 * Reads screen pixel sizes and the status bar height from the given context's resources.
 */
package com.meldevel.finecam.utils;

import android.content.Context;

/**
 * 屏幕尺寸（像素）
 */
public class DensityUtils {

    public static int getScreenW(Context context) {
        // Taken from the current display metrics, so width and height swap when the orientation
        // changes.
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenH(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * The system's status_bar_height dimension, 0 where the system has none.
     */
    public static int getStatusBarHeight(Context context) {
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // getIdentifier returns 0 when no such resource exists, which is why the id is checked
        // before it is used.
        return resourceId > 0 ? context.getResources().getDimensionPixelSize(resourceId) : 0;
    }
}
