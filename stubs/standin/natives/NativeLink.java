// Stand-in for the screen-share SDK's vendor native libraries (crcp-android, mirror_video_android,
// file_transfer_android, event_notify_android, remote_input_android, device_info_android): the one
// session to the meeting-room screen that those libraries share. Their native methods are bound to it
// by the Robolectric shadows in this package (the host loads them from robolectric.properties).
// Wire format (this stand-in's own, spoken by standin.screen.MeetingRoomScreen): frames of
// [int length][byte kind][payload]; kind 0 = UTF-8 JSON {"svc":..., "cmd":..., ...},
// kind 1 = video {long timestamp, bytes}.
package standin.natives;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class NativeLink {
    public static final byte KIND_JSON = 0;
    public static final byte KIND_VIDEO = 1;

    /** Receives the messages one service gets over the session. */
    public interface Handler {
        void onMessage(JsonObject message);

        default void onVideo(long timestamp, byte[] data) {
        }

        default void onClosed(String reason) {
        }
    }

    public interface ConnectResult {
        void connected(String link, String[] services);

        void failed(int code);
    }

    private static final Map<String, Handler> HANDLERS = new ConcurrentHashMap<>();
    private static volatile NativeLink current;

    private final Socket socket;
    private final DataOutputStream out;
    private final String link;
    private final String[] remoteServices;
    private final JsonObject device;
    private volatile boolean closedByUs;
    private final ExecutorService video = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "crcp-video");
        t.setDaemon(true);
        return t;
    });

    private NativeLink(Socket socket, DataOutputStream out, String link, String[] remoteServices, JsonObject device) {
        this.socket = socket;
        this.out = out;
        this.link = link;
        this.remoteServices = remoteServices;
        this.device = device;
    }

    public static void register(String service, Handler handler) {
        HANDLERS.put(service, handler);
    }

    public static NativeLink current() {
        return current;
    }

    /** Opens the session on a new thread, as the native library does, and reports there. */
    public static void connect(final String host, final int port, final String hostName, final List<String> localServices,
                               final ConnectResult result) {
        new Thread(() -> {
            try {
                Socket socket = new Socket();
                socket.connect(new InetSocketAddress(host, port), 3000);
                DataOutputStream out = new DataOutputStream(socket.getOutputStream());
                DataInputStream in = new DataInputStream(socket.getInputStream());
                JsonObject hello = message("crcp", "hello");
                hello.addProperty("host", hostName);
                JsonArray services = new JsonArray();
                for (String s : localServices) {
                    services.add(s);
                }
                hello.add("services", services);
                write(out, KIND_JSON, hello.toString().getBytes(StandardCharsets.UTF_8));
                socket.setSoTimeout(5000);
                JsonObject welcome = readJson(in);
                socket.setSoTimeout(0);
                if (welcome == null || !"welcome".equals(str(welcome, "cmd"))) {
                    socket.close();
                    result.failed(-2);
                    return;
                }
                JsonArray remote = welcome.getAsJsonArray("services");
                String[] names = new String[remote == null ? 0 : remote.size()];
                for (int i = 0; i < names.length; i++) {
                    names[i] = remote.get(i).getAsString();
                }
                NativeLink link = new NativeLink(socket, out, str(welcome, "link"), names, welcome.getAsJsonObject("device"));
                current = link;
                result.connected(link.link, names);
                link.readLoop(in);
            } catch (IOException e) {
                result.failed(-1);
            }
        }, "crcp-session").start();
    }

    private void readLoop(DataInputStream in) {
        String reason = "closed by peer";
        try {
            while (true) {
                int length = in.readInt();
                byte kind = in.readByte();
                byte[] payload = new byte[length];
                in.readFully(payload);
                if (kind == KIND_VIDEO) {
                    long ts = ((long) (payload[0] & 0xff) << 56) | ((long) (payload[1] & 0xff) << 48)
                            | ((long) (payload[2] & 0xff) << 40) | ((long) (payload[3] & 0xff) << 32)
                            | ((long) (payload[4] & 0xff) << 24) | ((payload[5] & 0xff) << 16)
                            | ((payload[6] & 0xff) << 8) | (payload[7] & 0xff);
                    byte[] data = new byte[length - 8];
                    System.arraycopy(payload, 8, data, 0, data.length);
                    Handler h = HANDLERS.get("mirror_recv");
                    if (h != null) {
                        // a decoder may hold the frame until it has room; that must not hold up the session
                        video.execute(() -> h.onVideo(ts, data));
                    }
                } else {
                    JsonObject msg = new JsonParser().parse(new String(payload, StandardCharsets.UTF_8)).getAsJsonObject();
                    Handler h = HANDLERS.get(str(msg, "svc"));
                    if (h != null) {
                        h.onMessage(msg);
                    }
                }
            }
        } catch (IOException e) {
            reason = closedByUs ? "closed" : "connection lost";
        }
        if (current == this) {
            current = null;
        }
        video.shutdownNow();
        for (Handler h : new ArrayList<>(HANDLERS.values())) {
            h.onClosed(reason);
        }
    }

    public String getLink() {
        return link;
    }

    public String[] getRemoteServices() {
        return remoteServices;
    }

    public JsonObject getDevice() {
        return device;
    }

    public String getRemoteIp() {
        return socket.getInetAddress().getHostAddress();
    }

    public void send(JsonObject message) {
        send(KIND_JSON, message.toString().getBytes(StandardCharsets.UTF_8));
    }

    public void sendVideo(long timestamp, byte[] data, int offset, int size) {
        byte[] payload = new byte[8 + size];
        for (int i = 0; i < 8; i++) {
            payload[i] = (byte) (timestamp >>> (56 - 8 * i));
        }
        System.arraycopy(data, offset, payload, 8, size);
        send(KIND_VIDEO, payload);
    }

    private void send(byte kind, byte[] payload) {
        try {
            synchronized (out) {
                write(out, kind, payload);
            }
        } catch (IOException e) {
            close();
        }
    }

    public void close() {
        closedByUs = true;
        try {
            socket.close();
        } catch (IOException ignore) {
        }
    }

    public static JsonObject message(String svc, String cmd) {
        JsonObject o = new JsonObject();
        o.addProperty("svc", svc);
        o.addProperty("cmd", cmd);
        return o;
    }

    public static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : null;
    }

    public static void write(DataOutputStream out, byte kind, byte[] payload) throws IOException {
        out.writeInt(payload.length);
        out.writeByte(kind);
        out.write(payload);
        out.flush();
    }

    public static JsonObject readJson(DataInputStream in) throws IOException {
        int length = in.readInt();
        byte kind = in.readByte();
        byte[] payload = new byte[length];
        in.readFully(payload);
        return kind == KIND_JSON ? new JsonParser().parse(new String(payload, StandardCharsets.UTF_8)).getAsJsonObject() : null;
    }
}
