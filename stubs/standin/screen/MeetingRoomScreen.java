// Stand-in for the meeting-room screen (a device): a plain server on loopback that answers the
// screen-share session as standin.natives.NativeLink speaks it. It shows its air code and QR code,
// fetches cast media and photos from the phone's HTTP server, takes mirrored video frames, sends its
// own picture for remote control, takes touches, and answers control-request events. What it got is
// kept in log() for whoever drives it. A file cast through the company server (project) is loaded by its link,
// signed in as the server's device.
package standin.screen;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class MeetingRoomScreen {
    private static final String[] SERVICES = {"video_mirror.c", "video_mirror.s", "photo_transfer.s",
            "media_transfer.s", "remote_input.s", "event_notify.s", "event_notify.r"};

    private final String name;
    private final ServerSocket server;
    private final List<String> log = new CopyOnWriteArrayList<>();
    private final Map<String, byte[]> files = new ConcurrentHashMap<>();
    private volatile Socket session;
    private volatile DataOutputStream out;
    private volatile String controller;
    private volatile int mirroredFrames;

    public MeetingRoomScreen(String name) throws IOException {
        this.name = name;
        server = new ServerSocket(0, 5, InetAddress.getLoopbackAddress());
        Thread t = new Thread(this::acceptLoop, "meeting-room-screen");
        t.setDaemon(true);
        t.start();
    }

    public String getIp() {
        return server.getInetAddress().getHostAddress();
    }

    public int getPort() {
        return server.getLocalPort();
    }

    /** The air code the screen shows: its IPv4 address and port, 48 bits in 10 base-36 digits. */
    public String airCode() {
        long v = 0;
        for (String part : getIp().split("\\.")) {
            v = (v << 8) | Integer.parseInt(part);
        }
        v = (v << 16) | getPort();
        StringBuilder code = new StringBuilder(Long.toString(v, 36).toUpperCase(Locale.US));
        while (code.length() < 10) {
            code.insert(0, '0');
        }
        return code.toString();
    }

    /** The QR code the screen shows (protocol version 2). */
    public String qrCode() throws IOException {
        return "MAXHUB-SS:v=2;ap=" + getIp() + ";ip=" + getIp() + ";port=" + getPort()
                + ";ssid=" + URLEncoder.encode(name, "UTF-8") + ";pwd=;url=";
    }

    public List<String> log() {
        return log;
    }

    public int mirroredFrames() {
        return mirroredFrames;
    }

    public boolean isConnected() {
        Socket s = session;
        return s != null && !s.isClosed();
    }

    /** Someone at the screen took control (or gave it back with null). */
    public void setController(String user) {
        controller = user;
    }

    /** The screen ends the session. */
    public void disconnect() throws IOException {
        Socket s = session;
        if (s != null) {
            s.close();
        }
    }

    /** The screen stops the cast media itself. */
    public void exitMedia() {
        send(msg("media", "exit"));
    }

    /**
     * A file cast to the room through the company server (the cloud disk's 传屏): the screen loads it
     * by its link with the headers the server signs it in with, and shows the file (not the server's
     * JSON answer); kept in log() as "file:show:<name>:<bytes>" (or "file:fail:..."), its bytes in file(name).
     */
    public void project(String file, String url, Map<String, String> headers) {
        try {
            URLConnection conn = new URL(url).openConnection();
            headers.forEach(conn::setRequestProperty);
            byte[] data;
            try (InputStream in = conn.getInputStream()) {
                data = in.readAllBytes();
            }
            if (String.valueOf(conn.getContentType()).startsWith("application/json")) {
                throw new IOException(new String(data, StandardCharsets.UTF_8));
            }
            files.put(file, data);
            log.add("file:show:" + file + ":" + data.length);
        } catch (IOException e) {
            log.add("file:fail:" + e.getMessage());
        }
    }

    /** The bytes of the file shown under that name, or null. */
    public byte[] file(String name) {
        return files.get(name);
    }

    public void close() throws IOException {
        disconnect();
        server.close();
    }

    private void acceptLoop() {
        while (!server.isClosed()) {
            try {
                Socket s = server.accept();
                Thread t = new Thread(() -> serve(s), "meeting-room-session");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private void serve(Socket s) {
        try {
            DataInputStream in = new DataInputStream(s.getInputStream());
            DataOutputStream o = new DataOutputStream(s.getOutputStream());
            while (true) {
                int length = in.readInt();
                byte kind = in.readByte();
                byte[] payload = new byte[length];
                in.readFully(payload);
                if (kind == 1) {
                    mirroredFrames++;
                    continue;
                }
                JsonObject m = new JsonParser().parse(new String(payload, StandardCharsets.UTF_8)).getAsJsonObject();
                if ("crcp".equals(str(m, "svc")) && "hello".equals(str(m, "cmd"))) {
                    session = s;
                    out = o;
                    log.add("connect:" + str(m, "host"));
                    send(welcome());
                } else {
                    handle(m);
                }
            }
        } catch (IOException e) {
            if (session == s) {
                session = null;
                log.add("disconnect");
            }
        }
    }

    private JsonObject welcome() {
        JsonObject w = msg("crcp", "welcome");
        w.addProperty("link", UUID.randomUUID().toString());
        JsonArray services = new JsonArray();
        for (String s : SERVICES) {
            services.add(s);
        }
        w.add("services", services);
        JsonObject device = new JsonObject();
        device.addProperty("name", name);
        device.addProperty("os", "Android");
        device.addProperty("osVersion", "9");
        device.addProperty("arch", "arm64-v8a");
        device.addProperty("user", name);
        w.add("device", device);
        return w;
    }

    private void handle(JsonObject m) {
        String svc = String.valueOf(str(m, "svc"));
        String cmd = String.valueOf(str(m, "cmd"));
        switch (svc + ":" + cmd) {
            case "media:show":
            case "photo:show":
                new Thread(() -> show(svc, m)).start();
                break;
            case "media:start":
                log.add("media:start");
                send(msg("media", "play"));
                break;
            case "media:pause":
                log.add("media:pause");
                send(msg("media", "pause"));
                break;
            case "photo:scale":
                log.add("photo:scale:" + m.get("scale").getAsDouble());
                JsonObject scaled = msg("photo", "scale");
                scaled.add("x", m.get("x"));
                scaled.add("y", m.get("y"));
                scaled.add("scale", m.get("scale"));
                send(scaled);
                break;
            case "mirror:play":
                log.add("mirror:play");
                JsonObject ready = msg("mirror", "ready");
                ready.addProperty("width", 1920);
                ready.addProperty("height", 1080);
                send(ready);
                break;
            case "mirror_recv:play":
                log.add("mirror_recv:play");
                send(msg("mirror_recv", "playing"));
                for (int i = 0; i < 3; i++) {
                    sendPicture(i * 33_000L, new byte[]{0, 0, 0, 1, 0x65, (byte) i});
                }
                break;
            case "touch:start":
                log.add("touch:start");
                send(msg("touch", "started"));
                break;
            case "touch:stop":
                log.add("touch:stop");
                send(msg("touch", "stopped"));
                break;
            case "event:event":
                onEvent(str(m, "data"));
                break;
            default:
                log.add(svc + ":" + cmd + (m.has("id") ? ":" + m.get("id").getAsInt() : ""));
                break;
        }
    }

    /** Loads what the phone casts from the phone's own HTTP server. */
    private void show(String svc, JsonObject m) {
        String uri = str(m, "uri");
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(uri).openConnection();
            conn.setConnectTimeout(3000);
            conn.setReadTimeout(5000);
            if (conn.getResponseCode() / 100 != 2) {
                throw new IOException("HTTP " + conn.getResponseCode());
            }
            ByteArrayOutputStream data = new ByteArrayOutputStream();
            try (InputStream in = conn.getInputStream()) {
                byte[] buf = new byte[8192];
                int n;
                while ((n = in.read(buf)) > 0) {
                    data.write(buf, 0, n);
                }
            }
            log.add(svc + ":show:" + data.size());
            send(msg(svc, "success"));
            if ("media".equals(svc)) {
                JsonObject time = msg("media", "time");
                time.addProperty("seconds", 0);
                send(time);
            }
        } catch (IOException e) {
            log.add(svc + ":fail:" + e.getMessage());
            send(msg(svc, "fail"));
        }
    }

    /** Control requests (100 ask, 107 force) are granted unless someone at the screen holds control. */
    private void onEvent(String data) {
        JsonObject e = new JsonParser().parse(data).getAsJsonObject();
        int id = e.get("id").getAsInt();
        log.add("event:" + id);
        if (id == 100 || id == 107) {
            JsonObject reply = new JsonObject();
            reply.addProperty("type", 1);
            reply.addProperty("version", 1);
            boolean occupied = controller != null && id == 100;
            reply.addProperty("id", occupied ? 201 : 200);
            if (occupied) {
                reply.addProperty("body", controller);
            }
            JsonObject m = msg("event", "event");
            m.addProperty("data", reply.toString());
            send(m);
        }
    }

    private void sendPicture(long timestamp, byte[] frame) {
        byte[] payload = new byte[8 + frame.length];
        for (int i = 0; i < 8; i++) {
            payload[i] = (byte) (timestamp >>> (56 - 8 * i));
        }
        System.arraycopy(frame, 0, payload, 8, frame.length);
        write((byte) 1, payload);
    }

    private void send(JsonObject m) {
        write((byte) 0, m.toString().getBytes(StandardCharsets.UTF_8));
    }

    private void write(byte kind, byte[] payload) {
        DataOutputStream o = out;
        if (o == null) {
            return;
        }
        try {
            synchronized (o) {
                o.writeInt(payload.length);
                o.writeByte(kind);
                o.write(payload);
                o.flush();
            }
        } catch (IOException ignore) {
        }
    }

    private static JsonObject msg(String svc, String cmd) {
        JsonObject o = new JsonObject();
        o.addProperty("svc", svc);
        o.addProperty("cmd", cmd);
        return o;
    }

    private static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : null;
    }
}
