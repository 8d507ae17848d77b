/*
 * Plain bean describing a device: name, platform, addresses, version, model, frame size, scene and
 * last update time. Fastjson reads and writes it through the getter and setter pairs, so each pair
 * is a JSON key and renaming one changes the data exchanged. DiscoveryTest builds one by hand, and
 * ConnectionTest parses the phone's info frame into it to read the scene.
 */
package com.meldevel.finecam.model;

import java.util.Objects;

/**
 * 设备信息：找到的电脑，或连接时发给电脑的本机信息（fastjson 按 getter 写出 JSON）。
 * Two DeviceInfo objects are equal when their device ids are, so a newer update of a device
 * finds the object that was first shown.
 */
public class DeviceInfo {
    private String deviceId;
    private String deviceName;
    private String platform;
    private String ip;
    private String version;
    /**
     * Time the device was last heard from; DiscoveryTest sets it to 0 to make the app drop a
     * computer as silent.
     */
    private long updateTime;
    private String modelName;
    private int width;
    private int height;
    private String model;
    private String scene;
    private String ipV6;

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public String getModelName() {
        return modelName;
    }

    public void setModelName(String modelName) {
        this.modelName = modelName;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getScene() {
        return scene;
    }

    public void setScene(String scene) {
        this.scene = scene;
    }

    public String getIpV6() {
        return ipV6;
    }

    public void setIpV6(String ipV6) {
        this.ipV6 = ipV6;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (!(o instanceof DeviceInfo))
            return false;
        // Only deviceId counts; instanceof lets subclasses compare equal, and two objects with
        // null ids are equal.
        return Objects.equals(deviceId, ((DeviceInfo) o).deviceId);
    }

    @Override
    public int hashCode() {
        // Kept in step with equals, so deviceId must not change while the object is in a hash set
        // or serves as a map key, or lookups stop finding it; a null id hashes to 0.
        return Objects.hashCode(deviceId);
    }
}
