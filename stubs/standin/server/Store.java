// Stand-in for the company server: its data, in memory. Loaded at start from the seed files
// stubs/standin/server/seed*.json (seed.json: users, groups; each part may add seed-<part>.json).
// A file is a JSON object; each top-level array is a collection ("users", "groups", ...) and the
// arrays of the same name from several files are joined; a top-level object is merged key by key.
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

public final class Store {
    private final JsonObject root = new JsonObject();
    private final AtomicLong ids = new AtomicLong(100000);

    static Store load() throws IOException {
        Store store = new Store();
        for (File file : seedFiles()) {
            JsonObject seed = new JsonParser().parse(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8))
                    .getAsJsonObject();
            for (Map.Entry<String, JsonElement> entry : seed.entrySet()) {
                store.merge(entry.getKey(), entry.getValue());
            }
        }
        return store;
    }

    /** seed*.json beside this class (if resources are copied there), else in the source tree. */
    private static List<File> seedFiles() throws IOException {
        File here = classDir();
        File dir = here;
        if (here != null && !hasSeed(here)) {
            dir = null;
            for (File up = here; up != null && dir == null; up = up.getParentFile()) {
                File candidate = new File(up, "stubs/standin/server");
                if (hasSeed(candidate)) {
                    dir = candidate;
                }
            }
        }
        if (dir == null) {
            throw new IOException("stand-in seed files (stubs/standin/server/seed*.json) not found from " + here);
        }
        File[] files = dir.listFiles((d, name) -> name.startsWith("seed") && name.endsWith(".json"));
        Arrays.sort(files);
        return Arrays.asList(files);
    }

    private static boolean hasSeed(File dir) {
        return new File(dir, "seed.json").isFile();
    }

    static File classDir() {
        URL url = Store.class.getResource("Store.class");
        try {
            return url != null && "file".equals(url.getProtocol()) ? new File(url.toURI()).getParentFile() : null;
        } catch (URISyntaxException e) {
            return null;
        }
    }

    private synchronized void merge(String name, JsonElement value) {
        JsonElement old = root.get(name);
        if (old != null && old.isJsonArray() && value.isJsonArray()) {
            old.getAsJsonArray().addAll(value.getAsJsonArray());
        } else if (old != null && old.isJsonObject() && value.isJsonObject()) {
            for (Map.Entry<String, JsonElement> entry : value.getAsJsonObject().entrySet()) {
                old.getAsJsonObject().add(entry.getKey(), entry.getValue());
            }
        } else {
            root.add(name, value);
        }
    }

    /** The collection of that name (created empty if missing); live, lock on the store to change it. */
    public synchronized JsonArray list(String collection) {
        JsonElement list = root.get(collection);
        if (list == null || !list.isJsonArray()) {
            list = new JsonArray();
            root.add(collection, list);
        }
        return list.getAsJsonArray();
    }

    /** A top-level object of that name (created empty if missing). */
    public synchronized JsonObject object(String name) {
        JsonElement object = root.get(name);
        if (object == null || !object.isJsonObject()) {
            object = new JsonObject();
            root.add(name, object);
        }
        return object.getAsJsonObject();
    }

    /** First item whose field equals value (as a string), or null. */
    public synchronized JsonObject find(String collection, String field, String value) {
        List<JsonObject> found = findAll(collection, field, value);
        return found.isEmpty() ? null : found.get(0);
    }

    public synchronized List<JsonObject> findAll(String collection, String field, String value) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement item : list(collection)) {
            JsonElement v = item.isJsonObject() ? item.getAsJsonObject().get(field) : null;
            if (v != null && !v.isJsonNull() && value != null && value.equals(v.isJsonPrimitive() ? v.getAsString() : v.toString())) {
                found.add(item.getAsJsonObject());
            }
        }
        return found;
    }

    public synchronized JsonObject add(String collection, JsonObject item) {
        list(collection).add(item);
        return item;
    }

    /** Removes the items whose field equals value; returns how many. */
    public synchronized int remove(String collection, String field, String value) {
        List<JsonObject> found = findAll(collection, field, value);
        JsonArray list = list(collection);
        for (JsonObject item : found) {
            list.remove(item);
        }
        return found.size();
    }

    /** A fresh numeric id for new items. */
    public long nextId() {
        return ids.incrementAndGet();
    }

    public synchronized JsonObject user(String uid) {
        return find("users", "uid", uid);
    }

    /** A user as the app sees it (the User entity's fields): a copy without the password. */
    public synchronized JsonObject publicUser(JsonObject user) {
        JsonObject copy = user.deepCopy();
        copy.remove("password");
        return copy;
    }
}
