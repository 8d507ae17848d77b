/*
 * Holds the RGBA mix colour of a hard video filter in a four-slot array.
 */
package com.meldevel.finecam.camera.hardfilter;

import me.lake.librestreaming.filter.hardvideofilter.BaseHardVideoFilter;

/**
 * Mixes one colour into every frame. The renderer draws it; this keeps the colour it is given.
 */
public class ColorMixHardFilter extends BaseHardVideoFilter {
    /**
     * The array is never replaced, only its slots, so code holding it sees each new colour; every
     * slot is 0 until setMixColor runs.
     */
    final float[] mixColor = new float[4];

    /**
     * 混合颜色，各通道 0-1
     */
    public void setMixColor(float r, float g, float b, float a) {
        mixColor[0] = r;
        mixColor[1] = g;
        mixColor[2] = b;
        mixColor[3] = a;
    }
}
