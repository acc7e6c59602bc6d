package com.evrovan.xiaop_android.testing;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.util.Collections;
import java.util.List;

import standin.server.StandInServer;

/**
 * Starts the company-server stand-in and the MQTT broker, once per JVM and Robolectric sandbox
 * (each sandbox has its own copy of these classes, and so its own server and broker). The host
 * application ({@link XiaopHostApplication}) calls {@link #start()} before the app starts. The
 * company's hosts that the app's QR scan sends codes to (QRCodeHelper) and the network check's
 * outside services (*.netcheck.example, SpeedTestInfoPresenterImpl) reach the stand-in through the
 * host's proxy setting; other names go as before.
 */
public final class StandIn {
    private static StandInServer server;

    private StandIn() {
    }

    public static synchronized StandInServer start() {
        if (server == null) {
            try {
                StandInServer started = StandInServer.start();
                Broker.start(started);
                server = started;
                ProxySelector system = ProxySelector.getDefault();
                URI base = URI.create(started.baseUrl());
                List<Proxy> standIn = Collections.singletonList(new Proxy(Proxy.Type.HTTP, new InetSocketAddress(base.getHost(), base.getPort())));
                ProxySelector.setDefault(new ProxySelector() {
                    @Override
                    public List<Proxy> select(URI uri) {
                        boolean company = uri.getHost() != null && uri.getHost().matches("(?i)([a-z0-9_-]+\\.)*(sogou(-inc)?\\.com|netcheck\\.example)");
                        return company ? standIn : system.select(uri);
                    }

                    @Override
                    public void connectFailed(URI uri, SocketAddress address, IOException e) {
                        system.connectFailed(uri, address, e);
                    }
                });
            } catch (IOException e) {
                throw new IllegalStateException("stand-in server/broker did not start", e);
            }
        }
        return server;
    }

    /** The server (started if it isn't yet). */
    public static StandInServer server() {
        return start();
    }
}
