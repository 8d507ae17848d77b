/*
 * Thin static wrappers that post each event object to greenrobot EventBus's default bus. Every
 * overload makes the same post call, so delivery depends only on the event's runtime class:
 * subscribers whose handler takes that type, or a supertype when event inheritance is on, receive
 * it. The typed overloads only limit which classes callers can send through here.
 */
package com.meldevel.finecam.eventbus;

import com.meldevel.finecam.model.CameraDevice;
import com.meldevel.finecam.model.DeviceInfo;
import com.meldevel.finecam.model.FrameData;

import org.greenrobot.eventbus.EventBus;

public class EventBusPostUtils {

    public static void post(MessageEvent messageEvent) {
        EventBus.getDefault().post(messageEvent);
    }

    public static void post(RemoveFindDevice removeFindDevice) {
        EventBus.getDefault().post(removeFindDevice);
    }

    public static void post(DeviceInfo deviceInfo) {
        EventBus.getDefault().post(deviceInfo);
    }

    public static void post(FrameData frameData) {
        EventBus.getDefault().post(frameData);
    }

    public static void post(RequestConnectData connectData) {
        EventBus.getDefault().post(connectData);
    }

    public static void post(AllowConnectionData allowConnectionData) {
        EventBus.getDefault().post(allowConnectionData);
    }

    public static void post(AgreeConnectionData agreeConnectionData) {
        EventBus.getDefault().post(agreeConnectionData);
    }

    public static void post(CameraDevice cameraDevice) {
        EventBus.getDefault().post(cameraDevice);
    }
}
