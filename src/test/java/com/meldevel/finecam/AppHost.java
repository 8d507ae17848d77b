/*
 * Test fixture that plays the Android side for Robolectric runs. device() sets static state
 * (cameras, ANDROID_ID, permission, Wi-Fi and connectivity) and must run before start(), which
 * launches MainActivity and creates the services it binds or starts. idle, runFor and waitFor
 * drive the main looper between real-time sleeps so background socket threads can make progress.
 * stop() tears everything down, the app's singletons included, so the next test in the same JVM
 * starts clean.
 */
package com.meldevel.finecam;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.provider.Settings;

import com.meldevel.finecam.camera.CameraRESClientCapture;
import com.meldevel.finecam.communication.IntManager;
import com.meldevel.finecam.communication.SocketManager;
import com.meldevel.finecam.config.ServerConfig;
import com.meldevel.finecam.finddevice.ConnectionDeviceManager;
import com.meldevel.finecam.finddevice.RadarClientManager;
import com.meldevel.finecam.service.RadarService;
import com.meldevel.finecam.service.SocketService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.Socket;
import java.security.SecureRandom;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * Plays Android's part for the app under Robolectric: a back and a front camera, Wi-Fi on this
 * machine (127.0.0.1/8), the services that the app starts or binds. Used by the tests and AppStart.
 */
public class AppHost {
    /**
     * Set by start and null before it, which stop checks.
     */
    public ActivityController<MainActivity> activity;
    /**
     * Set only when start is told to bind RadarService.
     */
    public ServiceController<RadarService> radar;
    /**
     * Set only when the first service the activity started is SocketService.
     */
    public ServiceController<SocketService> sockets;

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Cameras, Wi-Fi and an ANDROID_ID; CAMERA granted when the user granted it earlier. Android keeps
     * the id in Settings.Secure and answers a Settings.System read of it from there; the copy under
     * Settings.System stands in for that forwarding.
     */
    public static void device(boolean cameraGranted) throws Exception {
        // Ids 0 and 1 double as the facing values CAMERA_FACING_BACK and CAMERA_FACING_FRONT, so
        // camera 0 faces back and camera 1 faces front; both report a 90° sensor orientation.
        for (int id = 0; id < 2; id++) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            info.facing = id;
            info.orientation = 90;
            ShadowCamera.addCameraInfo(id, info);
        }
        // A random 64-bit value written as 16 zero-padded hex digits, so each run gets a fresh id.
        String androidId = String.format("%016x", new SecureRandom().nextLong());
        Settings.Secure.putString(app().getContentResolver(), Settings.Secure.ANDROID_ID, androidId);
        Settings.System.putString(app().getContentResolver(), Settings.Secure.ANDROID_ID, androidId);
        if (cameraGranted) {
            shadowOf(app()).grantPermissions(Manifest.permission.CAMERA);
        }
        WifiManager wifi = (WifiManager) app().getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = ShadowWifiInfo.newInstance();
        // The phone's Wi-Fi address, as the class comment gives it.
        shadowOf(wifiInfo).setInetAddress(InetAddress.getByName("127.0.0.1"));
        shadowOf(wifi).setConnectionInfo(wifiInfo);
        DhcpInfo dhcp = new DhcpInfo();
        dhcp.ipAddress = 0x0100007f;
        dhcp.netmask = 0x000000ff;
        shadowOf(wifi).setDhcpInfo(dhcp);
        ConnectivityManager connectivity = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A connected Wi-Fi network, so AndroidInternetHelper.getIPAddress reports Wi-Fi and reads
        // the address set above.
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    /**
     * Starts MainActivity as the launcher does, with USB data when given. Without bindRadar,
     * RadarService can't be bound and port 6100 stays free for the caller.
     */
    public MainActivity start(String data, boolean bindRadar) {
        Intent radarIntent = new Intent(app(), RadarService.class);
        if (bindRadar) {
            // create() runs only onCreate; the binder it returns is registered for this intent, so
            // the activity's bindService connects to this instance.
            radar = Robolectric.buildService(RadarService.class, radarIntent).create();
            shadowOf(app()).setComponentNameAndServiceForBindServiceForIntent(radarIntent,
                    new ComponentName(app(), RadarService.class), radar.get().onBind(radarIntent));
        } else {
            // bindService for RadarService then returns false, so the service is never created.
            shadowOf(app()).declareComponentUnbindable(new ComponentName(app(), RadarService.class));
        }
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.setClass(app(), MainActivity.class);
        if (data != null) {
            intent.setData(Uri.parse(data));
        }
        // setup() runs create, start, postCreate and resume and makes the window visible.
        activity = Robolectric.buildActivity(MainActivity.class, intent).setup();
        // Only the first service the activity started is checked; startCommand(0, 1) delivers it
        // with no flags and start id 1.
        Intent started = shadowOf(app()).getNextStartedService();
        if (started != null && SocketService.class.getName().equals(started.getComponent().getClassName())) {
            sockets = Robolectric.buildService(SocketService.class, started).create().startCommand(0, 1);
        }
        // Runs what the start posted to the main looper before the caller looks at the activity.
        idle();
        return activity.get();
    }

    /** Runs what is due on the main looper and lets its clock go on by 20 ms, as a frame does. */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
    }

    /** Runs the main looper for that long, as the phone would. */
    public static void runFor(long millis) throws InterruptedException {
        // Bounded by the wall clock: each pass advances the looper 20 ms and sleeps 20 ms, so
        // looper time roughly follows real time and socket threads get real time to work.
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            idle();
            Thread.sleep(20);
        }
    }

    /** Runs the main looper until the condition holds, for 15 s at most. */
    public static boolean waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            idle();
            // Checked after idle, so results that background threads posted to the looper are
            // seen.
            if (condition.getAsBoolean()) {
                return true;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interrupt ends the wait as a failure; sleep has already cleared the thread's
                // interrupt flag when it throws.
                return false;
            }
        }
        return false;
    }

    public static Object field(Object owner, String name) {
        try {
            // Only fields declared by the object's own class are found, not inherited ones; any
            // failure becomes an AssertionError so the test fails.
            Field field = owner.getClass().getDeclaredField(name);
            field.setAccessible(true);
            return field.get(owner);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    public CameraRESClientCapture capture() {
        // MainActivity's private capture client, which may be null, as stop allows for.
        return (CameraRESClientCapture) field(activity.get(), "cameraRESClientCapture");
    }

    /** Ends what a run started; the app's singletons outlive a test in the same JVM. */
    public void stop() throws Exception {
        if (activity != null) {
            // The capture is destroyed first, then the activity's lifecycle is run down, then the
            // services, then the shared managers.
            if (capture() != null) {
                capture().destroy();
            }
            activity.pause().stop().destroy();
        }
        if (sockets != null) {
            sockets.destroy();
        }
        if (radar != null) {
            radar.destroy();
        }
        // These managers are singletons, so a running scan or an open socket would otherwise carry
        // into the next test.
        RadarClientManager.getInstance().stop();
        for (Socket socket : SocketManager.getInstance().values()) {
            socket.close();
        }
        // Cleared only after every socket is closed, so no entry is left behind.
        SocketManager.getInstance().clear();
        for (Class<?> singleton : new Class<?>[]{ConnectionDeviceManager.class, RadarClientManager.class,
                IntManager.class, ServerConfig.class}) {
            // Each listed class must have a static field named instance, and a missing one throws
            // out of stop; nulling it drops the old object.
            Field instance = singleton.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
    }
}
