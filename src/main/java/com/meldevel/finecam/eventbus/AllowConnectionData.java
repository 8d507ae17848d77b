/*
 * Mutable holder of an allow flag and a computer IP; the flag is false and the IP null until their
 * setters run.
 */
package com.meldevel.finecam.eventbus;

/**
 * 电脑允许连接：是否允许和电脑的ip
 */
public class AllowConnectionData {
    private boolean allow;
    private String ip;

    public void setAllow(boolean allow) {
        this.allow = allow;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }
}
