/*
 * Wraps a RESClient that runs the camera, preview and encoder, and hands each encoded buffer to a
 * Callback. The constructor builds a RESConfig from the capture size and the screen and sensor
 * orientations, then prepares the client; if prepare fails the client is dropped, and most later
 * methods then do nothing or return null, -1 or false. start and stop are synchronized and gated
 * by the started flag, so repeated calls make no extra streaming calls. Filter tuning in
 * onProgressChanged uses acquireHardVideoFilter and releaseHardVideoFilter as a pair.
 */
package com.meldevel.finecam.camera;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.media.MediaCodec;

import com.meldevel.finecam.camera.hardfilter.ColorMixHardFilter;
import com.meldevel.finecam.camera.hardfilter.IconHardFilter;
import com.meldevel.finecam.camera.hardfilter.extra.GPUImageCompatibleFilter;
import com.meldevel.finecam.utils.LogCatUtils;

import java.nio.ByteBuffer;
import java.util.ArrayList;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageCrosshatchFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImagePixelationFilter;

import me.lake.librestreaming.client.RESClient;
import me.lake.librestreaming.filter.hardvideofilter.BaseHardVideoFilter;
import me.lake.librestreaming.model.RESConfig;
import me.lake.librestreaming.model.Size;

public class CameraRESClientCapture {
    private static final String TAG = CameraRESClientCapture.class.getName();
    /**
     * True only after prepare succeeded; destroy sets it back to false.
     */
    private boolean prepareCamera;
    /**
     * Lets start and stop call the client's streaming methods once per change of state.
     */
    private boolean started;
    private Callback callback;

    private RESClient resClient;

    public CameraRESClientCapture(Context ctx, int defaultCamera, int captureWidth, int captureHeight, Callback callback) {
        this.callback = callback;
        // The lambda reads the callback field for each encoded buffer, so a null callback just
        // drops the output.
        this.resClient = new RESClient((bufferInfo, buffer) -> {
            if (this.callback != null) {
                this.callback.onRecording(bufferInfo, buffer);
            }
        });

        RESConfig resConfig = RESConfig.obtain();
        resConfig.setFilterMode(1);
        // bit rate depends on the capture resolution
        if (captureWidth * captureHeight > 1920 * 1080) {
            // Only sizes strictly above 1920x1080 get this rate: 2560x1440 is 3,686,400 pixels,
            // above 2,073,600, so 8,000,000; exactly 1920x1080 takes the 5,000,000 branch.
            resConfig.setBitRate(8000000);
        } else {
            resConfig.setBitRate(5000000);
        }
        resConfig.setVideoFPS(25);
        resConfig.setRenderingMode(2);
        resConfig.setDefaultCamera(defaultCamera);
        // One CameraInfo is reused, so the front orientation is copied out before the same object
        // is filled for the back camera.
        Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
        Camera.getCameraInfo(Camera.CameraInfo.CAMERA_FACING_FRONT, cameraInfo);
        final int frontOrientation = cameraInfo.orientation;
        Camera.getCameraInfo(Camera.CameraInfo.CAMERA_FACING_BACK, cameraInfo);
        final int backOrientation = cameraInfo.orientation;
        // Each direction mode depends on whether the screen is portrait and whether that sensor
        // reports 90 degrees; the front camera's value is always ORed with 1.
        if (ctx.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            resConfig.setFrontCameraDirectionMode((frontOrientation == 90 ? 128 : 32) | 1);
            resConfig.setBackCameraDirectionMode((backOrientation == 90 ? 32 : 128));
        } else {
            resConfig.setBackCameraDirectionMode((backOrientation == 90 ? 16 : 64));
            resConfig.setFrontCameraDirectionMode((frontOrientation == 90 ? 64 : 16) | 1);
        }
        // On failure the client becomes null, which is the state every null check below tests.
        if (this.resClient.prepare(resConfig, captureWidth, captureHeight)) {
            this.prepareCamera = true;
        } else {
            this.resClient = null;
        }
    }

    public boolean IsPrepareCamera() {
        return this.prepareCamera;
    }

    public Size getSize() {
        if (this.resClient == null) {
            return null;
        }

        return this.resClient.getVideoSize();
    }

    public void setHardVideoFilter(BaseHardVideoFilter hardVideoFilter) {
        if (this.resClient != null) {
            this.resClient.setHardVideoFilter(hardVideoFilter);
        }
    }

    /**
     * Only logs a warning when prepare failed; a second call while streaming is ignored.
     */
    public synchronized void start() {
        if (this.resClient == null) {
            LogCatUtils.warn(TAG, "camera hasn't been prepared,resClient is null.");
            return;
        }
        if (!started) {
            this.resClient.startStreaming();
            this.started = true;
        }
    }

    public synchronized void stop() {
        if (this.resClient == null) {
            LogCatUtils.warn(TAG, "camera hasn't been prepared,resClient is null.");
            return;
        }
        if (started) {
            this.resClient.stopStreaming();
            this.started = false;
        }
    }

    public void flipCamera(Configuration configuration) {
        if (this.resClient != null) {
            this.resClient.flipCamera(configuration);
        }
    }

    public void swapCamera() {
        if (this.resClient != null) {
            this.resClient.swapCamera();
        }
    }

