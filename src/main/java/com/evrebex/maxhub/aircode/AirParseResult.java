package com.evrebex.maxhub.aircode;

/**
 * 投屏码解析出的大屏地址
 */
public class AirParseResult {
    private final String ip;
    private final int port;

    public AirParseResult(String ip, int port) {
        this.ip = ip;
        this.port = port;
    }

    public String getIp() {
        return ip;
    }

    public int getPort() {
        return port;
    }
}
