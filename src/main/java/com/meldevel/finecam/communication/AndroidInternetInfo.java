package com.meldevel.finecam.communication;

/**
 * ServerConfig reads these fields directly and treats a null ip as a reason to refresh.
 */
public class AndroidInternetInfo {
    //网络类型（wifi or 流量 or 没网络）
    public InternetType internetType;
    //该网络的wifi名称
    public String wifiName;
    //该网络的ip
    public String ip;
}
