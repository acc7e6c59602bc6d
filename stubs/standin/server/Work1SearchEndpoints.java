// Stand-in for the company server: global search. Under /moa/sylla/moa/:
// xiaop/search (key, cate = user|dsuser|pubno|group|sigroup|mroom|all, combine = bit mask of the
// kinds for "all": 1 user, 2 pubno, 4 group, 8 sigroup, 16 mroom, 32 dsuser; start, size): one
// result group {type, index, ismore, docs[{ircode, irname, irdesc, irpath, data}]} per kind with
// hits; users match on name, pinyin or uid, groups only those the caller is in; "dismissed" users
// carry "dismiss": true in the seed. journal/usersearch (key, start, size) is the user search.
// xiaop/essearch (key, cate = pubmsg|happy|sig, start, size): the seed's "articles" of that type (pubmsg),
// the feed's posts (happy) or the interest groups' articles (sig) whose title, summary or descs contain
// the key, as {total, index, doc[...]}; a service-account article's rurl is its page on this stand-in,
// GET /moa/sylla/pubno/article (code): its title and content as plain HTML.
package standin.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class Work1SearchEndpoints implements Endpoints {
    private static final String[] KINDS = {"user", "pubno", "group", "sigroup", "mroom", "dsuser"};
    private static final int[] BITS = {1, 2, 4, 8, 16, 32};

    private StandInServer server;

    @Override
    public void register(StandInServer server) {
        this.server = server;
        server.router
                .get("/moa/sylla/moa/xiaop/search", r -> {
                    String cate = r.param("cate", "all");
                    int combine = r.intParam("combine", 0);
                    List<Object> groups = new ArrayList<>();
                    for (int i = 0; i < KINDS.length; i++) {
                        boolean wanted = "all".equals(cate) ? (combine == 0 || (combine & BITS[i]) != 0) : KINDS[i].equals(cate);
                        if (wanted) {
                            Map<String, Object> group = group(KINDS[i], i, r.uid(), r.param("key", ""),
                                    r.intParam("start", 0), r.intParam("size", 20));
                            if (group != null) {
                                groups.add(group);
                            }
                        }
                    }
                    return groups;
                })
                .get("/moa/sylla/moa/journal/usersearch", r -> {
                    List<Object> groups = new ArrayList<>();
                    Map<String, Object> group = group("user", 0, r.uid(), r.param("key", ""), r.intParam("start", 0), r.intParam("size", 20));
                    if (group != null) {
                        groups.add(group);
                    }
                    return groups;
                })
                .get("/moa/sylla/moa/xiaop/essearch", r -> {
                    String key = r.param("key", "").toLowerCase(Locale.ROOT);
                    String cate = r.param("cate", "pubmsg");
                    List<JsonObject> hits = new ArrayList<>();
                    String kept = "happy".equals(cate) ? "happyPosts" : "sig".equals(cate) ? "sigArticles" : "articles";
                    for (JsonElement e : server.store.list(kept)) {
                        JsonObject a = e.getAsJsonObject();
                        if (cate.contains(str(a, "type")) && (contains(a, "title", key) || contains(a, "summary", key) || contains(a, "descs", key))) {
                            hits.add(hit(a, cate, r.uid()));
                        }
                    }
                    int start = r.intParam("start", 0), size = r.intParam("size", 20);
                    Map<String, Object> result = new LinkedHashMap<>();
                    result.put("total", hits.size());
                    result.put("index", 0);
                    result.put("doc", hits.subList(Math.min(start, hits.size()), Math.min(start + size, hits.size())));
                    return result;
                })
                .openGet("/moa/sylla/pubno/article", r -> {
                    JsonObject a = server.store.find("articles", "code", r.param("code", ""));
                    if (a == null) {
                        throw new Fail(1, "文章不存在");
                    }
                    return Reply.raw("text/html", ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + str(a, "title")
                            + "</title></head><body><h3>" + str(a, "title") + "</h3><p>" + str(a, "content") + "</p></body></html>")
                            .getBytes(StandardCharsets.UTF_8));
                });
    }

    private Map<String, Object> group(String kind, int index, String uid, String rawKey, int start, int size) {
        String key = rawKey.toLowerCase(Locale.ROOT);
        List<Map<String, Object>> docs = new ArrayList<>();
        switch (kind) {
            case "user":
            case "dsuser":
                for (JsonElement e : server.store.list("users")) {
                    JsonObject u = e.getAsJsonObject();
                    boolean dismissed = u.has("dismiss") && u.get("dismiss").getAsBoolean();
                    if (dismissed == "dsuser".equals(kind)
                            && (contains(u, "realName", key) || contains(u, "pinyinName", key) || contains(u, "uid", key))) {
                        docs.add(doc(str(u, "uid"), str(u, "realName"), str(u, "deptPath"), null));
                    }
                }
                break;
            case "group":
                for (JsonElement e : server.store.list("groups")) {
                    JsonObject g = e.getAsJsonObject();
                    if (g.get("members").toString().contains("\"" + uid + "\"") && contains(g, "name", key)) {
                        docs.add(doc(str(g, "sid"), str(g, "name"), str(g, "descs"), null));
                    }
                }
                break;
            case "pubno":
                for (JsonElement e : server.store.list("pubnos")) {
                    JsonObject p = e.getAsJsonObject();
                    if (contains(p, "name", key) || contains(p, "py", key)) {
                        Map<String, Object> data = new LinkedHashMap<>();
                        data.put("payAttention", p.has("followers") && p.get("followers").toString().contains("\"" + uid + "\""));
                        docs.add(doc(str(p, "pubid"), str(p, "name"), str(p, "descs"), data));
                    }
                }
                break;
            case "mroom":
                for (JsonElement e : server.store.list("meetingRooms")) {
                    JsonObject m = e.getAsJsonObject();
                    if (contains(m, "name", key)) {
                        Map<String, Object> data = new LinkedHashMap<>();
                        data.put("rurl", str(m, "rurl"));
                        docs.add(doc(str(m, "code"), str(m, "name"), str(m, "location") + str(m, "floor") + "层", data));
                    }
                }
                break;
            default:
                break;
        }
        if (docs.isEmpty() || start >= docs.size()) {
            return null;
        }
        Map<String, Object> group = new LinkedHashMap<>();
        group.put("type", kind);
        group.put("index", index);
        group.put("ismore", start + size < docs.size());
        group.put("docs", docs.subList(start, Math.min(start + size, docs.size())));
        return group;
    }

    /**
     * A full-text hit as the app reads it, with its type: an article's account as the caller's own
     * conversation with it, k-<pubid>-<uid>, less the "k-" the app heads it with; a feed post's author
     * as the feed shows it (the nickname it was posted under).
     */
    private JsonObject hit(JsonObject a, String cate, String uid) {
        JsonObject hit = a.deepCopy();
        hit.addProperty("type", cate);
        if (str(a, "rurl").startsWith("/")) {
            hit.addProperty("rurl", server.baseUrl() + str(a, "rurl"));
        }
        if (a.has("pubid")) {
            hit.addProperty("pubid", str(a, "pubid") + "-" + uid);
        }
        if (a.has("presence")) {
            String owner = str(a, "uid");
            JsonObject alias = a.get("presence").getAsInt() == 1 ? server.store.find("happyAliases", "uid", owner) : null;
            JsonObject user = server.store.user(owner);
            hit.addProperty("name", alias != null ? str(alias, "name") : user != null ? str(user, "realName") : owner);
            hit.addProperty("path", alias != null ? str(alias, "path") : owner);
            hit.remove("uid");
        }
        return hit;
    }

    private static Map<String, Object> doc(String code, String name, String desc, Object data) {
        Map<String, Object> doc = new LinkedHashMap<>();
        doc.put("ircode", code);
        doc.put("irname", name);
        doc.put("irdesc", desc);
        if (data != null) {
            doc.put("data", data);
        }
        return doc;
    }

    static String str(JsonObject o, String field) {
        return o.has(field) && !o.get(field).isJsonNull() ? o.get(field).getAsString() : "";
    }

    private static boolean contains(JsonObject o, String field, String key) {
        return !key.isEmpty() && str(o, field).toLowerCase(Locale.ROOT).contains(key);
    }
}
