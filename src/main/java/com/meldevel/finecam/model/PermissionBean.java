/*
 * Records one Status for each of three permissions: media projection, camera and microphone. They
 * are set together through the three-argument constructor or one by one through setters.
 */
package com.meldevel.finecam.model;

public class PermissionBean {
    private Status mediaProjection;
    private Status camera;
    private Status mic;
    public PermissionBean(Status mediaProjection,Status camera,Status mic){
        this.mediaProjection = mediaProjection;
        this.camera = camera;
        this.mic = mic;
    }

    /**
     * Leaves all three fields null, not UNKNOWN, so readers must handle null before comparing with
     * a Status.
     */
    public PermissionBean(){
    }


    public Status getMediaProjection() {
        return mediaProjection;
    }

    public void setMediaProjection(Status mediaProjection) {
        this.mediaProjection = mediaProjection;
    }

    public Status getCamera() {
        return camera;
    }

    public void setCamera(Status camera) {
        this.camera = camera;
    }

    public Status getMic() {
        return mic;
    }

    public void setMic(Status mic) {
        this.mic = mic;
    }

    public enum Status {
        UNKNOWN, 	 // 未初始化过，未初始化前使用
        WAIT,		 // 等待用户确认/权限请求中
        ALLOW,       // 已允许
        DENY,        //权限拒绝中
        RETRY,       //失败重新尝试
        CANCEL      //取消操作
    }
}
