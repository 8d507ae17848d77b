/*
 * Stand-in for librestreaming's RESClient (served by no registry): the phone's camera, GL renderer
 * and H.264 encoder. It opens no camera and encodes nothing: while streaming it hands the callback
 * one frame per 1/fps s whose bytes are a short text of its state, so a receiver sees what each
 * control did.
 */
package me.lake.librestreaming.client;

import android.content.res.Configuration;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.media.MediaCodec;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.concurrent.locks.ReentrantLock;

import me.lake.librestreaming.filter.hardvideofilter.BaseHardVideoFilter;
import me.lake.librestreaming.model.RESConfig;
import me.lake.librestreaming.model.Size;

public class RESClient {
    private final VideoDataCallback callback;
    private final ReentrantLock filterLock = new ReentrantLock();
    private BaseHardVideoFilter hardVideoFilter;
    private int cameraCount;
    private int currentCamera;
    private int fps;
    private volatile Size videoSize;
    private volatile int exposure;
    private volatile float zoom;
    private volatile boolean flashOn;
    private volatile boolean flipped;
    private Thread streamingThread;

    public RESClient(VideoDataCallback callback) {
        this.callback = callback;
    }

    /**
     * False on a phone without cameras.
     */
    public boolean prepare(RESConfig config, int width, int height) {
        cameraCount = Camera.getNumberOfCameras();
        if (cameraCount == 0) {
            return false;
        }
        currentCamera = config.getDefaultCamera();
        fps = Math.max(1, config.getVideoFPS());
        videoSize = new Size(width, height);
        return true;
    }

    public Size getVideoSize() {
        return videoSize;
    }

    public synchronized void startStreaming() {
        if (streamingThread != null) {
            return;
        }
        streamingThread = new Thread(() -> {
            long sequence = 0;
            while (!Thread.currentThread().isInterrupted()) {
                byte[] frame = frameText(++sequence).getBytes(StandardCharsets.UTF_8);
                MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
                info.set(0, frame.length, sequence * 1000000L / fps, 0);
                callback.onVideoData(info, ByteBuffer.wrap(frame));
                try {
                    Thread.sleep(1000L / fps);
                } catch (InterruptedException e) {
                    return;
                }
            }
        }, "RESClient-stream");
        streamingThread.start();
    }

    private String frameText(long sequence) {
        Size size = videoSize;
        return "frame " + sequence + " size=" + size.getWidth() + "x" + size.getHeight()
                + " camera=" + currentCamera + " zoom=" + zoom + " exposure=" + exposure
                + " flash=" + (flashOn ? "on" : "off") + " flip=" + flipped;
    }

    public synchronized void stopStreaming() {
        if (streamingThread != null) {
            streamingThread.interrupt();
            streamingThread = null;
        }
    }

    /**
     * Only stops the frame thread; this stub holds no camera, encoder or GL resources for destroy
     * to release, as the library's client does.
     */
    public void destroy() {
        stopStreaming();
    }

    public void swapCamera() {
        currentCamera = (currentCamera + 1) % cameraCount;
    }

    /**
     * False for an index the phone has no camera for.
     */
    public boolean swapCamera(int cameraIndex) {
        if (cameraIndex < 0 || cameraIndex >= cameraCount) {
            return false;
        }
        currentCamera = cameraIndex;
        return true;
    }

    public int getCurrentCameraIndex() {
        return currentCamera;
    }

    public ArrayList<Integer> getCameraIndex() {
        ArrayList<Integer> indexes = new ArrayList<>();
        for (int i = 0; i < cameraCount; i++) {
            indexes.add(i);
        }
        return indexes;
    }

    public void flipCamera(Configuration configuration) {
        flipped = !flipped;
    }

    public void setExposure(int exposure) {
        this.exposure = exposure;
    }

    public void setZoomByPercent(float zoom) {
        this.zoom = zoom;
    }

    public void toggleFlashLight() {
        flashOn = !flashOn;
    }

    public void setResolution(int width, int height) {
        videoSize = new Size(width, height);
    }

    /**
     * Empty in this stub, unlike librestreaming, which draws the camera preview onto the given
     * SurfaceTexture; the visual size is ignored too.
     */
    public void startPreview(SurfaceTexture surfaceTexture, int visualWidth, int visualHeight) {
    }

    /**
     * Empty as well: no preview is drawn, so a new visual size changes nothing here.
     */
    public void updatePreview(int visualWidth, int visualHeight) {
    }

    public void stopPreview() {
    }

    public void setHardVideoFilter(BaseHardVideoFilter hardVideoFilter) {
        filterLock.lock();
        try {
            this.hardVideoFilter = hardVideoFilter;
        } finally {
            filterLock.unlock();
        }
    }

    /**
     * Holds the filter for the caller until releaseHardVideoFilter.
     */
    public BaseHardVideoFilter acquireHardVideoFilter() {
        filterLock.lock();
        return hardVideoFilter;
    }

    public void releaseHardVideoFilter() {
        filterLock.unlock();
    }

    public interface VideoDataCallback {
        void onVideoData(MediaCodec.BufferInfo info, ByteBuffer data);
    }
}
