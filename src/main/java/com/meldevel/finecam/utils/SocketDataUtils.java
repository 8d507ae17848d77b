/*
 * Builds, writes and reads length-prefixed frames over a socket. A frame is four big-endian ints
 * (version, type, flag and payload length) followed by the payload. send writes frames in
 * ByteBuffer's default byte order, and receive reads them back with DataInputStream, which uses
 * the same order. sendDeviceInfo fills a DeviceInfo from build, screen, preference and network
 * values and sends it as one JSON frame. The Socket overload of receive starts a thread that
 * passes frames to a consumer until the socket closes or a read fails, then reports the outcome as
 * a status string.
 */
package com.meldevel.finecam.utils;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import com.meldevel.finecam.enums.DataType;
import com.meldevel.finecam.enums.SourceType;
import com.meldevel.finecam.model.DeviceInfo;
import com.meldevel.finecam.model.FrameData;
import com.meldevel.functionlib.IConsumer;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

public class SocketDataUtils {
    private static final String TAG = SocketDataUtils.class.getName();
    /**
     * type sets the scene, and renderMode overrides it when it is SCREEN or CAMERA. IOException
     * comes only from the final write.
     */
    public static void sendDeviceInfo(Context context,int type,int renderMode,Socket socket) throws IOException {
        DeviceInfo deviceInfo = new DeviceInfo();
        // Below Android 8, Build.SERIAL is the id. From Android 8 on, a stored "ro.serialno"
        // preference is used when non-empty, otherwise the ANDROID_ID setting.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O)
            deviceInfo.setDeviceId(Build.SERIAL);
        else {
            String androidId = Settings.System.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            deviceInfo.setDeviceId(!TextUtils.isEmpty(SavePreference.getStr(context,"ro.serialno"))?SavePreference.getStr(context,"ro.serialno"):androidId);
        }
        deviceInfo.setDeviceName(Build.MODEL);
        deviceInfo.setVersion(Build.VERSION.RELEASE);
        deviceInfo.setPlatform("android");
        deviceInfo.setModelName(Build.BRAND);
        deviceInfo.setWidth(DensityUtils.getScreenW(context));
        deviceInfo.setHeight(DensityUtils.getScreenH(context));
        // Only the exact preference value "tablet" gives Android Pad; any other value gives
        // Android Phone.
        deviceInfo.setModel(SavePreference.getStr(context,"phone_model").equals("tablet")?"Android Pad":"Android Phone");
        // CAMERA maps to camera and SCREEN to screen; any other value maps to microphone. A
        // renderMode of SCREEN or CAMERA below overrides this.
        deviceInfo.setScene(type == SourceType.CAMERA ? "camera" : type == SourceType.SCREEN ? "screen" : "microphone");

        InetAddress address = NetWorkUtils.getLocalIpV6();

        if (address != null) {
            String ip = address.getHostAddress();
            if (!TextUtils.isEmpty(ip)) {
                // Keeps the text after any slash and before the scope id. For "fe80::1%wlan0"
                // there is no slash, so indexOf gives -1, the start becomes 0, and the result is
                // "fe80::1".
                deviceInfo.setIpV6(ip.substring(ip.indexOf("/") + 1,ip.indexOf("%")));
            }
        }
        if (renderMode == SourceType.SCREEN)
            deviceInfo.setScene("screen");
        else if (renderMode == SourceType.CAMERA)
            deviceInfo.setScene("camera");

        // Device info goes out as a version 0, deviceInfo type, flag 0 frame carrying UTF-8 JSON.
        send(socket, 0, DataType.deviceInfo, 0, FastTransJson.toJson(deviceInfo).getBytes(StandardCharsets.UTF_8));
    }
    public static void send(Socket socket,FrameData frame) throws IOException {
        send(socket,frame.version,frame.type,frame.flag,frame.data);
    }
    public static void send(Socket socket,int version,int type,int flag,byte[] data) throws IOException {
        // The buffer holds 16 header bytes plus the payload, so a 100-byte payload gives a
        // 116-byte array written in one call. A null payload throws here.
        ByteBuffer byteBuffer = ByteBuffer.allocate(16 + data.length);
        byteBuffer.putInt(version);
        byteBuffer.putInt(type);
        byteBuffer.putInt(flag);
        byteBuffer.putInt(data.length);
        byteBuffer.put(data);

        // With a null socket the frame is built but not sent, and no error is raised.
        if (socket != null)
            socket.getOutputStream().write(byteBuffer.array(), 0, byteBuffer.array().length);
    }

    /**
     * Reads one frame and blocks until every header and payload byte has arrived. A stream that
     * ends partway through throws EOFException.
     */
    public static FrameData receive(DataInputStream dataInputStream) throws IOException {
        FrameData data = new FrameData();
        data.version = dataInputStream.readInt();
        data.type = dataInputStream.readInt();
        data.flag = dataInputStream.readInt();
        data.length = dataInputStream.readInt();
        if (data.length < 0)
            throw new IOException("Invalid frame length: " + data.length);
        // Reads at most 64 KiB per call, so a large declared length is not allocated in full up
        // front. For a length of 150000, reads take up to 65536, 65536, then 18928 bytes; read may
        // return fewer, and the loop continues. A length of 0 skips the loop and gives an empty
        // payload.
        int chunkSize = Math.min(data.length, 64 * 1024);
        ByteArrayOutputStream out = new ByteArrayOutputStream(chunkSize);
        byte[] chunk = new byte[chunkSize];
        int remaining = data.length;
        while (remaining > 0) {
            int avail = dataInputStream.read(chunk, 0, Math.min(chunk.length, remaining));
            if (avail < 0)
                throw new EOFException();
            out.write(chunk, 0, avail);
            remaining -= avail;
        }
        data.data = out.toByteArray();
        return data;
    }

    /**
     * The input stream is opened on the calling thread, so a failure there throws to the caller.
     * Reading happens on a new thread, and this method returns at once.
     */
    public static void receive(Socket socket,IConsumer<FrameData> frameDataConsumer,IConsumer<String> statusConsumer) throws IOException {
        DataInputStream dataInputStream = new DataInputStream(socket.getInputStream());
        new Thread(()-> {
            boolean isSuccess = false;
            while (true) {
                try {
                    // "success" is reported only when the socket is found closed or unconnected
                    // between frames. Any read that throws, including one cut off by the socket
                    // closing, ends the loop with "error".
                    if (!socket.isConnected() || socket.isClosed()) {
                        isSuccess = true;
                        break;
                    }
                    FrameData frame = receive(dataInputStream);
                    if (frameDataConsumer != null)
                        frameDataConsumer.accept(frame);
                } catch (IOException e) {
                    e.printStackTrace();
                    break;
                } catch (Exception e) {
                    e.printStackTrace();
                    break;
                }
            }
            // Both the log line and the status are skipped when statusConsumer is null.
            if (statusConsumer != null) {
                LogCatUtils.info(TAG,"Socket receive ended.");
                statusConsumer.accept(isSuccess?"success":"error");
            }
        }).start();
    }
}
