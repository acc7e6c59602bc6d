// Stand-in for the company server: interest groups. The groups themselves are
// the groups of GroupEndpoints with sid "i-..." (created with type 2, joined by anyone through
// group/member/add, left through group/member/remove or stanza/quit); their articles live here.
// GET  /moa/sylla/mxpc/group/sigs (start, size)   all interest groups
// GET  /moa/sylla/mxpc/group/mysigs (start, size) those the caller is in
// GET  /moa/sylla/msns/sig/recommend              groups to join (the most members first)
// GET  /moa/sylla/msns/sig/search (key)           groups and articles whose name/title/text hold key
// GET  /moa/sylla/msns/article/list (start, size) the articles of the caller's groups, newest first
// GET  /moa/sylla/msns/group/articles (gid, start, size)
// POST /moa/sylla/msns/article/create (multipart title, descs, gid, vcode, imgs; imgObjs: each photo's
//      code with its size, from the part headers w/h)   members only
// GET  /moa/sylla/msns/article/detail (code)      with its comments and praises
// GET  /moa/sylla/msns/article/delete (code)      the owner's own
// POST /moa/sylla/moa/comment/post, /moa/sylla/moa/praise/infinite (class_name XPSIG, class_pk =
//      article id, ref_code, ref_userid, comment) and /moa/sylla/moa/comment/delete (id): the article's
//      owner (or the one replied to) gets a reminder
// GET  /moa/sylla/msns/sigmsg/list (start, size), POST /moa/sylla/msns/sigmsg/read   the caller's reminders
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Work2InterestEndpoints implements Endpoints {
    private StandInServer server;
    private Store store;

    @Override
    public void register(StandInServer server) {
        this.server = server;
        this.store = server.store;
        server.router
                .get("/moa/sylla/mxpc/group/sigs", r -> page(groups(r.uid(), false), r))
                .get("/moa/sylla/mxpc/group/mysigs", r -> page(groups(r.uid(), true), r))
                .get("/moa/sylla/msns/sig/recommend", r -> {
                    List<JsonObject> list = groups(r.uid(), false);
                    list.sort((a, b) -> b.get("mbct").getAsInt() - a.get("mbct").getAsInt());
                    return list;
                })
                .get("/moa/sylla/msns/sig/search", r -> {
                    String key = r.param("key", "");
                    List<JsonObject> groups = new ArrayList<>();
                    for (JsonObject g : groups(r.uid(), false)) {
                        if (!key.isEmpty() && g.get("name").getAsString().contains(key)) {
                            groups.add(g);
                        }
                    }
                    List<JsonObject> articles = new ArrayList<>();
                    for (JsonObject a : articles(null)) {
                        if (!key.isEmpty() && (a.get("title").getAsString().contains(key) || a.get("descs").getAsString().contains(key))) {
                            articles.add(view(r.uid(), a, false));
                        }
                    }
                    JsonObject answer = new JsonObject();
                    answer.add("groups", server.gson.toJsonTree(groups));
                    answer.add("articles", server.gson.toJsonTree(articles));
                    return answer;
                })
                .get("/moa/sylla/msns/article/list", r -> {
                    List<JsonObject> list = new ArrayList<>();
                    for (JsonObject a : articles(null)) {
                        if (isMember(group(a.get("gid").getAsString()), r.uid())) {
                            list.add(view(r.uid(), a, false));
                        }
                    }
                    return page(list, r);
                })
                .get("/moa/sylla/msns/group/articles", r -> {
                    group(r.param("gid"));
                    List<JsonObject> list = new ArrayList<>();
                    for (JsonObject a : articles(r.param("gid"))) {
                        list.add(view(r.uid(), a, false));
                    }
                    return page(list, r);
                })
                .post("/moa/sylla/msns/article/create", r -> {
                    JsonObject g = group(r.param("gid"));
                    if (!isMember(g, r.uid())) {
                        throw new Fail(1, "加入小组后才能发布");
                    }
                    String title = r.param("title", "").trim();
                    String descs = r.param("descs", "").trim();
                    JsonArray imgs = new JsonArray();
                    JsonArray imgObjs = new JsonArray();
                    for (Request.Part part : r.files()) {
                        if (part.filename != null && "imgs".equals(part.name)) {
                            String code = "f" + store.nextId();
                            ChatEndpoints.FILES.put(code, part);
                            imgs.add(code);
                            JsonObject img = new JsonObject();
                            img.addProperty("img", code);
                            img.addProperty("width", Integer.parseInt(part.headers.getOrDefault("w", "0")));
                            img.addProperty("height", Integer.parseInt(part.headers.getOrDefault("h", "0")));
                            img.addProperty("size", part.data.length);
                            imgObjs.add(img);
                        }
                    }
                    if (title.isEmpty() && descs.isEmpty() && imgs.size() == 0) {
                        throw new Fail(1, "内容不能为空");
                    }
                    JsonObject a = new JsonObject();
                    long id = store.nextId();
                    a.addProperty("id", id);
                    a.addProperty("code", "sa" + id);
                    a.addProperty("gid", g.get("sid").getAsString());
                    a.addProperty("gname", g.get("name").getAsString());
                    a.addProperty("owner", r.uid());
                    a.addProperty("uname", name(r.uid()));
                    a.addProperty("upath", r.uid());
                    a.addProperty("title", title);
                    a.addProperty("descs", descs);
                    a.addProperty("vcode", r.param("vcode", ""));
                    a.add("imgs", imgs);
                    a.add("imgObjs", imgObjs);
                    a.addProperty("ts", System.currentTimeMillis());
                    store.add("sigArticles", a);
                    return view(r.uid(), a, true);
                })
                .get("/moa/sylla/msns/article/detail", r -> view(r.uid(), article(r.param("code")), true))
                .get("/moa/sylla/msns/article/delete", r -> {
                    JsonObject a = article(r.param("code"));
                    if (!r.uid().equals(a.get("owner").getAsString())) {
                        throw new Fail(1, "只能删除自己的内容");
                    }
                    store.remove("sigArticles", "code", r.param("code"));
                    store.remove("sigComments", "classPk", a.get("id").getAsString());
                    return "";
                })
                .post("/moa/sylla/moa/comment/post", r -> comment(r, 1))
                .post("/moa/sylla/moa/praise/infinite", r -> comment(r, 0))
                .post("/moa/sylla/moa/comment/delete", r -> {
                    JsonObject c = store.find("sigComments", "id", r.param("id", ""));
                    if (c == null || !r.uid().equals(c.get("sender").getAsString())) {
                        throw new Fail(1, "评论不存在");
                    }
                    store.remove("sigComments", "id", r.param("id"));
                    return "";
                })
                .get("/moa/sylla/msns/sigmsg/list", r -> {
                    List<JsonObject> mine = new ArrayList<>(store.findAll("sigReminds", "recipient", r.uid()));
                    Collections.reverse(mine);
                    List<JsonObject> list = new ArrayList<>();
                    for (JsonObject remind : mine) {
                        JsonObject v = remind.deepCopy();
                        JsonObject a = store.find("sigArticles", "id", remind.get("classPK").getAsString());
                        if (a != null) {
                            v.add("article", view(r.uid(), a, false));
                        }
                        list.add(v);
                    }
                    return page(list, r);
                })
                .post("/moa/sylla/msns/sigmsg/read", r -> {
                    synchronized (store) {
                        for (JsonObject remind : store.findAll("sigReminds", "recipient", r.uid())) {
                            remind.addProperty("status", 1);
                        }
                    }
                    return true;
                });
    }

    // ---------------------------------------------------------------- groups

    private List<JsonObject> groups(String uid, boolean onlyMine) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : store.list("groups")) {
            JsonObject g = e.getAsJsonObject();
            if (!g.get("sid").getAsString().startsWith("i-") || (onlyMine && !isMember(g, uid))) {
                continue;
            }
            JsonObject v = new JsonObject();
            v.add("sid", g.get("sid"));
            v.add("name", g.get("name"));
            v.addProperty("descs", g.has("descs") ? g.get("descs").getAsString() : "");
            v.addProperty("path", "");
            v.addProperty("owner", g.has("owner") ? g.get("owner").getAsString() : "");
            v.addProperty("gtype", 2);
            v.addProperty("ecs", g.has("ecs") ? g.get("ecs").getAsInt() : 0);
            v.addProperty("mbct", g.has("members") ? g.getAsJsonArray("members").size() : 0);
            v.addProperty("apns", isMember(g, uid) ? 0 : -1);
            long ctime = g.has("ctime") ? g.get("ctime").getAsLong() : 0;
            v.addProperty("ctime", ctime);
            // made in the last week
            v.addProperty("srtp", System.currentTimeMillis() - ctime < 7L * 24 * 3600 * 1000 ? "new" : "");
            list.add(v);
        }
        return list;
    }

    private JsonObject group(String gid) {
        JsonObject g = gid == null ? null : store.find("groups", "sid", gid);
        if (g == null || !gid.startsWith("i-")) {
            throw new Fail(1, "小组不存在");
        }
        return g;
    }

    private static boolean isMember(JsonObject g, String uid) {
        return g.has("members") && g.getAsJsonArray("members").contains(new JsonPrimitive(uid));
    }

    // ---------------------------------------------------------------- articles

    /** A group's articles (or all), newest first. */
    private List<JsonObject> articles(String gid) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : store.list("sigArticles")) {
            if (gid == null || gid.equals(e.getAsJsonObject().get("gid").getAsString())) {
                list.add(e.getAsJsonObject());
            }
        }
        list.sort((a, b) -> Long.compare(b.get("ts").getAsLong(), a.get("ts").getAsLong()));
        return list;
    }

    private JsonObject article(String code) {
        JsonObject a = code == null ? null : store.find("sigArticles", "code", code);
        if (a == null) {
            throw new Fail(1, "内容已被删除");
        }
        return a;
    }

    /** An article as the app reads it: counts, the caller's praise and membership; the detail adds the lists. */
    private JsonObject view(String uid, JsonObject a, boolean detail) {
        JsonObject v = a.deepCopy();
        JsonArray comments = new JsonArray();
        JsonArray praises = new JsonArray();
        boolean praised = false;
        for (JsonObject c : store.findAll("sigComments", "classPk", a.get("id").getAsString())) {
            if (c.get("type").getAsInt() == 0) {
                praises.add(c);
                praised |= uid.equals(c.get("sender").getAsString());
            } else {
                comments.add(c);
            }
        }
        v.addProperty("commentcount", comments.size());
        v.addProperty("praisecount", praises.size());
        v.addProperty("praised", praised);
        v.addProperty("ismb", isMember(group(a.get("gid").getAsString()), uid));
        if (detail) {
            v.add("comments", comments);
            v.add("praises", praises);
        }
        return v;
    }

    /** A comment (type 1) or praise (type 0) of an article; a second praise of the same user is ignored. */
    private Object comment(Request r, int type) {
        JsonObject a = store.find("sigArticles", "id", r.param("class_pk", ""));
        if (a == null || !"XPSIG".equals(r.param("class_name"))) {
            throw new Fail(1, "内容已被删除");
        }
        if (!isMember(group(a.get("gid").getAsString()), r.uid())) {
            throw new Fail(1, "加入小组后才能参与");
        }
        String text = r.param("comment", "").trim();
        if (type == 1 && text.isEmpty()) {
            throw new Fail(1, "评论不能为空");
        }
        synchronized (store) {
            if (type == 0) {
                for (JsonObject c : store.findAll("sigComments", "classPk", a.get("id").getAsString())) {
                    if (c.get("type").getAsInt() == 0 && r.uid().equals(c.get("sender").getAsString())) {
                        return null;
                    }
                }
            }
            JsonObject c = new JsonObject();
            long id = store.nextId();
            String refUserId = r.param("ref_userid", a.get("owner").getAsString());
            c.addProperty("id", id);
            c.addProperty("code", "sc" + id);
            c.addProperty("msg", text);
            c.addProperty("classPk", a.get("id").getAsLong());
            c.addProperty("className", "XPSIG");
            c.addProperty("classCode", a.get("code").getAsString());
            c.addProperty("refCode", r.param("ref_code", a.get("code").getAsString()));
            c.addProperty("refUserId", refUserId);
            c.addProperty("refUserName", name(refUserId));
            c.addProperty("sender", r.uid());
            c.addProperty("senderName", name(r.uid()));
            c.addProperty("senderPath", r.uid());
            c.addProperty("sendTime", System.currentTimeMillis());
            c.addProperty("type", type);
            store.add("sigComments", c);
            // 1 comment, 2 praise, 3 reply (to someone else's comment)
            boolean reply = type == 1 && !refUserId.equals(a.get("owner").getAsString());
            remind(r.uid(), reply ? refUserId : a.get("owner").getAsString(), a, type == 0 ? 2 : reply ? 3 : 1, text);
        }
        return null;
    }

    private void remind(String from, String to, JsonObject a, int type, String text) {
        if (from.equals(to)) {
            return;
        }
        JsonObject msg = new JsonObject();
        msg.addProperty("type", type);
        msg.addProperty("msg", text);
        msg.addProperty("refmsg", "");
        JsonObject remind = new JsonObject();
        long id = store.nextId();
        remind.addProperty("id", id);
        remind.addProperty("code", "sr" + id);
        remind.addProperty("recipient", to);
        remind.addProperty("senderId", from);
        remind.addProperty("senderName", name(from));
        remind.addProperty("path", from);
        remind.addProperty("msg", server.gson.toJson(msg));
        remind.addProperty("classPK", a.get("id").getAsLong());
        remind.addProperty("className", "XPSIG");
        remind.addProperty("sendTime", System.currentTimeMillis());
        remind.addProperty("status", 0);
        store.add("sigReminds", remind);
    }

    private List<JsonObject> page(List<JsonObject> list, Request r) {
        int start = Math.min(Math.max(0, r.intParam("start", 0)), list.size());
        return new ArrayList<>(list.subList(start, Math.min(list.size(), start + r.intParam("size", 20))));
    }

    private String name(String uid) {
        JsonObject u = store.user(uid);
        return u != null && u.has("realName") ? u.get("realName").getAsString() : uid;
    }
}
