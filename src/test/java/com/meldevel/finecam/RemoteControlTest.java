package com.meldevel.finecam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.res.Configuration;
import android.os.Message;

import com.meldevel.finecam.eventbus.EventBusPostUtils;
import com.meldevel.finecam.eventbus.MessageEvent;
import com.meldevel.finecam.model.FrameData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * The computer's 600 commands, the on-screen controls and rotation, on a phone connected by USB.
 */
@RunWith(RobolectricTestRunner.class)
public class RemoteControlTest {
    private final AppHost host = new AppHost();
    private Pc pc;
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        AppHost.device(true);
        // The Pc must be bound before host.start, because the start argument carries its address
        // and port 26684.
        pc = new Pc("127.0.0.7");
        activity = host.start("x:127.0.0.7:26684", true);
        // A 200 frame must arrive within 10 s, or the app never reached the Pc.
        assertNotNull(pc.next(200));
    }

    @After
    public void tearDown() throws Exception {
        pc.close();
        host.stop();
    }

    private void command(int action, Object label, String expected) throws Exception {
        // The label is placed in the JSON as written, so a bare null, a number or a quoted string
        // are all sent. For example, action 10 with "50.0" must produce a frame whose text
        // contains "exposure=50 ".
        pc.send(600, "{\"AdjustAction\":" + action + ",\"AdjustLabel\":" + label + "}");
        assertNotNull(action + " gives " + expected, pc.frameWith(expected));
    }

    @Test
    public void commandsChangeTheCapture() throws Exception {
        command(14, null, "camera=0");
        command(2, null, "flip=true");
        // The trailing space in the expected text keeps exposure=50 from matching a longer value
        // such as 500.
        command(10, "\"50.0\"", "exposure=50 ");
        command(1, 50, "zoom=0.5 ");
        command(23, null, "flash=on");
        // Action 12 turns the label into a capture size: 360 gives 720x480, 720 gives 1280x720,
        // 1080 gives 1920x1080 and 4096 gives 3840x2160. The unlisted 999 falls back to 1280x720.
        command(12, 360, "size=720x480");
        command(12, 720, "size=1280x720");
        command(12, 1080, "size=1920x1080");
        command(12, 4096, "size=3840x2160");
        command(12, 999, "size=1280x720");
        // the new capture keeps streaming on the same camera tag
        for (int tag : new int[]{1, 2, 3, 0}) {
            // Each action 4 moves the tag of streamed frames through 1, 2, 3 and wraps to 0. From
            // 0, action 3 gives 3.
            pc.send(600, "{\"AdjustAction\":4}");
            assertTrue(tagged(tag));
        }
        pc.send(600, "{\"AdjustAction\":3}");
        assertTrue(tagged(3));
    }

    private boolean tagged(int flag) {
        // Frames are taken off the queue as they are checked, so earlier frames with other flags
        // are lost.
        return AppHost.waitFor(() -> {
            FrameData frame = pc.frames.poll();
            return frame != null && frame.type == 202 && frame.flag == flag;
        });
    }

    @Test
    public void otherFramesAndEmptyCommandsChangeNothing() throws Exception {
        // A 601 frame changes nothing even with a valid action. An empty 600 body only logs
        // "AdjustMetaData is null.". After 200 ms of running and a cleared queue, new frames must
        // still show flash=off.
        pc.send(601, "{\"AdjustAction\":23}");
        pc.send(600, "");
        assertTrue(AppHost.waitFor(() -> ShadowLog.getLogsForTag(MainActivity.class.getName()).stream()
                .anyMatch(log -> log.msg.equals("AdjustMetaData is null."))));
        AppHost.runFor(200);
        pc.frames.clear();
        assertNotNull(pc.frameWith("flash=off"));
    }

    @Test
    public void onScreenControlsChangeTheCaptureAndDisconnectSendsClose() throws Exception {
        activity.findViewById(R.id.camera_toggle).performClick();
        assertNotNull(pc.frameWith("camera=0"));
        activity.findViewById(R.id.camera_flip).performClick();
        assertNotNull(pc.frameWith("flip=true"));
        activity.findViewById(R.id.camera_flash).performClick();
        assertNotNull(pc.frameWith("flash=on"));
        activity.findViewById(R.id.camera_disconnect).performClick();
        // Disconnect must send a 400 frame to the Pc and stop the capture.
        assertNotNull(pc.next(400));
        assertTrue(host.capture().isStop());
    }

    @Test
    public void rotationSwapsTheCaptureSize() {
        // The current configuration is copied and only the orientation changed. Portrait swaps
        // MainActivity's width and height to 720 and 1280, and landscape restores 1280 and 720.
        Configuration portrait = new Configuration(activity.getResources().getConfiguration());
        portrait.orientation = Configuration.ORIENTATION_PORTRAIT;
        activity.onConfigurationChanged(portrait);
        assertEquals(720, AppHost.field(activity, "width"));
        assertEquals(1280, AppHost.field(activity, "height"));
        Configuration landscape = new Configuration(portrait);
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
        activity.onConfigurationChanged(landscape);
        assertEquals(1280, AppHost.field(activity, "width"));
        assertEquals(720, AppHost.field(activity, "height"));
    }

    @Test
    public void rotationMessageSetsTheCameraTag() throws Exception {
        // A what 26 message with arg1 2 must tag frames 1, and one with arg1 0 must tag them 3.
        Message message = new Message();
        message.what = 26;
        message.arg1 = 2;
        EventBusPostUtils.post(new MessageEvent(message));
        assertTrue(tagged(1));
        message = new Message();
        message.what = 26;
        message.arg1 = 0;
        EventBusPostUtils.post(new MessageEvent(message));
        assertTrue(tagged(3));
    }
}
