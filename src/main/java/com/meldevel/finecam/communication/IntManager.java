/*
 * Keeps one process-wide copy of the device's network details (type, wifi name, ip), read through
 * AndroidInternetHelper with the application context. getAndroidInternetInfo loads them on first
 * use and then serves the cached copy until updateWhenInternetOnchanged replaces it. Both methods
 * are synchronized on the instance, so a refresh and a read never interleave.
 */
package com.meldevel.finecam.communication;

import android.content.Context;

import com.meldevel.finecam.MainApplication;

import java.net.InetAddress;

public class IntManager {

    //网络环境信息
    private AndroidInternetInfo androidInternetInfo;
    private AndroidInternetHelper androidInternetHelper;
    /**
     * volatile lets the double-checked locking in getInstance hand other threads a fully built
     * instance.
     */
    private static volatile IntManager instance;

    public static IntManager getInstance() {
        if (instance == null) {
            synchronized (IntManager.class) {
                if (instance == null) {
                    instance = new IntManager();
                }
            }
        }

        return instance;
    }

    private IntManager() {
        androidInternetHelper = new AndroidInternetHelper();
    }

    public synchronized AndroidInternetInfo getAndroidInternetInfo() {
        //尚未获取过网络信息时，主动获取一次

        if (androidInternetInfo == null) {
            androidInternetInfo = androidInternetHelper.getIPAddress(MainApplication.getContext());
        }

        return androidInternetInfo;
    }

    public InetAddress getBroadcastAddress(Context context) {
        return androidInternetHelper.getBroadcastAddress(MainApplication.getContext());
    }

    /**
     * 当网络改变时，ip也发生改变
     */
    public synchronized void updateWhenInternetOnchanged() {
        this.androidInternetInfo = androidInternetHelper.getIPAddress(MainApplication.getContext());
    }


    /**
     * 当网络为热点时
     */
    public void updateHotSport() {

    }

    /**
     * 更新P2P WIFI
     */
    public void updateP2pWifi() {

    }
}
