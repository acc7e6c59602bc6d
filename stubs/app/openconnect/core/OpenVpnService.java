// Stand-in for the OpenConnect VPN engine (vendor engine, not on Maven Central). The real service
// runs the native openconnect client inside an Android VpnService; this host has no such engine and
// no tunnel is made: a connect attempt goes to "connecting", then, given a profile host and an
// account (user, password, group), to "connected"; without them it ends "disconnected" with the
// reason. stopVPN disconnects. The listeners (VPNConnector) see these states as from the real one.
package app.openconnect.core;

import java.util.ArrayList;
import java.util.List;

public class OpenVpnService {
    public static final String VPN_USERNAME = "app.openconnect.VPN_USERNAME";
    public static final String VPN_PASSWORD = "app.openconnect.VPN_PASSWORD";
    public static final String VPN_GROUP = "app.openconnect.VPN_GROUP";

    public static final int STATE_CONNECTING = 1;
    public static final int STATE_CONNECTED = 5;
    public static final int STATE_DISCONNECTED = 6;

    static final OpenVpnService INSTANCE = new OpenVpnService();

    private final List<VPNConnector> connectors = new ArrayList<>();
    private int connectionState = STATE_DISCONNECTED;
    private String connectFailReason;

    public int getConnectionState() {
        return connectionState;
    }

    public String getConnectFailReason() {
        return connectFailReason;
    }

    /** Starts a connection to host with the given account (what GrantPermissionsActivity does). */
    public void startVPN(String host, String user, String password, String group) {
        connectFailReason = null;
        setState(STATE_CONNECTING);
        if (isEmpty(host) || isEmpty(user) || isEmpty(password) || isEmpty(group)) {
            connectFailReason = "Authentication failed: no " + (isEmpty(host) ? "server" : "user name, password or group");
            setState(STATE_DISCONNECTED);
            return;
        }
        setState(STATE_CONNECTED);
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

    public void stopVPN() {
        connectFailReason = null;
        setState(STATE_DISCONNECTED);
    }

    synchronized void add(VPNConnector connector) {
        connectors.add(connector);
    }

    synchronized void remove(VPNConnector connector) {
        connectors.remove(connector);
    }

    private void setState(int state) {
        connectionState = state;
        List<VPNConnector> copy;
        synchronized (this) {
            copy = new ArrayList<>(connectors);
        }
        for (VPNConnector c : copy) {
            c.onUpdate(this);
        }
    }
}
