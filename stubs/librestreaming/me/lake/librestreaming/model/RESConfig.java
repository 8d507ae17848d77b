/*
 * Stand-in for librestreaming (served by no registry): the capture settings that
 * CameraRESClientCapture gives. The stand-in client reads the frame rate and the default camera.
 */
package me.lake.librestreaming.model;

public class RESConfig {
    private int filterMode;
    private int bitRate;
    private int videoFPS;
    private int renderingMode;
    private int defaultCamera;
    private int frontCameraDirectionMode;
    private int backCameraDirectionMode;

    public static RESConfig obtain() {
        return new RESConfig();
    }

    public void setFilterMode(int filterMode) {
        this.filterMode = filterMode;
    }

    public void setBitRate(int bitRate) {
        this.bitRate = bitRate;
    }

    public void setVideoFPS(int videoFPS) {
        this.videoFPS = videoFPS;
    }

    public int getVideoFPS() {
        return videoFPS;
    }

    public void setRenderingMode(int renderingMode) {
        this.renderingMode = renderingMode;
    }

    public void setDefaultCamera(int defaultCamera) {
        this.defaultCamera = defaultCamera;
    }

    public int getDefaultCamera() {
        return defaultCamera;
    }

    public void setFrontCameraDirectionMode(int frontCameraDirectionMode) {
        this.frontCameraDirectionMode = frontCameraDirectionMode;
    }

    public void setBackCameraDirectionMode(int backCameraDirectionMode) {
        this.backCameraDirectionMode = backCameraDirectionMode;
    }
}
