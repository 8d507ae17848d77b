package com.meldevel.finecam.service;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Message;

import com.meldevel.finecam.communication.SocketManager;
import com.meldevel.finecam.eventbus.EventBusPostUtils;
import com.meldevel.finecam.eventbus.MessageEvent;
import com.meldevel.finecam.model.ConnectAsk;
import com.meldevel.finecam.model.FrameData;
import com.meldevel.finecam.model.PermissionBean;
import com.meldevel.finecam.service.base.BaseService;
import com.meldevel.finecam.utils.FastTransJson;
import com.meldevel.finecam.utils.LogCatUtils;
import com.meldevel.finecam.utils.NetWorkUtils;
import com.meldevel.finecam.utils.SocketDataUtils;

import java.io.DataInputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Collection;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SocketService extends BaseService {

    private static final String TAG = SocketService.class.getName();

    public static void startService(Context context){
        if(socketService == null){
            context.startService(new Intent(context, SocketService.class));
        }
    }

    public static SocketService socketService;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        socketService = this;
        sendMessage(63, Boolean.TRUE);
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if(EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        // 通知对端断开并关闭所有连接
        new Thread(() -> {
            Collection<Socket> collection = SocketManager.getInstance().values();
            for (Socket socket : collection) {

                try {
                    SocketDataUtils.send(socket, 0, 400, 0, new byte[]{});
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    socket.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            SocketManager.getInstance().clear();
        }).start();
        socketService = null;

    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onMessageEvent(MessageEvent msg) {
        if (msg.getWhat() == 60) {
            // 建立socket连接并开始接收数据
            int type = msg.getData().getInt("TYPE");
            int sType = msg.getData().getInt("S_TYPE");
            int mirrorType = getMirrorType(type);
            String ip = msg.getData().getString("IP");
            String port = msg.getData().getString("PORT");
            InetAddress address = NetWorkUtils.getWifiInetAddress(this);
            String localIp = address.getHostAddress();
            // 使用局域网ip进行检测
            if (ip.equals("127.0.0.1") || localIp.startsWith(ip.substring(0,ip.lastIndexOf(".")))) {
                Socket socket = initSocketConnect(mirrorType, type, sType, ip, port);
                LogCatUtils.info(TAG,"Socket is connected.");
                try {
                    SocketDataUtils.receive(socket, frameData -> {
                        EventBusPostUtils.post(frameData);
                    }, errorStr -> {
                        LogCatUtils.info(TAG,"Socket is closed.");
                        sendMessage(61, Boolean.FALSE, mirrorType);
                    });
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else {
                sendMessage(61, Boolean.FALSE, mirrorType);
            }
        } else if (msg.getWhat() == 46) {
            // 向对端发送连接请求，并把对端的应答交给界面
            try {
                ConnectAsk connectAsk = new ConnectAsk();
                connectAsk.setPlatform("android");
                connectAsk.setDeviceName(Build.MODEL);
                Socket socket = null;
                switch ((int) msg.getObj()){
                    case 1:
                        connectAsk.setScene("screen");
                        socket = SocketManager.getInstance().get((int) msg.getObj());
                        break;
                    case 32:case 33:
                        connectAsk.setScene("microphone");
                        socket = SocketManager.getInstance().get(32);
                        break;
                    case 13:
                        connectAsk.setScene("camera");
                        socket = SocketManager.getInstance().get((int) msg.getObj());
                        break;
                    case 80:
                        connectAsk.setScene("file");
                        socket = SocketManager.getInstance().get(1);
                        break;
                }
                SocketDataUtils.send(socket, 0, 205, 0, FastTransJson.toJson(connectAsk).getBytes("UTF-8"));
                FrameData frameData = SocketDataUtils.receive(new DataInputStream(socket.getInputStream()));
                if(frameData.type == 206){
                    ConnectAsk echo = FastTransJson.fromToJson(new String(frameData.data), ConnectAsk.class);
                    switch ((int) msg.getObj()){
                        case 1:
                            echo.setScene("screen");
                            break;
                        case 32:case 33:
                            echo.setScene("microphone");
                            break;
                        case 13:
                            echo.setScene("camera");
                            break;
                        case 80:
                            echo.setScene("file");
                            break;
                    }
                    sendMessage(45, echo);
                }

            } catch (IOException | RuntimeException e) {
                // RuntimeException: no socket is registered for the requested type.
                e.printStackTrace();
                sendMessage(45, new ConnectAsk());
            }

        } else if (msg.getWhat() == 89) {

            if (SocketManager.getInstance().containsKey(1)) {
                ConnectAsk connectAsk = new ConnectAsk();
                connectAsk.setAsk(true);
                sendMessage(45, connectAsk);
            }

        } else if (msg.getWhat() == 67) {
            // 把权限状态发给对端
            Socket socket = null;
            if (SocketManager.getInstance().containsKey(1)) {
                socket = SocketManager.getInstance().get(1);
            } else if (SocketManager.getInstance().containsKey(13)) {
                socket = SocketManager.getInstance().get(13);
            } else if (SocketManager.getInstance().containsKey(32)) {
                socket = SocketManager.getInstance().get(32);
            }

            if(socket != null) {
                PermissionBean permissionBean = (PermissionBean) msg.getObj();
                try {
                    SocketDataUtils.send(socket, 0, 405, 0, FastTransJson.toJson(permissionBean).getBytes());
                } catch (IOException e) {
                    e.printStackTrace();
                }

                // 拒绝操作
                if (permissionBean.getMediaProjection() == PermissionBean.Status.DENY ||
                        permissionBean.getCamera() == PermissionBean.Status.DENY ||
                        permissionBean.getMic() == PermissionBean.Status.DENY) {
                    try {
                        FrameData frameData = SocketDataUtils.receive(new DataInputStream(socket.getInputStream()));
                        if (frameData.type == 405) {
                            sendMessage(68, FastTransJson.fromToJson(new String(frameData.data, StandardCharsets.UTF_8), PermissionBean.class));
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        } else if (msg.getWhat() == 64) {
            Socket socket = SocketManager.getInstance().get(13);
            if (socket != null && socket.isConnected()) {
                try {
                    SocketDataUtils.send(socket, 0, 400, 0, new byte[]{0});
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private Socket initSocketConnect(int mirrorType, int type, int sType, String ip, String port) {
        Socket socket = null;
        try {
            if (SocketManager.getInstance().containsKey(mirrorType)) {
                boolean isConnected = SocketManager.getInstance().isConnected(mirrorType);
                if (isConnected) {
                    socket = SocketManager.getInstance().get(mirrorType);
                    try {
                        socket.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            SocketManager.getInstance().remove(mirrorType);
            socket = new Socket(ip, Integer.parseInt(port));
            SocketManager.getInstance().put(mirrorType, socket);
            boolean isConnected = SocketManager.getInstance().isConnected(mirrorType);
            if (isConnected) {
                SocketDataUtils.sendDeviceInfo(this, type, sType, SocketManager.getInstance().get(mirrorType));
            }
            sendMessage(61, isConnected, mirrorType);
        } catch (IOException e) {
            e.printStackTrace();
            LogCatUtils.error(TAG,e.getMessage());
            sendMessage(61, Boolean.FALSE, mirrorType);
        }
        return socket;
    }

    private void sendMessage(int what, Object msg) {
        Message message = new Message();
        message.what = what;
        message.obj = msg;

        EventBusPostUtils.post(new MessageEvent(message));
    }

    private void sendMessage(int what, Object msg, int arg1) {
        Message message = new Message();
        message.what = what;
        message.arg1 = arg1;
        message.obj = msg;
        EventBusPostUtils.post(new MessageEvent(message));
    }

    // 通信类型转换为连接类型
    private int getMirrorType(int type) {
        int mixType = -1;
        switch (type) {
            case 1001:
                mixType = 1;
                break;
            case 1004:
            case 1005:
                mixType = 32;
                break;
            case 1002:
                mixType = 13;
                break;
        }
        return mixType;
    }
}
