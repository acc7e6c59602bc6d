// Stand-in for the company server (REST under /moa/sylla/..., /xyn/sylla/...): a small HTTP
// server on loopback (ephemeral port) for tests and the start runner, with its data in memory
// (Store, from the seed files), the sessions it issues at login (Sessions) and its side of the
// MQTT broker (Mqtt). Replies use the app's envelope {status, ts, statusText, data}, status 0 = OK.
// Routes come from the classes standin.server.*Endpoints (see Endpoints).
package standin.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class StandInServer {
    private static StandInServer instance;

    public final Router router = new Router();
    public final Store store;
    public final Sessions sessions = new Sessions();
    public final Mqtt mqtt = new Mqtt();
    public final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final HttpServer http;
    private final ExecutorService executor;

    /** Starts the server once (per class loader, i.e. per Robolectric sandbox) and returns it. */
    public static synchronized StandInServer start() throws IOException {
        if (instance == null) {
            instance = new StandInServer();
        }
        return instance;
    }

    /** The running server, or null. */
    public static synchronized StandInServer get() {
        return instance;
    }

    private StandInServer() throws IOException {
        store = Store.load();
        for (Endpoints endpoints : findEndpoints()) {
            endpoints.register(this);
        }
        // without TCP_NODELAY each small reply waits for the peer's delayed ACK (~40 ms)
        if (System.getProperty("sun.net.httpserver.nodelay") == null) {
            System.setProperty("sun.net.httpserver.nodelay", "true");
        }
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "standin-server");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(executor);
        http.createContext("/", this::handle);
        http.start();
    }

    /** e.g. http://127.0.0.1:41234 (no trailing slash, like the app's saved server URL). */
    public String baseUrl() {
        return "http://" + http.getAddress().getAddress().getHostAddress() + ":" + http.getAddress().getPort();
    }

    public synchronized void stop() {
        http.stop(0);
        executor.shutdownNow();
        synchronized (StandInServer.class) {
            instance = null;
        }
    }

    private static List<Endpoints> findEndpoints() {
        List<Endpoints> found = new ArrayList<>();
        File dir = Store.classDir();
        String[] names = dir == null ? new String[0] : dir.list((d, name) -> name.endsWith("Endpoints.class") && !name.contains("$"));
        Arrays.sort(names);
        for (String name : names) {
            String className = StandInServer.class.getPackage().getName() + "." + name.substring(0, name.length() - 6);
            try {
                Class<?> type = Class.forName(className, true, StandInServer.class.getClassLoader());
                if (Endpoints.class.isAssignableFrom(type) && !type.isInterface()) {
                    found.add((Endpoints) type.getDeclaredConstructor().newInstance());
                }
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("stand-in endpoints " + className, e);
            }
        }
        return found;
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            Map<String, List<String>> headers = new LinkedHashMap<>();
            for (Map.Entry<String, List<String>> entry : exchange.getRequestHeaders().entrySet()) {
                headers.put(entry.getKey().toLowerCase(Locale.ROOT), entry.getValue());
            }
            Request request = new Request(exchange.getRequestMethod(), exchange.getRequestURI().getRawPath(),
                    exchange.getRequestURI().getRawQuery(), headers, readAll(exchange.getRequestBody()));
            request.remote = exchange.getRemoteAddress().getAddress().getHostAddress();
            Router.Route route = router.find(request.method, request.path);
            if (route == null) {
                System.err.println("stand-in: no route for " + request.method + " " + request.path);
                send(exchange, 404, "application/json", envelope(404, "stand-in: no route", null));
                return;
            }
            if (route.auth) {
                request.session = sessions.check(request);
                if (request.session == null) {
                    send(exchange, 200, "application/json", envelope(4, "登录已失效,请重新登录", null));
                    return;
                }
            }
            Object result;
            try {
                result = route.handler.handle(request);
            } catch (Fail fail) {
                result = Reply.envelope(fail.status, fail.getMessage(), null);
            }
            if (result instanceof Reply && ((Reply) result).raw != null) {
                send(exchange, 200, ((Reply) result).contentType, ((Reply) result).raw);
            } else if (result instanceof Reply) {
                Reply reply = (Reply) result;
                send(exchange, 200, "application/json", envelope(reply.status, reply.statusText, reply.data));
            } else {
                send(exchange, 200, "application/json", envelope(0, "", result));
            }
        } catch (Throwable e) {
            System.err.println("stand-in: " + exchange.getRequestMethod() + " " + exchange.getRequestURI() + " failed");
            e.printStackTrace();
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            exchange.close();
        }
    }

    private byte[] envelope(int status, String statusText, Object data) {
        JsonObject envelope = new JsonObject();
        envelope.addProperty("status", status);
        envelope.addProperty("ts", System.currentTimeMillis());
        envelope.addProperty("statusText", statusText);
        envelope.add("data", gson.toJsonTree(data));
        return gson.toJson(envelope).getBytes(StandardCharsets.UTF_8);
    }

    private static void send(HttpExchange exchange, int code, String contentType, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType + (contentType.startsWith("application/json") ? "; charset=utf-8" : ""));
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
