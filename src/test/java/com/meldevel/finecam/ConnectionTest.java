package com.meldevel.finecam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.meldevel.finecam.model.DeviceInfo;
import com.meldevel.finecam.model.FrameData;
import com.meldevel.finecam.utils.FastTransJson;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class ConnectionTest {
    private final AppHost host = new AppHost();
    private Pc pc;

    @Before
    public void setUp() throws Exception {
        AppHost.device(true);
    }

    @After
    public void tearDown() throws Exception {
        // pc is set only by the tests that create one, and it is closed before host.stop tears
        // down the app's side.
        if (pc != null) {
            pc.close();
        }
        host.stop();
    }

    private MainActivity connectByUsb() throws Exception {
        pc = new Pc("127.0.0.5");
        // The data has three colon-separated parts; usbDataWithFewerPartsIsIgnored shows that two
        // parts are not acted on.
        MainActivity activity = host.start("x:127.0.0.5:26684", true);
        assertNotNull(pc.next(200));
        assertNotNull(pc.next(202));
        return activity;
    }

    private String text(FrameData frame) {
        // Frame payloads are read as UTF-8 text.
        return new String(frame.data, StandardCharsets.UTF_8);
    }

    @Test
    public void allowMessageConnectsAndStreamsTheCamera() throws Exception {
        MainActivity activity = host.start(null, true);
        pc = new Pc("127.0.0.4");
        pc.udp("meldevel-camera-allow-webcam::1");

        FrameData info = pc.next(200);
        // The first frame's JSON parses into DeviceInfo and names the camera scene.
        assertEquals("camera", FastTransJson.fromToJson(text(info), DeviceInfo.class).getScene());
        FrameData video = pc.next(202);
        // Video frames carry flag 0 and text starting with "frame ".
        assertEquals(0, video.flag);
        assertTrue(text(video).startsWith("frame "));
        // While the camera streams, the welcome, not-found and connecting views are all hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.camera_welcome_id).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.camera_not_found_id).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.camera_connecting).getVisibility());
    }

    @Test
    public void requestDialogConnectsOnOkOnly() throws Exception {
        host.start(null, true);
        pc = new Pc("127.0.0.6");
        pc.udp("meldevel-camera-request-webcam::Studio");
        AppHost.waitFor(() -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The request named Studio, and the dialog's description must show that name.
        assertTrue(((TextView) dialog.findViewById(R.id.allow_connection_des)).getText().toString().contains("Studio"));
        dialog.findViewById(R.id.cancel).performClick();
        assertTrue(!dialog.isShowing());
        // Runs for a second so that a connection started despite the cancel would have time to
        // appear.
        AppHost.runFor(1000);
        assertNull(pc.socket);

        pc.udp("meldevel-camera-request-webcam::Studio");
        // The cancelled dialog stays the latest one until a new dialog shows, so the wait is for a
        // different instance.
        AppHost.waitFor(() -> ShadowDialog.getLatestDialog() != dialog);
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
        assertNotNull(pc.next(200));
    }

    @Test
    public void usbDataConnectsAndHangingUpShowsWelcome() throws Exception {
        MainActivity activity = connectByUsb();
        pc.close();
        // The capture reports that it has stopped once the computer hangs up, and the welcome view
        // then shows again.
        assertTrue(AppHost.waitFor(() -> host.capture().isStop()));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.camera_welcome_id).getVisibility());
    }

    @Test
    public void usbDataWithFewerPartsIsIgnored() throws Exception {
        pc = new Pc("127.0.0.5");
        host.start("x:127.0.0.5", true);
        // A second of running gives the app time to act on the data before the check that nothing
        // connected.
        AppHost.runFor(1000);
        assertNull(pc.socket);
    }
}
