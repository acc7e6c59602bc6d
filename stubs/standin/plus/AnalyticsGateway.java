// Stand-in for the analytics SDK's servers (a vendor service that can't be had), on loopback:
// /q is the encrypted gateway, which can't open what it gets without the vendor's private key, so it
// keeps the request and answers 200 with nothing (the SDK then sends the report directly);
// /collect takes the reports; / (the HTTP-DNS resolver lookup) has no resolver to offer.
package standin.plus;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class AnalyticsGateway {

    /** One request as received: path, query and body. */
    public static class Request {
        public final String path;
        public final String query;
        public final String body;

        Request(String path, String query, String body) {
            this.path = path;
            this.query = query;
            this.body = body;
        }
    }

    private final HttpServer server;
    private final List<Request> gateway = new CopyOnWriteArrayList<>();
    private final List<Request> reports = new CopyOnWriteArrayList<>();

    public AnalyticsGateway() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/q", ex -> reply(ex, gateway));
        server.createContext("/collect", ex -> reply(ex, reports));
        server.createContext("/", ex -> reply(ex, null));
        server.start();
    }

    public String url() {
        return "http://" + server.getAddress().getAddress().getHostAddress() + ":" + server.getAddress().getPort();
    }

    public List<Request> gatewayRequests() {
        return gateway;
    }

    public List<Request> reports() {
        return reports;
    }

    public void stop() {
        server.stop(0);
    }

    private static void reply(HttpExchange ex, List<Request> into) throws IOException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        try (InputStream in = ex.getRequestBody()) {
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) > 0) {
                body.write(buf, 0, n);
            }
        }
        if (into != null) {
            into.add(new Request(ex.getRequestURI().getPath(), ex.getRequestURI().getRawQuery(),
                    new String(body.toByteArray(), StandardCharsets.UTF_8)));
        }
        ex.sendResponseHeaders(200, -1);
        ex.close();
    }
}
