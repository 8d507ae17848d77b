/*
 * Integer codes for adjustment categories, 0 (None) to 9, each distinct so a stored int identifies
 * exactly one category.
 */
package com.meldevel.finecam.model;

public class AdjustCategory {
    public final static int None = 0;
    public final static int adjust_transfrom = 1;
    public final static int enhance_ai = 2;
    public final static int background = 3;
    public final static int filter = 4;
    public final static int effect = 5;
    public final static int paste = 6;
    public final static int moji = 7;
    public final static int gesture = 8;
    public final static int setting = 9;
}
