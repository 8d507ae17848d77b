/*
 * Event class holding one DeviceInfo, sent through EventBusPostUtils. Its type alone tells
 * subscribers which event arrived.
 */
package com.meldevel.finecam.eventbus;

import com.meldevel.finecam.model.DeviceInfo;

public class RemoveFindDevice {

    private DeviceInfo deviceInfo;

    public DeviceInfo getDeviceInfo() {
        return deviceInfo;
    }

    public void setDeviceInfo(DeviceInfo deviceInfo) {
        this.deviceInfo = deviceInfo;
    }
}
