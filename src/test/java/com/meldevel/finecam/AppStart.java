/*
 * Manual entry point that boots the app under Robolectric with camera permission granted and
 * RadarService bound, lets it run in real time, can save a screenshot, and shuts down through
 * AppHost.stop.
 */
package com.meldevel.finecam;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

import java.io.FileOutputStream;

/**
 * The start: runs the app under Robolectric as a user starts it, left out of the normal test
 * run. Properties: finecam.seconds (how long it runs, 60), finecam.data (USB data such as
 * x:127.0.0.1:26684), finecam.screenshot (a PNG of the window at the end).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void run() throws Exception {
        // Sends the app's log output to standard output so a run can be followed.
        ShadowLog.stream = System.out;
        AppHost.device(true);
        AppHost host = new AppHost();
        MainActivity activity = host.start(System.getProperty("finecam.data"), true);
        // The default is 60 seconds; the value is multiplied by 1000 to give milliseconds.
        AppHost.runFor(Long.getLong("finecam.seconds", 60) * 1000);
        String screenshot = System.getProperty("finecam.screenshot");
        if (screenshot != null) {
            View window = activity.getWindow().getDecorView();
            // Drawing the decor view into this bitmap gives real pixels because the class runs in
            // native graphics mode; the window must already have a size.
            Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
            window.draw(new Canvas(bitmap));
            try (FileOutputStream out = new FileOutputStream(screenshot)) {
                // PNG is lossless, so the quality argument has no effect.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("screenshot: " + screenshot);
        }
        host.stop();
    }
}
