// Stand-in for the company server: the route table. get/post need a signed-in caller (the auth
// headers match a session from login); openGet/openPost don't. A handler returns the envelope's
// data (any object Gson can write, or null), a Reply, or throws Fail(status, statusText).
package standin.server;

import java.util.HashMap;
import java.util.Map;

public final class Router {
    public interface Handler {
        Object handle(Request request) throws Exception;
    }

    static final class Route {
        final Handler handler;
        final boolean auth;

        Route(Handler handler, boolean auth) {
            this.handler = handler;
            this.auth = auth;
        }
    }

    private final Map<String, Route> routes = new HashMap<>();

    public Router get(String path, Handler handler) {
        return add("GET", path, handler, true);
    }

    public Router post(String path, Handler handler) {
        return add("POST", path, handler, true);
    }

    public Router openGet(String path, Handler handler) {
        return add("GET", path, handler, false);
    }

    public Router openPost(String path, Handler handler) {
        return add("POST", path, handler, false);
    }

    private synchronized Router add(String method, String path, Handler handler, boolean auth) {
        String key = method + " " + normalize(path);
        if (routes.containsKey(key)) {
            throw new IllegalStateException("stand-in route registered twice: " + key);
        }
        routes.put(key, new Route(handler, auth));
        return this;
    }

    synchronized Route find(String method, String path) {
        return routes.get(method + " " + normalize(path));
    }

    /** Paths are matched with one leading slash and no trailing one (the app writes both forms). */
    static String normalize(String path) {
        String p = path.replaceAll("/+", "/");
        if (!p.startsWith("/")) {
            p = "/" + p;
        }
        return p.length() > 1 && p.endsWith("/") ? p.substring(0, p.length() - 1) : p;
    }
}
