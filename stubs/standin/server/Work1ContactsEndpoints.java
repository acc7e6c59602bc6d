// Stand-in for the company server: contacts and people. Under /moa/sylla/:
// mxpc/buddy/list, buddy/add (bid), buddy/remove (bid) — each user's buddies ("buddies" collection,
// {owner, bid}); moa/user/reportline (uid: the chain of managers, seed "managers" {uid, manager});
// moa/user/invite (user); the mobile-number requests ("mobileRequests", {from, to, state 0 = open,
// 1 = accepted, read}): moa/user/mobshow/apply (uuid = whose number; answers the new request's state 0), mobshow/exchstate (uuid: the
// caller's request for that number, -1 none, 0 open, 1 accepted), mobshow/applylist (requests to
// the caller), mobshow/accept (uuid = who asked), mobshow/read; moa/user/mobshow/edit (flag = the
// caller's showmob).
package standin.server;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Work1ContactsEndpoints implements Endpoints {
    private StandInServer server;

    @Override
    public void register(StandInServer server) {
        this.server = server;
        server.router
                .get("/moa/sylla/mxpc/buddy/list", r -> buddies(r.uid()))
                .post("/moa/sylla/mxpc/buddy/add", r -> {
                    String bid = r.param("bid");
                    if (user(bid) == null) {
                        throw new Fail(1, "用户不存在");
                    }
                    if (bid.equals(r.uid())) {
                        throw new Fail(1, "不能添加自己");
                    }
                    synchronized (server.store) {
                        if (buddyIds(r.uid()).contains(bid)) {
                            throw new Fail(1, "已经是好友");
                        }
                        JsonObject buddy = new JsonObject();
                        buddy.addProperty("owner", r.uid());
                        buddy.addProperty("bid", bid);
                        buddy.addProperty("ctime", System.currentTimeMillis());
                        server.store.add("buddies", buddy);
                    }
                    return bid;
                })
                .post("/moa/sylla/mxpc/buddy/remove", r -> {
                    String bid = r.param("bid");
                    synchronized (server.store) {
                        if (!buddyIds(r.uid()).contains(bid)) {
                            throw new Fail(1, "不是好友");
                        }
                        for (JsonObject b : server.store.findAll("buddies", "owner", r.uid())) {
                            if (bid.equals(b.get("bid").getAsString())) {
                                server.store.list("buddies").remove(b);
                            }
                        }
                    }
                    return bid;
                })
                .get("/moa/sylla/moa/user/reportline", r -> {
                    List<JsonObject> line = new ArrayList<>();
                    String uid = r.param("uid", r.uid());
                    JsonObject link = server.store.find("managers", "uid", uid);
                    while (link != null && line.size() < 10) {
                        JsonObject manager = user(link.get("manager").getAsString());
                        if (manager == null) {
                            break;
                        }
                        line.add(server.store.publicUser(manager));
                        link = server.store.find("managers", "uid", manager.get("uid").getAsString());
                    }
                    return line;
                })
                .post("/moa/sylla/moa/user/invite", r -> {
                    if (user(r.param("user")) == null) {
                        throw new Fail(1, "用户不存在");
                    }
                    return "ok";
                })
                .post("/moa/sylla/moa/user/mobshow/apply", r -> {
                    String to = r.param("uuid");
                    if (user(to) == null) {
                        throw new Fail(1, "用户不存在");
                    }
                    JsonObject req = new JsonObject();
                    req.addProperty("from", r.uid());
                    req.addProperty("to", to);
                    req.addProperty("state", 0);
                    req.addProperty("read", false);
                    req.addProperty("ts", System.currentTimeMillis());
                    server.store.add("mobileRequests", req);
                    return 0;
                })
                .get("/moa/sylla/moa/user/mobshow/exchstate", r -> {
                    int state = -1;
                    for (JsonObject req : server.store.findAll("mobileRequests", "from", r.uid())) {
                        if (req.get("to").getAsString().equals(r.param("uuid"))) {
                            state = Math.max(state, req.get("state").getAsInt());
                        }
                    }
                    return state;
                })
                .get("/moa/sylla/moa/user/mobshow/applylist", r -> {
                    int state = r.intParam("state", -1);
                    List<Map<String, Object>> list = new ArrayList<>();
                    for (JsonObject req : server.store.findAll("mobileRequests", "to", r.uid())) {
                        if (state != -1 && req.get("state").getAsInt() != state) {
                            continue;
                        }
                        JsonObject from = user(req.get("from").getAsString());
                        Map<String, Object> item = new LinkedHashMap<>();
                        item.put("uid", req.get("from").getAsString());
                        item.put("name", from == null ? "" : from.get("realName").getAsString());
                        item.put("descs", from == null || !from.has("deptPath") ? "" : from.get("deptPath").getAsString());
                        item.put("state", req.get("state").getAsInt());
                        list.add(item);
                    }
                    int start = r.intParam("start", 0), size = r.intParam("size", 30);
                    return list.subList(Math.min(start, list.size()), Math.min(start + size, list.size()));
                })
                .post("/moa/sylla/moa/user/mobshow/accept", r -> {
                    int n = 0;
                    synchronized (server.store) {
                        for (JsonObject req : server.store.findAll("mobileRequests", "to", r.uid())) {
                            if (req.get("from").getAsString().equals(r.param("uuid"))) {
                                req.addProperty("state", 1);
                                n++;
                            }
                        }
                    }
                    if (n == 0) {
                        throw new Fail(1, "没有该申请");
                    }
                    return n;
                })
                .post("/moa/sylla/moa/user/mobshow/read", r -> {
                    int n = 0;
                    synchronized (server.store) {
                        for (JsonObject req : server.store.findAll("mobileRequests", "to", r.uid())) {
                            req.addProperty("read", true);
                            n++;
                        }
                    }
                    return n;
                })
                .post("/moa/sylla/moa/user/mobshow/edit", r -> {
                    JsonObject me = user(r.uid());
                    synchronized (server.store) {
                        me.addProperty("showmob", r.intParam("flag", 0));
                    }
                    return server.store.publicUser(me);
                });
    }

    private JsonObject user(String uid) {
        return uid == null ? null : server.store.user(uid);
    }

    private List<String> buddyIds(String owner) {
        List<String> ids = new ArrayList<>();
        for (JsonObject b : server.store.findAll("buddies", "owner", owner)) {
            ids.add(b.get("bid").getAsString());
        }
        return ids;
    }

    /** The caller's buddies as the app's Buddy entity (bid, name, py, dept, path, category, ctime). */
    private List<Map<String, Object>> buddies(String owner) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (JsonObject b : server.store.findAll("buddies", "owner", owner)) {
            JsonObject u = user(b.get("bid").getAsString());
            if (u == null) {
                continue;
            }
            Map<String, Object> buddy = new LinkedHashMap<>();
            buddy.put("bid", u.get("uid").getAsString());
            buddy.put("name", u.get("realName").getAsString());
            buddy.put("py", u.has("pinyinName") ? u.get("pinyinName").getAsString() : "");
            buddy.put("dept", u.has("deptPath") ? u.get("deptPath").getAsString() : "");
            buddy.put("category", "我的好友");
            buddy.put("status", 0);
            buddy.put("ctime", b.get("ctime").getAsLong());
            list.add(buddy);
        }
        return list;
    }
}
