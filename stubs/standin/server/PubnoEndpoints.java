// Stand-in for the company server: public accounts, under /moa/sylla/moa/pubno/:
// detail, follow, unfollow, allowpush, list, mylist, menu, menuchat (a menu's key: the account
// answers with the menu's reply in the user's conversation with it, "k-<pubid>-<uid>"), chat + replies
// (leave words on one of its messages, by that message's code), proxysetting. Accounts come from the
// seed's "pubnos" (seed-messaging.json). publish() is what the account's editor does: a message to
// every follower.
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class PubnoEndpoints implements Endpoints {
    private StandInServer server;
    private final ChatEndpoints chat = new ChatEndpoints();

    @Override
    public void register(StandInServer server) {
        this.server = server;
        chat.attach(server);
        server.router
                .get("/moa/sylla/moa/pubno/detail", r -> detail(r.uid(), pubno(r.param("pubid"))))
                .post("/moa/sylla/moa/pubno/follow", r -> {
                    JsonObject p = pubno(r.param("pubid"));
                    synchronized (server.store) {
                        if (!followers(p).contains(new JsonPrimitive(r.uid()))) {
                            followers(p).add(r.uid());
                        }
                    }
                    return null;
                })
                .post("/moa/sylla/moa/pubno/unfollow", r -> {
                    JsonObject p = pubno(r.param("pubid"));
                    synchronized (server.store) {
                        followers(p).remove(new JsonPrimitive(r.uid()));
                    }
                    return null;
                })
                .post("/moa/sylla/moa/pubno/allowpush", r -> {
                    JsonObject p = pubno(r.param("pubid"));
                    chat.state(r.uid(), sid(p, r.uid())).addProperty("apns", r.boolParam("flag", true) ? 0 : 1);
                    return r.boolParam("flag", true);
                })
                .get("/moa/sylla/moa/pubno/list", r -> infos(r.uid(), false))
                .get("/moa/sylla/moa/pubno/mylist", r -> infos(r.uid(), true))
                .get("/moa/sylla/moa/pubno/menu", r -> {
                    JsonObject p = pubno(r.param("pubid"));
                    return p.has("menus") ? p.getAsJsonArray("menus") : new JsonArray();
                })
                .post("/moa/sylla/moa/pubno/menuchat", r -> {
                    JsonObject p = pubno(r.param("pubid"));
                    JsonObject menu = findMenu(p.has("menus") ? p.getAsJsonArray("menus") : new JsonArray(), r.param("descs"));
                    if (menu == null) {
                        throw new Fail(1, "菜单不存在");
                    }
                    String reply = menu.has("reply") ? menu.get("reply").getAsString() : menu.get("name").getAsString();
                    send(p, r.uid(), reply);
                    return null;
                })
                .post("/moa/sylla/moa/pubno/chat", r -> {
                    JsonObject p = pubno(r.param("pubid"));
                    String text = r.param("descs", "").trim();
                    if (text.isEmpty()) {
                        throw new Fail(1, "留言不能为空");
                    }
                    JsonObject reply = new JsonObject();
                    reply.addProperty("pubid", p.get("pubid").getAsString());
                    reply.addProperty("code", r.param("refcode"));
                    JsonObject user = server.store.user(r.uid());
                    reply.addProperty("uname", user != null ? user.get("realName").getAsString() : r.uid());
                    reply.addProperty("content", text);
                    reply.addProperty("ctime", System.currentTimeMillis());
                    server.store.add("pubnoReplies", reply);
                    return "ok";
                })
                .get("/moa/sylla/moa/pubno/replies", r -> {
                    List<JsonObject> list = new ArrayList<>();
                    for (JsonObject reply : server.store.findAll("pubnoReplies", "code", r.param("code"))) {
                        if (reply.get("pubid").getAsString().equals(r.param("pubid"))) {
                            list.add(reply);
                        }
                    }
                    return list;
                })
                .get("/moa/sylla/moa/pubno/proxysetting", r -> {
                    Map<String, Object> proxy = new LinkedHashMap<>();
                    proxy.put("flag", "off");
                    return proxy;
                });
    }

    private JsonObject pubno(String pubid) {
        JsonObject p = server.store.find("pubnos", "pubid", pubid);
        if (p == null) {
            throw new Fail(1, "服务号不存在");
        }
        return p;
    }

    private static JsonArray followers(JsonObject p) {
        if (!p.has("followers")) {
            p.add("followers", new JsonArray());
        }
        return p.getAsJsonArray("followers");
    }

    private static String sid(JsonObject p, String uid) {
        return "k-" + p.get("pubid").getAsString() + "-" + uid;
    }

    /** PubnoDetailBean.Data */
    private Map<String, Object> detail(String uid, JsonObject p) {
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("pubid", p.get("pubid").getAsString());
        d.put("name", p.get("name").getAsString());
        d.put("descs", p.has("descs") ? p.get("descs").getAsString() : "");
        d.put("ismember", followers(p).contains(new JsonPrimitive(uid)));
        JsonObject state = chat.state(uid, sid(p, uid));
        d.put("allowpns", !state.has("apns") || state.get("apns").getAsInt() == 0);
        d.put("ctime", p.has("ctime") ? p.get("ctime").getAsLong() : 0);
        d.put("type", p.has("type") ? p.get("type").getAsInt() : 0);
        return d;
    }

    /** PubNoInfoBean list: every account, or the ones uid follows. */
    private List<Map<String, Object>> infos(String uid, boolean mine) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (JsonElement item : server.store.list("pubnos")) {
            JsonObject p = item.getAsJsonObject();
            if (mine && !followers(p).contains(new JsonPrimitive(uid))) {
                continue;
            }
            Map<String, Object> info = new LinkedHashMap<>();
            info.put("pubid", p.get("pubid").getAsString());
            info.put("name", p.get("name").getAsString());
            info.put("py", p.has("py") ? p.get("py").getAsString() : p.get("pubid").getAsString());
            list.add(info);
        }
        return list;
    }

    private static JsonObject findMenu(JsonArray menus, String action) {
        for (JsonElement item : menus) {
            JsonObject menu = item.getAsJsonObject();
            if (menu.has("action") && menu.get("action").getAsString().equals(action)) {
                return menu;
            }
            if (menu.has("children")) {
                JsonObject child = findMenu(menu.getAsJsonArray("children"), action);
                if (child != null) {
                    return child;
                }
            }
        }
        return null;
    }

    /** A text from the account to one user. */
    private JsonObject send(JsonObject p, String uid, String text) {
        JsonObject m = new JsonObject();
        m.addProperty("fr", p.get("pubid").getAsString());
        m.addProperty("fn", p.get("name").getAsString());
        m.addProperty("tp", 1);
        m.addProperty("m", text);
        return chat.post(sid(p, uid), m);
    }

    /** The account's editor publishes a text to every follower; answers how many got it. */
    public static int publish(StandInServer server, String pubid, String text) {
        PubnoEndpoints endpoints = new PubnoEndpoints();
        endpoints.server = server;
        endpoints.chat.attach(server);
        JsonObject p = endpoints.pubno(pubid);
        int count = 0;
        for (JsonElement follower : followers(p)) {
            endpoints.send(p, follower.getAsString(), text);
            count++;
        }
        return count;
    }
}
