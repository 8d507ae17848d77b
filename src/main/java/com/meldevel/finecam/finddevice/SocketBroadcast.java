/*
 * Builds and sends the two UDP messages of device discovery, both to the port read from
 * ServerConfig at construction. One is a fixed text probe for broadcast scans; the other is a JSON
 * DeviceInfo with this device's name and IP for connect requests. Each send opens and closes its
 * own socket, and failures are printed rather than thrown.
 */
package com.meldevel.finecam.finddevice;

import com.meldevel.finecam.config.AndroidDeviceInfo;
import com.meldevel.finecam.config.ServerConfig;
import com.meldevel.finecam.model.DeviceInfo;
import com.meldevel.finecam.utils.FastTransJson;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

public class SocketBroadcast {
    private final byte[] findDeviceData;
    private final int raderPort;

    public SocketBroadcast() {
        AndroidDeviceInfo androidDeviceInfo = new AndroidDeviceInfo();
        // The probe bytes are fixed at construction, so a later device-name change is not
        // reflected. getBytes uses the platform default charset.
        final String content = "meldevel-camera-m::" + androidDeviceInfo.getDeviceName() + "::a";
        findDeviceData = content.getBytes();
        raderPort = ServerConfig.getInstance().getRaderPort();
    }

    public void sendBroadcast(InetAddress networkAddress) {
        try (DatagramSocket socket = new DatagramSocket()) {
            // Broadcast must be enabled on the socket, or sending to a broadcast address fails.
            socket.setBroadcast(true);
            DatagramPacket pack = new DatagramPacket(findDeviceData, findDeviceData.length, networkAddress, raderPort);
            socket.send(pack);
        } catch (Exception ex) {
            System.out.println("雷达发现设备失败，失败原因：" + ex.getMessage());
        }
    }

    public void requestConnect(InetAddress ip) {
        try (DatagramSocket socket = new DatagramSocket()) {
            AndroidDeviceInfo androidDeviceInfo = new AndroidDeviceInfo();
            final String deviceName = androidDeviceInfo.getDeviceName();
            final String localHostIp = ServerConfig.getInstance().getIp();
            final DeviceInfo deviceInfo = new DeviceInfo();
            deviceInfo.setDeviceName(deviceName);
            deviceInfo.setIp(localHostIp);
            final byte[] data = FastTransJson.toJson(deviceInfo).getBytes();
            DatagramPacket pack = new DatagramPacket(data, data.length, ip, raderPort);
            socket.send(pack);
        } catch (Exception ex) {
            System.out.println("雷达发现设备失败，失败原因：" + ex.getMessage());
        }
    }
}