    public void setExposure(int progress){
        if (this.resClient != null) {
            this.resClient.setExposure(progress);
        }
    }

    public void toggleFlashLight() {
        if (this.resClient != null) {
            this.resClient.toggleFlashLight();
        }
    }

    public void setResolution(int width, int height){
        if (this.resClient != null) {
            this.resClient.setResolution(width,height);
        }
    }

    /**
     * Streaming is stopped before the client is destroyed.
     */
    public void destroy() {
        if (this.started) {
            this.resClient.stopStreaming();
        }
        if (this.resClient != null) {
            this.resClient.destroy();
        }
        this.prepareCamera = false;
    }

    public BaseHardVideoFilter acquireHardVideoFilter() {
        if (this.resClient == null) {
            return null;
        }
        return this.resClient.acquireHardVideoFilter();
    }

    public void releaseHardVideoFilter() {
        if (this.resClient != null) {
            this.resClient.releaseHardVideoFilter();
        }
    }

    /**
     * Maps a 0 to 100 slider value onto whichever filter is active, between acquiring and
     * releasing the client's current filter; release runs even when no filter came back.
     */
    public void onProgressChanged(int progress) {
        BaseHardVideoFilter hardVideoFilter = this.acquireHardVideoFilter();
        if (hardVideoFilter != null) {
            if (hardVideoFilter instanceof GPUImageCompatibleFilter) {
                GPUImageCompatibleFilter filter = (GPUImageCompatibleFilter) hardVideoFilter;
                GPUImageFilter giFilter = filter.getGPUImageFilter();
                if (giFilter instanceof GPUImagePixelationFilter) {
                    ((GPUImagePixelationFilter) giFilter).setPixel(progress / 5f);
                }
                if (giFilter instanceof GPUImageCrosshatchFilter) {
                    GPUImageCrosshatchFilter crosshatchFilter = (GPUImageCrosshatchFilter) giFilter;
                    // Linear in progress: 50 gives spacing 0.03 and line width 0.003.
                    crosshatchFilter.setCrossHatchSpacing(range(progress, 0.0f, 0.06f));
                    crosshatchFilter.setLineWidth(range(progress, 0.0f, 0.006f));
                }
            }
            if (hardVideoFilter instanceof ColorMixHardFilter) {
                ColorMixHardFilter filter = (ColorMixHardFilter) hardVideoFilter;
                // Each channel is sin(pi*k*p/100)*0.5+0.5 with k 5, 2 and 7, so it stays within 0
                // to 1; progress 10 gives red 1.0, green about 0.79, blue about 0.90, with alpha
                // fixed at 0.3.
                filter.setMixColor((float) (Math.sin(Math.PI * 5 * (progress / 100.0)) * 0.5 + 0.5), (float) (Math.sin(Math.PI * 2 * (progress / 100.0)) * 0.5 + 0.5), (float) (Math.sin(Math.PI * 7 * (progress / 100.0)) * 0.5 + 0.5), 0.3f);
            }
            if (hardVideoFilter instanceof IconHardFilter) {
                IconHardFilter filter = (IconHardFilter) hardVideoFilter;
                // A 100 by 100 square that moves 2 pixels right per step: progress 50 gives left
                // 200, top 100, right 300, bottom 200.
                filter.updateIcon(null, new Rect(100 + 2 * progress, 100, 200 + 2 * progress, 200));
            }
        }
        this.releaseHardVideoFilter();
    }

    /**
     * Linear from start at 0 to end at 100; values outside 0 to 100 land beyond the ends.
     */
    protected float range(final int percentage, final float start, final float end) {
        return ((end - start) * percentage / 100.0f) + start;
    }

    public void setZoomByPercent(float progress) {
        if (this.resClient != null) {
            this.resClient.setZoomByPercent(progress);
        }
    }

    public void startPreview(SurfaceTexture surfaceTexture, int visualWidth, int visualHeight) {
        if (this.resClient != null) {
            this.resClient.startPreview(surfaceTexture, visualWidth, visualHeight);
        }
    }

    public void stopPreview() {
        if (this.resClient != null) {
            this.resClient.stopPreview();
        }
    }

    public void updatePreview(int visualWidth, int visualHeight) {
        if (this.resClient != null) {
            this.resClient.updatePreview(visualWidth, visualHeight);
        }
    }

    /**
     * True before the first start and after stop.
     */
    public boolean isStop() {
        return !started;
    }

    public int getCurrentCameraIndex() {
        if (this.resClient == null) {
            return -1;
        }
        return this.resClient.getCurrentCameraIndex();
    }


    /**
     * False when prepare failed; otherwise the client's own answer.
     */
    public boolean swapCamera(int cameraIndex) {
        if (this.resClient == null) {
            return false;
        }
        return this.resClient.swapCamera(cameraIndex);
    }

    public ArrayList<Integer> getCameraIndex() {
        if (this.resClient == null) {
            return null;
        }
        return this.resClient.getCameraIndex();
    }

    /**
     * Called with each encoded buffer and its MediaCodec.BufferInfo as RESClient produces them.
     */
    public interface Callback {
        void onRecording(MediaCodec.BufferInfo bufferInfo, ByteBuffer buffer);
    }
}
