package com.meldevel.finecam.communication;

/**
 * ServerConfig.getIp adopts a new ip only under TYPE_WIFI.
 */
public enum InternetType {
    TYPE_MOBILE,//流量
    TYPE_WIFI,//wifi
    TYPE_NOCONNECTE// 没网络
}
