package com.evrovan.xiaop_android.business.message;

import static org.junit.Assert.assertTrue;
import static org.junit.Assume.assumeTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.evrovan.xiaop_android.business.background_service.MessageService;
import com.evrovan.xiaop_android.business.model.dao.StoreManager;
import com.evrovan.xiaop_android.business.model.dao.entity.Topic;
import com.evrovan.xiaop_android.mqtt.MQTTHelperV2;
import com.evrovan.xiaop_android.testing.StandIn;
import com.evrovan.xiaop_android.testing.StandInLogin;
import com.evrovan.xiaop_android.topic.TopicUtils;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;

import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import standin.server.StandInServer;

/**
 * What the messaging tests share: the signed-in app user connected to the broker the way the app
 * connects (MessageService), a second user of the stand-in as a plain MQTT client, and waiting
 * while the app's main looper runs.
 */
public final class MessagingSupport {
    private MessagingSupport() {
    }

    /** The store needs ObjectBox's native library; Maven Central has it for x86_64 Linux only. */
    public static void assumeObjectBox() {
        boolean loaded;
        try {
            io.objectbox.internal.NativeLibraryLoader.ensureLoaded();
            loaded = true;
        } catch (Throwable e) {
            loaded = false;
        }
        assumeTrue("ObjectBox native library not available on this machine", loaded);
    }

    public static StandInServer server() {
        return StandIn.server();
    }

    private static ServiceController<MessageService> service;

    /**
     * Signs uid in (with a store of its own) and connects the app's MQTT client through
     * MessageService, offline pull on. The app's singletons outlive one test in the same sandbox:
     * the previous test's service and store are closed first.
     */
    public static void logInAndConnect(String uid) {
        logIn(uid);
        // the app throttles on SystemClock.uptimeMillis (broker addresses at most every 5 s since
        // 0), which starts near 0 on the host: let the app's clock run past that first
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        Intent intent = new Intent().putExtra("offline", true);
        service = Robolectric.buildService(MessageService.class, intent).create().startCommand(0, 1);
        await("MQTT connected", 15_000, () -> MQTTHelperV2.getInstance().isConnected());
    }

    /** Signs uid in with a store of its own, without connecting to the broker. */
    public static void logIn(String uid) {
        assumeObjectBox();
        if (service != null) {
            service.destroy();
            service = null;
        }
        settleBeforeLogIn();
        forgetStore();
        StandInLogin.logIn(uid);
    }

    /**
     * The app's start-up work touches the store before anyone is signed in; the store then asks
     * for a logout ("dbIllegal", delivered on the main thread). Let that logout run now, while
     * nobody is signed in, not after this test's sign-in (it would close the new store and cut
     * the MQTT connection).
     */
    private static void settleBeforeLogIn() {
        for (int i = 0; i < 3; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The next store access opens this test's store. The previous test's store is left open, not
     * closed: work the previous test started may still be reading it, and a closed ObjectBox store
     * must not be touched (its native side crashes).
     */
    private static void forgetStore() {
        try {
            java.lang.reflect.Field instance = StoreManager.class.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Runs the main looper until condition holds, failing after millis. */
    public static void await(String what, long millis, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + millis;
        while (true) {
            // the app's clock (SystemClock) moves with the wall clock while waiting
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for: " + what);
            }
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The one-to-one conversation with uid, as the app starts it (TopicUtils.checkChatTopic). */
    public static Topic chatWith(String uid, String name) {
        Topic[] result = new Topic[1];
        TopicUtils.checkChatTopic(uid, name, (topic, isMember, e) -> result[0] = topic);
        await("conversation with " + uid, 10_000, () -> result[0] != null);
        return result[0];
    }

    /** Another user's client: signed in on the stand-in, connected to its broker. */
    public static final class Peer implements MqttCallback {
        public final String uid;
        public final List<Map.Entry<String, JsonObject>> received = new CopyOnWriteArrayList<>();
        private final MqttClient client;

        public Peer(String uid) throws Exception {
            this.uid = uid;
            StandInServer server = server();
            String token = server.sessions.open(uid, "peer-" + uid).token;
            Map<String, Object> host = server.mqtt.hosts().get(0);
            client = new MqttClient("tcp://" + host.get("host") + ":" + host.get("port"),
                    uid + "-peer-" + System.nanoTime(), new MemoryPersistence());
            client.setCallback(this);
            MqttConnectOptions options = new MqttConnectOptions();
            options.setCleanSession(true);
            options.setUserName(uid);
            options.setPassword(token.toCharArray());
            client.connect(options);
        }

        /** Publishes a message (the app's message JSON) on topic, as this user's client would. */
        public void publish(String topic, JsonObject message) throws Exception {
            client.publish(topic, message.toString().getBytes(StandardCharsets.UTF_8), 0, false);
        }

        /** The first message received on topic with that tp, waiting for it. */
        public JsonObject awaitMessage(String topic, int tp, long millis) {
            JsonObject[] found = new JsonObject[1];
            await(uid + " receives tp " + tp + " on " + topic, millis, () -> {
                for (Map.Entry<String, JsonObject> entry : received) {
                    if (entry.getKey().equals(topic) && entry.getValue().get("tp").getAsInt() == tp) {
                        found[0] = entry.getValue();
                        return true;
                    }
                }
                return false;
            });
            return found[0];
        }

        public void close() throws Exception {
            client.disconnect();
            client.close();
        }

        @Override
        public void connectionLost(Throwable cause) {
        }

        @Override
        public void messageArrived(String topic, MqttMessage message) {
            received.add(new java.util.AbstractMap.SimpleEntry<>(topic,
                    new JsonParser().parse(new String(message.getPayload(), StandardCharsets.UTF_8)).getAsJsonObject()));
        }

        @Override
        public void deliveryComplete(IMqttDeliveryToken token) {
        }
    }

    public static void check(String what, boolean condition) {
        assertTrue(what, condition);
    }
}
