/*
 * Mutable bean carrying a connection request: whether an ask is pending, the requesting device's
 * name, a scene and a platform string. All fields start at Java defaults (false and null).
 */
package com.meldevel.finecam.model;

public class ConnectAsk {
    private boolean ask;
    private String deviceName;
    private String scene;
    private String platform;

    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public boolean isAsk() {
        return ask;
    }

    public void setAsk(boolean ask) {
        this.ask = ask;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getScene() {
        return scene;
    }

    public void setScene(String scene) {
        this.scene = scene;
    }
}
