/*
 * Assembles the DeviceInfo this phone reports about itself, filling id, platform, version and name
 * from ServerConfig and AndroidDeviceInfo.
 */
package com.meldevel.finecam.config;

import com.meldevel.finecam.model.DeviceInfo;

public class BuildConnectionData {
    private static final String platForm = "Android";

    /*
     * 不开启服务时获取
     */
    public DeviceInfo getWithoutService() {
        // Passes the device id as the userId argument, so the record matches what
        // getServiceConnectionInfo builds.
        return getServiceConnectionInfo(ServerConfig.getInstance().getDeviceId());
    }

    /**
     * 开启服务连接获取
     *
     * @param userId 用户id
     * @return
     */
    public DeviceInfo getServiceConnectionInfo(String userId) {
        DeviceInfo connectionData = new DeviceInfo();
        connectionData.setDeviceId(ServerConfig.getInstance().getDeviceId());
        connectionData.setPlatform(platForm);
        connectionData.setIp(ServerConfig.getInstance().getIp());
        connectionData.setVersion(ServerConfig.getInstance().getVersion());
        // A new AndroidDeviceInfo looks the name up again on every call instead of using
        // ServerConfig's cached name.
        connectionData.setDeviceName(new AndroidDeviceInfo().getDeviceName());

        return connectionData;
    }

    /**
     * Sets the same fields as getServiceConnectionInfo except the ip.
     */
    public DeviceInfo getAdbServiceConnectionInfo(String userId) {
        DeviceInfo connectionData = new DeviceInfo();
        connectionData.setDeviceId(ServerConfig.getInstance().getDeviceId());
        connectionData.setPlatform(platForm);
        connectionData.setVersion(ServerConfig.getInstance().getVersion());
        connectionData.setDeviceName(new AndroidDeviceInfo().getDeviceName());

        return connectionData;
    }
}
