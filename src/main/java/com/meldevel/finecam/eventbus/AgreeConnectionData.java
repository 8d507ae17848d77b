/*
 * Mutable holder of one computer IP; getIp returns null until setIp is called.
 */
package com.meldevel.finecam.eventbus;

/**
 * 用户同意电脑的连接请求：电脑的ip
 */
public class AgreeConnectionData {
    private String ip;

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }
}
