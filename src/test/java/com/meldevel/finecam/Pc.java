/*
 * Plays the computer's side of the connection for end-to-end tests. It binds a TCP server on its
 * own loopback address and accepts one connection from the app; a background thread then decodes
 * frames with SocketDataUtils.receive and queues them. Tests send UDP text to the app with udp,
 * frames back over the accepted socket with send, and wait for frames with next or frameWith.
 * Those two call AppHost.idle while polling, so work posted to the main looper can run while the
 * test waits. close ends the reader thread by making its blocking call throw.
 */
package com.meldevel.finecam;

import com.meldevel.finecam.model.FrameData;
import com.meldevel.finecam.utils.SocketDataUtils;

import java.io.DataInputStream;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * The computer, played by a test on a loopback address of its own: UDP to the phone's port 6100,
 * and a TCP server on 26684 whose frames a reader thread queues.
 */
public class Pc implements AutoCloseable {
    public final String ip;
    private final ServerSocket server;
    /**
     * Volatile because the reader thread sets it after accept while the test thread reads it in
     * send and close. It stays null until the app connects.
     */
    public volatile Socket socket;
    public final LinkedBlockingQueue<FrameData> frames = new LinkedBlockingQueue<>();

    public Pc(String ip) throws IOException {
        this.ip = ip;
        server = new ServerSocket();
        // Reuse lets a new Pc bind the same address and port 26684 right after an earlier one has
        // closed.
        server.setReuseAddress(true);
        server.bind(new InetSocketAddress(ip, 26684));
        new Thread(() -> {
            try {
                socket = server.accept();
                DataInputStream in = new DataInputStream(socket.getInputStream());
                // The loop ends only when receive or accept throws, for example when the socket
                // closes or the stream ends. Frames are queued in the order they arrive.
                while (true) {
                    frames.add(SocketDataUtils.receive(in));
                }
            } catch (IOException e) {
                // closed
            }
        }).start();
    }

    public void udp(String text) throws IOException {
        // Binding to ip with port 0 sends the datagram from this Pc's own address on a free port,
        // so the app sees the computer's address as the sender.
        try (DatagramSocket udp = new DatagramSocket(new InetSocketAddress(ip, 0))) {
            byte[] data = text.getBytes(StandardCharsets.UTF_8);
            udp.send(new DatagramPacket(data, data.length, InetAddress.getByName("127.0.0.1"), 6100));
        }
    }

    /** The next frame of that type, running the app's main looper meanwhile; null after 10 s. */
    public FrameData next(int type) throws InterruptedException {
        // Each pass runs the looper and then waits up to 20 ms for a frame. Frames of any other
        // type are taken off the queue and dropped.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            AppHost.idle();
            FrameData frame = frames.poll(20, TimeUnit.MILLISECONDS);
            if (frame != null && frame.type == type) {
                return frame;
            }
        }
        return null;
    }

    /** The next video frame whose stand-in text holds the fragment; null after 10 s. */
    public FrameData frameWith(String fragment) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        FrameData frame;
        // Only 202 frames are examined; each payload is decoded as UTF-8 and searched for the
        // fragment, and frames without it are discarded.
        while ((frame = next(202)) != null && System.currentTimeMillis() < end) {
            if (new String(frame.data, StandardCharsets.UTF_8).contains(fragment)) {
                return frame;
            }
        }
        return null;
    }

    public void send(int type, String json) throws IOException {
        // The frame goes out with version 0 and flag 0, and the app must already have connected so
        // that socket is set.
        SocketDataUtils.send(socket, 0, type, 0, json.getBytes(StandardCharsets.UTF_8));
    }

    @Override
    public void close() throws IOException {
        // Closing the server breaks a pending accept, and closing the socket breaks a pending
        // receive; either way the reader thread stops quietly.
        server.close();
        if (socket != null) {
            socket.close();
        }
    }
}
