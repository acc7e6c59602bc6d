// Stand-in for the AWP web engine (vendor browser engine): its versions (none installed here).
package com.awp.webkit;

public final class AwpVersion {
    private AwpVersion() {
    }

    public static String getAwpBuildVersion() {
        return "";
    }

    public static String getAwpVersion() {
        return "";
    }

    public static String getAwpCoreVersion() {
        return "";
    }
}
