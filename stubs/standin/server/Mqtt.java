// Stand-in for the company server: its side of the MQTT broker. The broker (started by the test
// harness) attaches itself here: its address, which /mxpc/xiaop/imhosts hands out, and how to
// deliver to one user's connected clients. The app's client subscribes to nothing: the server
// pushes to it (push), on the topic the app reads as the conversation sid. What the app's
// clients publish (messages to a sid, requests to "xpcreq") reaches the listeners.
package standin.server;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public final class Mqtt {
    /** Delivers payload on topic to every connected client of uid; returns how many. */
    public interface Delivery {
        int deliver(String uid, String topic, byte[] payload);
    }

    /** A client of uid published payload on topic. */
    public interface Listener {
        void published(String uid, String topic, byte[] payload) throws Exception;
    }

    private volatile String host;
    private volatile int port;
    private volatile Delivery delivery;
    private final List<Object[]> listeners = new CopyOnWriteArrayList<>();

    /** Called by the broker once it listens. */
    public void attach(String host, int port, Delivery delivery) {
        this.host = host;
        this.port = port;
        this.delivery = delivery;
    }

    /** The broker addresses in the form of the app's TcpHostBean: host, port, protocol. */
    public List<Map<String, Object>> hosts() {
        if (host == null) {
            return Collections.emptyList();
        }
        Map<String, Object> address = new LinkedHashMap<>();
        address.put("host", host);
        address.put("port", port);
        address.put("protocol", "tcp");
        List<Map<String, Object>> hosts = new ArrayList<>();
        hosts.add(address);
        return hosts;
    }

    /** Pushes payload (usually message JSON) to uid's connected clients on topic; returns how many got it. */
    public int push(String uid, String topic, String payload) {
        Delivery d = delivery;
        return d == null ? 0 : d.deliver(uid, topic, payload.getBytes(StandardCharsets.UTF_8));
    }

    /** Listens to what clients publish on topic (null: every topic). */
    public void listen(String topic, Listener listener) {
        listeners.add(new Object[]{topic, listener});
    }

    /** Called by the broker for each message a client publishes. */
    public void published(String uid, String topic, byte[] payload) {
        for (Object[] entry : listeners) {
            if (entry[0] == null || entry[0].equals(topic)) {
                try {
                    ((Listener) entry[1]).published(uid, topic, payload);
                } catch (Exception e) {
                    System.err.println("stand-in: MQTT listener failed on " + topic + ": " + e);
                    e.printStackTrace();
                }
            }
        }
    }
}
