package com.meldevel.finecam.eventbus;

import com.meldevel.finecam.model.DeviceInfo;

/**
 * Posted through EventBusPostUtils; the DeviceInfo stays null until set.
 */
public class RemoveFindDevice {

    private DeviceInfo wifiConnectionData;

    public DeviceInfo getWifiConnectionData() {
        return wifiConnectionData;
    }

    public void setWifiConnectionData(DeviceInfo wifiConnectionData) {
        this.wifiConnectionData = wifiConnectionData;
    }
}
