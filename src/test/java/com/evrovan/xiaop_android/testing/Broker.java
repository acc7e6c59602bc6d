package com.evrovan.xiaop_android.testing;

import io.moquette.broker.Server;
import io.moquette.broker.config.MemoryConfig;
import io.moquette.broker.security.PermitAllAuthorizatorPolicy;
import io.moquette.broker.subscriptions.Topic;
import io.moquette.interception.AbstractInterceptHandler;
import io.moquette.interception.messages.InterceptConnectionLostMessage;
import io.moquette.interception.messages.InterceptDisconnectMessage;
import io.moquette.interception.messages.InterceptPublishMessage;
import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;
import io.netty.handler.codec.mqtt.MqttQoS;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Collections;
import java.util.ConcurrentModificationException;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;

import standin.server.StandInServer;

/**
 * The MQTT broker: Moquette in this JVM on an ephemeral loopback port, in memory. CONNECT is
 * checked against the server stand-in's sessions (user name = uid, password = token); what clients
 * publish goes to the stand-in's MQTT listeners; the stand-in pushes to one user's clients with
 * {@link standin.server.Mqtt#push} (the app's client subscribes to nothing, so delivery goes
 * straight to the user's sessions, on the session's own event loop).
 */
final class Broker {
    private final Server server = new Server();
    /** client id -> uid of the clients that passed CONNECT. */
    private final Map<String, String> clients = new ConcurrentHashMap<>();
    private Object registry;
    private Object postOffice;
    private Method retrieve;
    private Method route;

    static Broker start(StandInServer standIn) throws IOException {
        Broker broker = new Broker();
        broker.listen(standIn);
        return broker;
    }

    private void listen(StandInServer standIn) throws IOException {
        Properties config = new Properties();
        config.setProperty("host", "127.0.0.1");
        config.setProperty("port", "0");
        config.setProperty("websocket_port", "disabled");
        config.setProperty("persistence_enabled", "false");
        config.setProperty("telemetry_enabled", "false");
        config.setProperty("allow_anonymous", "false");
        server.startServer(new MemoryConfig(config), Collections.singletonList(new AbstractInterceptHandler() {
            @Override
            public String getID() {
                return "standin";
            }

            @Override
            public void onSessionLoopError(Throwable error) {
                error.printStackTrace();
            }

            @Override
            public void onPublish(InterceptPublishMessage message) {
                ByteBuf payload = message.getPayload();
                try {
                    byte[] bytes = new byte[payload.readableBytes()];
                    payload.getBytes(payload.readerIndex(), bytes);
                    standIn.mqtt.published(message.getUsername(), message.getTopicName(), bytes);
                } finally {
                    payload.release();
                }
            }

            @Override
            public void onDisconnect(InterceptDisconnectMessage message) {
                clients.remove(message.getClientID());
            }

            @Override
            public void onConnectionLost(InterceptConnectionLostMessage message) {
                clients.remove(message.getClientID());
            }
        }), null, (clientId, user, password) -> {
            boolean valid = password != null && standIn.sessions.checkMqtt(user, new String(password));
            if (valid) {
                clients.put(clientId, user);
            }
            return valid;
        }, new PermitAllAuthorizatorPolicy());
        try {
            registry = field("sessions");
            postOffice = field("dispatcher");
            retrieve = registry.getClass().getDeclaredMethod("retrieve", String.class);
            retrieve.setAccessible(true);
            route = postOffice.getClass().getDeclaredMethod("routeCommand", String.class, String.class, Callable.class);
            route.setAccessible(true);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Moquette internals changed", e);
        }
        // the port is known once the (asynchronous) bind completes
        for (long end = System.currentTimeMillis() + 10_000; port() <= 0; ) {
            if (System.currentTimeMillis() > end) {
                throw new IOException("MQTT broker did not bind");
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IOException(e);
            }
        }
        standIn.mqtt.attach("127.0.0.1", server.getPort(), this::deliver);
    }

    /** The bound port, or 0; Moquette's acceptor fills its (plain) port map on its own thread while it binds. */
    private int port() {
        try {
            return server.getPort();
        } catch (ConcurrentModificationException bindInProgress) {
            return 0;
        }
    }

    private Object field(String name) throws ReflectiveOperationException {
        Field field = Server.class.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(server);
    }

    private int deliver(String uid, String topic, byte[] payload) {
        int count = 0;
        for (Map.Entry<String, String> client : clients.entrySet()) {
            if (!client.getValue().equalsIgnoreCase(uid)) {
                continue;
            }
            String clientId = client.getKey();
            Callable<String> send = () -> {
                Object session = retrieve.invoke(registry, clientId);
                if (session != null) {
                    Method publish = session.getClass().getDeclaredMethod("sendNotRetainedPublishOnSessionAtQos",
                            Topic.class, MqttQoS.class, ByteBuf.class);
                    publish.setAccessible(true);
                    publish.invoke(session, new Topic(topic), MqttQoS.AT_MOST_ONCE, Unpooled.copiedBuffer(payload));
                }
                return clientId;
            };
            try {
                route.invoke(postOffice, clientId, "standin push", send);
                count++;
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
        return count;
    }
}
