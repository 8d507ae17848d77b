/*
 * Produces an id string for this device: the Android ID from settings when it can be read and is
 * not the one rejected value, otherwise a generated one.
 */
package com.meldevel.finecam.config;

import android.provider.Settings;

import com.meldevel.finecam.MainApplication;

import java.text.SimpleDateFormat;

public class GenerateUniqueId {
    private static int guid = 100;

    /**
     * Joins the four-digit year, the current milliseconds without their first two digits, and a
     * three-digit counter. For example, millis 1234567890123 with counter 101 give the year
     * followed by 34567890123101. The counter runs from 101 to 999, and then 1000 is reset to 100
     * before use.
     */
    public static String getGuid() {
        guid++;

        long currentTimeMillis = System.currentTimeMillis();
        String formattedDate = new SimpleDateFormat("yyyy").format(currentTimeMillis);
        String currentTime = currentTimeMillis + "";
        currentTime = currentTime.substring(2);
        if (guid > 999) {
            guid = 100;
        }

        return formattedDate + currentTime + guid;
    }

    /**
     * 获取安卓设备的唯一id；
     * 当前取值为android_id，如果获取失败，默认生成一个唯一标识
     *
     * @return
     */
    public static String getDeviceId() {
        try {
            String deviceId = Settings.System.getString(MainApplication.getContext().getContentResolver(),
                    Settings.Secure.ANDROID_ID);
            //该值不可用作唯一标识，改用生成的guid
            if ("9774d56d682e549c".equals(deviceId)) {
                deviceId = getGuid();
            }
            return deviceId;
        } catch (Exception e) {
            //获取设备id异常时生成一个guid，来替代
            return getGuid();
        }
    }
}
