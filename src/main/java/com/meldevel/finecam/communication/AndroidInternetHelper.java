/*
 * Reads the active network through ConnectivityManager and, on Wi-Fi, the SSID and IPv4 address
 * through WifiManager and NetWorkUtils, and derives the Wi-Fi broadcast address from the DHCP
 * info. Nothing is cached, so every call asks the system again.
 */
package com.meldevel.finecam.communication;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;

import com.meldevel.finecam.utils.NetWorkUtils;

import java.net.InetAddress;

/**
 * 读取当前网络：类型、wifi名称、ip 和广播地址
 */
public class AndroidInternetHelper {

    public AndroidInternetInfo getIPAddress(Context context) {
        AndroidInternetInfo info = new AndroidInternetInfo();
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // Order matters: a missing network or one not yet connected counts as no connection, so
        // Wi-Fi fields are read only on a connected Wi-Fi network, and any other connected type is
        // reported as mobile.
        if (networkInfo == null || !networkInfo.isConnected()) {
            info.internetType = InternetType.TYPE_NOCONNECTE;
        } else if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
            info.internetType = InternetType.TYPE_WIFI;
            info.wifiName = getWifiManager(context).getConnectionInfo().getSSID();
            info.ip = NetWorkUtils.getWifiInetAddress(context).getHostAddress();
        } else {
            info.internetType = InternetType.TYPE_MOBILE;
        }
        return info;
    }

    /**
     * (ip & netmask) | ~netmask of the Wi-Fi network; null while there is no Wi-Fi address.
     */
    public InetAddress getBroadcastAddress(Context context) {
        DhcpInfo dhcpInfo = getWifiManager(context).getDhcpInfo();
        if (dhcpInfo == null || dhcpInfo.ipAddress == 0) {
            return null;
        }
        // ipAddress and netmask share the same little-endian order, and &, | and ~ work bit by
        // bit, so byte order doesn't change the result. With AppHost's 0x0100007f and 0x000000ff:
        // 0x7f | 0xffffff00 = 0xffffff7f, which toInetAddress reads as 127.255.255.255.
        return NetWorkUtils.toInetAddress((dhcpInfo.ipAddress & dhcpInfo.netmask) | ~dhcpInfo.netmask);
    }

    private WifiManager getWifiManager(Context context) {
        return (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }
}
