/*
 * Stand-in for the computer program at the other end of the phone (its real program is not
 * rebuilt here). Run it with `java stubs/pc/PcStandIn.java [NAME] [Win|Mac]`. It announces itself
 * to the phone's port 6100 on this machine every 2 s, accepts the phone on TCP 26684, prints each
 * frame it gets, and takes typed lines:
 *   request             ask the phone to connect (the phone shows a dialog)
 *   allow               allow the phone's connection (the phone connects at once)
 *   cmd ACTION [LABEL]  send a 600 command, e.g. "cmd 12 1080" for 1920x1080
 *   close               close the connection
 */

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.BufferedReader;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

public class PcStandIn {
    private static final InetAddress PHONE = InetAddress.getLoopbackAddress();
    private static volatile Socket phone;

    public static void main(String[] args) throws Exception {
        String name = args.length > 0 ? args[0] : "Studio";
        String platform = args.length > 1 ? args[1] : "Win";
        DatagramSocket udp = new DatagramSocket();
        Thread announce = new Thread(() -> {
            while (true) {
                udpSend(udp, "meldevel-pc::" + name + "::" + platform);
                try {
                    Thread.sleep(2000);
                } catch (InterruptedException e) {
                    return;
                }
            }
        });
        announce.setDaemon(true);
        announce.start();

        ServerSocket server = new ServerSocket(26684, 1, PHONE);
        Thread accept = new Thread(() -> {
            while (true) {
                try {
                    Socket socket = server.accept();
                    phone = socket;
                    System.out.println("phone connected from " + socket.getRemoteSocketAddress());
                    read(socket);
                } catch (IOException e) {
                    return;
                }
            }
        });
        accept.setDaemon(true);
        accept.start();
        System.out.println(name + " (" + platform + ") on 26684; type request, allow, cmd ACTION [LABEL], close or quit");

        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        while ((line = in.readLine()) != null) {
            String[] words = line.trim().split("\\s+");
            switch (words[0]) {
                case "request":
                    udpSend(udp, "meldevel-camera-request-webcam::" + name);
                    break;
                case "allow":
                    udpSend(udp, "meldevel-camera-allow-webcam::1");
                    break;
                case "cmd":
                    if (words.length < 2) {
                        System.out.println("cmd ACTION [LABEL]");
                        break;
                    }
                    String label = words.length > 2 ? ",\"AdjustLabel\":\"" + words[2] + "\"" : "";
                    send(600, "{\"AdjustAction\":" + words[1] + label + ",\"ValueChanged\":true}");
                    break;
                case "close":
                    if (phone != null) {
                        phone.close();
                        System.out.println("connection closed");
                    }
                    break;
                case "quit":
                    System.exit(0);
                    break;
                default:
                    if (!words[0].isEmpty()) {
                        System.out.println("unknown: " + line);
                    }
            }
        }
    }

    private static void udpSend(DatagramSocket udp, String text) {
        byte[] data = text.getBytes(StandardCharsets.UTF_8);
        try {
            udp.send(new DatagramPacket(data, data.length, PHONE, 6100));
        } catch (IOException e) {
            System.out.println("udp: " + e.getMessage());
        }
    }

    private static void send(int type, String json) throws IOException {
        Socket socket = phone;
        if (socket == null || socket.isClosed()) {
            System.out.println("no phone connected");
            return;
        }
        byte[] data = json.getBytes(StandardCharsets.UTF_8);
        DataOutputStream out = new DataOutputStream(socket.getOutputStream());
        out.writeInt(0);
        out.writeInt(type);
        out.writeInt(0);
        out.writeInt(data.length);
        out.write(data);
        out.flush();
        System.out.println("sent " + type + " " + json);
    }

    /** Frames are 4 big-endian ints (version, type, flag, length) and the payload. */
    private static void read(Socket socket) {
        try {
            DataInputStream in = new DataInputStream(socket.getInputStream());
            while (true) {
                in.readInt();
                int type = in.readInt();
                int flag = in.readInt();
                int length = in.readInt();
                byte[] data = new byte[length];
                in.readFully(data);
                System.out.println("frame type=" + type + " flag=" + flag + " length=" + length + " "
                        + new String(data, StandardCharsets.UTF_8));
            }
        } catch (IOException e) {
            System.out.println("phone disconnected");
        }
    }
}
