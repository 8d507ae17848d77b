/*
 * Immutable holder of one camera index, set once in the constructor.
 */
package com.meldevel.finecam.model;

/**
 * 可选择的摄像头
 */
public class CameraDevice {
    private final int index;

    public CameraDevice(int index) {
        this.index = index;
    }

    public int getIndex() {
        return index;
    }
}
