/*
 * Drives MainActivity through AppHost under Robolectric. It covers the welcome and not-found
 * screens, the help link, the camera permission dialog that opens after a connected event, the
 * controls when no camera exists, and camera switching from a SelectCameraAdapter row. Each test
 * starts the activity with host.start and reaches the running capture through host.capture(), and
 * tearDown stops the host. connected() posts its event on the EventBus, so tests reach the
 * connected state without opening any socket.
 */
package com.meldevel.finecam;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.meldevel.finecam.adapter.SelectCameraAdapter;
import com.meldevel.finecam.eventbus.EventBusPostUtils;
import com.meldevel.finecam.eventbus.MessageEvent;
import com.meldevel.finecam.model.CameraDevice;
import com.meldevel.finecam.view.CameraActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * JUnit creates a new instance for every test, so each test gets its own AppHost.
     */
    private final AppHost host = new AppHost();

    @After
    public void tearDown() throws Exception {
        host.stop();
    }

    @Test
    public void startShowsWelcomeAndConnectNowShowsNotFoundGuide() throws Exception {
        // At start only the welcome view is shown; the not-found and connecting views are GONE.
        AppHost.device(true);
        MainActivity activity = host.start(null, true);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.camera_welcome_id).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.camera_not_found_id).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.camera_connecting).getVisibility());

        // Connect now with no computer present shows the not-found guide and leaves welcome
        // INVISIBLE rather than GONE.
        activity.findViewById(R.id.connect_now).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.camera_not_found_id).getVisibility());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.camera_welcome_id).getVisibility());

        // The capture and the activity are torn down by hand, and exactly one service connection
        // must then be unbound. host.activity is cleared afterwards because the activity has
        // already been destroyed.
        host.capture().destroy();
        host.activity.pause().stop().destroy();
        assertEquals(1, shadowOf(AppHost.app()).getUnboundServiceConnections().size());
        host.activity = null;
    }

    @Test
    public void helpOpensTheHelpAddress() throws Exception {
        AppHost.device(true);
        MainActivity activity = host.start(null, true);
        activity.findViewById(R.id.cam_not_connected_help).performClick();
        // The help control must start an ACTION_VIEW intent whose data is the Connect_Help_Url
        // string.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(activity.getString(R.string.Connect_Help_Url), intent.getDataString());
    }

    /** SocketService's news that the camera socket is connected. */
    private static void connected() {
        // Only what and a TRUE obj are set; the message is wrapped in a MessageEvent and posted
        // through EventBusPostUtils.
        Message connected = new Message();
        connected.what = 61;
        connected.obj = Boolean.TRUE;
        EventBusPostUtils.post(new MessageEvent(connected));
    }

    @Test
    public void cameraPermissionIsAskedWhenConnected() throws Exception {
        // With device(false), the connected event leads to the permission dialog that is checked
        // below.
        AppHost.device(false);
        MainActivity activity = host.start(null, true);
        connected();

        Dialog dialog = ShadowDialog.getLatestDialog();
        String camera = activity.getString(R.string.Auth_For_Camera);
        // The Auth_Title and Auth_Android_Tip strings hold an XXXX placeholder, which the dialog
        // replaces with the Auth_For_Camera text.
        assertEquals(activity.getString(R.string.Auth_Title).replace("XXXX", camera), text(dialog, R.id.title));
        assertEquals(activity.getString(R.string.Auth_Android_Tip).replace("XXXX", camera), text(dialog, R.id.content));
        // Pressing OK must request CAMERA alone, using MainActivity.PERMISSION_REQUEST_CODE.
        dialog.findViewById(R.id.ok).performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(MainActivity.PERMISSION_REQUEST_CODE, request.requestCode);
        assertArrayEquals(new String[]{Manifest.permission.CAMERA}, request.requestedPermissions);

        // A denial and an empty, cancelled result both leave the capture stopped; only a granted
        // result starts it.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        assertTrue(host.capture().isStop());
        activity.onRequestPermissionsResult(request.requestCode, new String[0], new int[0]); // cancelled
        assertTrue(host.capture().isStop());
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        assertFalse(host.capture().isStop());
    }

    @Test
    public void withoutACameraTheControlsDoNothing() throws Exception {
        AppHost.device(true);
        // With every camera cleared from the shadow, no capture is created, and each control click
        // below must do nothing rather than throw.
        ShadowCamera.clearCameraInfo();
        MainActivity activity = host.start(null, true);
        connected();
        for (int control : new int[]{R.id.camera_toggle, R.id.camera_flip, R.id.camera_flash, R.id.camera_disconnect}) {
            activity.findViewById(control).performClick();
        }
        assertNull(host.capture());
    }

    /**
     * Returns the text of the TextView with that id in the dialog's layout.
     */
    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void cameraListRowSwitchesTheCapture() throws Exception {
        AppHost.device(true);
        MainActivity activity = host.start(null, true);
        // The capture starts on camera index 1. Clicking the switch in row 0, which holds
        // CameraDevice(0), moves it to index 0, so the adapter acts on the running capture.
        assertEquals(1, host.capture().getCurrentCameraIndex());
        SelectCameraAdapter adapter = new SelectCameraAdapter(activity, R.layout.select_camera_item,
                Arrays.asList(new CameraDevice(0), new CameraDevice(1)));
        adapter.getView(0, null, new FrameLayout(activity)).findViewById(R.id.switch_camera).performClick();
        assertEquals(0, host.capture().getCurrentCameraIndex());
    }

    @Test
    public void cameraActivityOpensWithItsLayout() {
        // CameraActivity is built on its own, outside AppHost; its content root must hold exactly
        // one child, and that child is a FrameLayout.
        CameraActivity activity = Robolectric.buildActivity(CameraActivity.class).setup().get();
        ViewGroup content = activity.findViewById(android.R.id.content);
        assertEquals(1, content.getChildCount());
        assertTrue(content.getChildAt(0) instanceof FrameLayout);
    }
}
