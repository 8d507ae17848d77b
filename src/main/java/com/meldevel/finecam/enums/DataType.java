/*
 * Integer codes that tag kinds of transferred data: ping and pong, device info, images, H.264,
 * microphone and speaker PCM, requests, responses and control signals. Every value is distinct, so
 * one int switch can tell them apart.
 */
package com.meldevel.finecam.enums;

public class DataType {
    //发送ping
    public static final int ping = 88;
    //收到ping发送pong
    public static final int pong = 99;

    public static final int deviceInfo = 200;
    public static final int image = 201;
    public static final int h264 = 202;
    public static final int micro_pcm = 203;
    public static final int speaker_pcm = 204;
    public static final int request = 205;
    public static final int response = 206;
    public static final int ChooseMirrorSource = 300;
    public static final int close = 400;
    public static final int permission = 405;
    public static final int common_webcam = 600;
    public static final int open_double_cam = 700;
    public static final int hd = 800;
}
