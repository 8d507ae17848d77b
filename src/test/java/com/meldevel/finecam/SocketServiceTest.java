/*
 * Runs SocketService under Robolectric against real loopback sockets that the test puts into
 * SocketManager itself. The service's replies are checked both on those sockets and as
 * MessageEvents collected from the EventBus. The test registers itself as a subscriber after
 * creating the service and queues every event it receives, and next(what) skips other codes until
 * the wanted one turns up. One ServerSocket accepts the computer's side for every key. tearDown
 * unregisters, closes the server and clears SocketManager.
 */
package com.meldevel.finecam;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Message;

import com.meldevel.finecam.communication.SocketManager;
import com.meldevel.finecam.eventbus.EventBusPostUtils;
import com.meldevel.finecam.eventbus.MessageEvent;
import com.meldevel.finecam.model.ConnectAsk;
import com.meldevel.finecam.model.FrameData;
import com.meldevel.finecam.model.PermissionBean;
import com.meldevel.finecam.service.SocketService;
import com.meldevel.finecam.utils.FastTransJson;
import com.meldevel.finecam.utils.SocketDataUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

import java.io.DataInputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * SocketService's requests on the sockets that SocketManager holds: 1 (screen) and 13 (camera).
 */
@RunWith(RobolectricTestRunner.class)
public class SocketServiceTest {
    /**
     * onEvent fills this on whichever thread posts; a blocking queue lets next wait for events
     * across threads.
     */
    private final LinkedBlockingQueue<MessageEvent> events = new LinkedBlockingQueue<>();
    private final ServerSocket server;

    public SocketServiceTest() throws Exception {
        // Port 0 picks a free port, and the 10 s accept timeout makes a missing connection fail
        // the test instead of hanging it.
        server = new ServerSocket(0, 5, InetAddress.getByName("127.0.0.1"));
        server.setSoTimeout(10000);
    }

    @Subscribe
    public void onEvent(MessageEvent event) {
        events.add(event);
    }

    @After
    public void tearDown() throws Exception {
        EventBus.getDefault().unregister(this);
        server.close();
        SocketManager.getInstance().clear();
    }

    /** The computer's end of a socket that SocketManager holds under the key. */
    private Socket pcSide(int key) throws Exception {
        // The phone's side is stored in SocketManager under the key first; the connection waits in
        // the backlog, so accept then returns its peer.
        SocketManager.getInstance().put(key, new Socket("127.0.0.1", server.getLocalPort()));
        Socket socket = server.accept();
        socket.setSoTimeout(10000);
        return socket;
    }

    private static FrameData read(Socket socket) throws Exception {
        return SocketDataUtils.receive(new DataInputStream(socket.getInputStream()));
    }

    private static void post(int what, Object obj) {
        Message message = new Message();
        message.what = what;
        message.obj = obj;
        EventBusPostUtils.post(new MessageEvent(message));
    }

    private MessageEvent next(int what) throws InterruptedException {
        MessageEvent event;
        // Events with other codes are discarded; the AssertionError comes only after 10 s pass
        // with no event at all.
        while ((event = events.poll(10, TimeUnit.SECONDS)) != null) {
            if (event.getWhat() == what) {
                return event;
            }
        }
        throw new AssertionError("no message " + what);
    }

    private static String json(FrameData frame) {
        return new String(frame.data, StandardCharsets.UTF_8);
    }

    @Test
    public void answersTheComputersRequestsAndClosesOnDestroy() throws Exception {
        ServiceController<SocketService> service = Robolectric.buildService(SocketService.class).create();
        EventBus.getDefault().register(this);
        // Key 32 has no socket, so a 46 request is answered at once with a 45 event whose
        // ConnectAsk has ask false.
        post(46, 32); // no microphone socket
        assertFalse(((ConnectAsk) next(45).getObj()).isAsk());
        Socket screen = pcSide(1);
        Socket camera = pcSide(13);

        // A 46 request for key 1 writes a 205 frame with scene "screen" to that socket. The
        // computer's 206 reply returns as a 45 event carrying ask, scene and deviceName.
        post(46, 1);
        FrameData ask = read(screen);
        assertEquals(205, ask.type);
        assertEquals("screen", FastTransJson.fromToJson(json(ask), ConnectAsk.class).getScene());
        SocketDataUtils.send(screen, 0, 206, 0, "{\"ask\":true,\"deviceName\":\"Studio\"}".getBytes(StandardCharsets.UTF_8));
        ConnectAsk answer = (ConnectAsk) next(45).getObj();
        assertTrue(answer.isAsk());
        assertEquals("screen", answer.getScene());
        assertEquals("Studio", answer.getDeviceName());

        post(89, null);
        // After that reply, an 89 event must produce a 45 event with ask true.
        assertTrue(((ConnectAsk) next(45).getObj()).isAsk());

        // A 67 event sends the PermissionBean as a 405 frame, here with camera DENY. A 405 frame
        // from the computer comes back as a 68 event that carries its camera status.
        post(67, new PermissionBean(PermissionBean.Status.ALLOW, PermissionBean.Status.DENY, PermissionBean.Status.ALLOW));
        FrameData permission = read(screen);
        assertEquals(405, permission.type);
        assertEquals(PermissionBean.Status.DENY, FastTransJson.fromToJson(json(permission), PermissionBean.class).getCamera());
        SocketDataUtils.send(screen, 0, 405, 0, "{\"camera\":\"ALLOW\"}".getBytes(StandardCharsets.UTF_8));
        assertEquals(PermissionBean.Status.ALLOW, ((PermissionBean) next(68).getObj()).getCamera());

        // A 64 event writes a 400 frame with a single zero byte, and only on the camera socket,
        // key 13.
        post(64, null);
        FrameData close = read(camera);
        assertEquals(400, close.type);
        assertArrayEquals(new byte[]{0}, close.data);

        // Destroying the service sends 400 on both sockets and closes the camera socket, so the
        // next read returns -1. SocketManager must then end up empty.
        service.destroy();
        assertEquals(400, read(screen).type);
        assertEquals(400, read(camera).type);
        assertEquals(-1, camera.getInputStream().read());
        assertTrue(AppHost.waitFor(() -> SocketManager.getInstance().values().isEmpty()));
    }
}
