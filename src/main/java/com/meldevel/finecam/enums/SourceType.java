/*
 * Distinct integer codes for source kinds: 1001 to 1006 in sequence, plus 2000 for SCAN_QR.
 */
package com.meldevel.finecam.enums;

public class SourceType {
    public static final int SCAN_QR = 2000;

    public static final int SCREEN = 1001;

    public static final int CAMERA = 1002;

    public static final int APPS = 1003;

    public static final int MIC = 1004;

    public static final int SCREEN_SPEAKER = 1005;

    public static final int FILES = 1006;

}
