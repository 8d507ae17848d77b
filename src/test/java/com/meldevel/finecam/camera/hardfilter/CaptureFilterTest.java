/*
 * Starts MainActivity through AppHost, takes its CameraRESClientCapture and installs four hard
 * video filters one after another, checking what onProgressChanged writes into each: pixel size,
 * crosshatch spacing and line width, the color mix, and the icon rectangle. Each
 * setHardVideoFilter call replaces the filter that was installed before. Private fields of the
 * GPUImage filters are read through AppHost.field.
 */
package com.meldevel.finecam.camera.hardfilter;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.graphics.Bitmap;
import android.graphics.Rect;

import com.meldevel.finecam.AppHost;
import com.meldevel.finecam.camera.CameraRESClientCapture;
import com.meldevel.finecam.camera.hardfilter.extra.GPUImageCompatibleFilter;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageCrosshatchFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImagePixelationFilter;

/**
 * onProgressChanged on each kind of hard video filter of the capture MainActivity opens.
 */
@RunWith(RobolectricTestRunner.class)
public class CaptureFilterTest {
    private final AppHost host = new AppHost();

    @After
    public void tearDown() throws Exception {
        host.stop();
    }

    @Test
    public void progressDrivesEachFilter() throws Exception {
        AppHost.device(true);
        host.start(null, true);
        CameraRESClientCapture capture = host.capture();

        GPUImagePixelationFilter pixelation = new GPUImagePixelationFilter();
        capture.setHardVideoFilter(new GPUImageCompatibleFilter<>(pixelation));
        // Progress 50 sets the pixel size to 10.
        capture.onProgressChanged(50);
        assertEquals(10f, (float) AppHost.field(pixelation, "pixel"), 0f);

        GPUImageCrosshatchFilter crosshatch = new GPUImageCrosshatchFilter();
        capture.setHardVideoFilter(new GPUImageCompatibleFilter<>(crosshatch));
        // Progress 50 sets the crosshatch spacing to 0.03 and the line width to 0.003.
        capture.onProgressChanged(50);
        assertEquals(0.03f, (float) AppHost.field(crosshatch, "crossHatchSpacing"), 1e-6f);
        assertEquals(0.003f, (float) AppHost.field(crosshatch, "lineWidth"), 1e-6f);

        ColorMixHardFilter colorMix = new ColorMixHardFilter();
        capture.setHardVideoFilter(colorMix);
        // Progress 0 gives the mix color 0.5, 0.5, 0.5 with 0.3 as the fourth value; progress 10
        // moves the first component to 1.
        capture.onProgressChanged(0);
        assertArrayEquals(new float[]{0.5f, 0.5f, 0.5f, 0.3f}, colorMix.mixColor, 1e-6f);
        capture.onProgressChanged(10);
        assertEquals(1f, colorMix.mixColor[0], 1e-6f);

        Bitmap icon = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        IconHardFilter iconFilter = new IconHardFilter(icon, new Rect(0, 0, 8, 8));
        capture.setHardVideoFilter(iconFilter);
        // Progress 50 moves the icon rectangle to (200, 100)-(300, 200), a 100 by 100 square, and
        // keeps the same bitmap object.
        capture.onProgressChanged(50);
        assertEquals(new Rect(200, 100, 300, 200), iconFilter.iconRect);
        assertSame(icon, iconFilter.icon);
    }
}
