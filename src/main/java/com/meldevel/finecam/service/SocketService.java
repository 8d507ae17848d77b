/*
 * Owns the TCP connections to the peer, keyed by mirror type in SocketManager, and answers
 * MessageEvents from EventBus on a background thread. CONNECT_SOCKET opens a socket, sends device
 * info and starts receiving frames, which are reposted to EventBus; WAIT_SERVER_READY sends a
 * connection request over an existing socket and reads one reply; WAIT_PERMISSION sends permission
 * state; CLOSE_SERVICE sends a close frame on the camera socket. Results go back to the UI as
 * MessageEvents through sendMessage, with the mirror type in arg1 where relevant. onDestroy sends
 * a close frame on every socket, closes them all and clears the static instance.
 */
package com.meldevel.finecam.service;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Message;

import com.meldevel.finecam.communication.SocketManager;
import com.meldevel.finecam.enums.DataType;
import com.meldevel.finecam.enums.SourceType;
import com.meldevel.finecam.eventbus.EventBusPostUtils;
import com.meldevel.finecam.eventbus.MessageEvent;
import com.meldevel.finecam.eventbus.MessageEvent.AudioMirror;
import com.meldevel.finecam.eventbus.MessageEvent.CameraMirror;
import com.meldevel.finecam.eventbus.MessageEvent.ConnectMirror;
import com.meldevel.finecam.eventbus.MessageEvent.FileMirror;
import com.meldevel.finecam.eventbus.MessageEvent.FindDevice;
import com.meldevel.finecam.eventbus.MessageEvent.ScreenMirror;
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

    /**
     * Relies on the static instance being set only after onStartCommand, so a second call before
     * then can still start the service again.
     */
    public static void startService(Context context){
        if(socketService == null){
            context.startService(new Intent(context, SocketService.class));
        }
    }

    /**
     * Set in onStartCommand and cleared in onDestroy; it is the only marker other code here uses
     * to tell if the service is running.
     */
    public static SocketService socketService;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        socketService = this;
        // Tells the UI on every start command, not only the first, that the service is ready.
        sendMessage(ConnectMirror.UI_OPENED_SOCKET_SERVICE, Boolean.TRUE);
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Registration must come before any CONNECT_SOCKET event is posted, or that event is not
        // delivered here.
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
                    // An empty close frame is sent first so the peer sees an orderly end before
                    // the socket closes.
                    SocketDataUtils.send(socket, 0, DataType.close, 0, new byte[]{});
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
        // Cleared at once, before the closing thread finishes, so startService may start a new
        // instance while old sockets are still closing.
        socketService = null;

    }

    /**
     * BACKGROUND delivery means these branches may block on socket reads without stalling the UI
     * thread.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onMessageEvent(MessageEvent msg) {
        if (msg.getWhat() == ConnectMirror.CONNECT_SOCKET) {
            // 建立socket连接并开始接收数据
            int type = msg.getData().getInt("TYPE");
            int sType = msg.getData().getInt("S_TYPE");
            // An unmapped TYPE gives -1, which is still used as the SocketManager key.
            int mirrorType = getMirrorType(type);
            String ip = msg.getData().getString("IP");
            String port = msg.getData().getString("PORT");
            InetAddress address = NetWorkUtils.getWifiInetAddress(this);
            String localIp = address.getHostAddress();
            // 使用局域网ip进行检测
            if (ip.equals("127.0.0.1") || localIp.startsWith(ip.substring(0,ip.lastIndexOf(".")))) {
                // initSocketConnect has already told the UI whether the connect worked, so this
                // log line appears even after a failure.
                Socket socket = initSocketConnect(mirrorType, type, sType, ip, port);
                LogCatUtils.info(TAG,"Socket is connected.");
                try {
                    // Each received frame is reposted as-is to EventBus, and the error callback
                    // reports the loss of this mirror type's connection.
                    SocketDataUtils.receive(socket, frameData -> {
                        EventBusPostUtils.post(frameData);
                    }, errorStr -> {
                        LogCatUtils.info(TAG,"Socket is closed.");
                        sendMessage(ConnectMirror.UI_SOCKET_CONNECT, Boolean.FALSE, mirrorType);
                    });
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else {
                sendMessage(ConnectMirror.UI_SOCKET_CONNECT, Boolean.FALSE, mirrorType);
            }
        } else if (msg.getWhat() == FindDevice.WAIT_SERVER_READY) {
            // 向对端发送连接请求，并把对端的应答交给界面
            try {
                ConnectAsk connectAsk = new ConnectAsk();
                connectAsk.setPlatform("android");
                connectAsk.setDeviceName(Build.MODEL);
                Socket socket = null;
                // The request is sent over an already open socket: MIC_MIRROR shares the audio
                // socket, and case 80 uses the screen socket.
                switch ((int) msg.getObj()){
                    case ScreenMirror.SCREEN_MIRROR:
                        connectAsk.setScene("screen");
                        socket = SocketManager.getInstance().get((int) msg.getObj());
                        break;
                    case AudioMirror.AUDIO_MIRROR:case AudioMirror.MIC_MIRROR:
                        connectAsk.setScene("microphone");
                        socket = SocketManager.getInstance().get(AudioMirror.AUDIO_MIRROR);
                        break;
                    case CameraMirror.CAMERA_MIRROR:
                        connectAsk.setScene("camera");
                        socket = SocketManager.getInstance().get((int) msg.getObj());
                        break;
                    case 80:
                        connectAsk.setScene("file");
                        socket = SocketManager.getInstance().get(ScreenMirror.SCREEN_MIRROR);
                        break;
                }
                // Sends the request and then reads exactly one frame on the same thread, so this
                // handler waits for the peer's answer.
                SocketDataUtils.send(socket, 0, DataType.request, 0, FastTransJson.toJson(connectAsk).getBytes("UTF-8"));
                FrameData frameData = SocketDataUtils.receive(new DataInputStream(socket.getInputStream()));
                // A reply of any other type is dropped without telling the UI.
                if(frameData.type == DataType.response){
                    ConnectAsk echo = FastTransJson.fromToJson(new String(frameData.data), ConnectAsk.class);
                    // The scene is set again on the decoded reply to match the request, overriding
                    // whatever the peer sent.
                    switch ((int) msg.getObj()){
                        case ScreenMirror.SCREEN_MIRROR:
                            echo.setScene("screen");
                            break;
                        case AudioMirror.AUDIO_MIRROR:case AudioMirror.MIC_MIRROR:
                            echo.setScene("microphone");
                            break;
                        case CameraMirror.CAMERA_MIRROR:
                            echo.setScene("camera");
                            break;
                        case 80:
                            echo.setScene("file");
                            break;
                    }
                    sendMessage(FindDevice.UI_SERVER_READY_START, echo);
                }

            } catch (IOException | RuntimeException e) {
                // RuntimeException: no socket is registered for the requested type.
                e.printStackTrace();
                // An empty ConnectAsk is the failure answer the UI receives for this request.
                sendMessage(FindDevice.UI_SERVER_READY_START, new ConnectAsk());
            }

        } else if (msg.getWhat() == FileMirror.GET_STATUS) {

            // Reports ask=true only while a screen socket is registered; otherwise nothing is
            // posted.
            if (SocketManager.getInstance().containsKey(ScreenMirror.SCREEN_MIRROR)) {
                ConnectAsk connectAsk = new ConnectAsk();
                connectAsk.setAsk(true);
                sendMessage(FindDevice.UI_SERVER_READY_START, connectAsk);
            }

        } else if (msg.getWhat() == ConnectMirror.WAIT_PERMISSION) {
            // 把权限状态发给对端
            Socket socket = null;
            // The first registered socket wins, in the order screen, camera, audio.
            if (SocketManager.getInstance().containsKey(ScreenMirror.SCREEN_MIRROR)) {
                socket = SocketManager.getInstance().get(ScreenMirror.SCREEN_MIRROR);
            } else if (SocketManager.getInstance().containsKey(CameraMirror.CAMERA_MIRROR)) {
                socket = SocketManager.getInstance().get(CameraMirror.CAMERA_MIRROR);
            } else if (SocketManager.getInstance().containsKey(AudioMirror.AUDIO_MIRROR)) {
                socket = SocketManager.getInstance().get(AudioMirror.AUDIO_MIRROR);
            }

            if(socket != null) {
                PermissionBean permissionBean = (PermissionBean) msg.getObj();
                try {
                    SocketDataUtils.send(socket, 0, DataType.permission, 0, FastTransJson.toJson(permissionBean).getBytes());
                } catch (IOException e) {
                    e.printStackTrace();
                }

                // 拒绝操作
                if (permissionBean.getMediaProjection() == PermissionBean.Status.DENY ||
                        permissionBean.getCamera() == PermissionBean.Status.DENY ||
                        permissionBean.getMic() == PermissionBean.Status.DENY) {
                    try {
                        FrameData frameData = SocketDataUtils.receive(new DataInputStream(socket.getInputStream()));
                        if (frameData.type == DataType.permission) {
                            sendMessage(ConnectMirror.UI_WAIT_PERMISSION, FastTransJson.fromToJson(new String(frameData.data, StandardCharsets.UTF_8), PermissionBean.class));
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        } else if (msg.getWhat() == ConnectMirror.CLOSE_SERVICE) {
            // Only the camera connection is sent a close frame, with a single zero byte, and the
            // socket stays open.
            Socket socket = SocketManager.getInstance().get(CameraMirror.CAMERA_MIRROR);
            if (socket != null && socket.isConnected()) {
                try {
                    SocketDataUtils.send(socket, 0, DataType.close, 0, new byte[]{0});
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Replaces any socket stored for mirrorType: closes the old one when it reports connected,
     * removes it, opens a new one, stores it, sends device info if connected and tells the UI the
     * outcome with mirrorType in arg1.
     */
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
            // Removal happens even when no socket was stored, so the new socket always takes a
            // fresh slot.
            SocketManager.getInstance().remove(mirrorType);
            // Blocks while connecting; a refused connection or an unparsable port lands in the
            // catch below, which reports failure.
            socket = new Socket(ip, Integer.parseInt(port));
            SocketManager.getInstance().put(mirrorType, socket);
            boolean isConnected = SocketManager.getInstance().isConnected(mirrorType);
            if (isConnected) {
                SocketDataUtils.sendDeviceInfo(this, type, sType, SocketManager.getInstance().get(mirrorType));
            }
            sendMessage(ConnectMirror.UI_SOCKET_CONNECT, isConnected, mirrorType);
        } catch (IOException e) {
            e.printStackTrace();
            LogCatUtils.error(TAG,e.getMessage());
            sendMessage(ConnectMirror.UI_SOCKET_CONNECT, Boolean.FALSE, mirrorType);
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
        // arg1 carries the mirror type so UI handlers know which connection the result belongs to.
        message.arg1 = arg1;
        message.obj = msg;
        EventBusPostUtils.post(new MessageEvent(message));
    }

    // 通信类型转换为连接类型
    private int getMirrorType(int type) {
        // Stays -1 for a type that no case maps to.
        int mirrorType = -1;
        switch (type) {
            case SourceType.SCREEN:
                mirrorType = ScreenMirror.SCREEN_MIRROR;
                break;
            case SourceType.MIC:
            case SourceType.SCREEN_SPEAKER:
                mirrorType = AudioMirror.AUDIO_MIRROR;
                break;
            case SourceType.CAMERA:
                mirrorType = CameraMirror.CAMERA_MIRROR;
                break;
        }
        return mirrorType;
    }
}
