package com.evrovan.map.android.weblocation.sdk.config;

/**
 * Configuration of the web-location SDK: the network locator's key (LocationServer.setSgLocKey).
 */
public class MapConfig {
    private static final MapConfig INSTANCE = new MapConfig();

    /** The network locator's settings. */
    public static class SgLocInfo {
        private String key;

        public String getKey() {
            return key;
        }

        public void setKey(String key) {
            this.key = key;
        }
    }

    private final SgLocInfo sgLocInfo = new SgLocInfo();

    public static MapConfig getConfig() {
        return INSTANCE;
    }

    public SgLocInfo getSgLocInfo() {
        return sgLocInfo;
    }
}
