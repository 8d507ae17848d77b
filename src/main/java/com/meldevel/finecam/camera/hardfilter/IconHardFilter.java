/*
 * Holds the icon bitmap and target rectangle of a hard video filter in package-visible fields that
 * updateIcon replaces in place.
 */
package com.meldevel.finecam.camera.hardfilter;

import android.graphics.Bitmap;
import android.graphics.Rect;

import me.lake.librestreaming.filter.hardvideofilter.BaseHardVideoFilter;

/**
 * Draws an icon into a rectangle of every frame. The renderer draws it; this keeps the icon and
 * the rectangle.
 */
public class IconHardFilter extends BaseHardVideoFilter {
    Bitmap icon;
    Rect iconRect;

    public IconHardFilter(Bitmap icon, Rect iconRect) {
        this.icon = icon;
        this.iconRect = iconRect;
    }

    /**
     * A null icon keeps the current one and only moves it.
     */
    public void updateIcon(Bitmap icon, Rect iconRect) {
        if (icon != null) {
            this.icon = icon;
        }
        // The rectangle is taken exactly as passed, null included, whether or not a new icon came
        // with it.
        this.iconRect = iconRect;
    }
}
