package com.evrovan.xiaop_android.config;

/**
 * App-wide constants of the client.
 */
public final class Configs {

    /**
     * Suffix of the splash-ad images saved on the device.
     */
    public static final String imageFormat = "jpg";

    /**
     * Key of the DES encryption of the stored token.
     */
    public static final String desKey = "xiaopk34";

    private Configs() {
    }

    /**
     * Base of all REST calls and server pages: the saved server URL setting.
     */
    public static String getBaseUrl() {
        return XiaopVersions.getVersionUrl();
    }
}
