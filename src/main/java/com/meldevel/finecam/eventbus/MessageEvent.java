/*
 * Wraps an android.os.Message so it can travel over EventBus as its own event class, exposing its
 * what, arg1, obj and data bundle. The nested classes group the what codes by screen or feature.
 * Every code differs across all groups, so a handler can switch on getWhat without knowing the
 * group. Several groups still reuse a constant name, such as GET_STATUS at 42, 89, 35, 3 and 24.
 */
package com.meldevel.finecam.eventbus;

import android.os.Bundle;
import android.os.Message;

public class MessageEvent {

    private Message message;

    /**
     * Keeps the caller's Message object itself, so later changes to that Message show through
     * these getters.
     */
    public MessageEvent(Message message) {
        this.message = message;
    }

    public int getWhat() {
        return message.what;
    }

    /**
     * Message.getData creates an empty Bundle when none was set, so this returns a Bundle rather
     * than null.
     */
    public Bundle getData() {
        return message.getData();
    }

    public Object getObj() {
        return message.obj;
    }

    public int getArg1() {
        return message.arg1;
    }

    public Message getMessage() {
        return message;
    }

    /**
     * 查找设备的 what字段
     */
    public static class FindDevice {
        public static final int ADD_DEVICE = 40;
        public static final int GET_STATUS = 42;
        public static final int ADD_ALL_DEVICE = 44;//增加所有的设备
        public static final int UI_SERVER_READY_START = 45;
        public static final int WAIT_SERVER_READY = 46;
    }

    /**
     * 连接界面的 what字段
     */
    public static class ConnectMirror {
        public static final int CONNECT_SOCKET = 60;
        public static final int UI_SOCKET_CONNECT = 61;
        public static final int UI_OPENED_MIRROR_SERVICE = 62;
        public static final int UI_OPENED_SOCKET_SERVICE = 63;
        public static final int CLOSE_SERVICE = 64;
        public static final int UI_OPENED_FILE_MIRROR_SERVICE = 65;
        public static final int UI_CLOSE_SERVICE = 66;
        public static final int WAIT_PERMISSION = 67;
        public static final int UI_WAIT_PERMISSION = 68;
    }

    /**
     * Codes 80 to 90, skipping 84.
     */
    public static class FileMirror {
        public static final int PUT_PHOTO = 80;
        public static final int PLAY_VIDEO = 81;
        public static final int PLAY_AUDIO = 82;
        public static final int PUT_DOCUMENT = 83;
        public static final int CLOSE_FILE_SERVICE = 85;
        public static final int UI_MIRROR_RESULT = 86;
        public static final int STOP_PHOTO = 87;
        public static final int STOP_MIRROR = 88;
        public static final int GET_STATUS = 89;
        public static final int STOP_AUDIO_MIRROR = 90;
    }

    //app镜像

    public static class AppMirror {
        public static final int CLOSE_SERVICE = 103;
        public static final int UI_MIRROR_RESULT = 102;
        public static final int YOUTUBE_MIRROR = 104;
    }

    /**
     * Codes 30 to 38, skipping 34.
     */
    public static class AudioMirror {
        public static final int AUDIO_MIRROR = 32;
        public static final int MIC_MIRROR = 33;
        public static final int UI_AUDIO_MIRROR = 30;
        public static final int UI_MIC_MIRROR = 31;
        public static final int GET_STATUS = 35;
        public static final int PAUSE_RESUME_MIRROR = 36;
        public static final int UI_PAUSE_OR_RESUME = 37;
        public static final int WAVE_DATA = 38;
    }

    /**
     * Lowest group, codes 1 to 3.
     */
    public static class ScreenMirror {
        public static final int SCREEN_MIRROR = 1;
        public static final int UI_SCREEN_MIRROR = 2;
        public static final int GET_STATUS = 3;
    }

    /**
     * Covers every code from 12 to 26, with INIT_CAMERA and UI_INIT_CAMERA filling 12 and 15.
     */
    public static class CameraMirror {
        public static final int CAMERA_MIRROR = 13;
        public static final int UI_CAMERA_MIRROR = 14;
        public static final int START_PREVIEW = 16;
        public static final int UPDATE_PREVIEW = 17;
        public static final int STOP_PREVIEW = 18;
        public static final int SWAP_CAMERA = 19;
        public static final int FLASH_CAMERA = 20;
        public static final int ZOOM_BY_PERCENT = 21;
        public static final int HARD_VIDEO_FILTER = 22;
        public static final int PROGRESS_CHANGED = 23;
        public static final int GET_STATUS = 24;
        public static final int FLIP_CAMERA = 25;
        public static final int ROTATION = 26;
        public static final int INIT_CAMERA = 12;
        public static final int UI_INIT_CAMERA = 15;
    }
}
