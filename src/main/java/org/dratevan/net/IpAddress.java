package org.dratevan.net;

import java.net.InetAddress;
import java.net.UnknownHostException;

/**
 * An IP address; toString gives the numeric address (e.g. "192.0.2.7").
 */
public class IpAddress {

    private final InetAddress inetAddress;

    public IpAddress(InetAddress inetAddress) {
        this.inetAddress = inetAddress;
    }

    /**
     * Resolves host name (or numeric address) to an IP address.
     */
    public static IpAddress getByName(String hostName) throws UnknownHostException {
        return new IpAddress(InetAddress.getByName(hostName));
    }

    public InetAddress getInetAddress() {
        return inetAddress;
    }

    @Override
    public String toString() {
        return inetAddress.getHostAddress();
    }
}
