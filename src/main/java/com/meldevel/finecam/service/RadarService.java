/*
 * Listens for UDP broadcasts on port 6100 and turns each accepted packet into either an EventBus
 * event or a found device. onCreate acquires a Wi-Fi multicast lock and binds the socket,
 * startReceiveUdpBroadcast starts a thread that calls receiveBroadcast in a loop while running is
 * true, and onDestroy clears running and closes the socket to stop it. Packets are text split on
 * ':' whose third field carries a name or a flag. Clients reach the instance through RadarBinder
 * to register a FindDeviceCallBack.
 */
package com.meldevel.finecam.service;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Binder;
import android.os.IBinder;

import com.meldevel.finecam.eventbus.AllowConnectionData;
import com.meldevel.finecam.eventbus.EventBusPostUtils;
import com.meldevel.finecam.eventbus.RequestConnectData;
import com.meldevel.finecam.model.DeviceInfo;
import com.meldevel.finecam.service.base.BaseService;
import com.meldevel.finecam.utils.LogCatUtils;
import com.meldevel.finecam.utils.TextUtil;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.SocketException;

/**
 * 查找局域网内的设备并展示给界面
 */
public class RadarService extends BaseService {

    private static final String TAG = RadarService.class.getName();

    /**
     * One packet and buffer are reused for every receive, so at most 4096 bytes of each datagram
     * are read and only the receiving thread may touch them.
     */
    private DatagramPacket packet;
    private byte[] buffer = new byte[4096];
    private DatagramSocket server;
    private WifiManager.MulticastLock wifiLock;
    private int port;

    /**
     * Written by the caller and by onDestroy but read by the receive thread, with no volatile or
     * lock.
     */
    private boolean running;

    private FindDeviceCallBack findDeviceCallBack;


    public void onCreate() {
        super.onCreate();

        WifiManager wifiManager = (WifiManager)getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // Without a held multicast lock, Android Wi-Fi may drop broadcast packets before they
        // reach the socket.
        wifiLock = wifiManager.createMulticastLock("localWifi");
        wifiLock.acquire();
        port = 6100;

        try {
            // If binding fails, server stays null and startReceiveUdpBroadcast never starts the
            // loop.
            server = new DatagramSocket(port);
        } catch (SocketException e) {
            e.printStackTrace();
        }
        packet = new DatagramPacket(buffer, buffer.length);

    }

    public void startReceiveUdpBroadcast(FindDeviceCallBack callBack){
        this.findDeviceCallBack = callBack;
        // Without the socket (port 6100 taken) there is nothing to receive.
        running = server != null;
        // Each call starts a new thread, so calling it twice gives two loops sharing one packet.
        new Thread(() -> {
            while (running){

                try{
                    receiveBroadcast();
                }catch (Exception e){
                    e.printStackTrace();
                }

            }
        }).start();
    }

    public void setFindDeviceCallBack(FindDeviceCallBack findDeviceCallBack) {
        this.findDeviceCallBack = findDeviceCallBack;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return new RadarBinder();
    }

    public void receiveBroadcast(){

        try {
            // Blocks until a datagram arrives; closing the socket in onDestroy makes it throw,
            // which is logged below.
            server.receive(packet);

            String text = new String(packet.getData(), 0, packet.getLength());

            if (text.contains("meldevel-camera-m::")) return;
            if (!text.contains("meldevel-")) return;
            String senderIp = packet.getAddress().toString();
            if (TextUtil.isEmpty(senderIp)) return;
            senderIp = senderIp.replace("/", "");

            if(TextUtil.isEmpty(senderIp)) return;

            // 截取有用的IP
            if (senderIp.length() > 16) {
            	// Keeps only the first half of an over-long address, for example a 20-character
            	// string becomes its first 10 characters.
            	int len = senderIp.length()/2;
            	senderIp = senderIp.substring(0, len);
			}

            if (text.contains("meldevel-camera-request-webcam")) {
                // The name is the third field, so "meldevel-camera-request-webcam:x:Pixel" yields
                // "Pixel"; a packet with fewer than three fields throws and is only logged.
                String[] infos = text.split(":");
                RequestConnectData requestConnectData = new RequestConnectData();
                requestConnectData.setDeviceName(infos[2]);
                requestConnectData.setIp(senderIp);
                EventBusPostUtils.post(requestConnectData);
                return;
            }
            if (text.contains("meldevel-camera-allow-webcam")) {
                String[] infos = text.split(":");
                AllowConnectionData allowConnection = new AllowConnectionData();
                // Only the exact text "1" counts as allowed; any other value posts a refusal.
                allowConnection.setAllow("1".equals(infos[2]));
                allowConnection.setIp(senderIp);
                EventBusPostUtils.post(allowConnection);
                return;
            }

            if (findDeviceCallBack != null){

                DeviceInfo deviceInfo = new DeviceInfo();
                deviceInfo.setIp(senderIp);
                // The device id is the sender IP, so repeated broadcasts from one host give
                // devices with equal ids.
                deviceInfo.setDeviceId(senderIp);
                String[] infos = text.split(":");
                deviceInfo.setDeviceName(infos[2]);
                // Any packet without "::Mac" is reported as "win".
                if (text.contains("::Mac")) {
                    deviceInfo.setPlatform("mac");
                }else {
                	deviceInfo.setPlatform("win");
				}
                findDeviceCallBack.addDevice(deviceInfo);
            }

        }catch (Exception e){
            LogCatUtils.error(TAG,"Listener radar failed:"+e.getMessage());
        }

    }

    public interface FindDeviceCallBack{
        void addDevice(DeviceInfo deviceInfo);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (wifiLock!=null) {
            wifiLock.release();
        }
        if(server!=null) {
            running = false;
            server.close();
        }

    }

    public class RadarBinder extends Binder {
        public RadarService getService(){
            return RadarService.this;
        }

    }
}
