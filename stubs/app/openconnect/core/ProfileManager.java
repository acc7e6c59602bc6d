// Stand-in for the OpenConnect VPN engine (vendor engine): the saved VPN profiles, kept in memory.
package app.openconnect.core;

import app.openconnect.VpnProfile;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public final class ProfileManager {
    private static final List<VpnProfile> profiles = new ArrayList<>();

    private ProfileManager() {
    }

    public static synchronized Collection<VpnProfile> getProfiles() {
        return new ArrayList<>(profiles);
    }

    public static synchronized VpnProfile create(String host) {
        VpnProfile profile = new VpnProfile(host);
        profiles.add(profile);
        return profile;
    }

    public static synchronized VpnProfile get(String uuid) {
        for (VpnProfile p : profiles) {
            if (p.getUUIDString().equals(uuid)) {
                return p;
            }
        }
        return null;
    }

    public static synchronized void delete(String uuid) {
        profiles.remove(get(uuid));
    }
}
