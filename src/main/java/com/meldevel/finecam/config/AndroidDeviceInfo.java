/*
 * Reads facts about this phone from Android settings and Build constants for use when connecting:
 * display name, brand, model, screen size in pixels and OS release. Each getter reads fresh values
 * and nothing is cached here.
 */
package com.meldevel.finecam.config;

import android.os.Build;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;

import com.meldevel.finecam.MainApplication;
import com.meldevel.finecam.utils.TextUtil;

/**
 * 收集安卓本机上的一些信息用于连接时使用
 */
public class AndroidDeviceInfo {
    private final static String TAG = AndroidDeviceInfo.class.getName();

    /*
     * 获取安卓设备名称
     */
    public String getDeviceName() {
        String deviceName = null;
        // The user-set bluetooth name is tried first. An exception here is only logged, so the
        // fallbacks below still run.
        try {
            deviceName = Settings.Secure.getString(
                    MainApplication.getContext().getContentResolver(),
                    "bluetooth_name");
        } catch (Exception ex) {
            Log.d(TAG, "get device name failed by bluetooth:" + ex.toString());
        }

        if (!TextUtil.isEmpty(deviceName)) {
            return deviceName;
        }


        // Reached when the bluetooth name is null or empty. Gives manufacturer and model joined by
        // a space, or the fixed text Android if that throws.
        try {
            deviceName = Build.MANUFACTURER + " " + Build.MODEL;
        } catch (Exception ex) {
            Log.d(TAG, "get device name failed:" + ex.toString());
            deviceName = "Android";
        }


        return deviceName;
    }

    public String getBrand() {
        return Build.BRAND;
    }

    public String getDeviceModel() {
        return Build.MODEL;
    }

    public String getScreenSize() {
        DisplayMetrics dm = MainApplication.getContext().getResources().getDisplayMetrics();

        // A 1080 by 2340 display gives "1080 x 2340".
        return dm.widthPixels + " x " + dm.heightPixels;
    }

    public String getAndroidVersion() {
        return Build.VERSION.RELEASE;
    }

    public String getSubPlatform() {
        return "Android";
    }
}
