package com.evrovan.map.mobile.mapsdk.core;

/**
 * Whether the SDK's optional features are switched on.
 */
public class SdkFlags {
    private static boolean enabled;

    public static void setEnabled(boolean enabled) {
        SdkFlags.enabled = enabled;
    }

    public static boolean isEnabled() {
        return enabled;
    }
}
