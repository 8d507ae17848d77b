/*
 * Plain frame record; length is never checked against data.length.
 */
package com.meldevel.finecam.model;

public class FrameData {
    public int version;
    public int type;
    public int flag;
    public int length;
    public byte[] data;
}
