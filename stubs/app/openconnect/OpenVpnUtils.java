// Stand-in for the OpenConnect VPN engine (a vendor engine, not on Maven Central): nothing to load
// on this host; profiles and the connection state live in memory (see core.OpenVpnService).
package app.openconnect;

import app.openconnect.core.ProfileManager;

public final class OpenVpnUtils {
    private OpenVpnUtils() {
    }

    public static void init() {
        ProfileManager.getProfiles();
    }
}
