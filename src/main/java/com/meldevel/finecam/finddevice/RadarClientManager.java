/*
 * Drives UDP discovery: one background thread repeatedly sends a broadcast probe through the
 * SocketBroadcast built at construction. After each probe it asks ConnectionDeviceManager to prune
 * devices that have gone quiet. Start and stop are synchronized on the singleton, so a new
 * periodic scan cancels the previous one before scheduling. One-off probes and connect requests go
 * through RxJavaUtil.syncRun instead of the scheduler.
 */
package com.meldevel.finecam.finddevice;

import com.meldevel.finecam.MainApplication;
import com.meldevel.finecam.communication.IntManager;
import com.meldevel.finecam.model.DeviceInfo;
import com.meldevel.finecam.rx.RxJavaUtil;
import com.meldevel.finecam.utils.LogCatUtils;
import com.meldevel.functionlib.IConsumer;

import java.net.InetAddress;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class RadarClientManager {
    private final String TAG = RadarClientManager.class.getName();
    private static volatile RadarClientManager instance;
    /**
     * Handle of the running periodic task. It is kept after stop, so a later scanScheduled cancels
     * it again with no effect.
     */
    private ScheduledFuture scheduledFuture;
    // One thread for every scan, so that each start reuses it instead of leaving one behind.
    private final ScheduledExecutorService executorService = Executors.newScheduledThreadPool(1);
    private SocketBroadcast socketBroadcast;

    private RadarClientManager() {
        socketBroadcast = new SocketBroadcast();
    }

    public static RadarClientManager getInstance() {
        if (instance == null) {
            synchronized (RadarClientManager.class) {
                if (instance == null) {
                    instance = new RadarClientManager();
                }
            }
        }
        return instance;
    }

    /**
     * Broadcasts at once and then every 2 s, refreshing device ages after each send. If no
     * broadcast address is available, nothing is scheduled. A scan already running is replaced.
     */
    public synchronized void scanScheduled() {
        LogCatUtils.debug(TAG, "Start udp scan..........");
        final InetAddress broadcastAddress = IntManager.getInstance().getBroadcastAddress(MainApplication.getContext());
        if (broadcastAddress == null) {
            return;
        }
        if (scheduledFuture != null) {
            scheduledFuture.cancel(true);
        }
        scheduledFuture = executorService.scheduleAtFixedRate(() -> {
            LogCatUtils.debug(TAG, "udp broadcast");
            // Exceptions are caught inside the task because scheduleAtFixedRate suppresses all
            // later runs once a run throws; catching keeps the 2 s cycle going.
            try {
                socketBroadcast.sendBroadcast(broadcastAddress);
                ConnectionDeviceManager.getInstance().refreshDevices();
            } catch (Exception ex) {
                LogCatUtils.error(TAG, "udp broadcast error:" + ex.getMessage() + ":stack:" + ex.getStackTrace());
            }
        }, 0, 2, TimeUnit.SECONDS);
    }

    public synchronized void stop() {
        LogCatUtils.debug(TAG, "Stop udp scan..........");
        // cancel(true) also interrupts a run in progress. The executor thread stays alive for the
        // next scan.
        if (scheduledFuture != null) {
            scheduledFuture.cancel(true);
        }
    }

    /**
     * Sends one probe without refreshing device ages, so this path prunes no stale entries.
     */
    public synchronized void scanOnce() {
        final InetAddress broadcastAddress = IntManager.getInstance().getBroadcastAddress(MainApplication.getContext());
        new RxJavaUtil<>().syncRun("scan", text -> {
            LogCatUtils.debug(TAG, "udp broadcast");
            socketBroadcast.sendBroadcast(broadcastAddress);
        });
    }

    public synchronized void requestConnect(String ip) {
        try {
            LogCatUtils.debug(TAG, "Request connect by udp.");
            // The address is resolved on the calling thread. An unparseable or unresolvable ip is
            // logged here, and nothing is sent.
            final InetAddress address = InetAddress.getByName(ip);
            new RxJavaUtil<>().syncRun("connect", text -> {
                socketBroadcast.requestConnect(address);
            });
        } catch (Exception ex) {
            LogCatUtils.error(TAG, "Request connection failed:" + ex.getMessage());
        }
    }

    public void requestConnect(DeviceInfo deviceInfo, IConsumer<DeviceInfo> complete) {
    }
}
