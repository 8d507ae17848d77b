/*
 * Keeps a process-wide registry of discovered devices keyed by device id, in two maps: one of
 * devices seen within the last 10 s, and one that also retains devices that have dropped out.
 * addDeviceOrUpdate stamps each sighting and writes both maps. refreshDevices runs after every
 * probe of the periodic UDP scan, prunes stale entries from the online map only and announces each
 * removal on the event bus. Most methods are synchronized on the single instance; the current
 * device id is read and written without that lock.
 */
package com.meldevel.finecam.finddevice;

import android.text.TextUtils;

import com.meldevel.finecam.eventbus.EventBusPostUtils;
import com.meldevel.finecam.eventbus.RemoveFindDevice;
import com.meldevel.finecam.model.DeviceInfo;
import com.meldevel.finecam.utils.TextUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class ConnectionDeviceManager {
    private static volatile ConnectionDeviceManager instance = null;
    private Map<String, DeviceInfo> online_devices = null;//在线设备
    private Map<String, DeviceInfo> online_offline_devices;//在线+掉线的设备
    /**
     * Scratch list reused across refreshDevices calls: keys are collected during the scan, removed
     * afterwards, then the list is cleared.
     */
    private List<String> removeKeys = null;
    /**
     * Age limit in milliseconds; a device last updated more than 10000 ms before a refresh leaves
     * the online map.
     */
    private static final int limitKeepTime = 10000;
    private String currentDeviceId;

    private ConnectionDeviceManager() {
        online_devices = new ConcurrentHashMap<>();
        online_offline_devices = new ConcurrentHashMap<>();
    }

    public static ConnectionDeviceManager getInstance() {
        if (instance == null) {
            synchronized (ConnectionDeviceManager.class) {
                if (instance == null) {
                    instance = new ConnectionDeviceManager();
                }
            }
        }
        return instance;
    }

    public synchronized boolean deviceExist(String deviceId) {
        return online_devices.containsKey(deviceId);
    }

    public synchronized DeviceInfo getDeviceByDeviceId(String deviceId) {
        return online_devices.get(deviceId);
    }


    /**
     * Returns false only for null. The DeviceInfo itself is posted only when its id is not already
     * online, so a device re-sighted every scan is announced once until pruned. The entry is
     * always replaced, so lookups see the newest object and timestamp.
     */
    public synchronized boolean addDeviceOrUpdate(DeviceInfo deviceInfo) {
        if (deviceInfo != null) {
            deviceInfo.setUpdateTime(System.currentTimeMillis());
            final String key = deviceInfo.getDeviceId();
            if (!online_devices.containsKey(key)) {
                EventBusPostUtils.post(deviceInfo);
            }
            online_devices.put(key, deviceInfo);
            online_offline_devices.put(key, deviceInfo);
            return true;
        }
        return false;
    }

    /**
     * Returns a HashMap copy, so callers can change or iterate it without touching the registry.
     */
    public synchronized Map<String, DeviceInfo> getDevices() {
        Map<String, DeviceInfo> map = new HashMap<>();
        Set<String> keys = online_devices.keySet();
        for (String key : keys) {
            map.put(key, online_devices.get(key));
        }
        return map;
    }

    public synchronized List<DeviceInfo> getListDevices() {
        return new ArrayList<>(online_devices.values());
    }

    /**
     * Example: a device updated at t=1000 ms is pruned by a refresh at t=11500 (age 10500 > 10000)
     * but kept at t=11000, where the age equals the limit. online_offline_devices is left
     * untouched, so getSendWifiData still finds pruned devices.
     */
    public synchronized void refreshDevices() {
        Set<String> keys = online_devices.keySet();
        final long currentTime = System.currentTimeMillis();

        for (String key : keys) {
            long age = currentTime - online_devices.get(key).getUpdateTime();
            if (age > limitKeepTime) {
                if (removeKeys == null) {
                    removeKeys = new ArrayList<>();
                }
                removeKeys.add(key);
                DeviceInfo deviceInfo = online_devices.get(key);
                if (deviceInfo != null) {
                    RemoveFindDevice removeFindDevice = new RemoveFindDevice();
                    removeFindDevice.setDeviceInfo(deviceInfo);
                    EventBusPostUtils.post(removeFindDevice);
                }
            }
        }

        if (removeKeys != null) {
            for (String key : removeKeys) {
                online_devices.remove(key);
            }
            removeKeys.clear();
        }
    }

    public String getCurrentDeviceId() {
        return currentDeviceId;
    }

    public void setCurrentDeviceId(String deviceId) {
        currentDeviceId = deviceId;
    }

    public synchronized boolean deviceOnline(String deviceIp) {
        return online_devices.containsKey(deviceIp);
    }

    public synchronized DeviceInfo getSendWifiData(String key) {
        if (TextUtils.isEmpty(key))
            return null;
        DeviceInfo deviceInfo = null;
        if (online_offline_devices.containsKey(key)) {
            deviceInfo = online_offline_devices.get(key);
        }
        return deviceInfo;
    }

    public synchronized DeviceInfo getCurrentWifiData() {

        if(TextUtil.isEmpty(currentDeviceId))
            return null;
        if (online_offline_devices.containsKey(currentDeviceId)) {
            return online_offline_devices.get(currentDeviceId);
        }
        return null;
    }

    /**
     * If the id is currently online, the stored online instance is copied across instead of the
     * argument, so both maps point at the object carrying the latest update time.
     */
    public synchronized void addOrupdateOnline_OfflineDevices(DeviceInfo deviceInfo) {
        if (deviceInfo == null)
            return;
        if (online_devices.containsKey(deviceInfo.getDeviceId())) {
            final DeviceInfo data = online_devices.get(deviceInfo.getDeviceId());
            online_offline_devices.put(deviceInfo.getDeviceId(), data);
            return;
        }
        online_offline_devices.put(deviceInfo.getDeviceId(), deviceInfo);
    }
}
