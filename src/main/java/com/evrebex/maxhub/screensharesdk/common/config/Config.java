package com.evrebex.maxhub.screensharesdk.common.config;

/**
 * 连接超时（毫秒）与大屏在连接时告知的平台信息
 */
public class Config {
    public static final int MAX_DIRECT_CONNECT_TIMEOUT = 10 * 1000;
    public static final int MAX_LOCAL_IP_CONNECT_TIMEOUT = 5 * 1000;
    public static final int MAX_SYNC_WIFI_TIMEOUT = 20 * 1000;

    private static volatile int platform;
    private static volatile int maxWindowCount;

    public static void setPlatform(int platform) {
        Config.platform = platform;
    }

    public static int getPlatform() {
        return platform;
    }

    public static void setMaxWindowCount(int maxWindowCount) {
        Config.maxWindowCount = maxWindowCount;
    }

    public static int getMaxWindowCount() {
        return maxWindowCount;
    }
}
