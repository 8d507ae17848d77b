/*
 * Robolectric tests of how the phone finds computers. UDP announces from loopback addresses become
 * one ViewPager page each, silent computers drop out and come back, a page button sends a connect
 * request, and the phone's own discovery broadcast on port 6100 runs only while the activity is
 * resumed. Two more tests check that broadcasts leave no descriptors open and that a taken port
 * keeps the listener quiet. The app's singletons and EventBus outlive each test, so tearDown
 * resets both.
 */
package com.meldevel.finecam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.meldevel.finecam.config.AndroidDeviceInfo;
import com.meldevel.finecam.finddevice.ConnectionDeviceManager;
import com.meldevel.finecam.finddevice.RadarClientManager;
import com.meldevel.finecam.finddevice.SocketBroadcast;
import com.meldevel.finecam.model.DeviceInfo;
import com.meldevel.finecam.service.RadarService;
import com.meldevel.finecam.service.SocketService;
import com.meldevel.finecam.utils.FastTransJson;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DiscoveryTest {
    private final AppHost host = new AppHost();
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        AppHost.device(true);
    }

    @After
    public void tearDown() throws Exception {
        // The sticky DeviceInfo posted by aComputerPostedBeforeTheStartGetsItsPage would otherwise
        // reach the next test's activity, since EventBus.getDefault() is shared across the JVM.
        EventBus.getDefault().removeAllStickyEvents();
        host.stop();
    }

    @SuppressWarnings("unchecked")
    private List<View> pages() {
        // MainActivity's private list of page views, one per computer, in page order.
        return (List<View>) AppHost.field(activity, "findComputerPages");
    }

    private String text(View page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    private static String receive(DatagramSocket udp) throws Exception {
        // Datagrams longer than 4096 bytes are cut off, and only getLength bytes are decoded;
        // receive blocks until a packet arrives or the socket timeout throws
        // SocketTimeoutException.
        DatagramPacket packet = new DatagramPacket(new byte[4096], 4096);
        udp.receive(packet);
        return new String(packet.getData(), 0, packet.getLength(), StandardCharsets.UTF_8);
    }

    @Test
    public void announcedComputersGetOnePageEach() throws Exception {
        activity = host.start(null, true);
        Pc win = new Pc("127.0.0.2");
        Pc mac = new Pc("127.0.0.3");
        win.udp("meldevel-pc::Studio::Win");
        mac.udp("meldevel-pc::Air::Mac");
        // A repeated Studio announce must not add a page.
        win.udp("meldevel-pc::Studio::Win");
        // An announce in the format the phone itself broadcasts gets no page.
        win.udp("meldevel-camera-m::Phone::a");
        Pc third = new Pc("127.0.0.8");
        third.udp("meldevel-pc::Den::Win");
        // Three pages are expected: Studio, Air and Den, in order of first announce.
        assertTrue(AppHost.waitFor(() -> pages().size() == 3));
        win.close();
        mac.close();
        third.close();

        assertEquals("Studio", text(pages().get(0), R.id.camera_name));
        assertEquals(activity.getString(R.string.Camera_Connecting_Win), text(pages().get(0), R.id.computer_platform));
        assertEquals("Air", text(pages().get(1), R.id.camera_name));
        assertEquals(activity.getString(R.string.Camera_Connecting_Mac), text(pages().get(1), R.id.computer_platform));
        // Win and Mac pages must use different icon resources.
        assertNotEquals(icon(pages().get(0)), icon(pages().get(1)));
        // Once computers are found, the connecting view shows instead of the welcome view.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.camera_connecting).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.camera_welcome_id).getVisibility());
    }

    private int icon(View page) {
        // Robolectric records the resource id a drawable was created from.
        return shadowOf(((ImageView) page.findViewById(R.id.computer_icon_id)).getDrawable()).getCreatedFromResId();
    }

    /** Ages a computer's last announce past the 10 s that the app keeps it. */
    private static void silent(String ip) {
        // The manager keys computers by IP, and the age is changed on the object it returns.
        ConnectionDeviceManager.getInstance().getDeviceByDeviceId(ip).setUpdateTime(0);
    }

    @Test
    public void silentComputersAreDroppedAndComeBack() throws Exception {
        activity = host.start(null, true);
        ViewPager pager = activity.findViewById(R.id.camera_pager);
        // Both are closed by try-with-resources even when an assertion fails.
        try (Pc studio = new Pc("127.0.0.9"); Pc den = new Pc("127.0.0.10")) {
            studio.udp("meldevel-pc::Studio::Win");
            studio.udp("meldevel-pc::Studio::Win"); // the app keeps this newer update
            den.udp("meldevel-pc::Den::Win");
            assertTrue(AppHost.waitFor(() -> pages().size() == 2));

            silent("127.0.0.9");
            assertTrue(AppHost.waitFor(() -> pages().size() == 1));
            assertEquals("Den", text(pages().get(0), R.id.camera_name));
            // The pager itself must hold exactly the remaining page, not a stale view.
            assertEquals(1, pager.getChildCount());
            assertEquals(pages().get(0), pager.getChildAt(0));

            silent("127.0.0.10");
            assertTrue(AppHost.waitFor(() -> pages().isEmpty()));
            // With no computers left, the not-found view replaces the connecting view.
            assertEquals(View.VISIBLE, activity.findViewById(R.id.camera_not_found_id).getVisibility());
            assertEquals(View.GONE, activity.findViewById(R.id.camera_connecting).getVisibility());

            // A computer dropped as silent is shown again on its next announce.
            studio.udp("meldevel-pc::Studio::Win");
            assertTrue(AppHost.waitFor(() -> pages().size() == 1));
            assertEquals(View.VISIBLE, activity.findViewById(R.id.camera_connecting).getVisibility());
            assertEquals(pages().get(0), pager.getChildAt(0));
        }
    }

    private static DeviceInfo studio() {
        DeviceInfo computer = new DeviceInfo();
        // Id and IP are the address AppHost gives the phone's Wi-Fi, where
        // pageButtonAsksThatComputerToConnect listens; the platform is the lowercase "win".
        computer.setDeviceId("127.0.0.1");
        computer.setIp("127.0.0.1");
        computer.setDeviceName("Studio");
        computer.setPlatform("win");
        return computer;
    }

    @Test
    public void aComputerPostedBeforeTheStartGetsItsPage() throws Exception {
        // Posted as sticky before the activity exists; the page must be there right after start,
        // without waiting.
        EventBus.getDefault().postSticky(studio());
        activity = host.start(null, false);
        assertEquals(1, pages().size());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.camera_connecting).getVisibility());
    }

    @Test
    public void pageButtonAsksThatComputerToConnect() throws Exception {
        // Bound before start, with RadarService left unbindable so nothing in the app competes for
        // port 6100.
        try (DatagramSocket udp = new DatagramSocket(new InetSocketAddress("127.0.0.1", 6100))) {
            activity = host.start(null, false);
            ConnectionDeviceManager.getInstance().addDeviceOrUpdate(studio());
            assertTrue(AppHost.waitFor(() -> pages().size() == 1));
            pages().get(0).findViewById(R.id.camera_connecting_now).performClick();
            // Allows up to 10 s for the request datagram.
            udp.setSoTimeout(10000);
            DeviceInfo request = FastTransJson.fromToJson(receive(udp), DeviceInfo.class);
            assertEquals("127.0.0.1", request.getIp());
            // The request carries the phone's own device name.
            assertEquals(new AndroidDeviceInfo().getDeviceName(), request.getDeviceName());
        }
    }

    @Test
    public void startRunsTheServicesAndBroadcastsOnlyWhileResumed() throws Exception {
        try (DatagramSocket udp = new DatagramSocket(6100)) {
            // Scheduler threads already alive from Robolectric or earlier tests; the final check
            // compares against this count.
            long schedulers = scanThreads();
            activity = host.start(null, false);
            // The activity must have started SocketService.
            assertEquals(SocketService.class, host.sockets.get().getClass());
            udp.setSoTimeout(3000);
            // The phone announces itself with its name between the separators.
            assertTrue(receive(udp).matches("meldevel-camera-m::.+::a"));
            receive(udp);
            // Timing starts at the second packet, and the third must come at least 1.5 s later.
            long second = System.currentTimeMillis();
            receive(udp);
            assertTrue(System.currentTimeMillis() - second >= 1500);

            // A second scan request while one runs must not add a schedule; the thread count at
            // the end checks this.
            RadarClientManager.getInstance().scanScheduled(); // again, while one runs
            host.activity.pause();
            udp.setSoTimeout(300);
            try {
                // Drains the packets already queued before the pause, until 300 ms pass with none.
                while (true) {
                    receive(udp);
                }
            } catch (SocketTimeoutException drained) {
                // what was sent before the pause
            }
            // 2.5 s is longer than the 1.5 s spacing, so a broadcast still running would show up.
            udp.setSoTimeout(2500);
            try {
                receive(udp);
                throw new AssertionError("broadcast after pause");
            } catch (SocketTimeoutException expected) {
                // none while paused
            }
            host.activity.resume();
            // Repeated resumes and pauses must not stack schedulers: at most one more
            // scheduled-executor thread than before the start.
            host.activity.pause().resume();
            assertTrue(scanThreads() <= schedulers + 1);
        }
    }

    /** Threads of scheduled executors, such as the one that the discovery broadcast runs on. */
    private static long scanThreads() {
        // Counts threads across the JVM that are currently in a ScheduledThreadPoolExecutor's
        // DelayedWorkQueue, where its idle workers wait for tasks.
        return Thread.getAllStackTraces().values().stream().filter(stack -> Arrays.stream(stack)
                .anyMatch(frame -> frame.getClassName().endsWith("ScheduledThreadPoolExecutor$DelayedWorkQueue"))).count();
    }

    @Test
    public void broadcastsLeaveNoSocketOpen() throws Exception {
        SocketBroadcast broadcast = new SocketBroadcast();
        // Open file descriptors of this process, read from Linux's /proc, so this test needs
        // Linux.
        int before = new File("/proc/self/fd").list().length;
        for (int i = 0; i < 50; i++) {
            broadcast.sendBroadcast(InetAddress.getByName("127.0.0.1"));
        }
        // A socket left open by every send would add 50; staying under 25 new descriptors leaves
        // room for unrelated ones.
        assertTrue(new File("/proc/self/fd").list().length < before + 25);
    }

    @Test
    public void aTakenPortLeavesTheListenerIdle() throws Exception {
        // The test holds port 6100 before the app starts.
        try (DatagramSocket taken = new DatagramSocket(6100)) {
            activity = host.start(null, true);
            AppHost.runFor(300);
            // Within 300 ms the listener must log nothing under RadarService's tag, not even an
            // error.
            assertTrue(ShadowLog.getLogsForTag(RadarService.class.getName()).isEmpty());
        }
    }
}
