/*
 * Mutable holder of a requesting computer's name and IP, both null until their setters run.
 */
package com.meldevel.finecam.eventbus;

/**
 * 电脑请求连接：电脑名称和ip
 */
public class RequestConnectData {
    private String deviceName;
    private String ip;

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }
}
