package com.evrovan.xiaop_android.testing;

import java.io.IOException;

import standin.server.StandInServer;

/**
 * Starts the company-server stand-in and the MQTT broker, once per JVM and Robolectric sandbox
 * (each sandbox has its own copy of these classes, and so its own server and broker). The host
 * application ({@link XiaopHostApplication}) calls {@link #start()} before the app starts.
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
