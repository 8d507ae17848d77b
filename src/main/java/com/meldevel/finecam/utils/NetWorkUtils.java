/*
 * Converts Android's int IPv4 addresses to InetAddress and finds this device's Wi-Fi IPv4 address
 * and link-local IPv6 address. toInetAddress is the shared step, and AndroidInternetHelper also
 * uses it for the broadcast address.
 */
package com.meldevel.finecam.utils;

import android.content.Context;
import android.net.wifi.WifiManager;

import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.Collections;

public class NetWorkUtils {
    private static final String TAG = NetWorkUtils.class.getName();

    /**
     * wifi 下本机的 IPv4 地址；没有连接 wifi 时为 0.0.0.0
     */
    public static InetAddress getWifiInetAddress(Context context) {
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        return toInetAddress(wifiManager.getConnectionInfo().getIpAddress());
    }

    /**
     * An IPv4 address as Android's WifiInfo and DhcpInfo keep it: little-endian, its lowest byte is
     * the first part.
     */
    public static InetAddress toInetAddress(int ip) {
        // Taking the low byte first undoes the little-endian order: 0x0100007f gives 0x7f, 0x00,
        // 0x00, 0x01, that is 127.0.0.1.
        byte[] bytes = {(byte) ip, (byte) (ip >> 8), (byte) (ip >> 16), (byte) (ip >> 24)};
        try {
            // The array always has four bytes, a length getByAddress accepts.
            return InetAddress.getByAddress(bytes);
        } catch (UnknownHostException e) {
            LogCatUtils.error(TAG, e.getMessage());
            return null;
        }
    }

    /**
     * 本机的链路本地 IPv6 地址（带 %网卡 后缀），没有时为 null
     */
    public static InetAddress getLocalIpV6() {
        try {
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                // Down and loopback interfaces are skipped, and the first match in enumeration
                // order wins.
                if (!networkInterface.isUp() || networkInterface.isLoopback())
                    continue;
                for (InetAddress address : Collections.list(networkInterface.getInetAddresses())) {
                    // A '%' in the text form means the address carries its scope (the interface),
                    // which a link-local address needs in order to be reached.
                    if (address instanceof Inet6Address && address.isLinkLocalAddress()
                            && address.getHostAddress().contains("%"))
                        return address;
                }
            }
        } catch (SocketException e) {
            // An enumeration failure is logged and treated the same as finding no address.
            LogCatUtils.error(TAG, e.getMessage());
        }
        return null;
    }
}
