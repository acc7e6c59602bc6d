// Stand-in for the OpenConnect VPN engine (vendor engine): a VPN server profile.
package app.openconnect;

import java.util.UUID;

public class VpnProfile {
    private final UUID uuid = UUID.randomUUID();
    public final String host;

    public VpnProfile(String host) {
        this.host = host;
    }

    public UUID getUUID() {
        return uuid;
    }

    public String getUUIDString() {
        return uuid.toString();
    }
}
