/*
 * Checks how the app works out the phone's identity under Robolectric. It covers ServerConfig's
 * address strings, the DeviceInfo that BuildConnectionData assembles, AndroidDeviceInfo's name and
 * screen size, and the id GenerateUniqueId produces when the Android id is rejected.
 * AppHost.device prepares the simulated device before anything reads it, and tearDown stops an
 * AppHost after every test.
 */
package com.meldevel.finecam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Build;
import android.provider.Settings;

import com.meldevel.finecam.config.AndroidDeviceInfo;
import com.meldevel.finecam.config.BuildConnectionData;
import com.meldevel.finecam.config.GenerateUniqueId;
import com.meldevel.finecam.config.ServerConfig;
import com.meldevel.finecam.model.DeviceInfo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class IdentityTest {

    @After
    public void tearDown() throws Exception {
        new AppHost().stop();
    }

    @Test
    public void identityComesFromWifiPackageAndSettings() throws Exception {
        AppHost.device(false);
        Settings.System.putString(AppHost.app().getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
        ServerConfig config = ServerConfig.getInstance();
        assertEquals("127.0.0.1:8099", config.getIpWithPort());
        assertEquals("127.0.0.1:8099", config.GetIpAndPortCombinedString());
        assertEquals("127.0.0.1:8899", config.getSocketIp());

        // getWithoutService fills the DeviceInfo from the Settings value just written, the host
        // address and Build, with no service bound.
        DeviceInfo device = new BuildConnectionData().getWithoutService();
        assertEquals("a1b2c3", device.getDeviceId());
        assertEquals("127.0.0.1", device.getIp());
        assertEquals("1.0.0", device.getVersion());
        assertEquals("Android", device.getPlatform());
        assertEquals(Build.MANUFACTURER + " " + Build.MODEL, device.getDeviceName());

        // Once the bluetooth_name secure setting exists, AndroidDeviceInfo reports it rather than
        // a manufacturer and model pair.
        Settings.Secure.putString(AppHost.app().getContentResolver(), "bluetooth_name", "Kitchen phone");
        assertEquals("Kitchen phone", new AndroidDeviceInfo().getDeviceName());
        // The screen size is text of two integers separated by " x ".
        assertTrue(new AndroidDeviceInfo().getScreenSize().matches("\\d+ x \\d+"));
    }

    @Test
    public void noWifiGivesNoAddressAndTheBadAndroidIdAGeneratedOne() {
        // With no AppHost.device call, getIpWithPort returns null instead of an address.
        assertNull(ServerConfig.getInstance().getIpWithPort());
        Settings.System.putString(AppHost.app().getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
        // This Android id is not used as the device id; GenerateUniqueId builds one of its own
        // instead.
        String id = GenerateUniqueId.getDeviceId();
        // The generated id must be the current four-digit year followed by exactly 14 digits, 18
        // digits in all; the id is passed as the message so a failure prints it.
        assertTrue(id, id.matches(new SimpleDateFormat("yyyy").format(new Date()) + "\\d{14}"));
    }
}
