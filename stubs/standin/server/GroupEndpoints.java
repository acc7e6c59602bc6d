// Stand-in for the company server: groups and discussions, under
// /moa/sylla/mxpc/: group/create (name, mb = members, descs, type 1 = discussion "t-", else "o-"
// like departments), group/detail (gid; changecount = member changes since lts), group/list,
// group/member/list, group/member/add (gid, mid..., type), group/member/remove (gid, mid...),
// stanza/quit (sid), group/update (gid, name), group/announcement, group/member/setnickname,
// group/owner. Changes are told to the members as notices in the group (130 added, 131 removed,
// 132 renamed) through the conversation's normal delivery.
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class GroupEndpoints implements Endpoints {
    private StandInServer server;
    private final ChatEndpoints chat = new ChatEndpoints();

    @Override
    public void register(StandInServer server) {
        this.server = server;
        chat.attach(server);
        server.router
                .post("/moa/sylla/mxpc/group/create", this::create)
                .get("/moa/sylla/mxpc/group/detail", r -> detail(r.uid(), group(r.param("gid")), r.longParam("lts", 0)))
                .get("/moa/sylla/mxpc/group/list", r -> {
                    List<Object> list = new ArrayList<>();
                    for (JsonElement g : server.store.list("groups")) {
                        if (members(g.getAsJsonObject()).contains(new JsonPrimitive(r.uid()))) {
                            list.add(detail(r.uid(), g.getAsJsonObject(), 0));
                        }
                    }
                    return list;
                })
                .get("/moa/sylla/mxpc/group/member/list", r -> memberList(mine(r, r.param("gid"))))
                .post("/moa/sylla/mxpc/group/member/add", this::add)
                .post("/moa/sylla/mxpc/group/member/remove", r -> {
                    JsonObject g = mine(r, r.param("gid"));
                    List<String> mids = new ArrayList<>();
                    for (String mid : r.params("mid")) {
                        for (String one : mid.split(",")) {
                            if (!one.trim().isEmpty()) {
                                mids.add(one.trim());
                            }
                        }
                    }
                    boolean self = mids.size() == 1 && mids.get(0).equals(r.uid());
                    if (!self && !r.uid().equals(owner(g))) {
                        throw new Fail(1, "只有群主可以移除成员");
                    }
                    remove(g, mids, r.uid());
                    return null;
                })
                .post("/moa/sylla/mxpc/stanza/quit", r -> {
                    JsonObject g = mine(r, r.param("sid"));
                    List<String> me = new ArrayList<>();
                    me.add(r.uid());
                    remove(g, me, r.uid());
                    return null;
                })
                .post("/moa/sylla/mxpc/group/update", r -> {
                    JsonObject g = mine(r, r.param("gid"));
                    String name = r.param("name", "").trim();
                    if (name.isEmpty()) {
                        throw new Fail(1, "群名称不能为空");
                    }
                    synchronized (server.store) {
                        g.addProperty("name", name);
                    }
                    notice(g, r.uid(), 132, name(r.uid()) + "修改群名为\"" + name + "\"", name);
                    return null;
                })
                .post("/moa/sylla/mxpc/group/announcement", r -> {
                    JsonObject g = mine(r, r.param("gid"));
                    if (!r.uid().equals(owner(g))) {
                        throw new Fail(1, "只有群主可以发布群公告");
                    }
                    synchronized (server.store) {
                        g.addProperty("announcement", r.param("announcement", ""));
                        g.addProperty("announcetime", System.currentTimeMillis());
                    }
                    return r.param("announcement", "");
                })
                .post("/moa/sylla/mxpc/group/member/setnickname", r -> {
                    JsonObject g = mine(r, r.param("gid"));
                    synchronized (server.store) {
                        if (!g.has("nicknames")) {
                            g.add("nicknames", new JsonObject());
                        }
                        g.getAsJsonObject("nicknames").addProperty(r.uid(), r.param("nickname", ""));
                    }
                    return null;
                })
                .post("/moa/sylla/mxpc/group/owner", r -> {
                    JsonObject g = mine(r, r.param("gid"));
                    String owner = r.param("owner");
                    if (!r.uid().equals(owner(g))) {
                        throw new Fail(1, "只有群主可以转让群");
                    }
                    if (!members(g).contains(new JsonPrimitive(owner))) {
                        throw new Fail(1, "新群主不在群中");
                    }
                    synchronized (server.store) {
                        g.addProperty("owner", owner);
                    }
                    return null;
                });
    }

    private JsonObject group(String gid) {
        JsonObject g = server.store.find("groups", "sid", gid);
        if (g == null) {
            throw new Fail(1, "群不存在");
        }
        return g;
    }

    private JsonObject mine(Request r, String gid) {
        JsonObject g = group(gid);
        if (!members(g).contains(new JsonPrimitive(r.uid()))) {
            throw new Fail(1, "你不在该群中");
        }
        return g;
    }

    private static JsonArray members(JsonObject g) {
        if (!g.has("members")) {
            g.add("members", new JsonArray());
        }
        return g.getAsJsonArray("members");
    }

    private static String owner(JsonObject g) {
        return g.has("owner") ? g.get("owner").getAsString() : null;
    }

    private String name(String uid) {
        JsonObject user = server.store.user(uid);
        return user != null && user.has("realName") ? user.get("realName").getAsString() : uid;
    }

    /** GroupDetailBean. */
    private Map<String, Object> detail(String uid, JsonObject g, long lts) {
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("sid", g.get("sid").getAsString());
        d.put("name", g.get("name").getAsString());
        d.put("descs", g.has("descs") ? g.get("descs").getAsString() : "");
        d.put("owner", owner(g));
        d.put("ctime", g.has("ctime") ? g.get("ctime").getAsLong() : 0);
        d.put("ismb", members(g).contains(new JsonPrimitive(uid)));
        d.put("mbct", members(g).size());
        d.put("ecs", g.has("ecs") ? g.get("ecs").getAsInt() : 0);
        d.put("qtype", g.has("type") ? g.get("type").getAsInt() : 0);
        JsonObject state = chat.state(uid, g.get("sid").getAsString());
        d.put("apns", !members(g).contains(new JsonPrimitive(uid)) ? -1 : state.has("apns") ? state.get("apns").getAsInt() : 0);
        d.put("announcement", g.has("announcement") ? g.get("announcement").getAsString() : null);
        d.put("announcetime", g.has("announcetime") ? g.get("announcetime").getAsLong() : 0);
        long changed = g.has("mts") ? g.get("mts").getAsLong() : 0;
        d.put("changecount", changed > lts ? 1 : 0);
        return d;
    }

    /** BuddyInGroupBean list. */
    private List<Map<String, Object>> memberList(JsonObject g) {
        List<Map<String, Object>> list = new ArrayList<>();
        long id = 1;
        for (JsonElement member : members(g)) {
            String uid = member.getAsString();
            JsonObject user = server.store.user(uid);
            Map<String, Object> b = new LinkedHashMap<>();
            b.put("id", id++);
            b.put("sid", g.get("sid").getAsString());
            b.put("uid", uid);
            String nick = g.has("nicknames") && g.getAsJsonObject("nicknames").has(uid)
                    ? g.getAsJsonObject("nicknames").get(uid).getAsString() : "";
            b.put("name", nick.isEmpty() ? name(uid) : nick);
            b.put("py", user != null && user.has("pinyinName") ? user.get("pinyinName").getAsString() : uid);
            b.put("mtype", uid.equals(owner(g)) ? 1 : 0);
            list.add(b);
        }
        return list;
    }

    private Object create(Request r) {
        String uid = r.uid();
        int type = r.intParam("type", 1);
        String sid = (type == 1 ? "t-" : type == 2 ? "i-" : "o-") + server.store.nextId(); // 2: an interest group
        JsonObject g = new JsonObject();
        g.addProperty("sid", sid);
        g.addProperty("name", r.param("name", ""));
        g.addProperty("descs", r.param("descs", ""));
        g.addProperty("owner", uid);
        g.addProperty("type", type);
        g.addProperty("ecs", r.intParam("ecs", 0));
        g.addProperty("ctime", System.currentTimeMillis());
        g.addProperty("mts", System.currentTimeMillis());
        JsonArray members = new JsonArray();
        members.add(uid);
        for (String mb : r.params("mb")) {
            for (String one : mb.split(",")) {
                String m = one.trim();
                if (!m.isEmpty() && server.store.user(m) != null && !members.contains(new JsonPrimitive(m))) {
                    members.add(m);
                }
            }
        }
        if (members.size() < 2 && type != 2) {
            throw new Fail(1, "群成员不能少于两人");
        }
        g.add("members", members);
        server.store.add("groups", g);
        StringBuilder names = new StringBuilder();
        for (JsonElement m : members) {
            if (!m.getAsString().equals(uid)) {
                names.append(names.length() == 0 ? "" : "、").append(name(m.getAsString()));
            }
        }
        notice(g, uid, 130, name(uid) + "邀请" + names + "加入了群聊", null);
        return detail(uid, g, 0);
    }

    private Object add(Request r) {
        JsonObject g = r.param("gid", "").startsWith("i-") ? group(r.param("gid")) : mine(r, r.param("gid")); // anyone joins an interest group
        List<String> added = new ArrayList<>();
        synchronized (server.store) {
            for (String mid : r.params("mid")) {
                for (String one : mid.split(",")) {
                    String m = one.trim();
                    if (!m.isEmpty() && server.store.user(m) != null && !members(g).contains(new JsonPrimitive(m))) {
                        members(g).add(m);
                        added.add(m);
                    }
                }
            }
            g.addProperty("mts", System.currentTimeMillis());
        }
        if (!added.isEmpty()) {
            StringBuilder names = new StringBuilder();
            for (String m : added) {
                names.append(names.length() == 0 ? "" : "、").append(name(m));
            }
            notice(g, r.uid(), 130, name(r.uid()) + "邀请" + names + "加入了群聊", null);
        }
        return memberList(g);
    }

    private void remove(JsonObject g, List<String> mids, String by) {
        List<String> removed = new ArrayList<>();
        synchronized (server.store) {
            for (String m : mids) {
                if (members(g).remove(new JsonPrimitive(m))) {
                    removed.add(m);
                }
            }
            g.addProperty("mts", System.currentTimeMillis());
        }
        for (String m : removed) {
            String text = m.equals(by) ? name(m) + "退出了群聊" : name(m) + "被移出了群聊";
            // the one who left gets the notice too
            chat.push(m, g.get("sid").getAsString(), notice(g, by, 131, text, null));
        }
    }

    /** A notice message in the group (fn carries the group's new name for 132). */
    private JsonObject notice(JsonObject g, String by, int tp, String text, String fn) {
        JsonObject m = new JsonObject();
        m.addProperty("fr", by);
        m.addProperty("fn", fn != null ? fn : name(by));
        m.addProperty("tp", tp);
        m.addProperty("m", text);
        return chat.post(g.get("sid").getAsString(), m);
    }
}
