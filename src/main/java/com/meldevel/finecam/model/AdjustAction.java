/*
 * Integer codes for single adjustment actions, numbered 0 (None) to 25 with no gaps or repeats, so
 * each code picks exactly one action.
 */
package com.meldevel.finecam.model;

public class AdjustAction {
    public static final int None = 0;
    public static final int zoom = 1;
    public static final int flip = 2;
    public static final int rotate_left = 3;
    public static final int rotate_right = 4;
    public static final int enhance_quality = 5;
    public static final int enhance_lowlight = 6;
    public static final int backgroud_remove = 7;
    public static final int shader = 8;
    public static final int transparent = 9;
    public static final int exposture = 10;
    public static final int blur = 11;
    public static final int resolution = 12;
    public static final int frame_rate = 13;
    public static final int reverse = 14;
    public static final int switchcamera = 15;
    public static final int chromakey = 16;
    public static final int white_balance_temperature = 17;
    public static final int white_balance_tint = 18;
    public static final int sharpness = 19;
    public static final int brightness = 20;
    public static final int contrast = 21;
    public static final int saturation = 22;
    public static final int opentorch = 23;
    public static final int torch_level = 24;
    /**
     * Highest code in use. A new action needs a number not already taken, or two actions become
     * indistinguishable when compared as ints.
     */
    public static final int camera_setting_reset = 25;
}
