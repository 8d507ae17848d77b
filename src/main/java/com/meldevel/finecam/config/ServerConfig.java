/*
 * Central singleton for this device's connection settings: fixed ports, the app version read once
 * at construction, a lazily fetched device id and device name, and the local ip. getIp pulls
 * current network details from IntManager and keeps the last wifi ip. The address helpers build
 * "ip:port" strings from that ip and return null while no ip is known. A counter hands out
 * increasing ints, and plain setters store paths, a tree uri and the app start time.
 */
package com.meldevel.finecam.config;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.meldevel.finecam.MainApplication;
import com.meldevel.finecam.communication.AndroidInternetInfo;
import com.meldevel.finecam.communication.IntManager;
import com.meldevel.finecam.communication.InternetType;
import com.meldevel.finecam.utils.LogCatUtils;
import com.meldevel.finecam.utils.TextUtil;

import java.util.concurrent.atomic.AtomicInteger;

public class ServerConfig {
    private static final String TAG = ServerConfig.class.getName();

    /**
     * 设备的名字
     */
    private String deviceName;
    /**
     * 本机用于通信的ip
     */
    private String ip;

    public long getAppStartTime() {
        return appStartTime;
    }

    public void setAppStartTime(long appStartTime) {
        this.appStartTime = appStartTime;
    }

    /**
     * app开启的时间
     */
    private long appStartTime;

    /**
     * A null or empty name triggers a fresh lookup, so a blank result is retried on the next call.
     */
    public String getDeviceName() {

        if (!TextUtil.isEmpty(deviceName)) {
            return deviceName;
        }

        deviceName = new AndroidDeviceInfo().getDeviceName();
        return deviceName;
    }

    /**
     * Same value as getServiceId, so both names share one cached id.
     */
    public String getDeviceId() {
        return getServiceId();
    }

    private static volatile ServerConfig instance;

    public static ServerConfig getInstance() {
        if (instance == null) {
            synchronized (ServerConfig.class) {
                if (instance == null) {
                    instance = new ServerConfig();
                }
            }
        }

        return instance;
    }

    /**
     * The version is read only once, when the singleton is created.
     */
    private ServerConfig() {

        version = getApplicationVersion();
    }

    /**
     * Atomic, so concurrent callers get distinct values. It starts at 1000, so the first call
     * returns 1001.
     */
    public int getInstallApkRandomCode() {
        return counter.incrementAndGet();
    }

    public void setSecondarySdcardPath(String secondarySdcardPath) {
        this.secondarySdcardPath = secondarySdcardPath;
    }

    public static boolean toastContact;

    /**
     * For ip x this returns x:8099, the same string as GetIpAndPortCombinedString.
     */
    public String getIpWithPort() {
        String currentIp = getIp();
        if (TextUtil.isEmpty(currentIp)) {
            return null;
        }

        return currentIp + ":" + port;
    }

    private final String port = "8099";
    private final String socketPort = "8899";
    private final int raderPort = 6100;

    public String getPort() {
        return port;
    }

    public int getRaderPort() {
        return raderPort;
    }

    public String getSocketPort() {
        return socketPort;
    }


    /**
     * Reads IntManager's cached info, and refreshes and rereads it when its ip is null. The stored
     * ip changes only on wifi. On mobile data or with no connection, the last wifi ip (or the one
     * given to setIp) is returned, and null if none was ever set.
     */
    public String getIp() {
        AndroidInternetInfo androidInternetInfo = IntManager.getInstance().getAndroidInternetInfo();
        if (androidInternetInfo != null) {
            if (androidInternetInfo.ip == null) {
                IntManager.getInstance().updateWhenInternetOnchanged();
                androidInternetInfo = IntManager.getInstance().getAndroidInternetInfo();
                IntManager.getInstance().updateHotSport();
            }

            //只在wifi下更新ip
            if (androidInternetInfo.internetType == InternetType.TYPE_WIFI) {
                ip = androidInternetInfo.ip;
            }
        }

        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    private AtomicInteger counter = new AtomicInteger(1000);
    private String treeUri;
    //sd卡路径
    private String secondarySdcardPath;
    //version
    private String version;
    /**
     * 在找设备时的本机id
     */
    private String serviceId = null;

    public String getVersion() {
        return version;
    }

    public void setTreeUri(String treeUri) {
        this.treeUri = treeUri;
    }

    /**
     * Looked up once and then reused. The lookup falls back to a generated id, so caching keeps
     * repeated calls from producing new ids.
     */
    public String getServiceId() {

        if (serviceId == null) {
            //获取设备id
            serviceId = GenerateUniqueId.getDeviceId();
        }

        return serviceId;
    }


    /**
     * 拼接ip和端口
     *
     * @return ip+port
     */
    public String GetIpAndPortCombinedString() {

        String currentIp = getIp();

        if (TextUtils.isEmpty(currentIp)) {
            return null;
        }

        return new StringBuilder().append(currentIp).append(":").append(port).toString();
    }

    /**
     * For ip x this returns x:8899, using the socket port instead of 8099.
     */
    public String getSocketIp() {

        String currentIp = getIp();

        if (TextUtils.isEmpty(currentIp)) {
            return null;
        }

        return new StringBuilder().append(currentIp).append(":").append(socketPort).toString();
    }

    private String getApplicationVersion() {
        String version = "0.0.0.0";
        try {
            Context context = MainApplication.getContext();
            if (context == null) {
                LogCatUtils.error(TAG, "get app version context is null");
                return version;
            }
            PackageManager pm = context.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
            version = pi.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            LogCatUtils.error(TAG, "get app version:" + e.getMessage());
            e.printStackTrace();
        } catch (NullPointerException ex) {
            LogCatUtils.error(TAG, "get app version null ex:" + ex.getMessage());
        }
        return version;
    }


}
